// Stand-in for Minecraft's MapColor (the real one is not on Maven Central).
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283784_ = new MapColor(0x667F33);
    public final int col;

    public MapColor(int col) { this.col = col; }
}
