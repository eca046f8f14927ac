// Stand-in for Minecraft's Particle (the real one is not on Maven Central).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

/** A client-only effect with position, motion, age and lifetime; tick ages and moves it. */
public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource f_107223_;
    public double x, y, z, xo, yo, zo;
    protected double f_107215_, f_107216_, f_107217_;
    protected int f_107224_, f_107225_;
    protected float f_107226_, f_172258_ = 0.98f, f_107230_ = 1f, f_107231_, f_107204_;
    protected float rCol = 1f, gCol = 1f, bCol = 1f;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.f_107223_ = level.f_46441_;
        this.x = xo = x; this.y = yo = y; this.z = zo = z;
        this.f_107225_ = 4 + f_107223_.m_188503_(36);
    }

    /** Ages by one tick (removed at the end of its lifetime), falls by gravity, moves and slows by friction. */
    public void m_5989_() {
        xo = x; yo = y; zo = z;
        if (f_107224_++ >= f_107225_) { remove(); return; }
        f_107216_ -= 0.04 * f_107226_;
        // Moves straight through blocks; Minecraft's particle collides with them when it has
        // physics.
        x += f_107215_; y += f_107216_; z += f_107217_;
        f_107215_ *= f_172258_; f_107216_ *= f_172258_; f_107217_ *= f_172258_;
    }

    public void m_107253_(float r, float g, float b) { rCol = r; gCol = g; bCol = b; }

    public abstract ParticleRenderType m_7556_();

    public void remove() { removed = true; }

    public boolean isAlive() { return !removed; }
}
