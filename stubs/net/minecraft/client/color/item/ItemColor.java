// Stand-in for Minecraft's ItemColor (the real one is not on Maven Central).
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemColor {
    /** The tint (ARGB) of one layer of the stack's model; -1 for none. */
    int getColor(ItemStack stack, int layer);
}
