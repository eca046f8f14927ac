// Stand-in for Minecraft's SoundSource (the real one is not on Maven Central).
package net.minecraft.sounds;

/** Sound categories (volume sliders) the mod plays sounds in. */
public enum SoundSource { BLOCKS, PLAYERS }
