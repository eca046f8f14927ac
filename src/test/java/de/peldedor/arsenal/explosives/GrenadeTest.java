/*
 * Tests each grenade kind, thrown with the use key or primed in place. toss puts a stack in slot
 * 0, clicks use, ticks and returns the first grenade found. primed spawns a grenade with a
 * one-tick fuse, and tickUntilGone ticks until the entity is gone or the tick limit is reached. A
 * listener on the static event bus records EmpEvent only while listening is set, so explosions in
 * other tests do not fill EMPS.
 */
package de.peldedor.arsenal.explosives;

import static org.junit.jupiter.api.Assertions.*;

import de.peldedor.arsenal.Arsenal;
import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.TestMob;
import de.peldedor.arsenal.api.EmpEvent;
import de.peldedor.arsenal.combat.Flash;
import de.peldedor.arsenal.entity.GrenadeEntity;
import de.peldedor.arsenal.entity.MountEntity;
import de.peldedor.arsenal.entity.SmokeCloudEntity;
import example.ExampleGame;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

/** Job 9: grenades thrown with the use key, and what each kind does when it goes off. */
class GrenadeTest {
    /**
     * The flag gates the one listener added when the class loads; EMP tests set it only around
     * their own blast.
     */
    private static boolean listening;
    private static final List<EmpEvent> EMPS = new ArrayList<>();
    static {
        MinecraftForge.EVENT_BUS.addListener((EmpEvent e) -> { if (listening) EMPS.add(e); });
    }

    static <T extends Entity> List<T> all(Class<T> c) {
        List<T> out = new ArrayList<>();
        // Entities that fail the same check tickUntilGone waits on are left out, so only live
        // entities of the class are returned.
        for (Entity e : TestGame.game().level.entities()) if (c.isInstance(e) && !e.m_213877_()) out.add(c.cast(e));
        return out;
    }

    /** Throws what the player holds in slot 0 with the use key. */
    static GrenadeEntity toss(ExampleGame g, ItemStack stack) {
        g.player.m_150109_().m_6836_(0, stack);
        g.client.f_91066_.keyUse.click();
        g.tick();
        // If the throw produced no grenade, get(0) throws instead of returning null.
        return all(GrenadeEntity.class).get(0);
    }

    /** A grenade of the kind lying at (x, 64, z) that goes off on the next tick. */
    static GrenadeEntity primed(GrenadeEntity.Kind kind, double x, double z) {
        GrenadeEntity n = TestGame.spawn(new GrenadeEntity(TestGame.game().level, x, 64.0, z, kind), x, 64.0, z);
        // A fuse of 1 sets the grenade off on the next tick.
        n.fuse = 1;
        return n;
    }

    static void tickUntilGone(ExampleGame g, Entity e, int max) {
        // The loop stops early once the entity is gone; max only bounds the waiting, and the
        // assertion then fails if it was never reached.
        for (int i = 0; i < max && !e.m_213877_(); i++) g.tick();
        assertTrue(e.m_213877_(), "still there: " + e);
    }

    @Test
    void fragThrownAtAGroupHurtsByDistanceAndCover() {
        ExampleGame g = TestGame.reset();
        g.player.m_146926_(35);
        GrenadeEntity nade = toss(g, new ItemStack(ModRegistry.FRAG_GRENADE.get(), 2));
        // A stack of 2 is thrown once, so 1 is left in the hand.
        assertEquals(1, g.player.m_21205_().m_41613_());
        assertTrue(g.level.sounds.contains("rkdarsenal:grenade.pin"));
        // The 45 ticks let the grenade bounce and come to rest before the mobs are placed.
        g.tick(45);
        assertTrue(g.level.sounds.contains("rkdarsenal:grenade.bounce"));
        Vec3 at = nade.m_20182_();
        assertEquals(64.0, at.f_82480_, 0.2, "rests on the floor");
        // The near mob stands 1.5 blocks from the grenade and the far one 4 blocks, so damage must
        // fall with distance.
        Mob near = TestMob.standing(TestMob.TYPE, at.f_82479_ + 1.5, at.f_82481_, 0), far = TestMob.standing(TestMob.TYPE, at.f_82479_ - 4, at.f_82481_, 0);
        Mob covered = TestMob.standing(TestMob.TYPE, at.f_82479_, at.f_82481_ + 3.5, 0);
        // This builds a 3 by 3 stone wall 2 blocks out, between the grenade and the covered mob
        // 3.5 blocks away, which must take no damage.
        for (int x = -1; x <= 1; x++) for (int y = 64; y <= 66; y++)
            g.level.m_46597_(BlockPos.m_274561_(at.f_82479_ + x, y, at.f_82481_ + 2), Blocks.f_50069_.m_49966_());
        tickUntilGone(g, nade, 20);
        assertTrue(near.m_21223_() < far.m_21223_() && far.m_21223_() < 20, near.m_21223_() + " / " + far.m_21223_());
        assertEquals(20, covered.m_21223_());
        assertFalse(g.level.m_8055_(BlockPos.m_274561_(at.f_82479_, 63, at.f_82481_)).m_60795_(), "grenades break no blocks by default");
    }

    @Test
    void creativeKeepsTheGrenadeAndADisabledGroupThrowsNothing() {
        ExampleGame g = TestGame.reset();
        g.player.setCreative(true);
        toss(g, new ItemStack(ModRegistry.SMOKE_GRENADE.get(), 1));
        // In creative the single grenade stays in the stack after the throw.
        assertEquals(1, g.player.m_21205_().m_41613_());
        TestGame.reset();
        // With the flashbang group off, the use click spawns nothing, keeps the item and shows a
        // refusal.
        Runnable undo = Config.override(Config.AVAILABILITY.get(Group.FLASHBANG), Config.Availability.OFF);
        try {
            g.player.m_150109_().m_6836_(0, new ItemStack(ModRegistry.FLASHBANG.get(), 1));
            g.client.f_91066_.keyUse.click();
            g.tick();
            assertTrue(all(GrenadeEntity.class).isEmpty());
            assertEquals(1, g.player.m_21205_().m_41613_());
            assertEquals("This can't be used here", g.player.actionBar.get(0).getString());
        } finally { undo.run(); }
    }

    @Test
    void stickyGrenadeSticksToTheMobItHitsAndFollowsIt() {
        ExampleGame g = TestGame.reset();
        Mob mob = TestMob.standing(TestMob.TYPE, 0.5, 4.5, 180);
        GrenadeEntity nade = toss(g, new ItemStack(ModRegistry.STICKY_GRENADE.get()));
        g.tick(3);
        assertTrue(nade.isStuck());
        // Moving the mob 3 blocks along x checks that the stuck grenade follows it within half a
        // block on the next tick.
        mob.m_6034_(3.5, 64, 4.5);
        g.tick();
        assertEquals(3.5, nade.m_20185_(), 0.5);
        tickUntilGone(g, nade, 50);
        assertTrue(mob.m_21223_() < 20);
    }

    @Test
    void impactGrenadeGoesOffWhereItFirstLands() {
        ExampleGame g = TestGame.reset();
        g.player.m_146926_(60);
        GrenadeEntity nade = toss(g, new ItemStack(ModRegistry.IMPACT_GRENADE.get()));
        tickUntilGone(g, nade, 10);
        assertTrue(g.level.particles.contains("minecraft:explosion"));
    }

    @Test
    void flashbangBlindsAMobInFrontAndItDropsItsTarget() {
        ExampleGame g = TestGame.reset();
        Mob mob = TestMob.standing(TestMob.TYPE, 0.5, 8.5, 180);
        mob.m_6710_(g.player);
        assertSame(g.player, mob.m_5448_());
        tickUntilGone(g, primed(GrenadeEntity.Kind.FLASH, 0.5, 6.5), 3);
        var fx = mob.m_21124_(ModRegistry.FLASHED.get());
        assertNotNull(fx);
        // The flash is 2 blocks away from a mob facing it, which must give an amplifier of at
        // least 7.
        assertTrue(fx.m_19564_() >= 7, "amplifier " + fx.m_19564_());
        assertNull(mob.m_5448_());
        mob.m_6710_(g.player);
        g.tick();
        // Setting the target again is undone within one tick while the effect lasts.
        assertNull(mob.m_5448_(), "a flashed mob keeps losing its target");
        assertTrue(g.level.sounds.contains("rkdarsenal:flashbang.bang"));
    }

    @Test
    void flashExposureFallsWithDistanceLookDirectionCoverAndSmoke() {
        ExampleGame g = TestGame.reset();
        Vec3 eye = new Vec3(0.5, 65.5, 0.5), south = new Vec3(0, 0, 1), north = new Vec3(0, 0, -1), at = new Vec3(0.5, 65.5, 9.5);
        // at lies 9 blocks south, half of the 18 range, and the expected factor is 1 - 0.75 * 0.25
        // = 0.8125. Looking sideways halves it, looking away scales it by 0.15, and the smoke
        // cloud later scales it by 0.35.
        double half = 1 - 0.75 * 0.25;
        assertEquals(half, Flash.exposure(g.level, eye, south, at, 18, null), 1e-6);
        assertEquals(0.5 * half, Flash.exposure(g.level, eye, new Vec3(1, 0, 0), at, 18, null), 1e-6);
        assertEquals(0.15 * half, Flash.exposure(g.level, eye, north, at, 18, null), 1e-6);
        assertEquals(1.0, Flash.exposure(g.level, eye, north, eye.m_82520_(0, 0, 1), 18, null), 0.01, "close behind counts fully");
        // Ten blocks further makes the distance 19, past the range of 18, so the exposure is 0.
        assertEquals(0, Flash.exposure(g.level, eye, south, at.m_82520_(0, 0, 10), 18, null));
        g.level.m_46597_(new BlockPos(0, 65, 4), Blocks.f_50069_.m_49966_());
        // A stone block at z 4 sits on the line of sight and blocks the flash fully; it is removed
        // right after.
        assertEquals(0, Flash.exposure(g.level, eye, south, at, 18, null));
        g.level.m_7471_(new BlockPos(0, 65, 4), false);
        SmokeCloudEntity cloud = SmokeCloudEntity.create(g.level, new Vec3(0.5, 64, 5), SmokeCloudEntity.Kind.SMOKE, 5, 400, null);
        cloud.f_19797_ = 40;
        g.level.m_7967_(cloud);
        assertEquals(0.35 * half, Flash.exposure(g.level, eye, south, at, 18, null), 1e-6);
    }

    @Test
    void aMobCannotTargetThePlayerThroughSmoke() {
        ExampleGame g = TestGame.reset();
        // The smoke primed at z 5.5 lies between the player and the mob at z 10.5. The mob at x
        // 10.5 has a clear view.
        Mob behind = TestMob.standing(TestMob.TYPE, 0.5, 10.5, 180), aside = TestMob.standing(TestMob.TYPE, 10.5, 0.5, 90);
        behind.m_6710_(g.player);
        tickUntilGone(g, primed(GrenadeEntity.Kind.SMOKE, 0.5, 5.5), 3);
        SmokeCloudEntity cloud = all(SmokeCloudEntity.class).get(0);
        // The cloud's duration is set in ticks, 20 for each configured second.
        assertEquals(Config.get(Config.SMOKE_SECONDS) * 20, cloud.duration());
        g.tick(12);
        assertNull(behind.m_5448_(), "the cloud's pulse drops the hidden target");
        behind.m_6710_(g.player);
        // A new target behind the smoke is refused at once, while the mob to the side keeps its
        // target.
        assertNull(behind.m_5448_());
        aside.m_6710_(g.player);
        assertSame(g.player, aside.m_5448_());
    }

    @Test
    void incendiarySetsThoseInItsCloudAlightAndMayLightFires() {
        ExampleGame g = TestGame.reset();
        Mob mob = TestMob.standing(TestMob.TYPE, 0.5, 7.0, 0);
        Runnable undo = Config.override(Config.BLOCKS_FIRE, true);
        try {
            tickUntilGone(g, primed(GrenadeEntity.Kind.INCENDIARY, 0.5, 6.5), 3);
            // The extra 11 ticks let the cloud burn the mob and place fire while the fire option
            // is still on.
            g.tick(11);
        } finally { undo.run(); }
        assertTrue(mob.m_20094_() > 0);
        assertTrue(mob.m_21223_() < 20);
        assertTrue(g.level.blocks.values().stream().anyMatch(s -> s.getBlock() == Blocks.FIRE), "fire placed");
    }

    @Test
    void implosionPullsAMobAndAnItemInThenCollapsesOnTime() {
        ExampleGame g = TestGame.reset();
        g.player.setCreative(true);
        Mob mob = TestMob.standing(TestMob.TYPE, 5.5, 5.5, 0);
        // The item lies 4 blocks from the grenade and the mob 5, so each must move more than 1
        // block closer during the pull.
        ItemEntity item = TestGame.spawn(new ItemEntity(g.level, 0.5, 64, 9.5, new ItemStack(Items.f_42416_)), 0.5, 64, 9.5);
        GrenadeEntity nade = primed(GrenadeEntity.Kind.IMPLOSION, 0.5, 5.5);
        Runnable undo = Config.override(Config.BLOCKS_IMPLOSION, true);
        try {
            g.tick();
            // The first tick starts the pull with its full count. After IMPLOSION_PULL_TICKS - 1
            // more ticks it still stands, and one tick later it collapses.
            assertEquals(GrenadeEntity.IMPLOSION_PULL_TICKS, nade.implodingTicks());
            Vec3 c = nade.m_20182_();
            double mobFrom = mob.m_20182_().m_82554_(c), itemFrom = item.m_20182_().m_82554_(c);
            g.tick(GrenadeEntity.IMPLOSION_PULL_TICKS - 1);
            assertFalse(nade.m_213877_());
            assertTrue(mob.m_20182_().m_82554_(c) < mobFrom - 1 && item.m_20182_().m_82554_(c) < itemFrom - 1);
            g.tick();
            assertTrue(nade.m_213877_());
            assertTrue(mob.m_21223_() < 20, "caught at the core");
            // With block damage enabled, the block under the centre must be air.
            assertTrue(g.level.m_8055_(BlockPos.m_274446_(c).m_7495_()).m_60795_(), "the pit is carved");
        } finally { undo.run(); }
    }

    @Test
    void empDisruptsTheLivingInRangeAndPostsEmpEvent() {
        ExampleGame g = TestGame.reset();
        Mob near = TestMob.standing(TestMob.TYPE, 3.5, 5.5, 0), far = TestMob.standing(TestMob.TYPE, 0.5, 15.5, 0);
        // The mount stands 3 blocks from the blast and must be listed as affected in the event.
        MountEntity mount = TestGame.spawn(MountEntity.create(g.level, Arsenal.id("mounted_mg"), Vec3.f_82478_, 0, null), -2.5, 64, 5.5);
        EMPS.clear();
        listening = true;
        try {
            tickUntilGone(g, primed(GrenadeEntity.Kind.EMP, 0.5, 5.5), 3);
        } finally { listening = false; }
        assertTrue(near.m_21023_(ModRegistry.DISRUPTED.get()));
        assertFalse(far.m_21023_(ModRegistry.DISRUPTED.get()));
        assertEquals(1, EMPS.size());
        // Exactly one event is posted; it lists the near mob and the mount and leaves out the mob
        // 10 blocks away.
        assertTrue(EMPS.get(0).affected.containsAll(List.of(near, mount)) && !EMPS.get(0).affected.contains(far));
    }
}
