// Stand-in for Minecraft's Enchantment (the real one is not on Maven Central).
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

/** An enchantment, known by its id (stored in a stack's "Enchantments" list). */
public class Enchantment {
    public final ResourceLocation id;

    public Enchantment(ResourceLocation id) { this.id = id; }

    @Override public String toString() { return id.toString(); }
}
