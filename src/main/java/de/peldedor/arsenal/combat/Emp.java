/*
 * Applies the pulse on the server in a single pass over nearby entities. A living target, an
 * electronic target and a mount are each handled by a separate branch, so one entity can take
 * several effects. Particles are spawned and an EmpEvent is posted only after every entity has
 * been processed.
 */
package de.peldedor.arsenal.combat;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.api.ArsenalTags;
import de.peldedor.arsenal.api.EmpEvent;
import de.peldedor.arsenal.entity.MountEntity;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

/** Pulse effect: inflicts {@code disrupted} on living entities in radius, damages electronic entities
 * and disrupts mounts. Returns the list of entities that were actually affected so callers can
 * inspect it. */
public final class Emp {

    private Emp() {}

    public static List<Entity> burst(ServerLevel level, Vec3 origin, @Nullable Entity source,
                                     @Nullable Entity attacker) {
        double radius = Config.get(Config.EMP_RADIUS);
        // Config seconds become ticks at 20 per tick-second, so 5 seconds gives 100 ticks; the
        // same value sets the effect length and the mount disruption.
        int ticks = Config.get(Config.EMP_SECONDS) * 20;
        List<Entity> affected = new ArrayList<>();
        // The query box is a cube around the origin, so the predicate trims it to a sphere by
        // measuring from each entity's position to the origin.
        for (Entity e : level.m_6249_(source, new AABB(origin, origin).m_82400_(radius),
                candidate -> candidate.m_6084_() && candidate.m_20182_().m_82554_(origin) <= radius)) {
            boolean hit = false;
            if (e instanceof LivingEntity living && !living.m_5833_()) {
                living.m_7292_(new MobEffectInstance(ModRegistry.DISRUPTED.get(), ticks, 0, false, true, true));
                hit = true;
            }
            if (e.m_6095_().m_204039_(ArsenalTags.ELECTRONIC)) {
                // Passing true marks this as explosion damage, so Damage.modify ignores the
                // target's armor; rules and config percentages still apply.
                Damage.hit(Damage.Hit.of(attacker, e, source, ArsenalTags.EMP, "emp_grenade", origin, 8F, true));
                hit = true;
            }
            if (e instanceof MountEntity mount) {
                mount.disrupt(ticks);
                hit = true;
            }
            // One flag per entity keeps an entity that matches several branches from being listed
            // twice.
            if (hit) affected.add(e);
        }
        // Cosmetic shell of sparks at 80% of the radius.
        for (int i = 0; i < 60; i++) {
            // Normalising three Gaussian samples gives a direction spread evenly over every angle.
            Vec3 dir = new Vec3(level.f_46441_.m_188583_(), level.f_46441_.m_188583_(),
                    level.f_46441_.m_188583_()).m_82541_().m_82490_(radius * 0.8);
            level.m_8767_(ParticleTypes.f_175830_, origin.f_82479_ + dir.f_82479_, origin.f_82480_ + dir.f_82480_,
                    origin.f_82481_ + dir.f_82481_, 1, 0, 0, 0, 0);
        }
        level.m_8767_(ParticleTypes.f_123747_, origin.f_82479_, origin.f_82480_, origin.f_82481_, 1, 0, 0, 0, 0);
        MinecraftForge.EVENT_BUS.post(
                new EmpEvent(level, origin, radius, ticks, source, affected));
        return affected;
    }
}
