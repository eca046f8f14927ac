// Stand-in for Minecraft's TooltipFlag (the real one is not on Maven Central).
package net.minecraft.world.item;

/** Tooltip mode: advanced shows ids and durability (F3+H). */
public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false, ADVANCED = () -> true;

    boolean isAdvanced();
}
