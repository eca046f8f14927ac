// Stand-in for Minecraft's SimpleContainer (the real one is not on Maven Central).
package net.minecraft.world;

import java.util.Arrays;
import java.util.Objects;
import net.minecraft.world.item.ItemStack;

/** A fixed number of item slots. */
public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) { items = new ItemStack[size]; Arrays.fill(items, ItemStack.f_41583_); }

    @Override public int m_6643_() { return items.length; }
    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_; }
    /**
     * Stored as given; Minecraft caps the count at 64 and notifies listeners.
     */
    @Override public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }
    @Override public void m_6596_() {}

    /** Merges into stacks of the same item and tag, then fills empty slots; returns what did not fit. */
    public ItemStack m_19173_(ItemStack stack) {
        ItemStack rest = stack.m_41777_();
        for (int i = 0; i < items.length && !rest.m_41619_(); i++) {
            ItemStack s = items[i];
            if (s.m_41619_() || s.m_41720_() != rest.m_41720_() || !Objects.equals(s.m_41783_(), rest.m_41783_())) continue;
            int move = Math.min(rest.m_41613_(), Math.min(64, s.m_41720_().m_41459_()) - s.m_41613_());
            if (move > 0) { s.m_41764_(s.m_41613_() + move); rest.m_41774_(move); }
        }
        for (int i = 0; i < items.length && !rest.m_41619_(); i++)
            if (items[i].m_41619_()) { items[i] = rest.m_41777_(); rest.m_41764_(0); }
        if (rest.m_41613_() != stack.m_41613_()) m_6596_();
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }
}
