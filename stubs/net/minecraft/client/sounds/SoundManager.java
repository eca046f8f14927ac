// Stand-in for Minecraft's SoundManager (the real one is not on Maven Central).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/** Records every sound started; keeps tickable sounds playing (ticked each client tick) until they stop. */
public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();
    public final List<TickableSoundInstance> playing = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        if (sound instanceof TickableSoundInstance t && !t.isStopped()) playing.add(t);
    }

    /** Host hook (called by Minecraft.clientTick): ticks the tickable sounds, drops the stopped ones. */
    public void tick() {
        for (TickableSoundInstance t : new ArrayList<>(playing)) if (!t.isStopped()) t.m_7788_();
        playing.removeIf(TickableSoundInstance::isStopped);
    }
}
