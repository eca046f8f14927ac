// Stand-in for Minecraft's Mth (the real one is not on Maven Central).
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static boolean m_14033_(float a, float b) { return Math.abs(b - a) < 1.0E-5F; }
    public static float m_14179_(float d, float a, float b) { return a + d * (b - a); }
    public static float m_14189_(float d, float a, float b) { return a + d * m_14177_(b - a); }
    public static float m_14177_(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
}
