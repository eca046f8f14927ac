/*
 * Flies the jetpack worn in the chest slot in its three modes: thrust while jump is held, hover
 * toggled by ClientInput.HOVER, and sinking on sneak. Alongside, it checks fuel burn, the client's
 * active list, falling when dry or disrupted, refuelling by auto top-up and by right-click, and
 * the JetpackLogic.motion maths. Fuel is kept on the ItemStack and read with JetpackLogic.fuel, so
 * tests keep the stack they equipped and inspect it after ticking. Every setFuel call here passes
 * a capacity of 8000.
 */
package de.peldedor.arsenal.movement;

import static org.junit.jupiter.api.Assertions.*;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.client.ClientInput;
import de.peldedor.arsenal.client.ClientState;
import de.peldedor.arsenal.jetpack.JetpackLogic;
import example.ExampleGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 14: the jetpack worn in the chest slot, flown with the jump, sneak and hover keys. */
class JetpackTest {
    /**
     * Sets the fuel before equipping; tests read fuel from this returned stack after it has been
     * worn and ticked.
     */
    private static ItemStack wear(ServerPlayer p, int fuel) {
        ItemStack jet = new ItemStack(ModRegistry.JETPACK.get());
        JetpackLogic.setFuel(jet, fuel, 8000);
        p.m_8061_(EquipmentSlot.CHEST, jet);
        return jet;
    }

    /** Jumps, then holds jump for the given ticks (thrust). */
    private static void liftOff(ExampleGame g, int ticks) {
        // Jump stays held after this returns, and the caller releases it.
        g.client.f_91066_.f_92089_.setDown(true);
        g.tick(ticks);
    }

    @Test
    void thrustHoverAndSink() {
        ExampleGame g = TestGame.reset();
        ServerPlayer p = g.player;
        ItemStack jet = wear(p, 4000);
        liftOff(g, 12);
        int fuel = JetpackLogic.fuel(jet);
        double y = p.m_20186_();
        g.tick(10);
        assertEquals(fuel - 20, JetpackLogic.fuel(jet), "thrust burns 2 a tick");
        assertTrue(p.m_20186_() > y + 4, "climbs while jump is held");
        assertTrue(ClientState.ACTIVE_JETPACKS.contains(p.m_19879_()), "the client was told it is active");

        g.client.f_91066_.f_92089_.setDown(false);
        // Hover is a toggle: this click turns it on, and the second click later turns it off.
        ClientInput.HOVER.click();
        // 20 settling ticks pass before the fuel and height are measured.
        g.tick(20);
        fuel = JetpackLogic.fuel(jet);
        y = p.m_20186_();
        g.tick(10);
        assertEquals(fuel - 10, JetpackLogic.fuel(jet), "hover burns 1 a tick");
        assertEquals(y, p.m_20186_(), 0.05, "hovers in place");
        assertEquals(0, p.f_19789_);

        g.client.f_91066_.f_92090_.setDown(true);
        g.tick(5);
        assertTrue(p.m_20186_() < y - 0.5, "sneak sinks");
        g.client.f_91066_.f_92090_.setDown(false);
        ClientInput.HOVER.click();
        // With hover off and no thrust, the player is back on the ground within 80 ticks.
        g.tick(80);
        assertTrue(p.m_20096_());
    }

    @Test
    void fallsWhenDryOrDisrupted() {
        ExampleGame g = TestGame.reset();
        ServerPlayer p = g.player;
        ItemStack jet = wear(p, 30);
        // 30 fuel at 2 per tick lasts 15 of the 30 held ticks, so the tank ends empty and the
        // player is falling.
        liftOff(g, 30);
        assertEquals(0, JetpackLogic.fuel(jet));
        assertFalse(ClientState.ACTIVE_JETPACKS.contains(p.m_19879_()), "inactive once dry");
        assertTrue(p.m_20184_().f_82480_ < -0.3, "falls with an empty tank");

        g = TestGame.reset();
        jet = wear(p, 4000);
        liftOff(g, 10);
        // DISRUPTED for 200 ticks: after 2 ticks, the next 8 burn no fuel.
        p.m_7292_(new MobEffectInstance(ModRegistry.DISRUPTED.get(), 200));
        g.tick(2);
        int fuel = JetpackLogic.fuel(jet);
        g.tick(8);
        assertEquals(fuel, JetpackLogic.fuel(jet), "a disrupted jetpack burns nothing");
        assertTrue(p.m_20184_().f_82480_ < 0, "and the player falls");
    }

    @Test
    void autoRefuelsAtTenPercentFromInventory() {
        ExampleGame g = TestGame.reset();
        ServerPlayer p = g.player;
        // 801 is just above 10 % of 8000, so 40 ticks take no coal, while at exactly 800 one coal
        // goes in.
        ItemStack jet = wear(p, 801);
        p.m_150109_().m_6836_(5, new ItemStack(Items.f_42413_, 3));
        g.tick(40);
        assertEquals(801, JetpackLogic.fuel(jet), "above 10 % nothing is taken");
        JetpackLogic.setFuel(jet, 800, 8000);
        g.tick(40);
        // One coal adds 800, making 1600, which is back above 10 %, so no second coal is taken.
        assertEquals(1600, JetpackLogic.fuel(jet), "one coal (800) per refuel, once");
        assertEquals(2, p.m_150109_().m_8020_(5).m_41613_());
    }

    @Test
    void capacityFollowsConfig() {
        ExampleGame g = TestGame.reset();
        ItemStack jet = wear(g.player, 4000);
        Runnable undo = Config.override(Config.JETPACK_CAPACITY, 1000);
        try {
            // One tick after the capacity drops to 1000, the stored 4000 is cut to 1000.
            g.tick();
            assertEquals(1000, JetpackLogic.capacity(jet));
            assertEquals(1000, JetpackLogic.fuel(jet), "fuel is clamped to the new capacity");
        } finally {
            undo.run();
        }
    }

    @Test
    void rightClickingFuelOntoItRefuels() {
        ExampleGame g = TestGame.reset();
        ServerPlayer p = g.player;
        ItemStack jet = new ItemStack(ModRegistry.JETPACK.get());
        JetpackLogic.setFuel(jet, 6500, 8000);
        p.m_150109_().m_6836_(9, jet);
        p.carried = new ItemStack(Items.f_42413_, 5);
        // Each right click feeds one coal: 6500 + 800 = 7300, then 7300 fills to 8000 using only
        // 700 of the next coal, and a full tank takes none.
        p.clickSlot(9, ClickAction.SECONDARY);
        assertEquals(7300, JetpackLogic.fuel(jet), "whole coals while they fit");
        assertEquals(4, p.carried.m_41613_());
        p.clickSlot(9, ClickAction.SECONDARY);
        assertEquals(8000, JetpackLogic.fuel(jet), "one more coal tops it up");
        assertEquals(3, p.carried.m_41613_());
        p.clickSlot(9, ClickAction.SECONDARY);
        assertEquals(3, p.carried.m_41613_(), "a full tank swallows the click");
        assertSame(jet, p.m_150109_().m_8020_(9));
        assertEquals(13, jet.m_41720_().m_142158_(jet));
        p.clickSlot(9, ClickAction.PRIMARY);
        // A left click picks the jetpack up onto the cursor like any item.
        assertSame(jet, p.carried, "a left click is a plain click");
    }

    @Test
    void flightMath() {
        Vec3 look = new Vec3(0, 0, 1);
        // From 0.5 upward, thrust gives 0.55.
        assertEquals(0.55, JetpackLogic.motion(new Vec3(0, 0.5, 0), JetpackLogic.Mode.THRUST, false, false, look, 1).f_82480_, 1e-9);
        // With the first flag set, thrust from −0.3 gives −0.4.
        assertEquals(-0.4, JetpackLogic.motion(new Vec3(0, -0.3, 0), JetpackLogic.Mode.THRUST, true, false, look, 1).f_82480_, 1e-9);
        // Hover cancels a small vertical drift to exactly 0.
        assertEquals(0, JetpackLogic.motion(new Vec3(0, 0.01, 0), JetpackLogic.Mode.HOVER, false, false, look, 1).f_82480_);
        Vec3 fast = JetpackLogic.motion(new Vec3(0.6, 0, 0.6), JetpackLogic.Mode.HOVER, false, true, look, 1);
        // 0.6 and 0.6 make about 0.85 horizontally, which hover with the second flag set caps at
        // 0.75.
        assertEquals(0.75, fast.m_165924_(), 1e-9, "horizontal speed is capped");
        Vec3 up = JetpackLogic.motion(Vec3.f_82478_, JetpackLogic.Mode.THRUST, false, true, new Vec3(0, 1, 0), 1);
        // Looking straight up gives no horizontal heading, so no horizontal push is added.
        assertEquals(0, up.m_165924_(), "no heading, no forward push");
        // IDLE leaves a zero velocity at zero.
        assertEquals(Vec3.f_82478_, JetpackLogic.motion(Vec3.f_82478_, JetpackLogic.Mode.IDLE, false, true, look, 1));
    }
}
