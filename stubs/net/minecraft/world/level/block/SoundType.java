// Stand-in for Minecraft's SoundType (the real one is not on Maven Central).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** A block's sounds; only the place sound is played here. */
public class SoundType {
    public static final SoundType f_56743_ = new SoundType("block.metal.place");
    public static final SoundType STONE = new SoundType("block.stone.place");
    public final SoundEvent placeSound;

    private SoundType(String place) { placeSound = SoundEvent.m_262824_(new ResourceLocation("minecraft", place)); }
}
