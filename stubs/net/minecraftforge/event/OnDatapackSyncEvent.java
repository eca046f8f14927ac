// Stand-in for Forge's OnDatapackSyncEvent (the real one is not on Maven Central).
package net.minecraftforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

import javax.annotation.Nullable;

/** Fired when a player joins (that player) or after a data reload (null: everyone). */
public class OnDatapackSyncEvent extends Event {
    private final ServerPlayer player;

    public OnDatapackSyncEvent(@Nullable ServerPlayer player) { this.player = player; }

    @Nullable
    public ServerPlayer getPlayer() { return player; }
}
