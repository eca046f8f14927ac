/*
 * Covers guided missiles from lock to impact. aim equips a missile_launcher with one round and
 * holds the use key, during which LockOn picks a target in its cone and builds a lock over
 * Config.LOCK_TICKS, shown in ClientState.lockTarget and locked. fire then holds f_92096_ for two
 * ticks, releases both keys and returns the ArsenalProjectile in the level. A static Forge
 * listener can swap the target through MissileTargetEvent while retarget is set, and Homing.steer
 * is also checked on its own for its per-tick turn limit.
 */
package de.peldedor.arsenal.launchers;

import static org.junit.jupiter.api.Assertions.*;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.TestMob;
import de.peldedor.arsenal.api.MissileTargetEvent;
import de.peldedor.arsenal.client.ClientState;
import de.peldedor.arsenal.combat.Homing;
import de.peldedor.arsenal.combat.LockOn;
import de.peldedor.arsenal.entity.ArsenalProjectile;
import de.peldedor.arsenal.entity.SmokeCloudEntity;
import de.peldedor.arsenal.weapon.Shooting;
import de.peldedor.arsenal.weapon.WeaponData;
import de.peldedor.arsenal.weapon.WeaponState;
import example.ExampleGame;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

/** Job 8: guided missiles lock on, home onto the target and can be retargeted. */
class MissileTest {
    /**
     * Leaves the use key held. fire releases it, so aim must come first and fire last.
     */
    static void aim(ExampleGame g) {
        ItemStack launcher = new ItemStack(ModRegistry.WEAPONS.get("missile_launcher").get());
        WeaponState.setAmmo(launcher, 1);
        g.player.m_21008_(InteractionHand.MAIN_HAND, launcher);
        g.client.f_91066_.keyUse.setDown(true);
        g.client.f_91066_.keyUse.click();
    }

    static ArsenalProjectile fire(ExampleGame g) {
        g.client.f_91066_.f_92096_.setDown(true);
        g.tick(2);
        g.client.f_91066_.f_92096_.setDown(false);
        g.client.f_91066_.keyUse.setDown(false);
        // orElseThrow fails the test if no projectile was spawned.
        return (ArsenalProjectile) g.level.entities().stream().filter(e -> e instanceof ArsenalProjectile).findFirst().orElseThrow();
    }

    @Test
    void lockedMissileTurnsOntoMovingMob() {
        ExampleGame g = TestGame.reset();
        TestMob mob = TestMob.at(0.5, 64, 14.5);
        aim(g);
        // The two ticks beyond LOCK_TICKS give the lock a margin to complete.
        g.tick(Config.get(Config.LOCK_TICKS) + 2);
        assertTrue(ClientState.locked);
        assertEquals(mob.m_19879_(), ClientState.lockTarget);
        ArsenalProjectile missile = fire(g);
        assertSame(mob, missile.target());
        // -1 stands for no target, the same value lockTarget takes after the key is released in
        // the lock timer test.
        assertEquals(-1, ClientState.lockTarget, "firing clears the lock");
        // The mob is driven along x at 0.3 per tick while keeping its own vertical component, for
        // up to 20 ticks or until it is hurt. The missile must bend to catch it.
        for (int i = 0; i < 20 && mob.m_21223_() == 20f; i++) {
            mob.m_20256_(new Vec3(0.3, mob.m_20184_().f_82480_, 0));
            g.tick();
        }
        assertTrue(mob.m_21223_() < 20f, "the missile followed the mob to x " + mob.m_20185_());
    }

    /**
     * Together with swapTo, this drives the static listener: while retarget is true, every
     * MissileTargetEvent is pointed at swapTo.
     */
    static boolean retarget;
    static TestMob swapTo;
    static { MinecraftForge.EVENT_BUS.addListener((MissileTargetEvent e) -> { if (retarget) e.setTarget(swapTo); }); }

    @Test
    void targetEventListenerSendsMissileElsewhere() {
        ExampleGame g = TestGame.reset();
        // The two mobs stand either side of the look line at z 15.5. Only swapTo loses health, so
        // the listener's choice overrides the lock.
        TestMob locked = TestMob.at(2.0, 64, 15.5);
        swapTo = TestMob.at(-1.5, 64, 15.5);
        aim(g);
        g.tick(Config.get(Config.LOCK_TICKS) + 2);
        retarget = true;
        try {
            ArsenalProjectile missile = fire(g);
            // Ticks up to 16 times until the missile is removed on impact.
            for (int i = 0; i < 16 && !missile.m_213877_(); i++) g.tick();
            assertTrue(missile.m_213877_());
        } finally { retarget = false; }
        assertTrue(swapTo.m_21223_() < 20f);
        assertEquals(20f, locked.m_21223_());
    }

    @Test
    void lockNeedsTheConeAndSight() {
        ExampleGame g = TestGame.reset();
        var p = g.player;
        TestMob.at(4.5, 64, 20.5);                       // about 11 degrees off the look line
        // The mob about 11 degrees off is not found and the one about 3 degrees off is, so
        // CONE_DEG admits 3 degrees but not 11.
        assertNull(LockOn.findTarget(g.level, p, p.m_146892_(), p.m_20252_(1f), 160, LockOn.CONE_DEG, false));
        TestMob inside = TestMob.at(1.5, 64, 20.5);        // about 3 degrees off
        assertSame(inside, LockOn.findTarget(g.level, p, p.m_146892_(), p.m_20252_(1f), 160, LockOn.CONE_DEG, false));
        // A SMOKE cloud at 1, 64, 10 lies between the player and the inside mob, and 10 ticks pass
        // before the next check.
        var smoke = TestGame.spawn(SmokeCloudEntity.create(g.level, new Vec3(1, 64, 10),
                SmokeCloudEntity.Kind.SMOKE, 3f, 200, null), 1, 64, 10);
        g.tick(10);
        assertNull(LockOn.findTarget(g.level, p, p.m_146892_(), p.m_20252_(1f), 160, LockOn.CONE_DEG, false), "smoke hides it");
        // The smoke is removed, so the next null comes from the column of blocks at x 1, z 10
        // alone.
        smoke.m_146870_();
        for (int y = 64; y < 68; y++) g.level.m_46597_(new BlockPos(1, y, 10), Blocks.f_50069_.m_49966_());
        assertNull(LockOn.findTarget(g.level, p, p.m_146892_(), p.m_20252_(1f), 160, LockOn.CONE_DEG, false), "a wall hides it");
    }

    @Test
    void lockTimerRestartsOnNewTargetAndReleaseClearsIt() {
        ExampleGame g = TestGame.reset();
        // With LOCK_TICKS at 10, the target is chosen but not locked after 6 ticks, and locked
        // after 12.
        Runnable undo = Config.override(Config.LOCK_TICKS, 10);
        try {
            TestMob first = TestMob.at(0.5, 64, 14.5);
            aim(g);
            g.tick(6);
            assertEquals(first.m_19879_(), ClientState.lockTarget);
            assertFalse(ClientState.locked);
            g.tick(6);
            assertTrue(ClientState.locked);
            // first is moved far off to x 12.5 and second appears near the look line, so LockOn
            // switches target and restarts the lock timer.
            first.m_6034_(12.5, 64, 14.5);
            TestMob second = TestMob.at(-0.5, 64, 16.5);
            g.tick(6);
            assertEquals(second.m_19879_(), ClientState.lockTarget);
            assertFalse(ClientState.locked, "a new target starts the lock time again");
            // Releasing the use key clears both ClientState.lockTarget and the player's
            // LockOn.state within 2 ticks.
            g.client.f_91066_.keyUse.setDown(false);
            g.tick(2);
            assertEquals(-1, ClientState.lockTarget);
            assertEquals(-1, LockOn.state(g.player).targetId);
        } finally { undo.run(); }
    }

    @Test
    void homingTurnsAtMostTheTurnRate() {
        // steer turns v toward the wanted direction by at most the given angle and keeps v's
        // length. Here a 90-degree request from +z to +x turns exactly 6 degrees, and the length
        // stays 2.
        Vec3 v = new Vec3(0, 0, 2);
        Vec3 turned = Homing.steer(v, new Vec3(1, 0, 0), Math.toRadians(6));
        assertEquals(6.0, Math.toDegrees(Homing.angle(v, turned)), 1e-6);
        assertEquals(2.0, turned.m_82553_(), 1e-9);
        // A target straight behind is also capped at 6 degrees, so the exactly opposite case still
        // yields a turn.
        assertEquals(6.0, Math.toDegrees(Homing.angle(v, Homing.steer(v, new Vec3(0, 0, -1), Math.toRadians(6)))), 1e-6);
        // A wanted direction inside the cap, about 5.7 degrees for 0.2 up over 2 ahead, is
        // returned as that direction scaled to v's length.
        assertEquals(new Vec3(0, 0.2, 2).m_82541_().m_82490_(2), Homing.steer(v, new Vec3(0, 0.2, 2), Math.toRadians(6)));
        // In flight the configured rate caps each tick's turn onto a target behind the launcher.
        ExampleGame g = TestGame.reset();
        // With a 3-degree rate, no tick may turn more than 3 degrees. Ten ticks allow at most 30
        // in total, and more than 15 shows the missile is turning.
        Runnable undo = Config.override(Config.MISSILE_TURN_RATE, 3);
        try {
            TestMob behind = TestMob.at(0.5, 64, -12.5);
            // Launched from z 2.5 heading +z at a target at z -12.5, so the missile has to come
            // about.
            var shot = new Shooting.Shot(g.level, null, null, new Vec3(0.5, 66, 2.5), new Vec3(0, 0, 1), WeaponData.get(false, "missile_launcher"));
            shot.lockTarget = behind;
            ArsenalProjectile missile = (ArsenalProjectile) Shooting.fire(shot).projectile;
            Vec3 last = missile.m_20184_();
            for (int i = 0; i < 10; i++) {
                g.tick();
                assertTrue(Math.toDegrees(Homing.angle(last, missile.m_20184_())) <= 3.0 + 1e-6);
                last = missile.m_20184_();
            }
            assertTrue(Math.toDegrees(Homing.angle(new Vec3(0, 0, 1), last)) > 15, "it is turning");
        } finally { undo.run(); }
    }
}
