// Stand-in for Minecraft's ClientGamePacketListener (the real one is not on Maven Central).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {}
