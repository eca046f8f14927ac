/*
 * Tells the client the lock-on target's entity id and whether the lock is complete, then hands the
 * message to ClientPackets.lock through ModNetwork.client.
 */
package de.peldedor.arsenal.network;

import de.peldedor.arsenal.client.ClientPackets;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Lock-on target entity id (-1 = none) and whether the lock is complete. */
public record LockStateMessage(int target, boolean locked) {

    public static void encode(LockStateMessage m, FriendlyByteBuf b) {
        // The id is shifted up by one so the "none" value -1 goes out as 0: -1 becomes 0 and
        // entity 5 becomes 6.
        b.m_130130_(m.target + 1);
        b.writeBoolean(m.locked);
    }

    public static LockStateMessage decode(FriendlyByteBuf b) {
        // Undoes the shift: a read 0 gives back -1 and a read 6 gives back 5.
        return new LockStateMessage(b.m_130242_() - 1, b.readBoolean());
    }

    public static void handle(LockStateMessage m, Supplier<NetworkEvent.Context> ctx) {
        ModNetwork.client(ctx, () -> ClientPackets.lock(m));
    }
}
