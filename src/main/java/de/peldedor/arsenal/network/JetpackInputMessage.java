/*
 * Sends the client's four jetpack input flags to the server as one byte, and handle copies them
 * onto the player's JetpackServer.Input.
 */
package de.peldedor.arsenal.network;

import de.peldedor.arsenal.server.JetpackServer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/** Client jetpack input flags: thrust, descend, hover and forward, packed into one byte. */
public record JetpackInputMessage(boolean thrust, boolean descend, boolean hover,
                                  boolean forward) {

    public static void encode(JetpackInputMessage m, FriendlyByteBuf b) {
        // Each flag has its own bit: thrust and hover together give 1 | 4 = 5.
        b.writeByte((m.thrust ? 1 : 0) | (m.descend ? 2 : 0) | (m.hover ? 4 : 0) | (m.forward ? 8 : 0));
    }

    public static JetpackInputMessage decode(FriendlyByteBuf b) {
        // Decode tests only the low four bits, so any higher bits in the byte are ignored.
        int f = b.readByte();
        return new JetpackInputMessage((f & 1) != 0, (f & 2) != 0, (f & 4) != 0, (f & 8) != 0);
    }

    public static void handle(JetpackInputMessage m, ServerPlayer p) {
        // All four flags are overwritten on each message, so the Input keeps the last state the
        // client sent.
        JetpackServer.Input in = JetpackServer.input(p);
        in.thrust = m.thrust;
        in.descend = m.descend;
        in.hover = m.hover;
        in.forward = m.forward;
    }
}
