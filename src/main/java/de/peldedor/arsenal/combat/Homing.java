package de.peldedor.arsenal.combat;

import net.minecraft.world.phys.Vec3;

/**
 * Pure math for seeking projectiles: rotate the current heading toward the direction of the
 * target, but never by more than a maximum turn rate.
 */
public final class Homing {

    private Homing() {}

    /**
     * Steer {@code current} (any length; speed is preserved) toward {@code desired} (any length;
     * only direction matters) by at most {@code maxTurnRad} radians.
     */
    public static Vec3 steer(Vec3 current, Vec3 desired, double maxTurnRad) {
        double speed = current.m_82553_();
        // A near-zero heading or target direction has no usable direction, so the heading is kept.
        if (speed < 1e-6 || desired.m_82556_() < 1e-9) return current;
        Vec3 curDir = current.m_82490_(1.0 / speed);
        Vec3 wantDir = desired.m_82541_();
        // The dot product is clamped because rounding can push it just outside acos's domain.
        double cos = Math.max(-1.0, Math.min(1.0, curDir.m_82526_(wantDir)));
        double angle = Math.acos(cos);
        if (angle <= maxTurnRad) {
            return wantDir.m_82490_(speed); // close enough — snap to the line
        }
        // Rotate curDir toward wantDir by maxTurnRad: newDir = curDir·cos(t) + ortho·sin(t), where
        // ortho is the unit component of wantDir perpendicular to curDir. If they're opposite,
        // rotate around any axis instead (a U-turn is the limit case).
        Vec3 ortho;
        // Nearly opposite vectors leave no stable perpendicular part, so one is built from a fixed
        // axis instead.
        if (angle > Math.PI - 1e-4) {
            // A near-vertical heading would make the cross product with y degenerate, so x is
            // used.
            Vec3 axis = Math.abs(curDir.f_82480_) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
            ortho = curDir.m_82537_(axis).m_82541_();
        } else {
            ortho = wantDir.m_82546_(curDir.m_82490_(cos)).m_82541_();
        }
        Vec3 newDir = curDir.m_82490_(Math.cos(maxTurnRad)).m_82549_(ortho.m_82490_(Math.sin(maxTurnRad)));
        // Renormalising fixes rounding drift before restoring the original speed.
        return newDir.m_82541_().m_82490_(speed);
    }

    /** Angle in radians between two vectors (0 = same direction, π = opposite). */
    public static double angle(Vec3 a, Vec3 b) {
        double cos = a.m_82541_().m_82526_(b.m_82541_());
        return Math.acos(Math.max(-1.0, Math.min(1.0, cos)));
    }

    /**
     * Aim point for a projectile from {@code from} flying at {@code speed}: {@code targetPos} led by
     * 80% of {@code targetVel} over the estimated flight time (at most 40 ticks). Returns
     * {@code targetPos} unchanged when the target is stationary, so callers can use this
     * unconditionally.
     */
    public static Vec3 lead(Vec3 from, Vec3 targetPos, Vec3 targetVel, double speed) {
        double dist = from.m_82554_(targetPos);
        // Speed is floored at 0.1 to avoid division by zero; e.g. 20 blocks at speed 2 gives 10
        // ticks, leading by 8 ticks of target motion.
        double flightTicks = Math.min(40.0, dist / Math.max(0.1, speed));
        return targetPos.m_82549_(targetVel.m_82490_(flightTicks * 0.8));
    }
}
