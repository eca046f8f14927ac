// Stand-in for Minecraft's ParticleOptions (the real one is not on Maven Central).
package net.minecraft.core.particles;

/** A particle to spawn: its type plus any parameters. */
public interface ParticleOptions {
    /** Host hook: the particle type (its id via ForgeRegistries.PARTICLE_TYPES.getKey). */
    ParticleType<?> type();
}
