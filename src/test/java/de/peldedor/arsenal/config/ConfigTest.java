/*
 * Tests the options that Config registers, as read from property files. withConfigDir points a
 * system property at a temporary directory and runs Config's private register() by reflection. It
 * then runs the body, restores the property and calls register() again, so the rest of the suite
 * sees the normal settings. The tests cover clamping, defaults, the file written when none exists,
 * and how override undo handles stack.
 */
package de.peldedor.arsenal.config;

import static org.junit.jupiter.api.Assertions.*;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.weapon.WeaponState;
import de.peldedor.core.config.ConfigOption;
import example.ExampleGame;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Job 20: the options the mod registers, read from its config files by the core library. */
class ConfigTest {

    /** Runs the mod's Config.register() as at load, reading the files in dir; then puts the run's own config back. */
    private static void withConfigDir(Path dir, Runnable body) throws Exception {
        // register() is not public, so it is looked up and opened by reflection.
        Method register = Config.class.getDeclaredMethod("register");
        register.setAccessible(true);
        String old = System.getProperty("peldedor.configDir");
        System.setProperty("peldedor.configDir", dir.toString());
        try {
            // register() is static, so invoke takes a null receiver.
            register.invoke(null);
            body.run();
        } finally {
            // System.setProperty throws on a null value, so an unset property has to be cleared
            // instead.
            if (old == null) System.clearProperty("peldedor.configDir"); else System.setProperty("peldedor.configDir", old);
            // Running in finally reloads the normal settings even when the body fails.
            register.invoke(null);
        }
    }

    @Test
    void fileValuesAreReadAtLoadAndClamped() throws Exception {
        ExampleGame g = TestGame.reset();
        Path dir = Files.createTempDirectory("cfg");
        // Values outside their ranges test clamping: the radius of 99 reads back as 16 and the
        // power of -3 as 50.
        Files.writeString(dir.resolve("rkdarsenal-server.properties"), """
                combat.damagePercent=50
                explosions.grenadeRadius=99
                doubleJump.powerPercent=-3
                availability.medical=off
                combat.friendlyFire=true
                """);
        withConfigDir(dir, () -> {
            assertEquals(50, Config.get(Config.DAMAGE_PERCENT));
            assertEquals(16, Config.get(Config.GRENADE_RADIUS));
            assertEquals(50, Config.get(Config.JUMP_POWER));
            assertEquals(Config.Availability.OFF, Config.availability(Group.MEDICAL));
            assertTrue(Config.get(Config.FRIENDLY_FIRE));
            assertEquals(100, Config.get(Config.MOB_DAMAGE_PERCENT), "not in the file: default");
            ArmorStand stand = TestGame.spawn(new ArmorStand(EntityType.ARMOR_STAND, g.level), 0.5, 64, 4.5);
            ItemStack gun = new ItemStack(ModRegistry.WEAPONS.get("pistol").get());
            WeaponState.setAmmo(gun, 5);
            g.player.m_150109_().m_6836_(0, gun);
            g.player.m_146926_(9);
            g.client.f_91066_.f_92096_.setDown(true);
            // The key mapping is held for two ticks and released for two more, which fires one
            // pistol shot.
            g.tick(2);
            g.client.f_91066_.f_92096_.setDown(false);
            g.tick(2);
            assertEquals(4, WeaponState.ammo(gun));
            // The stand starts at 20 health; the pistol's 6 damage at 50% takes 3.
            assertEquals(20f - 3f, stand.m_21223_(), 0.01f, "pistol damage 6 at 50%");
        });
        // Once outside withConfigDir, the reloaded default of 100 is back.
        assertEquals(100, Config.get(Config.DAMAGE_PERCENT));
    }

    @Test
    void aMissingFileIsWrittenWithEveryOptionAtItsDefault() throws Exception {
        TestGame.reset();
        Path dir = Files.createTempDirectory("cfg");
        withConfigDir(dir, () -> {
            Properties file = new Properties();
            // Both files are written by register() into the empty directory.
            try (Reader s = Files.newBufferedReader(dir.resolve("rkdarsenal-server.properties"));
                 Reader c = Files.newBufferedReader(dir.resolve("rkdarsenal-client.properties"))) {
                file.load(s);
                // Both files load into one Properties object, so a key present in both would be
                // counted once.
                file.load(c);
                int fields = 0;
                for (Field f : Config.class.getFields()) {
                    // getFields returns only public fields; only static fields typed exactly
                    // ConfigOption are counted.
                    if (f.getType() != ConfigOption.class || !Modifier.isStatic(f.getModifiers())) continue;
                    Object value = Config.get((ConfigOption<?>) f.get(null));
                    assertNotNull(value, f.getName());
                    // containsValue only checks that some line holds the same text, not that it
                    // sits under this option's key.
                    assertTrue(file.containsValue(value.toString()), f.getName());
                    fields++;
                }
                // The expected size is one line per counted option plus one availability line per
                // Group.
                assertEquals(fields + Group.values().length, file.size(), "one line per option");
                for (Group gr : Group.values()) assertEquals("ON", file.getProperty("availability." + gr.key));
                assertEquals("100", file.getProperty("combat.damagePercent"));
                assertTrue(Files.readString(dir.resolve("rkdarsenal-server.properties"))
                        .contains("# Range: 0 .. 1000\ncombat.damagePercent=100"));
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so IO failures are rethrown as
                // assertion errors.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    void overrideHoldsUntilItsRunnableRuns() {
        TestGame.reset();
        Runnable first = Config.override(Config.DAMAGE_PERCENT, 200);
        Runnable second = Config.override(Config.DAMAGE_PERCENT, 300);
        try {
            assertEquals(300, Config.get(Config.DAMAGE_PERCENT));
            first.run();
            // Running the first undo brings back 100, the value from before both overrides, even
            // though the second is still outstanding.
            assertEquals(100, Config.get(Config.DAMAGE_PERCENT));
        } finally {
            second.run();
        }
    }
}
