// Stand-in for Minecraft's TickableSoundInstance (the real one is not on Maven Central).
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    /** Host hook: true once the sound has stopped itself. */
    boolean isStopped();

    void m_7788_();
}
