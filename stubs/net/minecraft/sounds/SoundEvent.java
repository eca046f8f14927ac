// Stand-in for Minecraft's SoundEvent (the real one is not on Maven Central).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound by id; variable range (audible farther when louder). */
public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) { this.location = location; }

    public static SoundEvent m_262824_(ResourceLocation id) { return new SoundEvent(id); }

    /** Host hook: the sound's id. */
    public ResourceLocation location() { return location; }

    @Override public String toString() { return location.toString(); }
}
