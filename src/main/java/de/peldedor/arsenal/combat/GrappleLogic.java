package de.peldedor.arsenal.combat;

import net.minecraft.world.phys.Vec3;

/**
 * Pure motion math for the grapple, independent of any entity.
 */
public final class GrappleLogic {

    /** Maximum pull speed toward the anchor (blocks/tick). */
    public static final double MAX_PULL_SPEED = 1.6;
    /** Distance to the anchor that counts as arrived. */
    public static final double ARRIVE_DISTANCE = 1.8;

    private GrappleLogic() {}

    /**
     * The next one-tick velocity while being pulled: blends 55% of the current velocity with 45%
     * of a velocity toward the anchor whose speed grows with distance, adds a small lift and caps
     * the result at {@code maxSpeed}.
     */
    public static Vec3 pullVelocity(Vec3 playerPos, Vec3 anchor, Vec3 current, double maxSpeed) {
        Vec3 toAnchor = anchor.m_82546_(playerPos);
        double dist = toAnchor.m_82553_();
        // Sitting on the anchor returns zero velocity instead of dividing by zero.
        if (dist < 0.001) return Vec3.f_82478_;
        // Wanted speed grows 0.12 per block from 0.3, e.g. 10 blocks gives 1.5, reaching a 1.6 cap
        // at about 10.8.
        double speed = Math.min(maxSpeed, 0.3 + dist * 0.12);
        Vec3 want = toAnchor.m_82490_(speed / dist);
        Vec3 next = current.m_82490_(0.55).m_82549_(want.m_82490_(0.45)).m_82520_(0, 0.06, 0); // tiny lift
        double len = next.m_82553_();
        // The cap applies after the lift, so the result never exceeds maxSpeed.
        return len > maxSpeed ? next.m_82490_(maxSpeed / len) : next;
    }

    /**
     * Rope constraint for a swing of {@code length}: once beyond the rope, outward motion is
     * removed and a small inward pull (at most 0.5) is added. Within the rope the velocity is
     * returned unchanged.
     */
    public static Vec3 swingVelocity(Vec3 playerPos, Vec3 anchor, Vec3 newVel, double length) {
        Vec3 offset = playerPos.m_82546_(anchor);
        double dist = offset.m_82553_();
        // Inside the rope, or with no usable direction, the velocity is untouched.
        if (dist <= length || dist < 0.001) return newVel;
        Vec3 dir = offset.m_82490_(1.0 / dist);
        double outward = newVel.m_82526_(dir);
        // Only outward motion is removed; inward and sideways motion is kept so the swing goes on.
        Vec3 v = outward > 0 ? newVel.m_82546_(dir.m_82490_(outward)) : newVel;
        // The pull back grows 0.3 per block of overshoot, e.g. 1 block gives 0.3, capped at 0.5.
        return v.m_82546_(dir.m_82490_(Math.min(0.5, (dist - length) * 0.3))); // gentle pull back inside
    }
}
