// Stand-in for Minecraft's Enchantments (the real one is not on Maven Central).
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    public static final Enchantment f_44952_ = new Enchantment(new ResourceLocation("minecraft", "infinity"));
    public static final Enchantment f_44989_ = new Enchantment(new ResourceLocation("minecraft", "punch"));
    public static final Enchantment f_44990_ = new Enchantment(new ResourceLocation("minecraft", "flame"));

    private Enchantments() {}
}
