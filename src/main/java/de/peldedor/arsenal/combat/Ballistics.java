package de.peldedor.arsenal.combat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Projectile ray-march core with entity hit detection. Trajectories step by the current velocity,
 * optionally bending under gravity.
 */
public final class Ballistics {

    private Ballistics() {}

    /** An entity struck along a trace, with its distance from the trace origin. */
    public record EntityHit(Entity entity, Vec3 pos, double distance, boolean headshot) {}

    public record Trace(Vec3 start, Vec3 end, List<EntityHit> hits, @Nullable BlockHitResult block) {}

    /**
     * March a ray (optionally with gravity) checking blocks and entities each step. {@code pierce}
     * is how many entities the projectile hits before stopping.
     */
    public static Trace trace(Level level, @Nullable Entity shooter, Set<Entity> ignore,
                              Vec3 origin, Vec3 direction, double speed, double gravity,
                              double maxRange, int pierce) {
        Vec3 pos = origin;
        // Speed is floored at 0.5 blocks per step, so a zero or tiny speed still advances and the
        // loop ends within maxRange.
        Vec3 vel = direction.m_82541_().m_82490_(Math.max(0.5, speed));
        double travelled = 0.0;
        List<EntityHit> hits = new ArrayList<>();
        while (travelled < maxRange) {
            // The last step is shortened so travelled never passes maxRange; e.g. 9.5 travelled of
            // 10 with speed 3 gives a 0.5 step.
            double stepLen = Math.min(vel.m_82553_(), maxRange - travelled);
            Vec3 step = vel.m_82541_().m_82490_(stepLen);
            Vec3 next = pos.m_82549_(step);

            BlockHitResult block = level.m_45547_(new ClipContext(pos, next,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter));
            // Entities are swept only up to the block hit, so nothing behind a wall is struck.
            Vec3 until = block.m_6662_() == HitResult.Type.MISS ? next : block.m_82450_();

            // Sweep for entities along this step segment.
            for (EntityHit hit : entitiesOn(level, shooter, ignore, pos, until, travelled)) {
                // The same entity can show up in consecutive step segments; it is counted once.
                if (hits.stream().noneMatch(h -> h.entity() == hit.entity())) {
                    hits.add(hit);
                    // A pierce of 0 or 1 both stop at the first entity, since the size check runs
                    // after adding.
                    if (hits.size() >= pierce) {
                        return new Trace(origin, hit.pos(), hits, null);
                    }
                }
            }

            // Entity hits on this segment are recorded before the block ends the trace, so a
            // target in front of the wall still counts.
            if (block.m_6662_() != HitResult.Type.MISS) {
                return new Trace(origin, block.m_82450_(), hits, block);
            }
            travelled += stepLen;
            pos = next;
            // Apply gravity after each step (parabolic arc).
            vel = vel.m_82520_(0, -gravity, 0);
        }
        return new Trace(origin, pos, hits, null);
    }

    private static List<EntityHit> entitiesOn(Level level, @Nullable Entity shooter, Set<Entity> ignore,
                                              Vec3 from, Vec3 to, double before) {
        List<EntityHit> out = new ArrayList<>();
        // The search box is grown by one block so entities whose bounds poke into the segment are
        // still listed.
        AABB box = new AABB(from, to).m_82400_(1.0);
        for (Entity e : level.m_6249_(shooter, box, candidate -> canBeHit(candidate, shooter, ignore))) {
            // Inflate by a little so thin grazes still register.
            AABB bb = e.m_20191_().m_82400_(e.m_6143_() + 0.1);
            // A segment starting inside the box has no clip entry point, so its start counts as
            // the hit.
            var hit = bb.m_82390_(from) ? Optional.of(from) : bb.m_82371_(from, to);
            if (hit.isPresent()) {
                Vec3 p = hit.get();
                out.add(new EntityHit(e, p, before + from.m_82554_(p), isHeadshot(e, p)));
            }
        }
        // Hits are sorted nearest first so pierce takes the closest entities on the segment.
        out.sort((a, b) -> Double.compare(a.distance(), b.distance()));
        return out;
    }

    public static boolean canBeHit(Entity e, @Nullable Entity shooter, Set<Entity> ignore) {
        if (ignore.contains(e) || !e.m_6084_() || e.m_5833_() || e instanceof ItemEntity
                || e instanceof Projectile) {
            return false;
        }
        // The shooter, anything riding with it and its vehicle are never hit.
        if (shooter != null && (e == shooter || e.m_20365_(shooter) || shooter.m_20202_() == e)) {
            return false;
        }
        return e.m_6087_() || (e instanceof LivingEntity
                && !(e instanceof ArmorStand stand && stand.m_31677_()));
    }

    /** Eye height heuristic: a hit near or above the eyes of a living entity at least one block tall counts as a headshot. */
    public static boolean isHeadshot(Entity e, Vec3 hitPos) {
        // Small or non-living entities never take headshots.
        if (!(e instanceof LivingEntity) || e.m_20206_() < 1.0F) return false;
        double eye = e.m_20188_();
        // The band runs from 0.28 below the eyes to 0.2 above the top of the bounding box.
        return hitPos.f_82480_ >= eye - 0.28 && hitPos.f_82480_ <= e.m_20191_().f_82292_ + 0.2;
    }

    /** Apply random cone spread to a direction. */
    public static Vec3 spread(Vec3 direction, double degrees, RandomSource random) {
        if (degrees <= 0) return direction.m_82541_();
        Vec3 dir = direction.m_82541_();
        // A reference axis near parallel to the aim would give a degenerate cross product, so x is
        // used when aiming nearly straight up or down.
        Vec3 up = Math.abs(dir.f_82480_) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 right = dir.m_82537_(up).m_82541_();
        Vec3 realUp = right.m_82537_(dir).m_82541_();
        // The square root of the random value makes points spread evenly over the cone's disc
        // instead of bunching at the centre.
        double spread = Math.tan(Math.toRadians(degrees)) * Math.sqrt(random.m_188500_());
        double angle = random.m_188500_() * Math.PI * 2.0;
        double dx = Math.cos(angle) * spread;
        double dy = Math.sin(angle) * spread;
        return dir.m_82549_(right.m_82490_(dx)).m_82549_(realUp.m_82490_(dy)).m_82541_();
    }
}
