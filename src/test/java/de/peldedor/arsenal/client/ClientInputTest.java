/*
 * Checks how client key state becomes network messages: each press or release of a tracked key
 * sends one message, not one per tick held. Messages are read back from SimpleChannel.DELIVERED,
 * which reset() clears, so each test sees only what it caused. Open screens, empty hands and
 * non-trigger weapons are checked for what they must not send.
 */
package de.peldedor.arsenal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.network.ActionMessage;
import de.peldedor.arsenal.network.TriggerMessage;
import de.peldedor.arsenal.weapon.WeaponState;
import example.ExampleGame;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import de.peldedor.arsenal.network.JetpackInputMessage;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;

/** Job 22: the mod's client input reaches the server once per change. */
class ClientInputTest {
    /**
     * Puts the weapon with the given ammo into slot 0, which the tests then treat as the held
     * weapon. It ticks once so the client sees the weapon before any key is pressed.
     */
    static ItemStack hold(ExampleGame g, String weapon, int ammo) {
        ItemStack s = new ItemStack(ModRegistry.WEAPONS.get(weapon).get());
        WeaponState.setAmmo(s, ammo);
        g.player.m_150109_().m_6836_(0, s);
        g.tick();
        return s;
    }

    /** A key pressed for one tick and released. */
    static void click(ExampleGame g, net.minecraft.client.KeyMapping key) {
        key.setDown(true);
        g.tick();
        key.setDown(false);
        g.tick();
    }

    /**
     * Keeps the send order, so tests can compare against an exact list.
     */
    static <T> List<T> sent(Class<T> type) {
        return SimpleChannel.DELIVERED.stream().filter(type::isInstance).map(type::cast).toList();
    }

    @Test
    void attackAndReloadKeysSendOncePerChange() {
        ExampleGame g = TestGame.reset();
        hold(g, "assault_rifle", 30);
        // Clears anything the hold tick may have sent, so only the key presses below count.
        SimpleChannel.DELIVERED.clear();
        var attack = g.client.f_91066_.f_92096_;
        attack.setDown(true);
        g.tick(3);
        attack.setDown(false);
        g.tick(2);
        // Three ticks held yield one trigger-down, and two ticks released yield one trigger-up.
        assertEquals(List.of(new TriggerMessage(true), new TriggerMessage(false)), sent(TriggerMessage.class));
        ClientInput.RELOAD.setDown(true);
        g.tick(3);
        ClientInput.RELOAD.setDown(false);
        g.tick();
        assertEquals(List.of(new ActionMessage(ActionMessage.Action.RELOAD)), sent(ActionMessage.class));
    }

    @Test
    void heldKeysCountOnceAndScreensAndEmptyHandsSendNothing() {
        ExampleGame g = TestGame.reset();
        ClientInput.RELOAD.setDown(true);
        g.tick(3);
        ClientInput.RELOAD.setDown(false);
        g.tick();
        assertEquals(List.of(), sent(ActionMessage.class), "no weapon in hand");
        hold(g, "assault_rifle", 30);
        ClientInput.RELOAD.setDown(true);
        g.tick(5);
        // The queued MODE click is sent on the next tick even while RELOAD stays down, and it
        // comes after the RELOAD action.
        ClientInput.MODE.click(); // a queued click while the key is held
        g.tick();
        ClientInput.RELOAD.setDown(false);
        g.tick();
        assertEquals(List.of(new ActionMessage(ActionMessage.Action.RELOAD), new ActionMessage(ActionMessage.Action.FIRE_MODE)),
                sent(ActionMessage.class));
        // An open screen blocks the attack key, so two ticks held must send no trigger.
        g.client.f_91080_ = new Screen(Component.m_237113_("menu"));
        var attack = g.client.f_91066_.f_92096_;
        try {
            attack.setDown(true);
            g.tick(2);
            assertEquals(List.of(), sent(TriggerMessage.class));
        } finally {
            g.client.f_91080_ = null;
        }
        // Once the screen closes, the still-held key counts as a fresh press, so the list ends
        // with one down and one up trigger.
        g.tick();
        attack.setDown(false);
        g.tick();
        assertEquals(List.of(new TriggerMessage(true), new TriggerMessage(false)), sent(TriggerMessage.class));
    }

    @Test
    void onlyTriggerWeaponsTakeOverTheAttackKey() {
        ExampleGame g = TestGame.reset();
        hold(g, "long_bow", 0);
        // Records the vanilla attack count, so each weapon can be checked for whether it left the
        // game's own attack alone.
        int attacks = g.client.attacks;
        click(g, g.client.f_91066_.f_92096_);
        assertEquals(attacks + 1, g.client.attacks, "vanilla attack");
        hold(g, "pistol", 5);
        click(g, g.client.f_91066_.f_92096_);
        // The pistol takes over the key: the vanilla count stays at its earlier value and a
        // down-up trigger pair goes to the server instead.
        assertEquals(attacks + 1, g.client.attacks, "vanilla attack cancelled");
        assertEquals(List.of(new TriggerMessage(true), new TriggerMessage(false)), sent(TriggerMessage.class));
    }

    @Test
    void binocularsMarkOncePerAttackPress() {
        ExampleGame g = TestGame.reset();
        g.player.m_150109_().m_6836_(0, new ItemStack(ModRegistry.BINOCULARS.get()));
        // Holding use makes the player look through the binoculars; an attack press while looking
        // sends one MARK, however many ticks it is held.
        g.client.f_91066_.keyUse.setDown(true);
        try {
            g.tick();
            var attack = g.client.f_91066_.f_92096_;
            attack.setDown(true);
            g.tick(3);
            attack.setDown(false);
            g.tick();
            assertEquals(List.of(new ActionMessage(ActionMessage.Action.MARK)), sent(ActionMessage.class));
        } finally {
            // Released in finally so that use does not stay held if an assertion fails.
            g.client.f_91066_.keyUse.setDown(false);
            g.tick();
        }
    }

    @Test
    void hoverTogglesOnlyWithAJetpack() {
        ExampleGame g = TestGame.reset();
        ClientInput.HOVER.click();
        g.tick();
        assertFalse(ClientInput.hover);
        g.player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModRegistry.JETPACK.get()));
        ClientInput.HOVER.click();
        g.tick(3);
        assertTrue(ClientInput.hover);
        assertEquals(List.of(Component.m_237115_("message.rkdarsenal.hover_on").getString()),
                g.player.actionBar.stream().map(Component::getString).toList());
        // The hover state goes out as the third of the four flags; the other three stay false.
        assertEquals(List.of(new JetpackInputMessage(false, false, true, false)), sent(JetpackInputMessage.class));
        ClientInput.HOVER.click();
        g.tick();
        assertFalse(ClientInput.hover);
        // Turning hover off sends a second jetpack input message.
        assertEquals(2, sent(JetpackInputMessage.class).size());
    }
}
