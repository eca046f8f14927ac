// Stand-in for Minecraft's ProjectileUtil (the real one is not on Maven Central).
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** This tick's move: the first block on the path, unless an entity the predicate accepts is hit before it. */
    public static HitResult m_278158_(Entity projectile, Predicate<Entity> canHit) {
        Vec3 v = projectile.m_20184_(), from = projectile.m_20182_(), to = from.m_82549_(v);
        Level level = projectile.m_9236_();
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        EntityHitResult e = getEntityHitResult(level, projectile, from, to, projectile.m_20191_().m_82369_(v).m_82400_(1.0), canHit);
        return e != null ? e : hit;
    }

    /** The nearest entity whose box (grown by 0.3 and its pick radius) the segment enters. */
    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        EntityHitResult result = null;
        for (Entity e : level.m_6249_(projectile, area, filter)) {
            var at = e.m_20191_().m_82400_(0.3 + e.m_6143_()).m_82371_(from, to);
            if (at.isPresent()) {
                double d = from.m_82557_(at.get());
                if (d < best) { best = d; result = new EntityHitResult(e, at.get()); }
            }
        }
        return result;
    }

    /** Turns the entity towards its motion (yaw atan2(x, z), pitch atan2(y, horizontal)), by the factor from its old rotation. */
    public static void m_37284_(Entity e, float factor) {
        Vec3 v = e.m_20184_();
        if (v.m_82556_() == 0) return;
        float yaw = (float) Math.toDegrees(Math.atan2(v.f_82479_, v.f_82481_));
        float pitch = (float) Math.toDegrees(Math.atan2(v.f_82480_, v.m_165924_()));
        while (pitch - e.f_19860_ < -180) e.f_19860_ -= 360;
        while (pitch - e.f_19860_ >= 180) e.f_19860_ += 360;
        while (yaw - e.f_19859_ < -180) e.f_19859_ -= 360;
        while (yaw - e.f_19859_ >= 180) e.f_19859_ += 360;
        e.m_146926_(e.f_19860_ + factor * (pitch - e.f_19860_));
        e.m_146922_(e.f_19859_ + factor * (yaw - e.f_19859_));
    }
}
