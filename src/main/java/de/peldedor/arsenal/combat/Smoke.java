package de.peldedor.arsenal.combat;

import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.entity.SmokeCloudEntity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Shared smoke-occlusion test: line of sight and lock-on candidates are blocked by active clouds. */
public final class Smoke {
    private Smoke() {}

    /** Whether any smoke cloud blocks the straight line between two points. */
    public static boolean obscured(Level level, Vec3 a, Vec3 b) {
        // The 16-block margin pads the search so clouds whose centres lie off the segment are
        // still found.
        AABB box = new AABB(a, b).m_82400_(16.0);
        for (SmokeCloudEntity c : level.m_142425_(ModRegistry.SMOKE_CLOUD.get(), box,
                SmokeCloudEntity::blocksSight)) {
            if (segmentHitsSphere(a, b, c.sphereCenter(), c.currentRadius())) return true;
        }
        return false;
    }

    /** Whether the segment a-b passes within radius r of center c. */
    public static boolean segmentHitsSphere(Vec3 a, Vec3 b, Vec3 c, double r) {
        Vec3 ab = b.m_82546_(a);
        double len2 = ab.m_82556_();
        // t is the projection of c onto the segment, clamped to 0..1; a zero-length segment falls
        // back to point a.
        double t = len2 < 1.0e-9 ? 0 : Math.max(0, Math.min(1, c.m_82546_(a).m_82526_(ab) / len2));
        Vec3 nearest = a.m_82549_(ab.m_82490_(t));
        // Compares squared distances, which avoids a square root.
        return nearest.m_82557_(c) <= r * r;
    }
}
