// Stand-in for Minecraft's SlotAccess (the real one is not on Maven Central).
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

/** Read/write access to one slot (e.g. the cursor stack). */
public interface SlotAccess {
    ItemStack m_142196_();
    boolean m_142104_(ItemStack stack);
}
