// Stand-in for Minecraft's Heightmap (the real one is not on Maven Central).
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types { MOTION_BLOCKING }
}
