package de.peldedor.arsenal.client.render;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/** Large smoke puff: slow rise, growing size, fade in and out, random roll. */
public class SmokePuffParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    protected SmokePuffParticle(ClientLevel level, double x, double y, double z,
                                double vx, double vy, double vz, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;

        this.f_107215_ = vx;     // Keep the spawn velocity as drift so the puffs spread apart.
        this.f_107216_ = vy;
        this.f_107217_ = vz;

        // Quad size 1.4 to 2.6.
        this.f_107663_ = 1.4f + this.f_107223_.m_188501_() * 1.2f;   // large puffs
        // Lifetime 70 to 119 ticks.
        this.f_107225_ = 70 + this.f_107223_.m_188503_(50);
        // Friction 0.96 bleeds off the drift each tick.
        this.f_172258_ = 0.96f;
        // Negative gravity makes the puff rise slowly.
        this.f_107226_ = -0.002f;

        // Almost completely opaque from the start, otherwise the puffs look like a gray film.
        float c = 0.72f + this.f_107223_.m_188501_() * 0.14f;
        // Blue is raised by 2% for a slightly cool grey.
        this.m_107253_(c, c, c * 1.02f);
        this.f_107230_ = 0.92f;
        // Random orientation so the puffs don't all look the same.
        this.f_107231_ = this.f_107223_.m_188501_() * 6.28f;
        // Old roll equals roll so the first frame doesn't interpolate from zero.
        this.f_107204_ = this.f_107231_;

        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Picks the sprite matching the current age for animated sprite sets.
        this.m_108339_(this.sprites);
        float life = (float) this.f_107224_ / this.f_107225_;
        // Fade only at the very beginning and the very end — fading in between would make it pale.
        this.f_107230_ = life < 0.1f ? 0.92f * life / 0.1f
                : life > 0.7f ? 0.92f * (1.0f - life) / 0.3f : 0.92f;
        // About 0.4% per tick, roughly 1.5x size over 100 ticks.
        this.f_107663_ *= 1.004f;   // grows slowly
    }

    @Override
    public ParticleRenderType m_7556_() {
        // The translucent render type is required for the alpha fades to show.
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z, double vx, double vy, double vz) {
            return new SmokePuffParticle(level, x, y, z, vx, vy, vz, sprites);
        }
    }
}
