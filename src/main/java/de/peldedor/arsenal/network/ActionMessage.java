/*
 * Carries one held-weapon Action from client to server, where handle passes it with the sending
 * player to ServerActions.handle.
 */
package de.peldedor.arsenal.network;

import de.peldedor.arsenal.server.ServerActions;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/** Held-weapon action request from the client. */
public record ActionMessage(Action action) {
    public enum Action { RELOAD, AMMO_TYPE, FIRE_MODE, MARK }

    /**
     * Encode and decode use the same Action enum, so both sides must agree on its constants.
     */
    public static void encode(ActionMessage m, FriendlyByteBuf b) { b.m_130068_(m.action); }
    public static ActionMessage decode(FriendlyByteBuf b) { return new ActionMessage(b.m_130066_(Action.class)); }
    public static void handle(ActionMessage m, ServerPlayer p) { ServerActions.handle(p, m.action); }
}
