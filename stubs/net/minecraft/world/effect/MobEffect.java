// Stand-in for Minecraft's MobEffect (the real one is not on Maven Central).
package net.minecraft.world.effect;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;

/** An effect kind; regeneration heals and poison hurts on their duration ticks, as in vanilla. */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    public MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }

    public void m_6742_(LivingEntity entity, int amplifier) {
        if (this == MobEffects.f_19605_) {
            if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0F);
        } else if (this == MobEffects.f_19614_) {
            if (entity.m_21223_() > 1.0F) entity.m_6469_(entity.damageSource(DamageTypes.MAGIC), 1.0F);
        }
    }

    public boolean m_6584_(int duration, int amplifier) {
        int every = this == MobEffects.f_19605_ ? 50 >> amplifier : this == MobEffects.f_19614_ ? 25 >> amplifier : -1;
        if (every < 0) return false;
        return every == 0 || duration % every == 0;
    }
}
