// Stand-in for Minecraft's Ingredient (the real one is not on Maven Central).
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** Matches stacks of any of its items. */
public class Ingredient implements Predicate<ItemStack> {
    private final Item[] items;

    private Ingredient(Item[] items) { this.items = items; }

    public static Ingredient m_43929_(ItemLike... items) { return new Ingredient(Arrays.stream(items).map(ItemLike::asItem).toArray(Item[]::new)); }

    /**
     * An ingredient with no items never matches here; the real one matches an empty stack.
     */
    @Override public boolean test(ItemStack s) {
        for (Item i : items) if (!s.m_41619_() && s.m_150930_(i)) return true;
        return false;
    }
}
