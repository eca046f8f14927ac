// Stand-in for Minecraft's CubeDeformation (the real one is not on Maven Central).
package net.minecraft.client.model.geom.builders;

/** How much a cube grows (negative: shrinks) on every side. */
public class CubeDeformation {
    public static final CubeDeformation f_171458_ = new CubeDeformation(0f);
    public final float grow;

    public CubeDeformation(float grow) { this.grow = grow; }
}
