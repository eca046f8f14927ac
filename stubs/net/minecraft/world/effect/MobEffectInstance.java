// Stand-in for Minecraft's MobEffectInstance (the real one is not on Maven Central).
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

/** One active effect: duration in ticks (-1 = infinite) counting down, amplifier, display flags. */
public class MobEffectInstance {
    private final MobEffect effect;
    private int duration, amplifier;
    private final boolean ambient, visible, showIcon;

    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier;
        this.ambient = ambient; this.visible = visible; this.showIcon = showIcon;
    }

    public MobEffect m_19544_() { return effect; }
    public int m_19557_() { return duration; }
    public int m_19564_() { return amplifier; }

    /** Takes over a stronger amplifier, or a longer duration at the same amplifier; true if changed. */
    public boolean update(MobEffectInstance o) {
        // A weaker, longer effect is lost here; Minecraft keeps it hidden and resumes it
        // afterwards.
        if (o.amplifier > amplifier || o.amplifier == amplifier && longer(o.duration, duration)) {
            amplifier = o.amplifier; duration = o.duration;
            return true;
        }
        return false;
    }

    private static boolean longer(int a, int b) { return a == -1 ? b != -1 : b != -1 && a > b; }

    /** Runs the effect on its ticks and counts down; false once it has run out. */
    public boolean tick(LivingEntity entity) {
        if (duration == -1 || duration > 0) {
            if (effect.m_6584_(duration, amplifier)) effect.m_6742_(entity, amplifier);
            if (duration > 0) duration--;
        }
        return duration == -1 || duration > 0;
    }
}
