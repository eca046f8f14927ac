/*
 * Tests marking with the binoculars: the player must be looking through them, by holding use, for
 * an attack press to mark the entity in view. A mark shows in the recorded TargetMarkedEvent, the
 * effect and flag on the target, the sound, the action bar, and the chat of teammates.
 */
package de.peldedor.arsenal.binoculars;

import static org.junit.jupiter.api.Assertions.*;

import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.api.TargetMarkedEvent;
import example.ExampleGame;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

/** Job 18: look through the binoculars and attack to mark a target. */
class BinocularsTest {
    /**
     * Stays null outside a test, so the listener ignores events fired by other tests.
     */
    private static List<TargetMarkedEvent> events;
    static {
        // The listener is added once, when the class loads, and lives for the whole JVM; the
        // static events field decides whether anything is recorded.
        MinecraftForge.EVENT_BUS.addListener((TargetMarkedEvent e) -> { if (events != null) events.add(e); });
    }

    @Test
    void attackingWhileLookingMarksTheTargetAndTellsAllies() {
        ExampleGame g = TestGame.reset();
        // The ally stands 8 blocks east and the enemy 8 blocks west, both off the line of sight
        // south to the stand.
        ServerPlayer ally = TestGame.spawn(new ServerPlayer(g.server, g.level, "Ally"), 8.5, 64, 0.5);
        ServerPlayer enemy = TestGame.spawn(new ServerPlayer(g.server, g.level, "Enemy"), -8.5, 64, 0.5);
        g.server.m_6846_().add(ally);
        g.server.m_6846_().add(enemy);
        PlayerTeam red = new PlayerTeam("red");
        g.player.team = red;
        ally.team = red;
        // The stand is 10 blocks south of the player at (0.5, 64, 0.5), which is the distance the
        // action bar message must report.
        ArmorStand stand = TestGame.spawn(new ArmorStand(EntityType.ARMOR_STAND, g.level), 0.5, 64, 10.5);
        g.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.BINOCULARS.get()));
        events = new ArrayList<>();
        try {
            g.client.f_91066_.keyUse.setDown(true);
            g.client.f_91066_.keyUse.click();
            g.tick(10);
            assertTrue(g.player.m_6117_());
            // Looking through sets the field of view to a quarter of 70; one scroll step halves it
            // again to 70 / 8.
            assertEquals(70 / 4.0, g.client.fov, 0.01);
            assertTrue(g.client.mouseHandler.scroll(1));
            g.tick(10);
            assertEquals(70 / 8.0, g.client.fov, 0.01);
            g.client.mouseHandler.scroll(-1);
            g.client.f_91066_.f_92096_.setDown(true);
            g.tick();
            g.client.f_91066_.f_92096_.setDown(false);
            g.client.f_91066_.keyUse.setDown(false);
            g.tick();
            assertTrue(stand.m_21023_(MobEffects.f_19619_));
            // The effect's remaining time must be 200 ticks, give or take 2, to allow for the
            // ticks run since the mark.
            assertEquals(200, stand.m_21124_(MobEffects.f_19619_).m_19557_(), 2);
            assertTrue(stand.m_142038_());
            assertEquals(1, events.size());
            assertSame(stand, events.get(0).target);
            assertTrue(g.level.sounds.stream().anyMatch(s -> s.contains("binoculars.mark")));
            assertEquals(1, g.player.actionBar.size());
            assertTrue(g.player.actionBar.get(0).getString().contains("10 blocks"), g.player.actionBar.get(0).getString());
            // Only the teammate on team red hears of the mark in chat; the player with no team
            // gets neither chat nor action bar text.
            assertEquals(1, ally.chat.size());
            assertTrue(enemy.chat.isEmpty() && enemy.actionBar.isEmpty());
        } finally {
            // Cleared in finally so that a failed assertion doesn't leave the listener recording.
            events = null;
        }
    }

    @Test
    void onlyWhileLookingThroughAndOtherEntitiesGetTheGlowFlag() {
        ExampleGame g = TestGame.reset();
        Boat boat = TestGame.spawn(new Boat(BOAT, g.level), 0.5, 64, 12.5);
        g.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.BINOCULARS.get()));
        g.player.m_146926_(5);
        events = new ArrayList<>();
        try {
            // The first attack happens with use not pressed, so the binoculars are held but not
            // looked through.
            attack(g);
            assertTrue(events.isEmpty(), "held, not looked through");
            g.client.f_91066_.keyUse.setDown(true);
            g.client.f_91066_.keyUse.click();
            g.tick();
            attack(g);
            g.client.f_91066_.keyUse.setDown(false);
            assertEquals(1, events.size());
            // A boat is not a living entity, yet it is marked and gets the m_142038_() flag as
            // well.
            assertSame(boat, events.get(0).target);
            assertTrue(boat.m_142038_());
        } finally {
            events = null;
        }
    }

    /**
     * A local entity type for the boat, sized 1.375 by 0.5625.
     */
    private static final EntityType<Boat> BOAT =
            EntityType.Builder.<Boat>m_20704_(Boat::new, MobCategory.MISC).m_20699_(1.375F, 0.5625F).m_20712_("boat");

    /**
     * Presses the attack key for one tick and releases it for one, so each call is a single press.
     */
    private static void attack(ExampleGame g) {
        g.client.f_91066_.f_92096_.setDown(true);
        g.tick();
        g.client.f_91066_.f_92096_.setDown(false);
        g.tick();
    }
}
