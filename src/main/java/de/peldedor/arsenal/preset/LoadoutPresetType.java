package de.peldedor.arsenal.preset;

import de.peldedor.arsenal.Arsenal;
import de.peldedor.arsenal.Config;
import de.peldedor.core.preset.Preset;
import de.peldedor.core.preset.PresetResult;
import de.peldedor.core.preset.PresetType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Loadout preset type. A preset stores only the loadout stacks of the inventory
 * (rkdarsenal items or items in the armor tag) together with their slots.
 *
 * <p>"Give" puts the stored stacks into the inventory (extras are dropped).
 * "Sort" swaps matching stacks already in the inventory into their stored slots.</p>
 *
 * <p>Giving is allowed in creative, for players with permission level 2, or when
 * the survival config option allows it. A preset records the rkdarsenal version
 * it requires.</p>
 */
public final class LoadoutPresetType extends PresetType {

    public static final ResourceLocation ID = Arsenal.id("loadout");
    public static final LoadoutPresetType INSTANCE = new LoadoutPresetType();

    private LoadoutPresetType() {
        super(ID);
    }

    /** Is this stack part of the loadout (rkdarsenal item or tagged item)? */
    public static boolean belongs(ItemStack s) {
        if (s.m_41619_()) {
            return false;
        }
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(s.m_41720_());
        // && binds tighter than ||, so a stack belongs if its registry namespace is rkdarsenal or
        // if it carries the tag.
        return key != null && key.m_135827_().equals("rkdarsenal") || s.m_204117_(ItemTags.f_13161_);
    }

    /** Builds a preset from the current content of the inventory ({@code items} list). */
    public static Preset fromInventory(Player p, String name) {
        Preset preset = new Preset(ID);
        preset.name = name;
        ListTag list = new ListTag();
        Inventory inv = p.m_150109_();
        for (int slot = 0; slot < inv.m_6643_(); slot++) {
            ItemStack s = inv.m_8020_(slot);
            if (belongs(s)) {
                // The slot index is stored next to the saved stack so that equip and sort can put
                // it back.
                CompoundTag t = s.m_41739_(new CompoundTag());
                t.m_128405_("Slot", slot);
                list.add(t);
                // Icon: the first loadout stack in the hotbar, count 1.
                if (preset.icon.m_41619_() && slot < 9) {
                    preset.icon = s.m_255036_(1);
                }
            }
        }
        preset.payload.m_128365_("items", list);
        // Record the installed rkdarsenal version as a requirement.
        ModList.get().getModContainerById("rkdarsenal")
                .ifPresent(m -> preset.requires.put("rkdarsenal", m.getModInfo().getVersion().toString()));
        return preset;
    }

    /**
     * Reads the stored stacks back, skipping empty ones, and adds each stack's
     * recorded slot to {@code slots}.
     */
    public static List<ItemStack> stacks(Preset p, List<Integer> slots) {
        List<ItemStack> out = new ArrayList<>();
        // Stacks that fail to load come back empty and are skipped below, so the stacks and slots
        // lists stay the same length.
        ListTag list = p.payload.m_128437_("items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            ItemStack s = ItemStack.m_41712_(t);
            if (!s.m_41619_()) {
                out.add(s);
                slots.add(t.m_128451_("Slot"));
            }
        }
        return out;
    }

    /**
     * Gives the payload: each stack goes into its recorded slot if that is empty,
     * otherwise into any free slot, otherwise it is dropped. {@code force} is not
     * used. Returns the number of stacks handed out.
     */
    public static int equip(ServerPlayer player, Preset preset, boolean force) {
        List<Integer> slots = new ArrayList<>();
        List<ItemStack> stacks = stacks(preset, slots);
        Inventory inv = player.m_150109_();
        int n = 0;
        for (int i = 0; i < stacks.size(); i++) {
            // Works on a copy so the stacks read from the preset are not changed.
            ItemStack s = stacks.get(i).m_41777_();
            int slot = slots.get(i);
            // Out-of-range slot numbers from stored data fall through to adding the stack into any
            // free slot.
            if (slot >= 0 && slot < inv.m_6643_() && inv.m_8020_(slot).m_41619_()) {
                inv.m_6836_(slot, s);
            } else if (!inv.m_36054_(s)) {
                // Whatever cannot fit is dropped at the player.
                player.m_36176_(s, false);
            }
            // Counted whether the stack was placed or dropped, so n always equals the number of
            // stored stacks.
            n++;
        }
        inv.m_6596_();
        return n;
    }

    /**
     * Sorts by swapping: for each stored stack, the first matching inventory
     * stack is swapped into the recorded slot. A slot that already holds its item
     * or received it is fixed and no longer used as a source; armor slots only take
     * armor of the matching piece. Returns the number of slots that hold their item.
     */
    public static int sort(Player player, Preset preset) {
        List<Integer> slots = new ArrayList<>();
        List<ItemStack> stacks = stacks(preset, slots);
        Inventory inv = player.m_150109_();
        int filled = 0;
        // Tracks slots that already hold their wanted item, so a later swap never pulls them out
        // again.
        boolean[] fixed = new boolean[inv.m_6643_()];
        next:
        for (int i = 0; i < stacks.size(); i++) {
            int target = slots.get(i);
            // Slots outside the inventory are skipped and do not count as filled.
            if (target < 0 || target >= inv.m_6643_()) {
                continue;
            }
            ItemStack want = stacks.get(i);
            if (!inv.m_8020_(target).m_150930_(want.m_41720_())) {
                for (int src = 0; src < inv.m_6643_(); src++) {
                    // A slot serves as a source only while it is not fixed —
                    // otherwise an already placed item would be moved again.
                    if (src != target && !fixed[src] && inv.m_8020_(src).m_150930_(want.m_41720_())) {
                        // Slots 36 to 39 take armor only. An unwearable match gives up on this
                        // stored stack entirely instead of trying further sources.
                        if (target >= 36 && target <= 39 && !canWear(inv.m_8020_(src), target)) {
                            continue next;
                        }
                        // An armor slot as source takes the target's previous item only if it can
                        // be worn there; otherwise another source is tried.
                        if (src >= 36 && src <= 39 && !inv.m_8020_(target).m_41619_()
                                && !canWear(inv.m_8020_(target), src)) {
                            continue;
                        }
                        ItemStack a = inv.m_8020_(src);
                        // This is a swap, not a move, so the target's previous item is kept in src
                        // and nothing is lost.
                        inv.m_6836_(src, inv.m_8020_(target));
                        inv.m_6836_(target, a);
                        fixed[target] = true;
                        filled++;
                        continue next;
                    }
                }
                // No source slot matched, so this entry is left unfilled.
                continue next;
            }
            // The target already held the wanted item, so it counts as filled and is locked in
            // place.
            fixed[target] = true;
            filled++;
        }
        inv.m_6596_();
        return filled;
    }

    private static boolean canWear(ItemStack s, int slot) {
        // Maps slot 36 to index 0 through slot 39 to index 3, and compares that with the armor
        // piece's slot index.
        return s.m_41720_() instanceof ArmorItem a
                && a.m_40402_().m_20749_() == slot - 36;
    }

    @Override public ItemStack icon(Preset preset) { return preset.icon; }
    @Override public boolean canCreate() { return true; }
    @Override public boolean canApply() { return true; }
    @Override public Component createLabel() { return Component.m_237115_("preset.rkdarsenal.give"); }
    @Override public Component applyLabel() { return Component.m_237115_("preset.rkdarsenal.sort"); }

    private static boolean mayCreate(ServerPlayer p) {
        // Any one of creative mode, permission level 2 or the config option is enough.
        return p.m_150110_().f_35937_ || p.m_20310_(2) || Config.get(Config.LOADOUT_SURVIVAL_CREATE);
    }

    @Override
    public PresetResult create(ServerPlayer player, Preset preset, CompoundTag options) {
        if (!mayCreate(player)) {
            return PresetResult.fail(Component.m_237115_("message.rkdarsenal.loadout_survival"));
        }
        // force is passed as false, and equip ignores it anyway.
        int n = equip(player, preset, false);
        return PresetResult.ok(Component.m_237110_("message.rkdarsenal.loadout_given", n));
    }

    @Override
    public PresetResult apply(ServerPlayer player, Preset preset, CompoundTag options) {
        int n = sort(player, preset);
        return PresetResult.ok(Component.m_237110_("message.rkdarsenal.loadout_sorted",
                n, stacks(preset, new ArrayList<>()).size()));
    }

    @Override
    public CompoundTag clientInfo(ServerPlayer player) {
        CompoundTag t = new CompoundTag();
        // Sent to the client so that describe can show the hint without checking permissions
        // locally.
        t.m_128379_("create", mayCreate(player));
        return t;
    }

    /** Detail lines: up to 12 stacks with their slot, a count of the rest, and the survival hint. */
    @Override
    public List<Component> describe(Player player, Preset preset, CompoundTag info) {
        List<Component> out = new ArrayList<>();
        List<Integer> slots = new ArrayList<>();
        List<ItemStack> stacks = stacks(preset, slots);
        for (int i = 0; i < stacks.size() && i < 12; i++) {
            ItemStack s = stacks.get(i);
            int slot = slots.get(i);
            // Hotbar slots show as 1 to 9. Slots 36 to 39 show as A, 40 shows as O, and every
            // other slot shows as I.
            String where = slot < 9 ? String.valueOf(slot + 1)
                    : slot >= 36 && slot <= 39 ? "A" : slot == 40 ? "O" : "I";
            out.add(Component.m_237113_("[" + where + "] " + s.m_41613_() + "× ").m_7220_(s.m_41786_())
                    .m_130940_(ChatFormatting.GRAY));
        }
        if (stacks.size() > 12) {
            // For example, 15 stored stacks show 12 lines and then "… +3".
            out.add(Component.m_237113_("… +" + (stacks.size() - 12)).m_130940_(ChatFormatting.DARK_GRAY));
        }
        if (!info.m_128471_("create")) {
            out.add(Component.m_237115_("preset.rkdarsenal.survival_hint").m_130940_(ChatFormatting.YELLOW));
        }
        return out;
    }
}
