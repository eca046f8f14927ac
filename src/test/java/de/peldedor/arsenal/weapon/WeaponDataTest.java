/*
 * Checks weapon stats data from three sides: built-in values and a datapack override as seen by
 * the server copy (first argument false) and the client copy (true), the JSON parse rules of
 * WeaponStats, and how the loader treats bad or foreign files. The datapack test adds a temporary
 * pack to ResourceManager.CLASSPATH and drives reload, logout and join on the shared game. Each
 * test that changes the loaded data restores it in a finally block, because the data outlive the
 * test.
 */
package de.peldedor.arsenal.weapon;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.client.ClientRules;
import example.ExampleGame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import org.junit.jupiter.api.Test;

/** Job 2: bundled stats, datapack override, sync to the client, cleared on logout; and the parse rules. */
class WeaponDataTest {
    /**
     * Parses a JSON literal and throws if the text is not an object.
     */
    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    @Test
    void bundledStatsReachTheClientAndADatapackOverridesThemOnBothSides() throws Exception {
        // With no pack added, get returns the bundled stats on both sides, and the mount data and
        // client rules have already reached the client during join.
        ExampleGame g = TestGame.reset();
        WeaponStats rocket = WeaponData.get(false, "rocket_launcher");
        assertEquals(WeaponStats.Kind.ROCKET, rocket.kind);
        assertEquals(Calibre.ROCKET, rocket.calibre);
        assertEquals(WeaponStats.Kind.BOW, WeaponData.get(true, "long_bow").kind);
        assertEquals("siege", MountData.get(true, new ResourceLocation("rkdarsenal", "trebuchet")).model());
        assertEquals(Config.get(Config.LOCK_TICKS), ClientRules.rules.lockTicks());

        // The pack overrides long_bow with a damage of 9; the path puts the file in the weapons
        // folder of the rkdarsenal namespace, so the loader reads it as long_bow.
        Path pack = Files.createTempDirectory("pack");
        Path file = pack.resolve("data/rkdarsenal/weapons/long_bow.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"kind\": \"bow\", \"calibre\": \"arrow\", \"damage\": 9}");
        ResourceManager.CLASSPATH.packs.add(pack);
        try {
            // reload runs the data listeners again and then syncs, so both the server copy and the
            // client copy show 9.
            g.reload();
            assertEquals(9f, WeaponData.get(false, "long_bow").damage);
            assertEquals(9f, WeaponData.get(true, "long_bow").damage);
            // After logout the client copy falls back to the built-in value, and joining again
            // syncs the override back.
            g.logout();
            assertEquals(WeaponData.builtIn("long_bow").damage, WeaponData.get(true, "long_bow").damage);
            g.join();
            assertEquals(9f, WeaponData.get(true, "long_bow").damage);
        } finally {
            // Removing the pack and reloading restores the built-in data for later tests, as the
            // check after the block confirms.
            ResourceManager.CLASSPATH.packs.remove(pack);
            g.reload();
        }
        assertEquals(WeaponData.builtIn("long_bow").damage, WeaponData.get(true, "long_bow").damage);
    }

    @Test
    void parseKeepsDefaultsClampsAndRejectsUnknownNames() {
        // An empty object must give the same values as a freshly constructed WeaponStats.
        WeaponStats d = WeaponStats.parse("x", json("{}"));
        WeaponStats fresh = new WeaponStats("x");
        assertEquals(fresh.kind, d.kind);
        assertEquals(fresh.modes, d.modes);
        assertEquals(fresh.damageType, d.damageType);

        // Values below their floor are raised, not rejected: an interval, pellet count or heat
        // capacity of 0 becomes 1, a lower zoom of 0.5 becomes 1, and an empty modes list keeps
        // the default modes.
        WeaponStats c = WeaponStats.parse("x", json(
                "{\"fire_interval\": 0, \"pellets\": 0, \"heat_capacity\": 0, \"zoom\": [0.5, 4], \"modes\": [],"
                        + " \"group\": \"nonsense\", \"kind\": \"beam\"}"));
        assertEquals(1, c.fireInterval);
        assertEquals(1, c.pellets);
        assertEquals(1f, c.heatCapacity);
        assertArrayEquals(new float[]{1f, 4f}, c.zoom);
        assertEquals(fresh.modes, c.modes);
        // An unknown group name falls back to PISTOLS, while an unknown kind or mode name throws,
        // as the asserts below show.
        assertEquals(Group.PISTOLS, c.group);
        assertEquals(WeaponStats.Kind.BEAM, c.kind);
        // A single zoom number is also accepted; here 4 gives a maxZoom of 4.
        assertEquals(4f, WeaponStats.parse("x", json("{\"zoom\": 4}")).maxZoom());

        assertThrows(IllegalArgumentException.class, () -> WeaponStats.parse("x", json("{\"kind\": \"laser\"}")));
        assertThrows(IllegalArgumentException.class, () -> WeaponStats.parse("x", json("{\"modes\": [\"spray\"]}")));
    }

    @Test
    void loaderSkipsBadFilesAndOtherNamespaces() {
        // Three files: a valid one, one with an unknown kind, and one outside the rkdarsenal
        // namespace.
        Map<ResourceLocation, JsonElement> files = Map.of(
                new ResourceLocation("rkdarsenal", "pistol"), json("{\"damage\": 7}"),
                new ResourceLocation("rkdarsenal", "smg"), json("{\"kind\": \"nope\"}"),
                new ResourceLocation("other", "revolver"), json("{\"damage\": 1}"));
        // Calling the loader directly with these files replaces the loaded data, as a reload
        // would.
        new WeaponData.Loader().m_5787_(files, ResourceManager.CLASSPATH, null);
        try {
            assertEquals(7f, WeaponData.get(false, "pistol").damage);
            // Only the pistol reaches the server JSON sent to clients, stored as compact text; the
            // bad smg file and the foreign namespace are dropped.
            assertEquals(Map.of("pistol", "{\"damage\":7}"), WeaponData.serverJson());
            // The rejected smg keeps the built-in object itself, which is checked by identity
            // rather than equality.
            assertTrue(WeaponData.get(false, "smg") == WeaponData.builtIn("smg"));
        } finally {
            // Reloading restores the data that the loader just replaced.
            TestGame.game().reload();
        }
    }
}
