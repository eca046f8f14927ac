/*
 * Sets up a single SimpleChannel and registers nine message types on it: four that players send to
 * the server and five that the server sends to clients. It also offers static helpers that pick
 * the recipients for an outgoing message. register() must run before any send helper, because
 * every helper uses the static channel that register() assigns. Each registration takes the next
 * value of a shared counter as its discriminator, so the order of the calls in register() fixes
 * the ids, and both sides need that same order.
 */
package de.peldedor.arsenal.network;

import de.peldedor.arsenal.Arsenal;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** The mod's one network channel and the ways the rest of the mod sends on it. */
public final class ModNetwork {
    /**
     * Client and server each accept a peer only when its version string equals this one, through
     * PROTOCOL::equals.
     */
    private static final String PROTOCOL = "1";
    private static SimpleChannel channel;
    /**
     * Discriminator for the next registration; it starts at 0, so the nine messages get ids 0 to 8
     * in the order they are registered.
     */
    private static int nextId;

    private ModNetwork() {}

    public static void register() {
        channel = NetworkRegistry.newSimpleChannel(Arsenal.id("main"), () -> PROTOCOL,
                PROTOCOL::equals, PROTOCOL::equals);
        // The server-bound messages come first and take ids 0 to 3; the client-bound ones below
        // take 4 to 8.
        toServer(TriggerMessage.class, TriggerMessage::encode, TriggerMessage::decode, TriggerMessage::handle);
        toServer(ActionMessage.class, ActionMessage::encode, ActionMessage::decode, ActionMessage::handle);
        toServer(JetpackInputMessage.class, JetpackInputMessage::encode, JetpackInputMessage::decode,
                JetpackInputMessage::handle);
        toServer(DoubleJumpMessage.class, DoubleJumpMessage::encode, DoubleJumpMessage::decode,
                DoubleJumpMessage::handle);
        toClient(SyncMessage.class, SyncMessage::encode, SyncMessage::decode, SyncMessage::handle);
        toClient(ShotFeedbackMessage.class, ShotFeedbackMessage::encode, ShotFeedbackMessage::decode,
                ShotFeedbackMessage::handle);
        toClient(TracerMessage.class, TracerMessage::encode, TracerMessage::decode, TracerMessage::handle);
        toClient(LockStateMessage.class, LockStateMessage::encode, LockStateMessage::decode,
                LockStateMessage::handle);
        toClient(JetpackStateMessage.class, JetpackStateMessage::encode, JetpackStateMessage::decode,
                JetpackStateMessage::handle);
    }

    /** A server-bound message: its handler runs on the server with the sending player. */
    private static <M> void toServer(Class<M> type, BiConsumer<M, FriendlyByteBuf> encode,
                                     Function<FriendlyByteBuf, M> decode, BiConsumer<M, ServerPlayer> handle) {
        // enqueueWork moves the real handling off the network thread onto the main thread. A
        // message with no sending player is dropped, but it is still marked handled.
        channel.registerMessage(nextId++, type, encode, decode, (m, ctx) -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender != null) ctx.get().enqueueWork(() -> handle.accept(m, sender));
            ctx.get().setPacketHandled(true);
        }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    /**
     * Client handlers get the raw context, so they must schedule their work and mark the packet
     * handled themselves, which client() does for them.
     */
    private static <M> void toClient(Class<M> type, BiConsumer<M, FriendlyByteBuf> encode,
                                     Function<FriendlyByteBuf, M> decode,
                                     BiConsumer<M, Supplier<NetworkEvent.Context>> handle) {
        channel.registerMessage(nextId++, type, encode, decode, handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /** Runs a client handler on the client side only and marks the packet handled. */
    public static void client(Supplier<NetworkEvent.Context> ctx, Runnable handler) {
        // A packet arriving in any other direction is not run, but it is still marked handled.
        if (ctx.get().getDirection() == NetworkDirection.PLAY_TO_CLIENT) ctx.get().enqueueWork(handler);
        ctx.get().setPacketHandled(true);
    }

    public static void sendTo(ServerPlayer player, Object msg) {
        channel.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    public static void sendAll(Object msg) {
        channel.send(PacketDistributor.ALL.noArg(), msg);
    }

    public static void sendNear(ServerLevel level, Vec3 pos, double radius, Object msg) {
        // The target point covers the players within radius of pos in the level given by
        // level.m_46472_().
        channel.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                pos.f_82479_, pos.f_82480_, pos.f_82481_, radius, level.m_46472_())), msg);
    }

    public static void sendTrackingAndSelf(Entity entity, Object msg) {
        // Reaches the players tracking the entity and, if the entity is itself a player, that
        // player too.
        channel.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), msg);
    }

    public static void sendToServer(Object msg) {
        channel.sendToServer(msg);
    }
}
