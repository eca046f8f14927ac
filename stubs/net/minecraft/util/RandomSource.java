// Stand-in for Minecraft's RandomSource (the real one is not on Maven Central).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return new Seeded(new Random()); }

    int m_188503_(int bound);
    int m_188502_();
    long m_188505_();
    boolean m_188499_();
    float m_188501_();
    double m_188500_();
    double m_188583_();
    void m_188584_(long seed);

    /** Plain seeded source over java.util.Random. */
    final class Seeded implements RandomSource {
        private final Random r;
        Seeded(Random r) { this.r = r; }
        @Override public int m_188503_(int bound) { return r.nextInt(bound); }
        @Override public int m_188502_() { return r.nextInt(); }
        @Override public long m_188505_() { return r.nextLong(); }
        @Override public boolean m_188499_() { return r.nextBoolean(); }
        @Override public float m_188501_() { return r.nextFloat(); }
        @Override public double m_188500_() { return r.nextDouble(); }
        @Override public double m_188583_() { return r.nextGaussian(); }
        @Override public void m_188584_(long seed) { r.setSeed(seed); }
    }
}
