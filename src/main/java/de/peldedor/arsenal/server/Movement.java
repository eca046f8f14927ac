/*
 * Resets f_19789_ and, when the connection exposes the accessor, its above-ground tick count, for
 * players flying by jetpack or double jump.
 */
package de.peldedor.arsenal.server;

import de.peldedor.arsenal.mixin.ServerGamePacketListenerImplAccessor;

import net.minecraft.server.level.ServerPlayer;

public final class Movement {

    private Movement() {}

    public static void assisted(ServerPlayer p) {
        p.f_19789_ = 0.0F;
        if (p.f_8906_ instanceof ServerGamePacketListenerImplAccessor acc) {
            acc.rkdarsenal$setAboveGroundTickCount(0);
        }
    }
}
