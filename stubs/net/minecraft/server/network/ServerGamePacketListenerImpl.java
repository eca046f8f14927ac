// Stand-in for Minecraft's ServerGamePacketListenerImpl (the real one is not on Maven Central).
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_;
    /** The airborne counter behind vanilla's flying kick (the mod's accessor targets it by name). */
    private int aboveGroundTickCount;

    public ServerGamePacketListenerImpl(ServerPlayer player) { f_9743_ = player; }
}
