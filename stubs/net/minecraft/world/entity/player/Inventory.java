// Stand-in for Minecraft's Inventory (the real one is not on Maven Central).
package net.minecraft.world.entity.player;

import java.util.Objects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A player's 41 slots: 0-35 main (0-8 hotbar), 36-39 armor (feet..head), 40 off hand; plus the selected hotbar slot. */
public class Inventory implements Container {
    public static final int SIZE = 41, ARMOR = 36, OFFHAND = 40;
    public final Player f_35978_;
    public int f_35977_;
    private final ItemStack[] slots = new ItemStack[SIZE];

    public Inventory(Player player) {
        f_35978_ = player;
        java.util.Arrays.fill(slots, ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return SIZE; }
    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < SIZE ? slots[slot] : ItemStack.f_41583_; }
    @Override public void m_6836_(int slot, ItemStack stack) { if (slot >= 0 && slot < SIZE) slots[slot] = stack; }
    /**
     * Does nothing here, whereas Minecraft's setChanged bumps the inventory's change counter.
     */
    @Override public void m_6596_() {}

    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? slots[f_35977_] : ItemStack.f_41583_; }

    /** Merges into matching stacks (selected, off hand, then main), then free main slots; true when all went in (creative: always). */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before;
        do {
            before = stack.m_41613_();
            int slot = slotWithSpace(stack);
            if (slot < 0) slot = freeSlot();
            if (slot >= 0) stack.m_41764_(addTo(slot, stack));
        } while (!stack.m_41619_() && stack.m_41613_() < before);
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) { stack.m_41764_(0); return true; }
        return stack.m_41613_() < before;
    }

    private int addTo(int slot, ItemStack stack) {
        int left = stack.m_41613_();
        ItemStack dest = slots[slot];
        if (dest.m_41619_()) {
            int n = Math.min(left, Math.min(64, stack.m_41720_().m_41459_()));
            slots[slot] = stack.m_255036_(n);
            return left - n;
        }
        int n = Math.min(left, Math.min(64, dest.m_41720_().m_41459_()) - dest.m_41613_());
        if (n <= 0) return left;
        dest.m_41764_(dest.m_41613_() + n);
        return left - n;
    }

    private int slotWithSpace(ItemStack stack) {
        if (fits(slots[f_35977_], stack)) return f_35977_;
        if (fits(slots[OFFHAND], stack)) return OFFHAND;
        for (int i = 0; i < ARMOR; i++) if (fits(slots[i], stack)) return i;
        return -1;
    }

    private static boolean fits(ItemStack dest, ItemStack stack) {
        return !dest.m_41619_() && dest.m_41720_() == stack.m_41720_() && Objects.equals(tag(dest), tag(stack))
                && dest.m_41613_() < Math.min(64, dest.m_41720_().m_41459_());
    }

    private static CompoundTag tag(ItemStack s) { return s.m_41782_() ? s.m_41783_() : null; }

    private int freeSlot() {
        for (int i = 0; i < ARMOR; i++) if (slots[i].m_41619_()) return i;
        return -1;
    }

    /** Removes exactly this stack instance from whichever slot holds it. */
    public void m_36057_(ItemStack stack) {
        for (int i = 0; i < SIZE; i++) if (slots[i] == stack) { slots[i] = ItemStack.f_41583_; return; }
    }

    /** Item.inventoryTick for each stack, with its index within its part (main, armor, off hand) as vanilla does. */
    public void m_36068_() {
        for (int i = 0; i < SIZE; i++) {
            ItemStack s = slots[i];
            if (s.m_41619_()) continue;
            int index = i < ARMOR ? i : i < OFFHAND ? i - ARMOR : 0;
            s.m_41720_().m_6883_(s, f_35978_.m_9236_(), f_35978_, index, f_35977_ == index);
        }
    }

    public ListTag m_36026_(ListTag out) {
        for (int i = 0; i < SIZE; i++) {
            if (slots[i].m_41619_()) continue;
            CompoundTag t = slots[i].m_41739_(new CompoundTag());
            // Saves each slot under its flat index 0-40. Minecraft saves armor as Slot 100-103 and
            // the off hand as Slot 150.
            t.m_128344_("Slot", (byte) i);
            out.add(t);
        }
        return out;
    }

    public void m_36035_(ListTag in) {
        java.util.Arrays.fill(slots, ItemStack.f_41583_);
        for (int i = 0; i < in.size(); i++) {
            CompoundTag t = in.m_128728_(i);
            // Reads only the flat indices below 41, so Minecraft-style armor entries (100-103) and
            // off-hand entries (150) are dropped.
            int slot = t.m_128445_("Slot") & 255;
            if (slot < SIZE) slots[slot] = ItemStack.m_41712_(t);
        }
    }
}
