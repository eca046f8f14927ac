// Stand-in for Minecraft's ParticleType (the real one is not on Maven Central).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** A registered kind of particle; overrideLimiter = shown even when the client limits particles. */
public class ParticleType<T extends ParticleOptions> {
    public final boolean overrideLimiter;

    public ParticleType(boolean overrideLimiter) { this.overrideLimiter = overrideLimiter; }

    @Override public String toString() {
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(this);
        return id == null ? super.toString() : id.toString();
    }
}
