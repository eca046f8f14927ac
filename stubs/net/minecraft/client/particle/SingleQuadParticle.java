// Stand-in for Minecraft's SingleQuadParticle (the real one is not on Maven Central).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

/** A particle drawn as one camera-facing quad of quadSize. */
public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        f_107663_ = 0.1f + f_107223_.m_188501_() * 0.1f;
    }
}
