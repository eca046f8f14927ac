/*
 * Checks the client-side world effects by driving the ExampleGame harness. Messages passed to
 * ModNetwork.sendTo are read back on the client straight away, with no tick in between. Each test
 * then inspects what a rendered frame drew per render type, the client particle and sound lists,
 * or ClientState. Draw counts are taken as a difference from a count read just before the frame,
 * so whatever earlier frames drew does not matter. Tests that change config, keys, camera or
 * client fields put them back in finally blocks.
 */
package de.peldedor.arsenal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.client.render.SmokePuffParticle;
import de.peldedor.arsenal.entity.SmokeCloudEntity;
import de.peldedor.arsenal.network.JetpackStateMessage;
import de.peldedor.arsenal.network.ModNetwork;
import de.peldedor.arsenal.network.TracerMessage;
import example.ExampleGame;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import de.peldedor.arsenal.entity.ArsenalProjectile;
import de.peldedor.arsenal.entity.MountEntity;
import de.peldedor.arsenal.launchers.LauncherTest;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.InteractionHand;
import de.peldedor.arsenal.Arsenal;
import de.peldedor.arsenal.Config;
import net.minecraft.client.CameraType;
import java.util.ArrayList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import de.peldedor.arsenal.network.LockStateMessage;
import de.peldedor.arsenal.network.ShotFeedbackMessage;
import de.peldedor.arsenal.weapon.WeaponData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.OnDatapackSyncEvent;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

/** Job 25: world effects run on the client. */
class WorldFxTest {
    @Test
    void tracerSmokeAndJetpackSound() {
        ExampleGame g = TestGame.reset();
        // The same map is read again after the frame, so the test relies on the renderer updating
        // it in place rather than replacing it.
        var drawn = g.client.m_91269_().m_110104_().drawn;
        // getOrDefault covers a render type that has not been drawn yet, which would otherwise
        // give null and fail the subtraction.
        int before = drawn.getOrDefault(RenderType.m_110502_(), 0);
        // The two points lie 28 blocks apart along one axis. The last argument is -1, where the
        // muzzle test passes the player's id instead.
        ModNetwork.sendTo(g.player, new TracerMessage(TracerMessage.Style.TRACER,
                List.of(new Vec3(0.5, 65, 2), new Vec3(0.5, 65, 30)), -1));
        g.client.renderFrame(0);
        // The single tracer adds 8. In the same units the rail's two quads add 16 in the later
        // test.
        assertEquals(8, drawn.getOrDefault(RenderType.m_110502_(), 0) - before);

        // The puffs only come from the cloud's own ticking, which is why a tick is needed before
        // the particle check.
        TestGame.spawn(SmokeCloudEntity.create(g.level, new Vec3(0.5, 64, 8), SmokeCloudEntity.Kind.SMOKE, 4, 100, null), 0.5, 64, 8);
        g.tick();
        // This reads the client particle engine, not the level particle list that the rocket and
        // muzzle checks use.
        assertTrue(g.client.particleEngine.particles.stream().anyMatch(p -> p instanceof SmokePuffParticle));

        ModNetwork.sendTo(g.player, new JetpackStateMessage(g.player.m_19879_(), true));
        var sounds = g.client.m_91106_();
        // Starting the jetpack state for the player gives exactly one playing sound.
        assertEquals(1, sounds.playing.size());
        ModNetwork.sendTo(g.player, new JetpackStateMessage(g.player.m_19879_(), false));
        // The stop message alone is not checked; the list is only expected empty after a tick has
        // run.
        g.tick();
        assertTrue(sounds.playing.isEmpty());
    }

    @Test
    void theClientTicksWhatItSees() {
        ExampleGame g = TestGame.reset();
        LauncherTest.fireRocket(g);
        ArsenalProjectile rocket = (ArsenalProjectile) g.level.entities().stream().filter(e -> e instanceof ArsenalProjectile).findFirst().orElseThrow();
        var particles = g.client.f_91073_.particles;
        g.tick(2); // the trail starts on the rocket's third tick
        for (int i = 0; i < 4; i++) {
            // The expected position after the next tick is the current position plus the current
            // velocity, computed before the tick runs.
            Vec3 at = rocket.m_20182_().m_82549_(rocket.m_20184_());
            // The list is cleared so that only particles spawned in the coming tick are counted.
            particles.clear();
            g.tick();
            assertEquals(at, rocket.m_20182_()); // one move a tick, on the server alone
            // Both particle types must land in a band up to 3 blocks short of the new position, on
            // the axis the positions are compared along.
            for (var type : List.of(ParticleTypes.f_123744_, ParticleTypes.f_123755_))
                assertTrue(particles.stream().anyMatch(p -> p.options() == type && p.z() < at.f_82481_ && p.z() > at.f_82481_ - 3), "trail behind the rocket");
        }

        MountEntity m = TestGame.spawn(MountEntity.create(g.level, Arsenal.id("mounted_mg"), Vec3.f_82478_, 0f, g.player.m_20148_()), 0.5, 64, 3.5);
        // The player uses the mount owned by their own UUID, then turns to 60; after 20 ticks the
        // mount's state yaw and its client mirror must both read 60 within 0.1.
        g.player.interactWith(m, InteractionHand.MAIN_HAND);
        g.player.m_146922_(60f);
        g.tick(20);
        assertEquals(60f, m.state().yaw, 0.1f);
        assertEquals(m.state().yaw, m.clientYaw, 0.1f);
    }

    @Test
    void everyRegisteredRendererRendersItsEntity() {
        ExampleGame g = TestGame.reset();
        List<Entity> spawned = new ArrayList<>();
        int x = -5;
        for (EntityType<?> type : g.renderers.renderers.keySet())
            spawned.add(TestGame.spawn(type.create(g.level), x += 2, 64, 6));
        g.client.renderFrame(0);
        assertEquals(spawned, g.client.lastRendered);
    }

    @Test
    void loggingOutResetsClientState() {
        ExampleGame g = TestGame.reset();
        ModNetwork.sendTo(g.player, new LockStateMessage(g.player.m_19879_(), true));
        ModNetwork.sendTo(g.player, new ShotFeedbackMessage(0, 0, 5, false, false, true));
        ModNetwork.sendTo(g.player, new JetpackStateMessage(g.player.m_19879_(), true));
        assertEquals(1, ClientState.NUMBERS.size());
        assertTrue(ClientState.locked);
        // Before logout the client's pistol data is a different object from the built-in one.
        assertNotSame(WeaponData.builtIn("pistol"), WeaponData.get(true, "pistol"));
        // The client level and player are kept so that the finally block can hand them back after
        // logout.
        var level = g.client.f_91073_;
        var player = g.client.f_91074_;
        // Logout must clear the lock target to -1, the feedback numbers and the active jetpacks,
        // and fall back to the built-in weapon data.
        g.client.logout();
        try {
            assertEquals(-1, ClientState.lockTarget);
            assertFalse(ClientState.locked);
            assertTrue(ClientState.NUMBERS.isEmpty());
            assertTrue(ClientState.ACTIVE_JETPACKS.isEmpty());
            assertSame(WeaponData.builtIn("pistol"), WeaponData.get(true, "pistol"));
        } finally {
            g.client.f_91073_ = level;
            g.client.f_91074_ = player;
            // Posting the datapack sync for the player again restores the client-side weapon data
            // that logout dropped.
            MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(g.player));
        }
    }

    /**
     * Returns the running draw count for the same render type the tracer checks use.
     */
    static int beams(ExampleGame g) {
        return g.client.m_91269_().m_110104_().drawn.getOrDefault(RenderType.m_110502_(), 0);
    }

    @Test
    void shotsFadeOutAndBulletTracersFollowTheirOption() {
        ExampleGame g = TestGame.reset();
        List<Vec3> line = List.of(new Vec3(0.5, 65, 2), new Vec3(0.5, 65, 30));
        Runnable off = Config.override(Config.TRACERS, false);
        try {
            int before = beams(g);
            ModNetwork.sendTo(g.player, new TracerMessage(TracerMessage.Style.BULLET, line, -1));
            ModNetwork.sendTo(g.player, new TracerMessage(TracerMessage.Style.RAIL, line, -1));
            g.client.renderFrame(0);
            // The bullet line draws nothing while tracers are off; the rail is still drawn.
            assertEquals(16, beams(g) - before, "only the rail's two quads");
        } finally {
            off.run();
        }
        g.tick(4); // a bullet is dropped after 3 ticks, a rail after 11
        int before = beams(g);
        g.client.renderFrame(0);
        assertEquals(16, beams(g) - before);
        // That makes 12 ticks in all, past the rail's 11, so the next frame draws nothing.
        g.tick(8);
        before = beams(g);
        g.client.renderFrame(0);
        assertEquals(0, beams(g) - before);
    }

    @Test
    void ownMuzzleFlashSitsBeforeTheCameraInFirstPerson() {
        ExampleGame g = TestGame.reset();
        var particles = g.client.f_91073_.particles;
        particles.clear();
        // Passing the player's own id as the last argument is what places the flash before the
        // camera.
        ModNetwork.sendTo(g.player, new TracerMessage(TracerMessage.Style.MUZZLE,
                List.of(new Vec3(0.5, 65, 1), new Vec3(0.5, 65, 20)), g.player.m_19879_()));
        Vec3 eye = g.player.m_146892_();
        var flash = particles.get(0);
        // The flash sits 0.35 below the eye and 2.2 further along the axis the shot line runs on.
        assertEquals(eye.f_82480_ - 0.35, flash.y(), 1e-6);
        assertEquals(eye.f_82481_ + 2.2, flash.z(), 1e-6);
        int before = beams(g);
        g.client.renderFrame(0);
        assertEquals(before, beams(g), "muzzle flashes are not kept");
    }

    @Test
    void aScopeAimedAtTheViewerGlints() {
        ExampleGame g = TestGame.reset();
        ClientInputTest.hold(g, "sniper_rifle", 5);
        var glint = RenderType.m_110488_(Arsenal.id("textures/gui/glint.png"));
        var drawn = g.client.m_91269_().m_110104_().drawn;
        g.client.f_91066_.keyUse.setDown(true);
        try {
            g.tick();
            int before = drawn.getOrDefault(glint, 0);
            g.client.renderFrame(0);
            // In first person the viewer's own scope gives no glint.
            assertEquals(0, drawn.getOrDefault(glint, 0) - before, "not your own scope in first person");
            g.client.f_91066_.cameraType = CameraType.THIRD_PERSON_FRONT;
            g.client.renderFrame(0);
            // The front camera looks back at the player, so the scope faces the viewer and 4 glint
            // draws are added.
            assertEquals(4, drawn.getOrDefault(glint, 0) - before);
            g.client.f_91066_.cameraType = CameraType.THIRD_PERSON_BACK;
            g.client.renderFrame(0);
            // Still 4 against the same base count, so the back view added nothing.
            assertEquals(4, drawn.getOrDefault(glint, 0) - before, "not from behind");
        } finally {
            g.client.f_91066_.cameraType = CameraType.FIRST_PERSON;
            g.client.f_91066_.keyUse.setDown(false);
            // The tick lets the key release take effect before the next test.
            g.tick();
        }
    }
}
