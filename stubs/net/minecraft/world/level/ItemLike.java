// Stand-in for Minecraft's ItemLike (the real one is not on Maven Central).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
