// Stand-in for Minecraft's InteractionHand (the real one is not on Maven Central).
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
