/*
 * Resolves WeaponStats by id from three stores: a server set rebuilt on each datapack reload and
 * changed by overrides, a client set replaced by whatever the server sends, and a lazily filled
 * cache of stats bundled in the jar. The loader keeps the raw JSON text of each accepted datapack
 * file so the server can send it, and the client parses it back with acceptClient. A lookup that
 * finds nothing in the side's own set falls back to the bundled cache, and a missing or unreadable
 * bundled file yields default stats.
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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Loads weapon stats from datapacks and keeps the server's set for syncing to clients. Ids without
 * datapack stats fall back to the bundled files, then to default stats.
 */
public final class WeaponData {
    /**
     * Filled by Loader.apply and by override; each reload replaces the whole set, so overrides
     * last only until then.
     */
    private static final Map<String, WeaponStats> SERVER = new ConcurrentHashMap<>();
    private static final Map<String, WeaponStats> CLIENT = new ConcurrentHashMap<>();
    /**
     * Never cleared, so each id is read from the jar at most once, and a failed read caches
     * default stats.
     */
    private static final Map<String, WeaponStats> BUILT_IN = new ConcurrentHashMap<>();
    /**
     * Swapped as a whole on reload; holds only datapack files, so override changes never appear
     * here.
     */
    private static volatile Map<String, String> serverJson = Map.of();

    private WeaponData() {
    }

    /**
     * The server's set is used only when clientSide is false, and both sides share the bundled
     * fallback.
     */
    public static WeaponStats get(boolean clientSide, String id) {
        WeaponStats stats = (clientSide ? CLIENT : SERVER).get(id);
        return stats != null ? stats : builtIn(id);
    }

    public static WeaponStats builtIn(String id) {
        return BUILT_IN.computeIfAbsent(id, WeaponData::loadBuiltIn);
    }

    private static WeaponStats loadBuiltIn(String id) {
        // The stream is closed by try-with-resources whether parsing works or not.
        try (InputStream in = WeaponData.class
                .getResourceAsStream("/data/rkdarsenal/weapons/" + id + ".json")) {
            if (in != null) {
                JsonObject json = JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                return WeaponStats.parse(id, json);
            }
        } catch (Exception ex) {
            Arsenal.LOGGER.warn("Built-in weapon stats {} unreadable: {}", id, ex.toString());
        }
        return new WeaponStats(id);
    }

    // ---- server-side access ----------------------------------------------------------------

    public static Map<String, String> serverJson() {
        return serverJson;
    }

    // ---- client-side sync ------------------------------------------------------------------

    public static void acceptClient(Map<String, String> json) {
        // Cleared first so ids the server no longer sends fall back to bundled stats; an
        // unreadable entry is skipped and also falls back.
        CLIENT.clear();
        json.forEach((id, text) -> {
            try {
                CLIENT.put(id, WeaponStats.parse(id, JsonParser.parseString(text).getAsJsonObject()));
            } catch (Exception ex) {
                Arsenal.LOGGER.warn("Weapon stats {} from the server unreadable: {}", id, ex.toString());
            }
        });
    }

    public static void clearClient() {
        CLIENT.clear();
    }

    // ---- server-side overrides -------------------------------------------------------------

    public static void override(WeaponStats stats) {
        // Replaces whatever stats the id had, including a datapack entry.
        SERVER.put(stats.id, stats);
    }

    public static void resetOverride(String id) {
        // Removing the entry also drops any datapack stats for that id, so lookups fall to bundled
        // stats until the next reload.
        SERVER.remove(id);
    }

    // ---- the datapack loader ---------------------------------------------------------------

    /** Reads the mod's weapon stat files from datapacks; each is parsed with {@link WeaponStats#parse}. */
    public static final class Loader extends SimpleJsonResourceReloadListener {
        private static final Gson GSON = new Gson();

        public Loader() {
            // Reads JSON files from each pack's "weapons" folder.
            super(GSON, "weapons");
        }

        protected void apply(Map<ResourceLocation, JsonElement> map, ResourceManager manager,
                ProfilerFiller profiler) {
            // Both maps are filled together, and a file that fails to parse lands in neither.
            Map<String, WeaponStats> parsed = new LinkedHashMap<>();
            Map<String, String> json = new LinkedHashMap<>();
            map.forEach((loc, element) -> {
                // Files outside the rkdarsenal namespace and non-object elements are skipped
                // silently.
                if (!loc.m_135827_().equals("rkdarsenal") || !element.isJsonObject()) return;
                try {
                    JsonObject obj = element.getAsJsonObject();
                    // The id is the location's path, and it must match the id used for lookups and
                    // bundled files.
                    parsed.put(loc.m_135815_(), WeaponStats.parse(loc.m_135815_(), obj));
                    json.put(loc.m_135815_(), obj.toString());
                } catch (Exception ex) {
                    Arsenal.LOGGER.error("Weapon stats {} invalid: {}", loc, ex.toString());
                }
            });
            // The whole set is replaced, so ids dropped from datapacks and any overrides
            // disappear.
            SERVER.clear();
            SERVER.putAll(parsed);
            serverJson = Collections.unmodifiableMap(json);
            Arsenal.LOGGER.info("Loaded {} weapon stat files", parsed.size());
        }

        @Override
        protected void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager manager,
                ProfilerFiller profiler) {
            apply(map, manager, profiler);
        }
    }
}
