// Stand-in for Minecraft's HumanoidArm (the real one is not on Maven Central).
package net.minecraft.world.entity;

public enum HumanoidArm { LEFT, RIGHT }
