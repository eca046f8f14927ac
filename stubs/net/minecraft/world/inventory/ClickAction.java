// Stand-in for Minecraft's ClickAction (the real one is not on Maven Central).
package net.minecraft.world.inventory;

/** PRIMARY = left click, SECONDARY = right click. */
public enum ClickAction { PRIMARY, SECONDARY }
