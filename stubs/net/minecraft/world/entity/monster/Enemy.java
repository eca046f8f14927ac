// Stand-in for Minecraft's Enemy (the real one is not on Maven Central).
package net.minecraft.world.entity.monster;

/** Marks hostile mobs. */
public interface Enemy {}
