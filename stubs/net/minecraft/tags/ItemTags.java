// Stand-in for Minecraft's ItemTags (the real one is not on Maven Central).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}

    public static final TagKey<Item> f_13161_ = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("minecraft", "arrows"));
}
