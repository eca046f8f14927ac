/*
 * Tells clients whether the jetpack of the entity with the given id is active, and hands the
 * decoded message to ClientPackets.jetpack through ModNetwork.client.
 */
package de.peldedor.arsenal.network;

import de.peldedor.arsenal.client.ClientPackets;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server-to-client jetpack active state of an entity. */
public record JetpackStateMessage(int entity, boolean active) {

    public static void encode(JetpackStateMessage m, FriendlyByteBuf b) {
        b.m_130130_(m.entity);
        b.writeBoolean(m.active);
    }

    public static JetpackStateMessage decode(FriendlyByteBuf b) {
        // Reads the id and then the flag, the same order encode writes them.
        return new JetpackStateMessage(b.m_130242_(), b.readBoolean());
    }

    public static void handle(JetpackStateMessage m, Supplier<NetworkEvent.Context> ctx) {
        ModNetwork.client(ctx, () -> ClientPackets.jetpack(m));
    }
}
