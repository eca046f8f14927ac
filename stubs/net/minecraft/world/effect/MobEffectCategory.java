// Stand-in for Minecraft's MobEffectCategory (the real one is not on Maven Central).
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
