// Stand-in for Minecraft's AABB (the real one is not on Maven Central).
package net.minecraft.world.phys;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    public final double f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_; // minX minY minZ maxX maxY maxZ

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        f_82288_ = Math.min(x1, x2); f_82289_ = Math.min(y1, y2); f_82290_ = Math.min(z1, z2);
        f_82291_ = Math.max(x1, x2); f_82292_ = Math.max(y1, y2); f_82293_ = Math.max(z1, z2);
    }
    public AABB(Vec3 a, Vec3 b) { this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_); }
    public AABB(BlockPos p) { this(p.m_123341_(), p.m_123342_(), p.m_123343_(), p.m_123341_() + 1, p.m_123342_() + 1, p.m_123343_() + 1); }

    public AABB m_82377_(double x, double y, double z) {
        return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }
    public AABB m_82400_(double a) { return m_82377_(a, a, a); }
    public AABB m_82386_(double x, double y, double z) {
        return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }
    /** Grows the box towards the vector's side only (the swept volume of a move). */
    public AABB m_82369_(Vec3 v) {
        double x = v.f_82479_, y = v.f_82480_, z = v.f_82481_;
        return new AABB(f_82288_ + Math.min(x, 0), f_82289_ + Math.min(y, 0), f_82290_ + Math.min(z, 0),
                f_82291_ + Math.max(x, 0), f_82292_ + Math.max(y, 0), f_82293_ + Math.max(z, 0));
    }
    public boolean m_82381_(AABB o) {
        return f_82288_ < o.f_82291_ && f_82291_ > o.f_82288_ && f_82289_ < o.f_82292_ && f_82292_ > o.f_82289_
                && f_82290_ < o.f_82293_ && f_82293_ > o.f_82290_;
    }
    public boolean m_82393_(double x, double y, double z) {
        return x >= f_82288_ && x < f_82291_ && y >= f_82289_ && y < f_82292_ && z >= f_82290_ && z < f_82293_;
    }
    public boolean m_82390_(Vec3 p) { return m_82393_(p.f_82479_, p.f_82480_, p.f_82481_); }
    public Vec3 m_82399_() { return new Vec3((f_82288_ + f_82291_) / 2, (f_82289_ + f_82292_) / 2, (f_82290_ + f_82293_) / 2); }
    public double m_82362_() { return f_82291_ - f_82288_; }
    public double m_82376_() { return f_82292_ - f_82289_; }
    public double m_82385_() { return f_82293_ - f_82290_; }

    /** Where the segment from -> to enters this box (empty if it misses or starts inside). */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        double[] h = enter(from, to);
        return h == null ? Optional.empty() : Optional.of(from.m_165921_(to, h[0]));
    }

    /** Nearest entry of the segment into any box (boxes relative to pos); null if none is hit. */
    @Nullable public static BlockHitResult m_82342_(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        double[] best = null;
        for (AABB b : boxes) {
            double[] h = b.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).enter(from, to);
            if (h != null && (best == null || h[0] < best[0])) best = h;
        }
        if (best == null) return null;
        int axis = (int) best[1];
        boolean neg = best[2] < 0;   // moving in -axis: hit the max face, whose outward normal is +axis
        Direction face = axis == 0 ? (neg ? Direction.EAST : Direction.WEST)
                : axis == 1 ? (neg ? Direction.UP : Direction.DOWN) : (neg ? Direction.SOUTH : Direction.NORTH);
        return new BlockHitResult(from.m_165921_(to, best[0]), face, pos, false);
    }

    /** Slab test: {t in [0,1], axis of the entry face, direction sign on that axis} or null. */
    @Nullable private double[] enter(Vec3 from, Vec3 to) {
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - o[0], to.f_82480_ - o[1], to.f_82481_ - o[2]};
        double[] lo = {f_82288_, f_82289_, f_82290_}, hi = {f_82291_, f_82292_, f_82293_};
        double tin = Double.NEGATIVE_INFINITY, tout = Double.POSITIVE_INFINITY;
        int axis = -1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-7) {
                if (o[i] < lo[i] || o[i] > hi[i]) return null;
                continue;
            }
            double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
            double a = Math.min(t1, t2), b = Math.max(t1, t2);
            if (a > tin) { tin = a; axis = i; }
            tout = Math.min(tout, b);
        }
        if (axis < 0 || tin > tout || tin < 0 || tin > 1) return null;
        return new double[]{tin, axis, Math.signum(d[axis])};
    }

    /**
     * Compares bounds with ==, so -0.0 equals 0.0 and NaN never matches, unlike vanilla, which
     * compares each bound with Double.compare.
     */
    @Override public boolean equals(Object o) {
        return this == o || o instanceof AABB b && b.f_82288_ == f_82288_ && b.f_82289_ == f_82289_ && b.f_82290_ == f_82290_
                && b.f_82291_ == f_82291_ && b.f_82292_ == f_82292_ && b.f_82293_ == f_82293_;
    }
    @Override public int hashCode() { return java.util.Objects.hash(f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_); }
    @Override public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
