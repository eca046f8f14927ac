// Stand-in for Minecraft's AbstractSoundInstance (the real one is not on Maven Central).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundEvent sound;
    protected float f_119573_ = 1f;
    protected float f_119574_ = 1f;
    protected double f_119575_, f_119576_, f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected boolean f_119582_;

    /**
     * Source and random are dropped here; Minecraft's class keeps both as fields.
     */
    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
    }

    public SoundEvent getSound() { return sound; }
    public float getVolume() { return f_119573_; }
    public float getPitch() { return f_119574_; }
}
