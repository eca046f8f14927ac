package de.peldedor.arsenal.mixin;

import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Setter for {@code ServerGamePacketListenerImpl#aboveGroundTickCount}, the
 * counter behind the vanilla flying kick.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public interface ServerGamePacketListenerImplAccessor {

    /**
     * Mixin generates the body. The accessor name must match the target field exactly, or applying
     * the mixin fails.
     */
    @Accessor("aboveGroundTickCount")
    void rkdarsenal$setAboveGroundTickCount(int ticks);
}
