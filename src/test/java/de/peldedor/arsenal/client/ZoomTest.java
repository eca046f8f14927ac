/*
 * Checks how the client's field of view follows the held item, the use key and the scroll wheel.
 * The unscoped view is 70, and each zoom is asserted as 70 divided by its factor. Holding use for
 * several ticks lets the zoom settle before it is read. Finally blocks release the key, undo the
 * scroll and tick so the view eases back for later tests.
 */
package de.peldedor.arsenal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.peldedor.arsenal.TestGame;
import example.ExampleGame;
import org.junit.jupiter.api.Test;
import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.network.ModNetwork;
import de.peldedor.arsenal.network.ShotFeedbackMessage;
import java.util.List;
import net.minecraft.world.item.ItemStack;

/** Job 24: using a scoped weapon narrows the view. */
class ZoomTest {
    /**
     * Treats a blit of icons.png in the last GUI pass as the sign that the crosshair was drawn.
     */
    static boolean crosshair(ExampleGame g) {
        return g.client.lastGui.drawn.stream().anyMatch(d -> d.kind().equals("blit")
                && d.texture().m_135815_().equals("textures/gui/icons.png"));
    }

    @Test
    void sniperScopeNarrowsFovAndScrollZoomsFurther() {
        ExampleGame g = TestGame.reset();
        ClientInputTest.hold(g, "sniper_rifle", 5);
        assertEquals(70, g.client.fov, 1e-6);
        assertTrue(crosshair(g));
        g.client.f_91066_.keyUse.setDown(true);
        try {
            g.tick(10);
            // Ten ticks of scoping settle at 4x, so the view is 17.5. The crosshair and the hand
            // are both hidden.
            assertEquals(70 / 4.0, g.client.fov, 1e-4);
            assertFalse(crosshair(g));
            assertFalse(g.client.handRendered);
            // scroll returns true when the zoom takes the wheel; one notch doubles the zoom to 8x,
            // giving 8.75.
            assertTrue(g.client.mouseHandler.scroll(1));
            g.tick(10);
            assertEquals(70 / 8.0, g.client.fov, 1e-4);
        } finally {
            // The scroll is undone before the key is released, so the next scope starts at its
            // first level.
            g.client.mouseHandler.scroll(-1);
            g.client.f_91066_.keyUse.setDown(false);
            g.tick(10);
        }
        assertEquals(70, g.client.fov, 1e-6);
    }

    @Test
    void bowsNeverZoomAndSingleLevelsIgnoreTheWheel() {
        ExampleGame g = TestGame.reset();
        g.player.setCreative(true);
        ClientInputTest.hold(g, "long_bow", 0);
        g.client.f_91066_.keyUse.setDown(true);
        try {
            g.tick(5);
            // The bow is being drawn, yet the view stays at 70 and the wheel is not taken.
            assertTrue(g.player.m_6117_());
            assertEquals(70, g.client.fov, 1e-6);
            assertFalse(g.client.mouseHandler.scroll(1));
        } finally {
            g.client.f_91066_.keyUse.setDown(false);
            g.tick();
        }
        ClientInputTest.hold(g, "assault_rifle", 30);
        g.client.f_91066_.keyUse.setDown(true);
        try {
            g.tick(10);
            // The rifle zooms 1.5x, to about 46.67, with no scope overlay. It has only one level,
            // so scroll returns false.
            assertEquals(70 / 1.5, g.client.fov, 1e-4);
            assertTrue(crosshair(g), "no scope on a rifle");
            assertFalse(g.client.mouseHandler.scroll(1));
        } finally {
            g.client.f_91066_.keyUse.setDown(false);
            g.tick();
        }
    }

    @Test
    void binocularsEaseInBehindTheirMask() {
        ExampleGame g = TestGame.reset();
        g.player.m_150109_().m_6836_(0, new ItemStack(ModRegistry.BINOCULARS.get()));
        g.client.f_91066_.keyUse.setDown(true);
        Runnable sens = Config.override(Config.SCOPE_SENSITIVITY, 50);
        try {
            g.tick();
            g.client.renderFrame(1);
            // The zoom eases toward 4x by 55% of the remaining gap each tick. One tick gives 1 +
            // 0.55 * 3 = 2.65; the next gives 2.65 + 0.55 * 1.35 = 3.3925.
            assertEquals(70 / 2.65, g.client.fov, 1e-3);
            g.tick();
            g.client.renderFrame(1);
            assertEquals(70 / 3.3925, g.client.fov, 1e-3);
            g.tick(8);
            // At full zoom with sensitivity 50, the factor equals 0.5 / 4.
            assertEquals(0.125, Zoom.sensitivityFactor(), 1e-6);
            // This is the flag the assertion message calls F1; the mask must still be drawn while
            // it is set.
            g.client.f_91066_.f_92062_ = true;
            g.client.renderFrame(0);
            assertTrue(g.client.lastGui.drawn.stream().anyMatch(d -> d.kind().equals("blit")
                    && d.texture().m_135815_().equals("textures/gui/binoculars.png")), "mask shown under F1");
            assertTrue(HudTest.texts(g).containsAll(List.of("4x", "Scroll to change zoom")), HudTest.texts(g).toString());
        } finally {
            g.client.f_91066_.f_92062_ = false;
            sens.run();
            g.client.f_91066_.keyUse.setDown(false);
            g.tick(10);
        }
        // Once the key is released and the zoom has eased out, the sensitivity factor is back to
        // 1.
        assertEquals(1.0, Zoom.sensitivityFactor());
    }

    @Test
    void recoilKicksTheViewOnlyWhenEnabled() {
        ExampleGame g = TestGame.reset();
        ModNetwork.sendTo(g.player, new ShotFeedbackMessage(5, 2, 0, false, false, false));
        g.tick(20); // eased in at 40% a frame; under 0.01 degrees is left over
        // At 40% a frame, 0.6 to the power 20 of the 5 degree kick is about 0.0002, so 20 ticks
        // land within 0.01 of -5.
        assertEquals(-5, g.player.m_146909_(), 0.01);
        assertEquals(2, g.player.m_146908_(), 0.01);
        Runnable off = Config.override(Config.RECOIL, false);
        try {
            ModNetwork.sendTo(g.player, new ShotFeedbackMessage(5, 2, 0, false, false, false));
            float pitch = g.player.m_146909_();
            g.tick(20);
            // With recoil off, the same kick leaves the pitch exactly unchanged.
            assertEquals(pitch, g.player.m_146909_());
        } finally {
            off.run();
        }
    }
}
