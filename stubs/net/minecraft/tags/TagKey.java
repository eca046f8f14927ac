// Stand-in for Minecraft's TagKey (the real one is not on Maven Central).
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<String, Set<ResourceLocation>> CACHE = new ConcurrentHashMap<>();
    /** Vanilla/Forge tags the mod names whose files live in the (absent) game jars: folder/ns:path -> ids. */
    private static final Map<String, List<String>> BUILT_IN = Map.of(
            "items/minecraft:arrows", List.of("minecraft:arrow", "minecraft:tipped_arrow", "minecraft:spectral_arrow"),
            "entity_types/forge:bosses", List.of("minecraft:ender_dragon", "minecraft:wither"));

    /**
     * Each call builds a new record here, while Minecraft interns keys, so two equal keys need not
     * be the same object.
     */
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) {
        return new TagKey<>(registry, id);
    }

    /** Tag folder under data/<ns>/tags/ for a registry ("item" -> "items", "damage_type" stays). */
    static String folder(ResourceKey<?> registry) {
        String p = registry.m_135782_().m_135815_();
        return switch (p) {
            case "item", "block", "entity_type", "fluid", "game_event" -> p + "s";
            default -> p;
        };
    }

    /** Host hook: whether id is in the tag, read from data/<ns>/tags/<folder>/<path>.json on the class path (cached). */
    public static boolean contains(TagKey<?> tag, ResourceLocation id) {
        return members(folder(tag.registry()), tag.location(), new HashSet<>()).contains(id);
    }

    private static Set<ResourceLocation> members(String folder, ResourceLocation tag, Set<ResourceLocation> visiting) {
        String k = folder + "/" + tag;
        Set<ResourceLocation> cached = CACHE.get(k);
        if (cached != null) return cached;
        if (!visiting.add(tag)) return Set.of();
        Set<ResourceLocation> out = new LinkedHashSet<>();
        for (String s : BUILT_IN.getOrDefault(k, List.of())) out.add(new ResourceLocation(s));
        ClassLoader cl = Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader() : TagKey.class.getClassLoader();
        try {
            for (URL u : Collections.list(cl.getResources("data/" + tag.m_135827_() + "/tags/" + folder + "/" + tag.m_135815_() + ".json"))) {
                JsonObject o;
                try (Reader r = new InputStreamReader(u.openStream(), StandardCharsets.UTF_8)) { o = JsonParser.parseReader(r).getAsJsonObject(); }
                if (o.has("replace") && o.get("replace").getAsBoolean()) out.clear();
                if (!o.has("values")) continue;
                for (JsonElement e : o.getAsJsonArray("values")) {
                    // Ids are taken as written, with no check against a registry; Minecraft fails
                    // a tag whose required entry names no registered element.
                    String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                    if (v.startsWith("#")) out.addAll(members(folder, new ResourceLocation(v.substring(1)), visiting));
                    else out.add(new ResourceLocation(v));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        visiting.remove(tag);
        Set<ResourceLocation> result = Collections.unmodifiableSet(out);
        CACHE.put(k, result);
        return result;
    }

    @Override public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
