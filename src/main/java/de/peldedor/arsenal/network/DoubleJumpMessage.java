/*
 * Asks the server for an in-air jump; the message has no fields, and handle passes the sending
 * player to DoubleJump.tryJump.
 */
package de.peldedor.arsenal.network;

import de.peldedor.arsenal.server.DoubleJump;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/** In-air jump request from the client. */
public record DoubleJumpMessage() {
    /**
     * Nothing is written, because the message's arrival is the whole request.
     */
    public static void encode(DoubleJumpMessage m, FriendlyByteBuf b) {}
    public static DoubleJumpMessage decode(FriendlyByteBuf b) { return new DoubleJumpMessage(); }
    public static void handle(DoubleJumpMessage m, ServerPlayer p) { DoubleJump.tryJump(p); }
}
