// Stand-in for Minecraft's EnchantmentHelper (the real one is not on Maven Central).
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/** Reads and writes the stack tag's "Enchantments" list of {id, lvl}. */
public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    public static int m_44843_(Enchantment e, ItemStack stack) {
        if (stack.m_41619_() || stack.m_41783_() == null) return 0;
        ListTag list = stack.m_41783_().m_128437_("Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            // The level is returned unclamped; the real helper clamps it to 0..255.
            if (e.id.toString().equals(t.m_128461_("id"))) return t.m_128451_("lvl");
        }
        return 0;
    }

}
