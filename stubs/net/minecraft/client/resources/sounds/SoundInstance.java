// Stand-in for Minecraft's SoundInstance (the real one is not on Maven Central).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource m_235150_() { return RandomSource.m_216327_(); }

    /** Host hooks: what is playing, how loud and how high. */
    SoundEvent getSound();
    float getVolume();
    float getPitch();
}
