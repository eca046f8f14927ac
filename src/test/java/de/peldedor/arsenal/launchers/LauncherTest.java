/*
 * Fires rockets and cannonballs and checks what Blast does when they go off: damage falls with
 * distance, there is no damage or push behind cover, and blocks break only when Config allows it.
 * fireRocket equips a rocket_launcher loaded with one round and holds f_92096_ for two ticks,
 * after which tests tick the game for the flight. Other tests call Blast.explode or Shooting.fire
 * directly, without a player. Config overrides and the static cancelImpacts flag outlive
 * TestGame.reset, so they are undone in finally blocks.
 */
package de.peldedor.arsenal.launchers;

import static org.junit.jupiter.api.Assertions.*;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.TestMob;
import de.peldedor.arsenal.api.ArsenalTags;
import de.peldedor.arsenal.combat.Blast;
import de.peldedor.arsenal.combat.Rules;
import de.peldedor.arsenal.entity.ArsenalProjectile;
import de.peldedor.arsenal.weapon.AmmoType;
import de.peldedor.arsenal.weapon.WeaponData;
import de.peldedor.arsenal.weapon.WeaponState;
import de.peldedor.arsenal.weapon.Shooting;
import example.ExampleGame;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import org.junit.jupiter.api.Test;

/** Job 7: launchers and heavy guns fire projectiles that fly and explode through Blast. */
public class LauncherTest {
    /**
     * Fills x -3 to 3, y 64 to 67 at depth z with Blocks.f_50069_, a 7 by 4 wall across the shot's
     * path.
     */
    static void wall(ExampleGame g, int z) {
        for (int y = 64; y < 68; y++) for (int x = -3; x <= 3; x++) g.level.m_46597_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_());
    }

    /**
     * The launcher holds exactly one round, so this fires a single rocket. It is public so other
     * tests can reuse it.
     */
    public static void fireRocket(ExampleGame g) {
        ItemStack launcher = new ItemStack(ModRegistry.WEAPONS.get("rocket_launcher").get());
        WeaponState.setAmmo(launcher, 1);
        g.player.m_21008_(InteractionHand.MAIN_HAND, launcher);
        g.client.f_91066_.f_92096_.setDown(true);
        g.tick(2);
        g.client.f_91066_.f_92096_.setDown(false);
    }

    @Test
    void rocketHitsMobAndExplodes() {
        ExampleGame g = TestGame.reset();
        TestMob hit = TestMob.at(0.5, 64, 10.5);
        TestMob beside = TestMob.at(2.5, 64, 10.5);
        fireRocket(g);
        g.tick(8);
        // The mob struck directly takes impact plus splash damage and ends at 0 health or below.
        assertTrue(hit.m_21223_() <= 0f, "direct hit and splash");
        assertTrue(beside.m_21223_() < 20f && beside.m_21223_() > 0f, "splash by distance");
        // Either a positive x velocity or having already moved past x 2.5 counts as being pushed
        // away from the impact at x 0.5.
        assertTrue(beside.m_20184_().f_82479_ > 0 || beside.m_20185_() > 2.5, "knocked away from the blast");
        assertTrue(g.level.sounds.contains("minecraft:entity.generic.explode"));
        assertTrue(g.level.entities().stream().noneMatch(e -> e instanceof ArsenalProjectile));
        // The floor under the impact is intact, because block breaking is off unless
        // BLOCKS_LAUNCHERS is set.
        assertFalse(g.level.m_8055_(new BlockPos(0, 63, 10)).m_60795_(), "no blocks broken by default");
    }

    @Test
    void blastFallsOffWithDistanceAndCover() {
        ExampleGame g = TestGame.reset();
        // A wall at x -2 running from z 2 to 11 shields the covered mob at x -3.5 from the blast
        // at x 0.
        for (int y = 64; y < 68; y++) for (int z = 2; z <= 11; z++) g.level.m_46597_(new BlockPos(-2, y, z), Blocks.f_50069_.m_49966_());
        TestMob near = TestMob.at(1.5, 64, 8.5), far = TestMob.at(3.5, 64, 8.5);
        TestMob covered = TestMob.at(-3.5, 64, 8.5);
        Vec3 at = new Vec3(0.0, 65, 8.5);
        // explode returns how many entities it hurt: near and far count, and covered does not.
        int n = Blast.explode(g.level, null, null, at, Blast.Spec.of(5f, 10f, ArsenalTags.ROCKET, "test", Rules.BlockDamage.LAUNCHERS));
        assertEquals(2, n);
        // 10 x (1 - distance from its side / radius), once: the vanilla explosion after it hurts no one again.
        assertEquals(20 - 10 * (1 - (Math.sqrt(2.250625) - 0.3) / 5), near.m_21223_(), 1e-3);
        assertTrue(near.m_21223_() < far.m_21223_() && far.m_21223_() < 20f);
        assertTrue(near.m_20184_().f_82479_ > 0, "pushed away");
        assertEquals(20f, covered.m_21223_(), "behind the wall: no exposure, no damage");
        assertEquals(Vec3.f_82478_, covered.m_20184_(), "and no push");
        // A blast just inside the wall sees nothing, but what is within a block of it counts as exposed.
        TestMob touching = TestMob.at(-0.3, 64, 3.5);
        // The blast point at x -1.01 lies inside the wall block, whose face is at x -1, and the
        // touching mob at x -0.3 is 0.71 away. m_46064_ gives 0 exposure there, yet Blast still
        // hurts one entity.
        Vec3 face = new Vec3(-1.01, 65, 3.5);
        assertEquals(0f, Explosion.m_46064_(face, touching));
        assertEquals(1, Blast.explode(g.level, null, null, face, Blast.Spec.of(2f, 10f, ArsenalTags.ROCKET, "test", Rules.BlockDamage.LAUNCHERS)));
        assertTrue(touching.m_21223_() < 20f);
    }

    @Test
    void blocksBreakOnlyWhenLaunchersMayBreakThem() {
        ExampleGame g = TestGame.reset();
        // The wall at z 8 stands in the rocket's path.
        wall(g, 8);
        fireRocket(g);
        g.tick(6);
        assertTrue(g.level.sounds.contains("minecraft:entity.generic.explode"));
        // With the default config the wall block at 0, 65, 8 survives the explosion.
        assertFalse(g.level.m_8055_(new BlockPos(0, 65, 8)).m_60795_());
        // BLOCKS_LAUNCHERS is turned on for a second rocket into a rebuilt wall, and this time the
        // same block is cleared.
        Runnable undo = Config.override(Config.BLOCKS_LAUNCHERS, true);
        try {
            TestGame.reset();
            wall(g, 8);
            fireRocket(g);
            g.tick(6);
            assertTrue(g.level.m_8055_(new BlockPos(0, 65, 8)).m_60795_());
        } finally { undo.run(); }
    }

    /**
     * Read by the static listener below, which cancels every ProjectileImpactEvent while this is
     * true. It is only set inside a try that resets it.
     */
    static boolean cancelImpacts;
    static { MinecraftForge.EVENT_BUS.addListener((ProjectileImpactEvent e) -> { if (cancelImpacts) e.setCanceled(true); }); }

    @Test
    void cancelledImpactLetsTheRocketFlyOn() {
        ExampleGame g = TestGame.reset();
        TestMob mob = TestMob.at(0.5, 64, 6.5);
        cancelImpacts = true;
        try {
            fireRocket(g);
            g.tick(6);
        } finally { cancelImpacts = false; }
        assertEquals(20f, mob.m_21223_());
        ArsenalProjectile rocket = (ArsenalProjectile) g.level.entities().stream().filter(e -> e instanceof ArsenalProjectile).findFirst().orElseThrow();
        // The rocket still exists and has flown past the mob at z 6.5 to beyond z 8, so a
        // cancelled impact neither explodes nor stops it.
        assertTrue(rocket.m_20189_() > 8);
    }

    @Test
    void incendiaryCannonballFallsAndSetsFireWhereItLands() {
        ExampleGame g = TestGame.reset();
        // The cannon shot is built without a player, from 0.5, 66, 0.5 heading along +z, with
        // ship_cannon data.
        var shot = new Shooting.Shot(g.level, null, null, new Vec3(0.5, 66, 0.5), new Vec3(0, 0, 1), WeaponData.get(false, "ship_cannon"));
        shot.ammo = AmmoType.INCENDIARY;
        // The ammo type is set on the Shot before fire, and the result's projectile is the spawned
        // ball.
        ArsenalProjectile ball = (ArsenalProjectile) Shooting.fire(shot).projectile;
        assertEquals(ArsenalProjectile.Variant.CANNONBALL, ball.variant());
        // A strip of floor from z 17 to 47 at y 63 catches the ball as it drops.
        for (int z = 17; z < 48; z++) g.level.m_46597_(new BlockPos(0, 63, z), Blocks.f_50069_.m_49966_());
        Runnable undo = Config.override(Config.BLOCKS_FIRE, true);
        try {
            // Ticks up to 20 times, stopping once the ball is removed on landing. BLOCKS_FIRE has
            // to be on during the flight for fire to be placed.
            for (int i = 0; i < 20 && !ball.m_213877_(); i++) g.tick();
        } finally { undo.run(); }
        assertTrue(ball.m_213877_(), "landed on the floor");
        assertTrue(g.level.sounds.contains("minecraft:entity.generic.explode"));
        // Dropping 2 blocks at gravity 0.05 takes about 9 ticks of 3 blocks each.
        assertTrue(java.util.stream.IntStream.range(24, 34).anyMatch(z -> g.level.m_8055_(new BlockPos(0, 64, z)).getBlock() == Blocks.FIRE));
        assertTrue(ball.m_20189_() > 24 && ball.m_20189_() < 32);
    }
}
