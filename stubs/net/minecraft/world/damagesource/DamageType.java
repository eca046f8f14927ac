// Stand-in for Minecraft's DamageType (the real one is not on Maven Central).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {}
