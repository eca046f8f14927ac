/*
 * Keeps two maps of mount definitions, one per side: the server map is rebuilt by Loader on each
 * resource reload, and the client map is rebuilt by acceptClient from the id-to-JSON-text map that
 * serverJson exposes. get and all pick a map by the clientSide flag. A lookup miss parses a
 * bundled JSON resource of that id or builds a fallback from the id alone, and the result is not
 * stored.
 */
package de.peldedor.arsenal.weapon;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.peldedor.arsenal.Arsenal;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/** All mount definitions: loaded data (data/<ns>/mounts), falling back to built-ins, mirrored to clients. */
public final class MountData {
    private static final Map<ResourceLocation, MountDefinition> SERVER = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, MountDefinition> CLIENT = new ConcurrentHashMap<>();
    /**
     * Raw JSON text keyed by id string, the form acceptClient reads back. It is replaced as a
     * whole unmodifiable map, so readers see either the old or the new set.
     */
    private static volatile Map<String, String> serverJson = Map.of();

    private MountData() {}

    public static MountDefinition get(boolean clientSide, ResourceLocation id) {
        MountDefinition d = (clientSide ? CLIENT : SERVER).get(id);
        if (d != null) return d;
        // Misses are not cached, so every call for an unknown id reads the classpath resource
        // again.
        return builtIn(id, clientSide);
    }

    public static Collection<MountDefinition> all(boolean clientSide) {
        // Live read-only view, so it reflects later reloads; built-in or fallback mounts never
        // appear here.
        return Collections.unmodifiableCollection((clientSide ? CLIENT : SERVER).values());
    }

    private static MountDefinition builtIn(ResourceLocation id, boolean client) {
        // A missing resource yields null and skips to the fallback; try-with-resources closes the
        // stream on every path.
        try (InputStream in = MountData.class.getResourceAsStream("/data/" + id.m_135827_() + "/mounts/" + id.m_135815_() + ".json")) {
            if (in != null) {
                return MountDefinition.parse(id,
                    JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject(), client);
            }
        } catch (Exception e) {
            // Any read or parse failure is logged and falls through to the fallback rather than
            // propagating.
            Arsenal.LOGGER.warn("Built-in mount {} unreadable: {}", id, e.toString());
        }
        // The id's path is used as the weapon id, so an unknown mount id still resolves to a mount
        // directly on that weapon.
        return MountDefinition.fallback(id.m_135815_(), client);
    }

    public static Map<String, String> serverJson() { return serverJson; }

    public static void acceptClient(Map<String, String> json) {
        // Cleared first so ids the server stopped sending disappear; unparsable ids are skipped
        // and bad JSON only drops that one entry.
        CLIENT.clear();
        json.forEach((id, text) -> {
            ResourceLocation rl = ResourceLocation.m_135820_(id);
            if (rl == null) return;
            try {
                CLIENT.put(rl, MountDefinition.parse(rl, JsonParser.parseString(text).getAsJsonObject(), true));
            } catch (Exception e) {
                Arsenal.LOGGER.warn("Mount {} from the server unreadable: {}", id, e.toString());
            }
        });
    }

    public static final class Loader extends SimpleJsonResourceReloadListener {
        public Loader() { super(new Gson(), "mounts"); }

        protected void apply(Map<ResourceLocation, JsonElement> map, ResourceManager rm, ProfilerFiller profiler) {
            // Results go into fresh maps and replace SERVER only after every entry is processed.
            Map<ResourceLocation, MountDefinition> parsed = new LinkedHashMap<>();
            Map<String, String> json = new LinkedHashMap<>();
            map.forEach((rl, el) -> {
                // Non-object elements are skipped silently.
                if (!el.isJsonObject()) return;
                try {
                    JsonObject o = el.getAsJsonObject();
                    parsed.put(rl, MountDefinition.parse(rl, o, false));
                    // Text is recorded only for entries that parsed, so clients receive the same
                    // set that SERVER holds.
                    json.put(rl.toString(), o.toString());
                } catch (Exception e) {
                    Arsenal.LOGGER.error("Mount {} invalid: {}", rl, e.toString());
                }
            });
            SERVER.clear();
            SERVER.putAll(parsed);
            serverJson = Collections.unmodifiableMap(json);
        }

        @Override
        protected void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller filler) {
            // The reload callback only delegates to apply.
            apply(map, manager, filler);
        }
    }
}
