/*
 * Checks extra air jumps from jump boots and the jump charm, driven either by key presses through
 * the client or by calling DoubleJump.tryJump directly. jumps() uses the level's recorded sounds
 * as the count of granted air jumps, and DoubleJump.used tracks how many jumps a player has spent
 * before landing. Boots, a charm and Config.JUMPS_MAX together set the allowance, and a fuelled
 * jetpack in the chest slot blocks the jump.
 */
package de.peldedor.arsenal.movement;

import static org.junit.jupiter.api.Assertions.*;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.jetpack.JetpackLogic;
import de.peldedor.arsenal.server.DoubleJump;
import example.ExampleGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Job 16: jump boots or a jump charm give extra jumps in the air, as configured and checked by the server. */
class DoubleJumpTest {
    /** Presses jump on the ground, then again after each 5 ticks in the air; returns the jumps the server granted. */
    private static int jumps(ExampleGame g, int presses) {
        // The loop runs presses + 1 times: the first press jumps from the ground, and each later
        // one is an air attempt 5 ticks after the last.
        var jump = g.client.f_91066_.f_92089_;
        for (int i = 0; i <= presses; i++) {
            jump.setDown(true);
            g.tick();
            jump.setDown(false);
            g.tick(4);
        }
        return g.level.sounds.size();
    }

    @Test
    void bootsGiveOneExtraJump() {
        ExampleGame g = TestGame.reset();
        ServerPlayer p = g.player;
        p.m_8061_(EquipmentSlot.FEET, new ItemStack(ModRegistry.JUMP_BOOTS.get()));
        var jump = g.client.f_91066_.f_92089_;
        jump.setDown(true);
        g.tick();
        jump.setDown(false);
        g.tick(5);
        jump.setDown(true);
        g.tick();
        // A press 5 ticks after leaving the ground sets the vertical value back to exactly 0.42, a
        // fresh jump in mid-air.
        assertEquals(0.42, p.m_20184_().f_82480_, 1e-9, "jumps again in the air");
        assertEquals(1, DoubleJump.used(p));
        jump.setDown(false);
        g.tick(3);
        jump.setDown(true);
        g.tick();
        // Three ticks later, the third press is refused: the value stays below 0.3, and there is
        // still only one sound.
        assertTrue(p.m_20184_().f_82480_ < 0.3, "but only once");
        assertEquals(1, g.level.sounds.size());
        jump.setDown(false);
        // 40 ticks is long enough to land, and landing resets used to 0.
        g.tick(40);
        assertTrue(p.m_20096_());
        assertEquals(0, DoubleJump.used(p), "landing restores the jumps");
    }

    @Test
    void bootsAndCharmAddUpToTheCap() {
        ExampleGame g = TestGame.reset();
        ServerPlayer p = g.player;
        p.m_8061_(EquipmentSlot.FEET, new ItemStack(ModRegistry.JUMP_BOOTS.get()));
        p.m_150109_().m_6836_(20, new ItemStack(ModRegistry.JUMP_CHARM.get()));
        // Boots plus one charm allow 2 air jumps out of 3 attempts.
        assertEquals(2, jumps(g, 3));

        g = TestGame.reset();
        p.m_150109_().m_6836_(20, new ItemStack(ModRegistry.JUMP_CHARM.get()));
        p.m_150109_().m_6836_(21, new ItemStack(ModRegistry.JUMP_CHARM.get()));
        assertEquals(1, jumps(g, 3), "a charm counts once");

        // With the cap at 1, boots plus charm would allow 2, but tryJump, called directly on the
        // server, grants only the first.
        Runnable undo = Config.override(Config.JUMPS_MAX, 1);
        try {
            g = TestGame.reset();
            p.m_8061_(EquipmentSlot.FEET, new ItemStack(ModRegistry.JUMP_BOOTS.get()));
            p.m_150109_().m_6836_(20, new ItemStack(ModRegistry.JUMP_CHARM.get()));
            // Placed at 0.5, 70, 0.5 and ticked once, so the jump is tried in the air.
            p.m_6034_(0.5, 70, 0.5);
            g.tick();
            assertTrue(DoubleJump.tryJump(p));
            assertFalse(DoubleJump.tryJump(p), "the server caps the sum");
        } finally {
            undo.run();
        }
    }

    @Test
    void fuelledJetpackTakesOver() {
        ExampleGame g = TestGame.reset();
        ServerPlayer p = g.player;
        p.m_8061_(EquipmentSlot.FEET, new ItemStack(ModRegistry.JUMP_BOOTS.get()));
        ItemStack jet = new ItemStack(ModRegistry.JETPACK.get());
        // The jetpack starts with no fuel; the test then switches its fuel between 100 and 0
        // around each tryJump.
        JetpackLogic.setFuel(jet, 0, 8000);
        p.m_8061_(EquipmentSlot.CHEST, jet);
        p.m_6034_(0.5, 70, 0.5);
        g.tick();
        JetpackLogic.setFuel(jet, 100, 8000);
        assertFalse(DoubleJump.tryJump(p), "a fuelled jetpack blocks the jump");
        JetpackLogic.setFuel(jet, 0, 8000);
        assertTrue(DoubleJump.tryJump(p), "a dry one does not");
    }
}
