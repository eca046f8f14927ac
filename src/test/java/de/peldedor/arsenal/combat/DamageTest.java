package de.peldedor.arsenal.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.TestMob;
import de.peldedor.arsenal.weapon.AmmoType;
import example.ExampleGame;
import org.junit.jupiter.api.Test;

/** The damage math the weapon hits rest on. */
class DamageTest {
    @Test
    void armorPierceRaisesGrossDamageAgainstArmor() {
        // AP: 10 * 0.9 = 9; armor 10 leaves 7.02, pierce 0.6 wants 9 - 1.98 * 0.4 = 8.208 -> 9 * 8.208 / 7.02
        assertEquals(10.523f, Damage.modify(10, AmmoType.ARMOR_PIERCING, 10, 0, false), 0.01f);
        // hollow point: 13 against armor 10 leaves 11.18, pierce -0.5 wants 13 - 1.82 * 1.5 = 10.27
        assertEquals(11.94f, Damage.modify(10, AmmoType.HOLLOW_POINT, 10, 0, false), 0.01f);
        // no armor: only the ammo and vehicle multipliers
        assertEquals(14.4f, Damage.modify(10, AmmoType.ARMOR_PIERCING, 0, 0, true), 0.01f);
    }

    @Test
    void configPercentsApplyAndMobsTakeTheirOwnToo() {
        ExampleGame g = TestGame.reset();
        Runnable all = Config.override(Config.DAMAGE_PERCENT, 150);
        Runnable mobs = Config.override(Config.MOB_DAMAGE_PERCENT, 50);
        try {
            // 10 × 150% = 15 for a player. A mob takes both percents: 10 × 1.5 × 0.5 = 7.5.
            assertEquals(15f, Damage.modify(10, AmmoType.STANDARD, g.player, false), 0.01f);
            assertEquals(7.5f, Damage.modify(10, AmmoType.STANDARD, TestMob.ahead(20), false), 0.01f);
        } finally {
            // Each override returns its own undo, so both must run to put the defaults back.
            all.run();
            mobs.run();
        }
    }
}
