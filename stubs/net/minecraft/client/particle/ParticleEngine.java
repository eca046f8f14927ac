// Stand-in for Minecraft's ParticleEngine (the real one is not on Maven Central).
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.registries.ForgeRegistries;

/** Makes particles through the providers registered per type, keeps and ticks them. */
public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    /** Host hook: the live particles. */
    public final List<Particle> particles = new ArrayList<>();

    /** Host hook: makes each provider (RegisterParticleProvidersEvent.providers) from a sprite set holding one sprite named by the type's id. */
    public void register(Map<ParticleType<?>, Function<SpriteSet, ? extends ParticleProvider<?>>> factories) {
        factories.forEach((type, f) -> {
            TextureAtlasSprite sprite = new TextureAtlasSprite(ForgeRegistries.PARTICLE_TYPES.getKey(type));
            providers.put(type, f.apply((age, lifetime) -> sprite));
        });
    }

    /** Host hook (for ClientLevel.addParticle): the particle made by the type's provider, kept; null if the type has none. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, ClientLevel level, double x, double y, double z,
                                                               double xd, double yd, double zd) {
        ParticleProvider<T> p = (ParticleProvider<T>) providers.get(options.type());
        Particle particle = p == null ? null : p.m_6966_(options, level, x, y, z, xd, yd, zd);
        // Kept without limit; Minecraft's engine keeps at most 16384 per render type and evicts
        // the oldest.
        if (particle != null) particles.add(particle);
        return particle;
    }

    /** Host hook: ticks every particle and drops the dead ones. */
    public void tick() {
        for (Particle p : new ArrayList<>(particles)) p.m_5989_();
        particles.removeIf(p -> !p.isAlive());
    }
}
