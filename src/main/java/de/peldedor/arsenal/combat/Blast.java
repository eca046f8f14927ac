package de.peldedor.arsenal.combat;

import de.peldedor.arsenal.weapon.AmmoType;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.level.ExplosionEvent;

/**
 * Server-side blast damage. Entity damage is applied here, weighted by the vanilla exposure ray so
 * cover counts; the vanilla explosion that follows only handles visuals and blocks.
 */
public final class Blast {

    private Blast() {}

    /** Blast parameters. */
    public record Spec(float radius, float damage, ResourceKey<DamageType> type,
                       String weapon, Rules.BlockDamage blocks,
                       AmmoType ammo, float knockback) {
        public static Spec of(float radius, float power, ResourceKey<DamageType> type,
                              String weapon, Rules.BlockDamage block) {
            return new Spec(radius, power, type, weapon, block, AmmoType.STANDARD, 1.0F);
        }
    }

    /**
     * Detonate a blast at {@code pos}. Entities within the radius take damage×exposure scaled by
     * distance; blocks break only if {@link Rules#blockDamage} allows it.
     * Returns the number of entities actually damaged.
     */
    public static int explode(ServerLevel level, @Nullable Entity source, @Nullable Entity attacker,
                              Vec3 pos, Spec spec) {
        int damaged = 0;
        float radius = spec.radius();
        if (spec.damage() > 0) {
            for (Entity e : level.m_6249_(source, new AABB(pos, pos).m_82400_(radius + 1), Blast::affected)) {
                Vec3 center = e.m_20191_().m_82399_();
                // Distance measured from the target's side rather than its center.
                double closest = Math.max(0, center.m_82554_(pos) - e.m_20205_() * 0.5);
                if (closest > radius) continue;
                float exposure = Explosion.m_46064_(pos, e);
                // Targets within a block of the blast count as fully exposed.
                float exposureFactor = Math.max(exposure, closest < 1.0 ? 1.0F : 0.0F);
                float falloff = (float) (1.0 - (closest / radius)) * exposureFactor;
                // Tiny falloffs are skipped entirely, with no damage and no knockback.
                if (falloff <= 0.02F) continue;
                float damage = spec.damage() * falloff;
                Damage.Hit hit = new Damage.Hit(attacker, e, source, spec.type(),
                        spec.ammo(), spec.weapon(), pos, false, damage, true);
                // Only hits that really dealt damage are counted in the returned total.
                if (Damage.hit(hit) > 0) damaged++;
                // Knockback only for entities the attacker may harm.
                if (Rules.canHarm(attacker, e, true) && spec.knockback() > 0) {
                    Vec3 dir = center.m_82546_(pos).m_82541_();
                    double force = falloff * 0.9 * spec.knockback();
                    Vec3 push = dir.m_82490_(force);
                    if (e instanceof LivingEntity living) {
                        // Knockback resistance of 1 cancels the push fully.
                        push = push.m_82490_(1.0 - living.m_21133_(Attributes.f_22278_));
                    }
                    // Vertical push is damped to 60% and given a lift scaled by falloff.
                    e.m_20256_(e.m_20184_().m_82520_(push.f_82479_, push.f_82480_ * 0.6 + 0.1 * falloff, push.f_82481_));
                    // Marks the velocity change so it is sent to clients.
                    e.f_19864_ = true;
                }
            }
        }
        // Vanilla explosion for visuals and block breaking only; its entity effects are cleared in
        // onDetonate while the flag is set.
        boolean breaks = Rules.blockDamage(level, BlockPos.m_274446_(pos), spec.blocks());
        // The flag must be set before the vanilla explosion and cleared in finally, or later
        // unrelated explosions would lose their entity effects.
        OURS.set(true);
        try {
            // The vanilla explosion is sized from 0.6 of the radius, bounded to 0.5..6, and breaks
            // blocks only when the rules allow.
            level.m_254877_(source, null, null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    Math.max(0.5F, Math.min(radius * 0.6F, 6.0F)), false, breaks
                            ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);
        } finally { OURS.set(false); }
        if (radius >= 3.0F) {
            level.m_8767_(ParticleTypes.f_123812_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0, 0, 0, 0);
        }
        return damaged;
    }

    public static boolean affected(Entity e) {
        return e.m_6084_() && !e.m_5833_() && !(e instanceof ItemEntity) && !(e instanceof ExperienceOrb)
                && !(e instanceof Projectile) && !e.m_6128_()
                && !(e instanceof Player p && p.m_7500_());
    }

    /** Set while our own vanilla explosion runs, so onDetonate can spare its entities. */
    private static final ThreadLocal<Boolean> OURS = ThreadLocal.withInitial(() -> false);

    public static void onDetonate(ExplosionEvent.Detonate event) {
        // Clearing the list stops vanilla from damaging entities a second time after the weighted
        // damage above.
        if (OURS.get()) {
            event.getAffectedEntities().clear();
        }
    }
}
