// Stand-in for Minecraft's Containers (the real one is not on Maven Central).
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    /** Drops every stack of the container as an item entity at the block's centre and empties the slots. */
    public static void m_19002_(Level level, BlockPos pos, Container c) {
        for (int i = 0; i < c.m_6643_(); i++) {
            ItemStack s = c.m_8020_(i);
            if (s.m_41619_()) continue;
            // Whole stack here; Minecraft scatters random splits.
            level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, s.m_41777_()));
            c.m_6836_(i, ItemStack.f_41583_);
        }
    }
}
