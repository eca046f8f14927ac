/*
 * Tests firing a handheld gun with the attack input: automatic fire until the target dies, burst
 * and semi modes cycled by the mode key, headshot damage, shotgun pellets and slugs, ammo types
 * that add effects, and a hit event that listeners can cancel. Each test resets the game and aims
 * at a TestMob placed ahead of the player.
 */
package de.peldedor.arsenal.weapon;

import static de.peldedor.arsenal.weapon.Input.*;
import static org.junit.jupiter.api.Assertions.*;

import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.TestMob;
import de.peldedor.arsenal.api.ArsenalHitEvent;
import de.peldedor.arsenal.client.ClientInput;
import de.peldedor.arsenal.client.ClientState;
import example.ExampleGame;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

/** Job 3: firing a handheld gun with the attack key, its fire modes and hits. */
class FireTest {
    /**
     * The hit listener is added to the global event bus only once and stays for the rest of the
     * run. cancelHits switches it on and is cleared in a finally block, so hits in other tests
     * still go through.
     */
    private static boolean cancelHits, listening;

    @Test
    void holdingAttackFiresAutoUntilTheMobDies() {
        ExampleGame g = TestGame.reset();
        ItemStack gun = gun(g, "assault_rifle", 30);
        TestMob d = TestMob.ahead(20);
        g.player.m_146926_(9); // at the body
        // Two hits of 6 each take the mob from 20 down to 8.
        hold(g, 3); // two shots, 2 ticks apart
        assertEquals(28, WeaponState.ammo(gun));
        assertEquals(8f, d.m_21223_(), 0.01f);
        assertTrue(ClientState.hitTime >= g.level.m_46467_() - 3);
        assertFalse(ClientState.hitKill);
        assertTrue(g.player.m_146909_() < 8); // the recoil kicked the view up
        hold(g, 8);
        assertFalse(d.m_6084_());
        assertTrue(ClientState.hitKill);
        // Every shot fired across both holds has used one round.
        assertEquals(30 - shots(g, "rifle"), WeaponState.ammo(gun));
        // the tracer reached the client: its end point sparks at the mob
        assertTrue(g.client.f_91073_.particles.stream().anyMatch(p -> p.z() > 3.8 && p.z() < 4.6));
    }

    @Test
    void anEmptyHandOnFootDropsTheTrigger() {
        ExampleGame g = TestGame.reset();
        Handheld.setTrigger(g.player, true);
        g.tick();
        assertFalse(Handheld.trigger(g.player).down);
    }

    @Test
    void modeKeyCyclesToBurstAndSemi() {
        ExampleGame g = TestGame.reset();
        ItemStack gun = gun(g, "assault_rifle", 30);
        ClientInput.MODE.click();
        g.tick();
        assertEquals(WeaponStats.FireMode.BURST, WeaponState.mode(gun, stats(gun)));
        hold(g, 1); // a tap: the burst goes on after release
        g.tick(8);
        assertEquals(27, WeaponState.ammo(gun));
        hold(g, 12); // held: still one burst
        assertEquals(24, WeaponState.ammo(gun));
        hold(g, 1); // switched to semi while the burst goes on: it still ends after its three rounds
        ClientInput.MODE.click();
        g.tick(10);
        // Semi then fires once per press, however long the key is held: 21 to 20 for the ten-tick
        // hold, then 19 after the two-tick hold.
        assertEquals(21, WeaponState.ammo(gun));
        assertTrue(bar(g).contains("Semi"), bar(g));
        hold(g, 10);
        hold(g, 2);
        assertEquals(19, WeaponState.ammo(gun));
    }

    @Test
    void headshotHitsHarder() {
        ExampleGame g = TestGame.reset();
        gun(g, "assault_rifle", 30);
        TestMob d = TestMob.ahead(40);
        hold(g, 1); // level with the eyes
        assertEquals(31f, d.m_21223_(), 0.01f); // 6 * 1.5
        assertTrue(ClientState.hitHead);
    }

    @Test
    void everyShotgunPelletLandsAndASlugCarriesTheLoad() {
        ExampleGame g = TestGame.reset();
        ItemStack gun = gun(g, "pump_shotgun", 6);
        TestMob d = TestMob.ahead(100);
        // At 2.5 ahead, all eight pellets of 3.5 hit: 100 - 28 = 72.
        d.m_6034_(0.5, 64, 2.5); // close enough for the whole spread
        g.player.m_146926_(20);
        hold(g, 1);
        assertEquals(100 - 8 * 3.5f, d.m_21223_(), 0.01f);
        WeaponState.setType(gun, AmmoType.SLUG);
        // Aims again, since the first shot's recoil moved the view.
        g.player.m_146926_(20);
        g.tick(20);
        hold(g, 1);
        // The slug carries the same 28 as a single hit scaled by 0.75: 72 - 21 = 51.
        assertEquals(72 - 3.5f * 8 * 0.75f, d.m_21223_(), 0.01f);
    }

    @Test
    void tracerRoundsMakeTheMobGlowAndIncendiarySetsItAlight() {
        ExampleGame g = TestGame.reset();
        ItemStack gun = gun(g, "assault_rifle", 30);
        TestMob d = TestMob.ahead(40);
        WeaponState.setType(gun, AmmoType.TRACER);
        hold(g, 1);
        assertTrue(d.m_21023_(MobEffects.f_19619_));
        assertFalse(d.m_6060_());
        WeaponState.setType(gun, AmmoType.INCENDIARY);
        g.tick(2);
        hold(g, 1);
        assertTrue(d.m_6060_());
    }

    @Test
    void cancelledHitEventStopsTheDamage() {
        if (!listening) {
            listening = true;
            MinecraftForge.EVENT_BUS.addListener((ArsenalHitEvent e) -> { if (cancelHits) e.setCanceled(true); });
        }
        ExampleGame g = TestGame.reset();
        ItemStack gun = gun(g, "assault_rifle", 30);
        TestMob d = TestMob.ahead(20);
        cancelHits = true;
        try {
            hold(g, 1);
        } finally {
            cancelHits = false;
        }
        // The round is still spent, 30 down to 29; only the damage is cancelled.
        assertEquals(29, WeaponState.ammo(gun));
        assertEquals(20f, d.m_21223_());
    }
}
