/*
 * Sends whether the trigger is down or released, and handle passes the state and the sending
 * player to Handheld.setTrigger.
 */
package de.peldedor.arsenal.network;

import de.peldedor.arsenal.weapon.Handheld;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/** Trigger pressed/released state from the client. */
public record TriggerMessage(boolean down) {
    public static void encode(TriggerMessage m, FriendlyByteBuf b) { b.writeBoolean(m.down); }
    public static TriggerMessage decode(FriendlyByteBuf b) { return new TriggerMessage(b.readBoolean()); }
    /**
     * Each message carries the full trigger state rather than a change.
     */
    public static void handle(TriggerMessage m, ServerPlayer p) { Handheld.setTrigger(p, m.down); }
}
