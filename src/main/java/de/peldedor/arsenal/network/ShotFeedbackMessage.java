/*
 * Sends the shooter the recoil, recoil yaw and damage of a shot as three floats plus three outcome
 * flags in one byte, then passes the message to ClientPackets.feedback.
 */
package de.peldedor.arsenal.network;

import de.peldedor.arsenal.client.ClientPackets;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Recoil and hit outcome sent to the shooter after a shot. */
public record ShotFeedbackMessage(float recoil, float recoilYaw, float damage,
                                  boolean headshot, boolean kill, boolean hit) {

    public static void encode(ShotFeedbackMessage m, FriendlyByteBuf b) {
        b.writeFloat(m.recoil);
        b.writeFloat(m.recoilYaw);
        b.writeFloat(m.damage);
        // The flags share one byte: a hit that kills without a headshot gives 2 | 4 = 6.
        b.writeByte((m.headshot ? 1 : 0) | (m.kill ? 2 : 0) | (m.hit ? 4 : 0));
    }

    public static ShotFeedbackMessage decode(FriendlyByteBuf b) {
        // The three floats are read in the order encode wrote them.
        float r = b.readFloat(), y = b.readFloat(), d = b.readFloat();
        int f = b.readByte();
        return new ShotFeedbackMessage(r, y, d, (f & 1) != 0, (f & 2) != 0, (f & 4) != 0);
    }

    public static void handle(ShotFeedbackMessage m, Supplier<NetworkEvent.Context> ctx) {
        ModNetwork.client(ctx, () -> ClientPackets.feedback(m));
    }
}
