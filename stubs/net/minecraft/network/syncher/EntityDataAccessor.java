// Stand-in for Minecraft's EntityDataAccessor (the real one is not on Maven Central).
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
