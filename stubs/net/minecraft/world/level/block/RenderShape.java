// Stand-in for Minecraft's RenderShape (the real one is not on Maven Central).
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL }
