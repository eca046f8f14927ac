// Stand-in for Minecraft's RegistryAccess (the real one is not on Maven Central).
package net.minecraft.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraftforge.registries.ForgeRegistry;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The one set of registries of this run: Level.m_9598_() returns get(). */
public final class RegistryAccess {
    private static RegistryAccess instance;

    private RegistryAccess() {
        loadDamageTypes(ForgeRegistry.of(Registries.f_268580_));
    }

    public static synchronized RegistryAccess get() {
        if (instance == null) instance = new RegistryAccess();
        return instance;
    }

    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        ForgeRegistry<E> reg = ForgeRegistry.find(key);
        if (reg == null) throw new IllegalStateException("Missing registry: " + key);
        return reg;
    }

    /** The vanilla keys named in DamageTypes, then data/<ns>/damage_type/<path>.json from the class path. */
    private static void loadDamageTypes(ForgeRegistry<DamageType> reg) {
        for (Field f : DamageTypes.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != ResourceKey.class) continue;
            try {
                ResourceLocation id = ((ResourceKey<?>) f.get(null)).m_135782_();
                // Vanilla keys get a camel-cased message id and exhaustion 0.1; Minecraft takes
                // both from each type's data, where player_attack's id is player.
                reg.register(id, new DamageType(camel(id.m_135815_()), 0.1F));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Map.Entry<ResourceLocation, URL> e : ResourceManager.CLASSPATH.listJson("damage_type").entrySet()) {
            try (Reader r = new InputStreamReader(e.getValue().openStream(), StandardCharsets.UTF_8)) {
                JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                // Only message_id and exhaustion are read, and a missing exhaustion gives 0;
                // Minecraft also reads scaling and requires exhaustion.
                reg.register(e.getKey(), new DamageType(o.get("message_id").getAsString(),
                        o.has("exhaustion") ? o.get("exhaustion").getAsFloat() : 0F));
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
    }

    /** in_fire -> inFire, the vanilla message id style. */
    private static String camel(String path) {
        StringBuilder b = new StringBuilder();
        for (String part : path.split("_"))
            b.append(b.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        return b.toString();
    }
}
