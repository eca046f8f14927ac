// Stand-in for Minecraft's EntityDataSerializer (the real one is not on Maven Central).
package net.minecraft.network.syncher;

/** The value kind of a synched entry (only identifies the type here: everything runs in one JVM). */
public interface EntityDataSerializer<T> {}
