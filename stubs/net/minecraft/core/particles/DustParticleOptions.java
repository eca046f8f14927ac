// Stand-in for Minecraft's DustParticleOptions (the real one is not on Maven Central).
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Coloured dust (redstone-like) particle: rgb colour 0..1 and a size scale. */
public class DustParticleOptions implements ParticleOptions {
    static final ParticleType<DustParticleOptions> DUST = ParticleTypes.reg("dust", new ParticleType<>(false));
    public final Vector3f color;
    public final float scale;

    /**
     * Unclamped scale; Minecraft clamps to 0.01..4.
     */
    public DustParticleOptions(Vector3f color, float scale) { this.color = color; this.scale = scale; }

    @Override public ParticleType<DustParticleOptions> type() { return DUST; }
}
