// Stand-in for Minecraft's BlockPos (the real one is not on Maven Central).
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class BlockPos extends Vec3i {

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    public static BlockPos m_274446_(Position p) { return m_274561_(p.m_7096_(), p.m_7098_(), p.m_7094_()); }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }
    public BlockPos m_7494_() { return m_7918_(0, 1, 0); }
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }
    public BlockPos m_121945_(Direction d) { return m_7918_(d.m_122429_(), d.m_122430_(), d.m_122431_()); }

    /** Every position in the inclusive box between the two corners (x fastest, then y, then z). */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.m_123341_(), b.m_123341_()), y0 = Math.min(a.m_123342_(), b.m_123342_()), z0 = Math.min(a.m_123343_(), b.m_123343_());
        int sx = Math.max(a.m_123341_(), b.m_123341_()) - x0 + 1, sy = Math.max(a.m_123342_(), b.m_123342_()) - y0 + 1,
            sz = Math.max(a.m_123343_(), b.m_123343_()) - z0 + 1;
        long total = (long) sx * sy * sz;
        return () -> new Iterator<>() {
            long i;
            public boolean hasNext() { return i < total; }
            public BlockPos next() {
                if (i >= total) throw new NoSuchElementException();
                long k = i++;
                // Each step yields a new BlockPos; Minecraft hands out one reused mutable
                // position, so callers there copy it with immutable() to keep it.
                return new BlockPos(x0 + (int) (k % sx), y0 + (int) (k / sx % sy), z0 + (int) (k / sx / sy));
            }
        };
    }
}
