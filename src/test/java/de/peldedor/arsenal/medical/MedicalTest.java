/*
 * Tests the medkit and syringe through a reset ExampleGame. The private use helper holds the use
 * key for a number of ticks, pressing it only when m_6117_ is false, so consecutive calls can
 * carry one use across them. Self-treatment goes through that key path and treating an ArmorStand
 * through player.interactWith. Afterwards each test reads health, effects, stack count, cooldown
 * and action-bar messages. Availability overrides are undone in finally so they do not leak into
 * later tests.
 */
package de.peldedor.arsenal.medical;

import static org.junit.jupiter.api.Assertions.*;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import example.ExampleGame;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Job 17: medkit and syringe, on yourself and on another creature. */
class MedicalTest {

    @Test
    void medkitHealsCuresPoisonAndIsUsedUpAfterItsUseTime() {
        ExampleGame g = TestGame.reset();
        g.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.MEDKIT.get(), 2));
        g.player.m_21153_(6f);
        g.player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 400, 0));
        // 39 ticks is still inside the medkit's use time: m_6117_ is true and both items remain.
        use(g, 39);
        assertTrue(g.player.m_6117_());
        assertEquals(2, g.player.m_21205_().m_41613_());
        // Health is read just before the use completes, so the next check measures the heal alone
        // as exactly +10.
        float before = g.player.m_21223_();
        // No second press happens here because a use is running, so these 2 ticks finish the same
        // use.
        use(g, 2);
        assertFalse(g.player.m_21023_(MobEffects.f_19614_));
        assertTrue(g.player.m_21023_(MobEffects.f_19605_));
        assertEquals(before + 10f, g.player.m_21223_());
        assertEquals(1, g.player.m_21205_().m_41613_());
        assertTrue(g.player.m_36335_().m_41519_(ModRegistry.MEDKIT.get()));
        assertTrue(g.level.sounds.stream().anyMatch(s -> s.contains("medkit.use")));
    }

    @Test
    void syringeOnAHurtCreatureHealsIt() {
        ExampleGame g = TestGame.reset();
        ArmorStand stand = TestGame.spawn(new ArmorStand(EntityType.ARMOR_STAND, g.level), 0.5, 64, 2.5);
        stand.m_21153_(10f);
        g.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.SYRINGE.get(), 1));
        // Treating the stand takes effect at once, with no held use. Health goes from 10 to 14,
        // f_19596_ is applied and the single syringe is spent.
        assertTrue(g.player.interactWith(stand, InteractionHand.MAIN_HAND).m_19077_());
        assertEquals(14f, stand.m_21223_());
        assertTrue(stand.m_21023_(MobEffects.f_19596_));
        assertTrue(g.player.m_21205_().m_41619_());
    }

    @Test
    void refusedTreatmentSpendsNothing() {
        ExampleGame g = TestGame.reset();
        ArmorStand stand = TestGame.spawn(new ArmorStand(EntityType.ARMOR_STAND, g.level), 0.5, 64, 2.5);
        stand.m_21153_(10f);
        g.player.m_21153_(10f);
        g.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.SYRINGE.get(), 2));
        // Setting MEDICAL to OFF makes both the creature treatment and the self-use refuse.
        Runnable off = Config.override(Config.AVAILABILITY.get(Group.MEDICAL), Config.Availability.OFF);
        try {
            assertFalse(g.player.interactWith(stand, InteractionHand.MAIN_HAND).m_19077_());
            // The 15-tick self-use ends with m_6117_ false. The second action-bar message shows
            // the refusal came when the use ended.
            use(g, 15);
            assertFalse(g.player.m_6117_());
        } finally {
            off.run();
        }
        assertEquals(10f, stand.m_21223_());
        // A tolerance of 1 allows for health regained over the 15 ticks.
        assertEquals(10f, g.player.m_21223_(), 1f); // natural regeneration aside
        assertFalse(g.player.m_21023_(MobEffects.f_19596_));
        assertEquals(2, g.player.m_21205_().m_41613_());
        assertEquals(2, g.player.actionBar.size(), "refused on the creature and at the end of the use");
        assertEquals("This can't be used here", g.player.actionBar.get(1).getString());
    }

    @Test
    void nothingToTreatStartsNoUseAndCreativeKeepsTheItem() {
        ExampleGame g = TestGame.reset();
        g.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.SYRINGE.get(), 1));
        // At full health and with no poison, useItem starts no use at all.
        g.player.useItem(InteractionHand.MAIN_HAND);
        assertFalse(g.player.m_6117_(), "full health, not poisoned");
        ArmorStand healthy = TestGame.spawn(new ArmorStand(EntityType.ARMOR_STAND, g.level), 0.5, 64, 2.5);
        assertFalse(g.player.interactWith(healthy, InteractionHand.MAIN_HAND).m_19077_());
        // In creative at 10 health, a 15-tick use brings health to about 14, yet the stack stays
        // at 1 and the cooldown still applies.
        g.player.setCreative(true);
        g.player.m_21153_(10f);
        use(g, 15);
        assertEquals(14f, g.player.m_21223_(), 0.5f);
        assertEquals(1, g.player.m_21205_().m_41613_());
        assertTrue(g.player.m_36335_().m_41519_(ModRegistry.SYRINGE.get()), "cooldown even in creative");
    }

    /** Holds the use key for the given ticks (a press at the start), then lets go. */
    private static void use(ExampleGame g, int ticks) {
        g.client.f_91066_.keyUse.setDown(true);
        // click only starts a new use. If one is already running the press is skipped, so this
        // call extends it instead.
        if (!g.player.m_6117_()) g.client.f_91066_.keyUse.click();
        g.tick(ticks);
        g.client.f_91066_.keyUse.setDown(false);
    }
}
