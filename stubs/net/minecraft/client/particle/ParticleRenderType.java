// Stand-in for Minecraft's ParticleRenderType (the real one is not on Maven Central).
package net.minecraft.client.particle;

/** How a particle's quads are drawn (sheet and blending). */
public final class ParticleRenderType {
    public static final ParticleRenderType f_107431_ = new ParticleRenderType("PARTICLE_SHEET_TRANSLUCENT");
    private final String name;

    private ParticleRenderType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
