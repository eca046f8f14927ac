/*
 * Tests energy weapons: laser heat that caps and locks the gun until it cools, a railgun that
 * fires on release with damage scaled by its charge, and the disrupted effect, which blocks energy
 * fire. Guns are given and fired through the Input helpers.
 */
package de.peldedor.arsenal.weapon;

import static de.peldedor.arsenal.weapon.Input.*;
import static org.junit.jupiter.api.Assertions.*;

import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.TestMob;
import example.ExampleGame;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Job 5: heat on energy weapons, the charged railgun and EMP disruption. */
class EnergyTest {
    @Test
    void laserOverheatsAndCools() {
        ExampleGame g = TestGame.reset();
        ItemStack gun = gun(g, "laser_rifle", -1);
        WeaponStats st = stats(gun);
        TestMob d = TestMob.ahead(100);
        WeaponState.setHeat(gun, 115, g.level.m_46467_());
        hold(g, 12);
        // 115 - 1 + 3 = 117, then +3 - 2 a shot: 118, 119 and the cap of 120; the rest are refused
        assertEquals(4, shots(g, "laser"));
        assertEquals(100 - 4 * 2.5f, d.m_21223_(), 0.01f);
        assertEquals(120f, gun.m_41783_().m_128457_(WeaponState.HEAT)); // capped
        assertTrue(g.level.sounds.contains("rkdarsenal:gun.overheat"));
        assertTrue(WeaponState.overheated(gun, st, g.level.m_46467_()));
        // After 100 more ticks the gun is still locked. By 120 it has cooled enough to fire a
        // fifth shot, which leaves the heat near 3.
        g.tick(100);
        assertTrue(WeaponState.overheated(gun, st, g.level.m_46467_()));
        g.tick(20);
        hold(g, 1);
        assertEquals(5, shots(g, "laser"));
        assertEquals(3f, WeaponState.heat(gun, st, g.level.m_46467_()), 1.01f);
    }

    @Test
    void railgunFiresOnReleaseWithItsCharge() {
        ExampleGame g = TestGame.reset();
        ItemStack gun = gun(g, "railgun", 5);
        TestMob d = TestMob.ahead(100);
        // Charge grows by 0.025 a tick, so 11 ticks give 0.275, nothing fires, and no round is
        // spent.
        hold(g, 11); // 0.275 charge: nothing
        assertEquals(5, WeaponState.ammo(gun));
        hold(g, 12); // 0.3: 40 * (0.25 + 0.75 * 0.3)
        assertEquals(4, WeaponState.ammo(gun));
        // 40 * (0.25 + 0.225) = 19, so the mob drops from 100 to 81.
        assertEquals(81f, d.m_21223_(), 0.01f);
        g.tick(100);
        g.player.m_146926_(0); // aim again after the recoil
        // Full charge comes after 40 ticks at 0.025 a tick, so 60 ticks deal the whole 40: 81 - 40
        // = 41.
        hold(g, 60); // full charge
        assertEquals(41f, d.m_21223_(), 0.01f);
    }

    @Test
    void disruptedPlayerCannotFireEnergyWeapons() {
        ExampleGame g = TestGame.reset();
        gun(g, "laser_pistol", -1);
        TestMob d = TestMob.ahead(20);
        // The effect lasts 100 ticks, longer than the six ticks the trigger is held.
        g.player.m_7292_(new MobEffectInstance(ModRegistry.DISRUPTED.get(), 100));
        hold(g, 6);
        assertEquals(0, shots(g, "laser"));
        assertEquals(20f, d.m_21223_());
        assertTrue(bar(g).contains("disrupted"), bar(g));
    }
}
