// Stand-in for Minecraft's MoverType (the real one is not on Maven Central).
package net.minecraft.world.entity;

public enum MoverType { SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER }
