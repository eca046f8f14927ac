/*
 * Exercises the grappling gun from key press to result: a hook that anchors on blocks, reels in a
 * light creature, or sticks to a heavy one and pulls the player, plus rope rendering, swing mode
 * and the range limit. Each scene starts from armed(), and hook() then reads the player's current
 * hook back from the level. CRITTER gives plain mobs with a chosen max health, which
 * GrappleHookEntity.light compares to a limit that defaults to 40 and can be set to 0 to turn
 * pulling off. pullAndSwingMath checks GrappleLogic's velocity formulas on their own, with no
 * game.
 */
package de.peldedor.arsenal.movement;

import static org.junit.jupiter.api.Assertions.*;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.combat.GrappleLogic;
import de.peldedor.arsenal.entity.GrappleHookEntity;
import de.peldedor.arsenal.item.GrapplingGunItem;
import example.ExampleGame;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;

/** Job 15: the grappling gun fires a hook that pulls the player to a wall, or a light creature to the player. */
class GrappleTest {
    /**
     * A bare creature type declared here, so tests can spawn plain mobs with any health.
     */
    static final EntityType<Mob> CRITTER = EntityType.Builder.<Mob>m_20704_(GrappleTest::critter, MobCategory.CREATURE)
            .m_20699_(0.9F, 1.4F).m_20712_("critter");

    private static Mob critter(EntityType<Mob> type, Level level) {
        // Anonymous subclass, because Mob is abstract.
        return new Mob(type, level) {};
    }

    /**
     * Sets both the attribute base and the current value, so the mob starts at full health with
     * that maximum.
     */
    private static Mob critter(float health, double z) {
        Mob m = CRITTER.create(TestGame.game().level);
        m.m_21051_(Attributes.MAX_HEALTH).m_22100_(health);
        m.m_21153_(health);
        return TestGame.spawn(m, 0.5, 64, z);
    }

    private static ExampleGame armed() {
        ExampleGame g = TestGame.reset();
        // The gun goes into slot 0, the stack that crouchTogglesUseAgainDetaches later reads as
        // held.
        g.player.m_150109_().m_6836_(0, new ItemStack(ModRegistry.GRAPPLING_GUN.get()));
        return g;
    }

    private static GrappleHookEntity hook(ExampleGame g) {
        // Returns the player's current hook, or null once it has been removed.
        return GrapplingGunItem.activeHook(g.level, g.player);
    }

    /**
     * A wall 5 wide (x −2 to 2) and 6 high (y 64 to 69) across z 12, in front of the player.
     */
    private static void wall(ExampleGame g) {
        for (int x = -2; x <= 2; x++)
            for (int y = 64; y < 70; y++) g.level.m_46597_(new BlockPos(x, y, 12), Blocks.f_50069_.m_49966_());
    }

    @Test
    void pullsPlayerToWall() {
        ExampleGame g = armed();
        wall(g);
        g.player.m_146926_(-10);
        g.client.f_91066_.keyUse.click();
        g.tick(6);
        // Six ticks is enough for the hook to reach the wall 12 blocks out and anchor.
        assertEquals(GrappleHookEntity.ANCHORED, hook(g).state());
        assertTrue(g.player.m_36335_().m_41519_(ModRegistry.GRAPPLING_GUN.get()), "cooldown after a shot");
        g.tick(12);
        assertTrue(g.player.m_20189_() > 8, "pulled toward the wall: " + g.player.m_20182_());
        // Twelve ticks later, the player is past z 8 and the hook has let go.
        assertNull(hook(g), "the hook lets go on arrival");
    }

    @Test
    void lightCreatureIsReeledInHeavyOnePullsPlayer() {
        ExampleGame g = armed();
        Mob light = critter(20, 10.5);
        g.client.f_91066_.keyUse.click();
        g.tick(4);
        assertEquals(GrappleHookEntity.PULLING, hook(g).state());
        // The 20-health critter counts as light, so the hook reels it from 10.5 to below 4 while
        // the player stays at 0.5.
        g.tick(15);
        assertTrue(light.m_20189_() < 4, "reeled in: " + light.m_20182_());
        assertEquals(0.5, g.player.m_20189_(), 0.01, "the player stays");

        g = armed();
        Mob heavy = critter(60, 10.5);
        g.client.f_91066_.keyUse.click();
        g.tick(4);
        // At 60 health the creature is too heavy: the hook sticks to it, the player is drawn
        // forward, and the mob stays at 10.5.
        assertEquals(GrappleHookEntity.ON_ENTITY, hook(g).state());
        g.tick(8);
        assertTrue(g.player.m_20189_() > 3, "the player is drawn to it: " + g.player.m_20182_());
        assertEquals(10.5, heavy.m_20189_(), 0.01);
    }

    @Test
    void theRopeLeavesFromTheHandHoldingTheGun() {
        ExampleGame g = armed();
        g.client.f_91066_.keyUse.click();
        g.tick();
        GrappleHookEntity h = hook(g);
        List<Vec3> rope = new ArrayList<>();
        VertexConsumer line = new VertexConsumer() {
            @Override public VertexConsumer vertex(double x, double y, double z) { rope.add(new Vec3(x, y, z)); return this; }
            @Override public VertexConsumer m_6122_(int r, int gr, int b, int a) { return this; }
            @Override public VertexConsumer m_7421_(float u, float v) { return this; }
            @Override public VertexConsumer m_86008_(int overlay) { return this; }
            @Override public VertexConsumer m_85969_(int light) { return this; }
            @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
            @Override public void m_5752_() {}
        };
        // Renders the hook once into a consumer that records each vertex position.
        g.client.entityRenderDispatcher.getRenderer(h).m_7392_(h, 0, 1, new PoseStack(), type -> line, 15728880);
        // The first strip's last two vertices flank the hand; facing +z, the right hand is at -x.
        double handX = h.m_20185_() + (rope.get(48).f_82479_ + rope.get(49).f_82479_) / 2;
        assertEquals(0.5 - 0.36, handX, 1e-3);
    }

    @Test
    void crouchTogglesUseAgainDetaches() {
        ExampleGame g = armed();
        ItemStack gun = g.player.m_21205_();
        wall(g);
        // Use while crouching switches the gun to swing mode instead of firing, and the mode is
        // stored on the gun stack.
        g.client.f_91066_.f_92090_.setDown(true);
        g.tick();
        g.client.f_91066_.keyUse.click();
        g.tick();
        assertTrue(GrapplingGunItem.swingMode(gun));
        g.client.f_91066_.f_92090_.setDown(false);
        g.tick();
        g.client.f_91066_.keyUse.click();
        g.tick();
        assertTrue(hook(g).swing(), "the hook keeps the mode it was fired in");
        g.tick(20);
        assertEquals(GrappleHookEntity.ANCHORED, hook(g).state(), "a swing hook stays");
        // A second use takes the hook down, and the next click fires a new one.
        g.client.f_91066_.keyUse.click();
        g.tick();
        assertNull(hook(g), "using again detaches");
        g.client.f_91066_.keyUse.click();
        g.tick();
        assertNotNull(hook(g), "fires again after the cooldown");
    }

    @Test
    void hookGivesUpOutOfRange() {
        ExampleGame g = armed();
        // With the range set to 10 and the player looking up, the hook hits nothing: it is still
        // out after 3 ticks and gone by 6.
        Runnable undo = Config.override(Config.GRAPPLE_RANGE, 10);
        try {
            g.player.m_146926_(-30);
            g.client.f_91066_.keyUse.click();
            g.tick(3);
            assertNotNull(hook(g));
            g.tick(3);
            assertNull(hook(g), "removed past the range");
        } finally {
            undo.run();
        }
    }

    @Test
    void whatCountsAsLight() {
        TestGame.reset();
        assertTrue(GrappleHookEntity.light(critter(40, 5)));
        assertFalse(GrappleHookEntity.light(critter(41, 5)));
        assertFalse(GrappleHookEntity.light(new EnderDragon(EntityType.ENDER_DRAGON, TestGame.game().level)), "bosses never");
        // A limit of 0 makes no creature light, not even one with 1 health.
        Runnable undo = Config.override(Config.GRAPPLE_MAX_PULL_HEALTH, 0);
        try {
            assertFalse(GrappleHookEntity.light(critter(1, 5)), "0 turns pulling off");
        } finally {
            undo.run();
        }
    }

    @Test
    void pullAndSwingMath() {
        Vec3 anchor = new Vec3(0, 0, 20);
        // From the origin, with the anchor 20 along z, no current motion and a cap of 1.6, the
        // result is 45 % of 1.6 = 0.72 along z plus 0.06 upward.
        Vec3 v = GrappleLogic.pullVelocity(Vec3.f_82478_, anchor, Vec3.f_82478_, 1.6);
        assertEquals(0.72, v.f_82481_, 1e-9, "45 % of the capped 1.6 toward the anchor");
        assertEquals(0.06, v.f_82480_, 1e-9);
        // Even with 3 along z already moving, the result is held to a length of 1.6.
        assertEquals(1.6, GrappleLogic.pullVelocity(Vec3.f_82478_, anchor, new Vec3(0, 0, 3), 1.6).m_82553_(), 1e-9);
        // At the anchor there is no direction to pull in, so the result is zero.
        assertEquals(Vec3.f_82478_, GrappleLogic.pullVelocity(anchor, anchor, new Vec3(1, 1, 1), 1.6));
        Vec3 out = new Vec3(0.3, -0.5, 0);
        // 4 below the centre with a 5-long rope is inside the rope, so the motion passes through
        // unchanged.
        assertEquals(out, GrappleLogic.swingVelocity(new Vec3(0, -4, 0), Vec3.f_82478_, out, 5), "inside the rope");
        // 6 below with rope 5 is one block over: the outward −0.5 is removed, 0.3 is added back
        // toward the centre, and x keeps its 0.3.
        Vec3 s = GrappleLogic.swingVelocity(new Vec3(0, -6, 0), Vec3.f_82478_, out, 5);
        assertEquals(0.3, s.f_82479_, 1e-9, "sideways motion kept");
        assertEquals(0.3, s.f_82480_, 1e-9, "outward motion removed, pulled back 0.3 per block over");
        // Ten blocks over would give 3.0 at 0.3 per block, but the pull is capped at 0.5.
        assertEquals(0.5, GrappleLogic.swingVelocity(new Vec3(0, -15, 0), Vec3.f_82478_, Vec3.f_82478_, 5).f_82480_, 1e-9);
    }
}
