package de.peldedor.arsenal.effect;

import de.peldedor.arsenal.ModRegistry;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Handles the gameplay side of Arsenal's effects. */
public class ArsenalEffect extends MobEffect {

    public ArsenalEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Flashed mobs lose their target and, every half second, stop and turn to a random facing.
        if (this == ModRegistry.FLASHED.get() && entity instanceof Mob mob && !entity.m_9236_().f_46443_) {
            mob.m_6710_(null);
            // Runs server side only; the tick counter gates the random turn to one in every ten
            // ticks, so a flashed mob spins at most twice a second.
            if (entity.f_19797_ % 10 == 0) {
                mob.m_21573_().m_26573_();
                // The yaw shifts by a random amount in -45 to +45 degrees, since the random float
                // in [0, 1) minus 0.5 is scaled by 90.
                mob.m_146922_(mob.m_146908_() + (entity.m_217043_().m_188501_() - 0.5F) * 90f);
                // Head yaw is set to match the new body yaw, so the mob looks where it now faces.
                mob.m_5616_(mob.m_146908_());
            }
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Tick on every game tick.
        return true;
    }
}
