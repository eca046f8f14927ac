// Stand-in for Minecraft's Packet (the real one is not on Maven Central).
package net.minecraft.network.protocol;

/** A message for a listener; in this one-JVM stand-in packets are plain value objects. */
public interface Packet<T> {}
