// Stand-in for Forge's NetworkEvent (the real one is not on Maven Central).
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent {
    /** One received message: its direction, the sending player (server side) and the handled flag. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() { return direction; }

        public ServerPlayer getSender() { return sender; }

        /** Server and client share the one main thread here, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            // Forge hands the work to the side's main-thread queue instead.
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) { packetHandled = handled; }

    }
}
