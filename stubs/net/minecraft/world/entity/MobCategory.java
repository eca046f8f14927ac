// Stand-in for Minecraft's MobCategory (the real one is not on Maven Central).
package net.minecraft.world.entity;

/**
 * Real MobCategory also has water and axolotl categories.
 */
public enum MobCategory { MONSTER, CREATURE, AMBIENT, MISC }
