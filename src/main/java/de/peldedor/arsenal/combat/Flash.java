package de.peldedor.arsenal.combat;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.ModRegistry;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Flashbang / diversion grenade logic.
 *
 * <p>Exposure model (per entity at detonation time):
 * <ul>
 *   <li>Distance falloff inside the configured radius (up to 75% at the edge).</li>
 *   <li>Along-look factor — flashes directly in front dominate; flashes far off-axis only a little.</li>
 *   <li>Line of sight — a block between eye and blast cancels the effect.</li>
 *   <li>Smoke between eyes and blast attenuates the whole effect by ~65%.</li>
 * </ul>
 * The combined factor scales {@link ModRegistry#FLASHED} duration/amplifier; affected mobs also drop
 * their target.
 */
public final class Flash {

    private Flash() {}

    /** 0..1 exposure of the eye to the flash at {@code flash}. */
    public static double exposure(Level level, Vec3 eyePos, Vec3 look, Vec3 flash,
                                  double radius, @Nullable Entity viewer) {
        Vec3 toFlash = flash.m_82546_(eyePos);
        double d = toFlash.m_82553_();
        // Beyond the radius there is never any effect.
        if (d > radius) return 0;
        // LOS: a block between eye and flash shields the eye completely.
        if (d > 0.6) {
            BlockHitResult los = level.m_45547_(new ClipContext(eyePos, flash,
                    ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, viewer));
            if (los.m_6662_() != HitResult.Type.MISS
                    && los.m_82450_().m_82554_(flash) > 0.35) {
                return 0;
            }
        }
        // Along-the-look factor: 1.0 looking straight at it, 0.5 at 90°, ~0.15 behind.
        double along = d < 1.5 ? 1.0 : look.m_82541_().m_82526_(toFlash.m_82541_());
        // Example: along 0.2 gives 0.7, along -0.6 gives 0.29; any look within 60° counts fully.
        double aim = along >= 0.5 ? 1.0 : (along >= 0 ? 0.5 + along : 0.15 + 0.35 * (1 + along));
        // Distance cuts up to 75% at the edge; half the radius keeps 81.25% of the aim factor.
        double base = aim * (1.0 - 0.75 * (d / radius) * (d / radius));
        // Smoke between eye and flash kills most of it, even if clear LOS.
        if (Smoke.obscured(level, eyePos, flash)) base *= 0.35;
        return Mth.m_14008_(base, 0.0, 1.0);
    }

    /** Detonate a flashbang: blind/disorient within the configured radius. Returns count affected. */
    public static int detonate(ServerLevel level, Vec3 pos, @Nullable Entity shooter) {
        double radius = Config.get(Config.FLASH_RADIUS);
        int maxTicks = Config.get(Config.FLASH_SECONDS) * 20;
        int affected = 0;
        for (LivingEntity e : level.m_45976_(LivingEntity.class, new AABB(pos, pos).m_82400_(radius))) {
            if (!e.m_6084_() || e.m_5833_()) continue;
            double exp = exposure(level, e.m_146892_(), e.m_20252_(1.0F), pos, radius, e);
            // Exposures under 0.05 give no effect and are not counted.
            if (exp < 0.05) continue;
            int dur = (int) Math.round(maxTicks * exp);
            // Amplifier follows exposure on a 0..9 scale, e.g. exposure 0.5 gives 5 (rounded from
            // 4.5).
            int amp = Mth.m_14045_((int) Math.round(exp * 9.0), 0, 9);
            e.m_7292_(new MobEffectInstance(ModRegistry.FLASHED.get(), dur, amp, false, false, true));
            // Drop aggression: mobs lose their target and stop moving along their path.
            if (e instanceof Mob m) {
                m.m_6710_(null);
                m.m_21573_().m_26573_();
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, dur, 2, false, false));
            }
            affected++;
        }
        return affected;
    }
}
