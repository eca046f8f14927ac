/*
 * Drives the assault rifle, pump shotgun and rocket launcher through game ticks to check reloads
 * that draw from the player's inventory. Each test resets the game, puts a gun in hotbar slot 0
 * and ammo stacks in other slots through Input, then presses keys and advances ticks. Results are
 * read back from the gun's stack through WeaponState and from the inventory through count. The
 * waits must cover each weapon's reload, so a slower reload means longer waits here.
 */
package de.peldedor.arsenal.weapon;

import static de.peldedor.arsenal.weapon.Input.*;
import static org.junit.jupiter.api.Assertions.*;

import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.client.ClientInput;
import example.ExampleGame;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Job 4: reloading from the inventory, ammo types and shell-by-shell reloads. */
class ReloadTest {
    /**
     * Rounds of one calibre and type across the whole player inventory; the tests use it to see
     * what a reload took out or an ammo swap gave back.
     */
    private static int count(ExampleGame g, Calibre c, AmmoType t) {
        return AmmoInventory.count(g.player.m_150109_(), c, t);
    }

    @Test
    void emptyClickReloadsAndAmmoKeySwapsType() {
        ExampleGame g = TestGame.reset();
        // A count of -1 writes no ammo value; the empty sound below shows that such a stack counts
        // as unloaded.
        ItemStack gun = gun(g, "assault_rifle", -1);
        ammo(g, 5, ModRegistry.RIFLE_AMMO.get(), AmmoType.STANDARD, 20);
        // hold presses for one tick and releases for another, so this is two ticks; firing with
        // nothing loaded plays the empty sound and starts a reload at once.
        hold(g, 1);
        assertTrue(g.level.sounds.contains("rkdarsenal:gun.empty"));
        assertTrue(WeaponState.reloading(gun));
        g.tick(45);
        assertFalse(WeaponState.reloading(gun));
        assertEquals(20, WeaponState.ammo(gun)); // all there was
        // The reload moved all 20 rounds out of slot 5, leaving none of that type in the
        // inventory.
        assertEquals(0, count(g, Calibre.RIFLE, AmmoType.STANDARD));

        ammo(g, 6, ModRegistry.RIFLE_AMMO.get(), AmmoType.ARMOR_PIERCING, 10);
        // With 10 armor-piercing rounds in slot 6, the ammo key marks that type as wanted and
        // unloads the magazine back into the inventory before reloading.
        ClientInput.AMMO.click();
        g.tick();
        assertEquals(AmmoType.ARMOR_PIERCING, WeaponState.wanted(gun, stats(gun)));
        assertEquals(20, count(g, Calibre.RIFLE, AmmoType.STANDARD)); // given back
        g.tick(46);
        // The magazine now holds all 10 armor-piercing rounds in stock, and the loaded type
        // follows the wanted one.
        assertEquals(10, WeaponState.ammo(gun));
        assertEquals(AmmoType.ARMOR_PIERCING, WeaponState.type(gun, stats(gun)));
    }

    @Test
    void pumpShotgunLoadsShellByShellAndAShotInterrupts() {
        ExampleGame g = TestGame.reset();
        // The shotgun loads one shell per reload cycle: after 14 ticks the first shell is in, and
        // the cycle restarts because a second shell is still in stock.
        ItemStack gun = gun(g, "pump_shotgun", -1);
        ammo(g, 5, ModRegistry.SHOTGUN_SHELL.get(), AmmoType.STANDARD, 2);
        ClientInput.RELOAD.click();
        g.tick(14);
        assertEquals(1, WeaponState.ammo(gun));
        assertTrue(WeaponState.reloading(gun)); // restarted for the next shell
        // Firing during the shell reload spends the loaded shell and cancels the reload, so the
        // second shell stays in the inventory.
        hold(g, 1);
        assertEquals(0, WeaponState.ammo(gun));
        assertFalse(WeaponState.reloading(gun));
        assertEquals(1, shots(g, "shotgun"));
        // This reload takes that last shell; with the stock then empty, the cycle does not
        // restart.
        ClientInput.RELOAD.click();
        g.tick(14);
        assertEquals(1, WeaponState.ammo(gun));
        assertFalse(WeaponState.reloading(gun)); // no shell left, no restart
    }

    @Test
    void noAmmoIsToldAndCreativeReloadsFree() {
        ExampleGame g = TestGame.reset();
        ItemStack gun = gun(g, "assault_rifle", -1);
        // With no rifle ammo anywhere, no reload starts and the action bar names the ammo item and
        // the type.
        ClientInput.RELOAD.click();
        g.tick();
        assertFalse(WeaponState.reloading(gun));
        assertEquals("No ammo: Rifle Ammo (Standard)", bar(g));
        gun(g, "rocket_launcher", 0); // untyped ammo: the plain item name
        ClientInput.RELOAD.click();
        g.tick();
        assertEquals("No ammo: Rocket", bar(g));
        // The rifle goes back into slot 0; in creative mode the reload fills it to 30 rounds with
        // nothing in the inventory.
        g.player.m_150109_().m_6836_(0, gun);
        g.player.setCreative(true);
        ClientInput.RELOAD.click();
        g.tick(47);
        assertEquals(30, WeaponState.ammo(gun));
    }

    @Test
    void ammoKeyWrapsToTheFirstTypeInStock() {
        ExampleGame g = TestGame.reset();
        // The rifle starts with 5 rounds loaded, so a type change has rounds to give back.
        ItemStack gun = gun(g, "assault_rifle", 5);
        WeaponState.setType(gun, AmmoType.TRACER); // the last rifle type
        ClientInput.AMMO.click();
        g.tick();
        // nothing in stock: the search comes back round to the loaded type, no reload
        assertEquals(AmmoType.TRACER, WeaponState.wanted(gun, stats(gun)));
        assertFalse(WeaponState.reloading(gun));
        ammo(g, 5, ModRegistry.RIFLE_AMMO.get(), AmmoType.ARMOR_PIERCING, 10);
        // Armor-piercing is now in stock: the search passes the end of the type list after tracer,
        // wraps to the start and stops at armor-piercing.
        ClientInput.AMMO.click();
        g.tick();
        assertEquals(AmmoType.ARMOR_PIERCING, WeaponState.wanted(gun, stats(gun)));
        // The inventory held no tracer rounds before, so these 5 are the loaded rounds returned by
        // the swap.
        assertEquals(5, count(g, Calibre.RIFLE, AmmoType.TRACER));
    }
}
