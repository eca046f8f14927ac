// Stand-in for Minecraft's OverlayTexture (the real one is not on Maven Central).
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates (u | v << 16) for the hurt/white flash overlay. */
public final class OverlayTexture {
    private OverlayTexture() {}

    /** u = 0, v = 10: neither hurt-red nor white flash. */
    public static final int f_118083_ = 10 << 16;
}
