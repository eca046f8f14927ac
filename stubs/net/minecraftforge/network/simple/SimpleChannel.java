// Stand-in for Forge's SimpleChannel (the real one is not on Maven Central).
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A channel inside one process: each message is encoded into a fresh buffer, decoded and handed to its
 * handler on the other side (the integrated server or the one client).
 */
public class SimpleChannel {
    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    /** Host hook: every message as its receiving side decoded it, in order (the host clears it). */
    public static final List<Object> DELIVERED = new ArrayList<>();

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    /** Host hook: the channel's name and its registered message classes. */
    @Override public String toString() {
        return name + " " + messages.keySet().stream().map(Class::getSimpleName).sorted().toList();
    }

    public int size() { return messages.size(); }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        if (messages.values().stream().anyMatch(m -> m.id() == id) || messages.containsKey(type))
            throw new IllegalArgumentException("Message id " + id + " or " + type + " already on channel " + name);
        messages.put(type, new Message<>(id, encoder, decoder, handler, direction));
    }

    /** From the client: handled on the server with the server player that is the client's player as sender. */
    public <M> void sendToServer(M message) {
        Minecraft mc = Minecraft.m_91087_();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (mc == null || mc.f_91074_ == null || server == null) return;
        ServerPlayer sender = server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
        if (sender != null) deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    /** To the client: delivered once if the client's player is among the target's players. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.direction() == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) return;
        for (ServerPlayer p : target.players().get()) {
            // Only the one local client can receive, so other target players get nothing.
            if (p.m_20148_().equals(mc.f_91074_.m_20148_())) {
                deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Message<M> m = (Message<M>) messages.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on channel " + name);
        if (m.direction().isPresent() && m.direction().get() != direction)
            throw new IllegalStateException(message.getClass().getSimpleName() + " sent " + direction + " on channel " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        m.encoder().accept(message, buf);
        M received = m.decoder().apply(buf);
        DELIVERED.add(received);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        // each side handles its messages as itself (the client sees entities in its own level)
        ClientLevel.runAs(direction == NetworkDirection.PLAY_TO_CLIENT ? Minecraft.m_91087_().f_91073_ : null,
                () -> m.handler().accept(received, () -> context));
    }
}
