// Stand-in for Minecraft's LevelHeightAccessor (the real one is not on Maven Central).
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    /** Lowest build Y (-64, as in the overworld). */
    default int m_141937_() { return -64; }
}
