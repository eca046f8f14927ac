/*
 * Tests loadout presets from end to end: a preset is saved from the player's inventory on the
 * client, its payload goes through a byte round trip, and the server side then sorts it back with
 * apply or hands it out with create. Presets come either from a live save or from (item, count,
 * slot) triples built by preset(). Each test calls reset() first, so both the game and the cached
 * preset type are fresh. The checks fix the result messages, which slots end up filled, when
 * giving is refused and how describe lays out its lines.
 */
package de.peldedor.arsenal.preset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.core.client.preset.PresetClientTypes;
import de.peldedor.core.preset.Preset;
import de.peldedor.core.preset.PresetResult;
import de.peldedor.core.preset.PresetType;
import de.peldedor.core.preset.PresetTypes;
import example.ExampleGame;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Job 21: loadout presets saved on the client, given and sorted on the server; and the rules under them. */
class LoadoutPresetTest {
    /**
     * Looked up again by every reset(), so no test uses an instance from an earlier game.
     */
    private PresetType type;

    private ExampleGame reset() {
        ExampleGame g = TestGame.reset();
        type = PresetTypes.get(LoadoutPresetType.ID);
        return g;
    }

    private static Item pistol() { return ModRegistry.WEAPONS.get("pistol").get(); }

    /** The preset as the library would carry it to the server: its payload written to bytes and read back. */
    private static Preset toServer(Preset p) {
        // Only the items list that is read back gets copied into a fresh preset of the same type.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130079_(p.payload);
        Preset out = new Preset(p.type);
        out.payload.m_128365_("items", buf.m_130260_().m_128437_("items", 10));
        return out;
    }

    /** A stored preset of (item, count, slot) triples, as saved data may hold it. */
    private static Preset preset(Object... itemCountSlot) {
        // Arguments must come in groups of three: an Item, then an Integer count, then an Integer
        // slot. A length that is not a multiple of three runs past the end of the array. For
        // example, preset(pistol(), 1, 0) gives one entry: a single pistol for slot 0.
        Preset p = new Preset(LoadoutPresetType.ID);
        ListTag list = new ListTag();
        for (int i = 0; i < itemCountSlot.length; i += 3) {
            CompoundTag t = new ItemStack((Item) itemCountSlot[i], (Integer) itemCountSlot[i + 1]).m_41739_(new CompoundTag());
            t.m_128405_("Slot", (Integer) itemCountSlot[i + 2]);
            list.add(t);
        }
        p.payload.m_128365_("items", list);
        return p;
    }

    @Test
    void saveSortAndGiveALoadout() {
        ExampleGame g = reset();
        Inventory inv = g.player.m_150109_();
        inv.m_6836_(0, new ItemStack(pistol()));
        // The saved slots come out as 0, 4 and 12 only, so the ten items in slot 2 are left out of
        // the preset.
        inv.m_6836_(2, new ItemStack(Items.f_42594_, 10));
        inv.m_6836_(4, new ItemStack(ModRegistry.PISTOL_AMMO.get(), 32));
        inv.m_6836_(12, new ItemStack(Items.f_42412_, 16));
        g.tick();

        Preset saved = PresetClientTypes.context(LoadoutPresetType.ID).saveCurrent.get();
        // Name, icon and required version are checked on the client copy, because toServer keeps
        // only the items list.
        assertEquals("Dev", saved.name);
        assertEquals(pistol(), saved.icon.m_41720_());
        assertEquals("1.0.0", saved.requires.get("rkdarsenal"));
        Preset preset = toServer(saved);
        List<Integer> slots = new ArrayList<>();
        // stacks returns the stored stacks in order and fills slots in step with them, so
        // stacks.get(1) is the ammo for slot 4 with its stored count of 32.
        List<ItemStack> stacks = LoadoutPresetType.stacks(preset, slots);
        assertEquals(List.of(0, 4, 12), slots);
        assertEquals(List.of(pistol(), ModRegistry.PISTOL_AMMO.get(), Items.f_42412_), stacks.stream().map(ItemStack::m_41720_).toList());
        assertEquals(32, stacks.get(1).m_41613_());

        // shuffled: ammo in the pistol's slot, pistol and arrows elsewhere
        ItemStack p = inv.m_8020_(0), a = inv.m_8020_(4), r = inv.m_8020_(12);
        // After this, slot 0 holds the ammo, slots 4 and 12 are empty, the pistol is in slot 7 and
        // the arrows are in slot 30, so apply must move all three.
        inv.m_6836_(0, a); inv.m_6836_(4, ItemStack.f_41583_); inv.m_6836_(12, ItemStack.f_41583_);
        inv.m_6836_(7, p); inv.m_6836_(30, r);
        PresetResult sorted = type.apply(g.player, preset, new CompoundTag());
        assertTrue(sorted.success());
        assertEquals("Sorted 3 of 3 stacks into place", sorted.message().getString());
        assertEquals(pistol(), inv.m_8020_(0).m_41720_());
        assertEquals(ModRegistry.PISTOL_AMMO.get(), inv.m_8020_(4).m_41720_());
        assertEquals(Items.f_42412_, inv.m_8020_(12).m_41720_());

        // g and inv are still used after the reset. create then runs in creative mode and puts
        // each stack in its stored slot with its stored count.
        TestGame.reset();
        g.player.setCreative(true);
        PresetResult given = type.create(g.player, preset, new CompoundTag());
        assertEquals("Loadout given: 3 stacks", given.message().getString());
        assertEquals(pistol(), inv.m_8020_(0).m_41720_());
        assertEquals(32, inv.m_8020_(4).m_41613_());
        assertEquals(16, inv.m_8020_(12).m_41613_());
    }

    @Test
    void givingNeedsCreativeOpOrTheSurvivalOption() {
        ExampleGame g = reset();
        // With neither creative mode nor an op level, the first create is refused. At level 2 the
        // pistol lands in slot 0. With the survival option on, slot 0 is taken, so the third give
        // puts its pistol in slot 1.
        Preset preset = preset(pistol(), 1, 0);
        PresetResult refused = type.create(g.player, preset, new CompoundTag());
        assertFalse(refused.success());
        assertEquals("Loadouts can only be handed out in creative mode", refused.message().getString());
        assertTrue(g.player.m_150109_().m_8020_(0).m_41619_());
        // The create flag from clientInfo matches create's own result: false here, and true once
        // the survival option is on.
        assertFalse(type.clientInfo(g.player).m_128471_("create"));

        g.player.permissionLevel = 2;
        assertTrue(type.create(g.player, preset, new CompoundTag()).success());
        g.player.permissionLevel = 0;
        // The finally block runs the returned undo, so the option does not carry into later tests.
        Runnable undo = Config.override(Config.LOADOUT_SURVIVAL_CREATE, true);
        try {
            assertTrue(type.clientInfo(g.player).m_128471_("create"));
            assertTrue(type.create(g.player, preset, new CompoundTag()).success());
        } finally {
            undo.run();
        }
        assertEquals(pistol(), g.player.m_150109_().m_8020_(1).m_41720_());
    }

    @Test
    void givingATakenSlotUsesAFreeOneAndAFullInventoryDrops() {
        ExampleGame g = reset();
        g.player.permissionLevel = 2;
        Inventory inv = g.player.m_150109_();
        // Slots 0 to 35 are filled with stacks of 64 except slot 20, which becomes the only free
        // one.
        for (int i = 0; i < 36; i++) if (i != 20) inv.m_6836_(i, new ItemStack(Items.f_42594_, 64));
        // The pistol wants slot 0, which is taken, so it goes to slot 20. The ammo wants slot 1,
        // finds no free slot and drops as one entity of five. Both still count toward "2 stacks".
        PresetResult r = type.create(g.player, preset(pistol(), 1, 0, ModRegistry.PISTOL_AMMO.get(), 5, 1), new CompoundTag());
        assertEquals("Loadout given: 2 stacks", r.message().getString());
        assertEquals(pistol(), inv.m_8020_(20).m_41720_());
        List<ItemEntity> dropped = new ArrayList<>();
        for (var e : g.level.m_8583_()) if (e instanceof ItemEntity ie) dropped.add(ie);
        assertEquals(1, dropped.size());
        assertEquals(ModRegistry.PISTOL_AMMO.get(), dropped.get(0).m_32055_().m_41720_());
        assertEquals(5, dropped.get(0).m_32055_().m_41613_());
        assertTrue(dropped.get(0).m_20280_(g.player) < 4);
    }

    @Test
    void sortNeverPullsAFixedSlot() {
        ExampleGame g = reset();
        Inventory inv = g.player.m_150109_();
        inv.m_6836_(0, new ItemStack(pistol()));
        inv.m_6836_(5, new ItemStack(pistol()));
        inv.m_6836_(7, new ItemStack(ModRegistry.PISTOL_AMMO.get(), 3));
        inv.m_6836_(8, new ItemStack(ModRegistry.PISTOL_AMMO.get(), 4));
        // slot 0 already holds its pistol, slot 2 receives ammo first: neither may be pulled for the next entry
        PresetResult r = type.apply(g.player, preset(pistol(), 1, 0, pistol(), 1, 1,
                ModRegistry.PISTOL_AMMO.get(), 3, 2, ModRegistry.PISTOL_AMMO.get(), 4, 3), new CompoundTag());
        // Entry 1 finds its pistol already in slot 0. Entry 2 must take the pistol from slot 5,
        // not from slot 0. Entry 3 moves the 3 ammo from slot 7 into slot 2. Entry 4 must then
        // take slot 8's 4 ammo rather than pull from slot 2.
        assertEquals("Sorted 4 of 4 stacks into place", r.message().getString());
        for (int s = 0; s < 2; s++) assertEquals(pistol(), inv.m_8020_(s).m_41720_());
        for (int s = 2; s < 4; s++) assertEquals(ModRegistry.PISTOL_AMMO.get(), inv.m_8020_(s).m_41720_());
    }

    @Test
    void armorSlotsTakeOnlyTheMatchingPiece() {
        ExampleGame g = reset();
        Inventory inv = g.player.m_150109_();
        inv.m_6836_(0, new ItemStack(pistol()));
        inv.m_6836_(1, new ItemStack(ModRegistry.JETPACK.get()));
        inv.m_6836_(2, new ItemStack(ModRegistry.JUMP_BOOTS.get()));
        // pistol and jetpack stored in the feet slot are refused; jump boots there and the jetpack on the chest go in
        PresetResult r = type.apply(g.player, preset(pistol(), 1, 36, ModRegistry.JETPACK.get(), 1, 36,
                ModRegistry.JUMP_BOOTS.get(), 1, 36, ModRegistry.JETPACK.get(), 1, 38), new CompoundTag());
        // Only the boots in slot 36 and the jetpack in slot 38 are placed, giving 2 of 4; the
        // pistol stays in slot 0.
        assertEquals("Sorted 2 of 4 stacks into place", r.message().getString());
        assertEquals(pistol(), inv.m_8020_(0).m_41720_());
        assertEquals(ModRegistry.JUMP_BOOTS.get(), inv.m_8020_(36).m_41720_());
        assertEquals(ModRegistry.JETPACK.get(), inv.m_8020_(38).m_41720_());
    }

    @Test
    void outOfRangeSlotsAndUnknownItems() {
        ExampleGame g = reset();
        g.player.setCreative(true);
        // The entries aim at slots 99, -1 and 6. A copy of the first entry, with an item id that
        // does not exist and aimed at slot 3, is inserted second.
        Preset p = preset(pistol(), 1, 99, ModRegistry.PISTOL_AMMO.get(), 2, -1, ModRegistry.SYRINGE.get(), 1, 6);
        ListTag items = p.payload.m_128437_("items", 10);
        CompoundTag unknown = items.m_128728_(0).m_6426_();
        unknown.m_128359_("id", "othermod:gone");
        unknown.m_128405_("Slot", 3);
        items.add(1, unknown);
        Inventory inv = g.player.m_150109_();
        inv.m_6836_(9, new ItemStack(pistol()));
        // The unknown entry is not counted, which leaves 3. None of them sorts: slots 99 and -1
        // are out of range and the player has no syringe, so the pistol stays in slot 9.
        assertEquals("Sorted 0 of 3 stacks into place", type.apply(g.player, p, new CompoundTag()).message().getString());
        assertEquals(pistol(), inv.m_8020_(9).m_41720_());

        inv.m_6836_(9, ItemStack.f_41583_);
        // The three known stacks are still given. The out-of-range pistol and ammo fill free slots
        // 0 and 1, slot 3 stays empty, and the syringe goes to its stored slot 6.
        assertEquals("Loadout given: 3 stacks", type.create(g.player, p, new CompoundTag()).message().getString());
        assertEquals(pistol(), inv.m_8020_(0).m_41720_());
        assertEquals(ModRegistry.PISTOL_AMMO.get(), inv.m_8020_(1).m_41720_());
        assertTrue(inv.m_8020_(3).m_41619_());
        assertEquals(ModRegistry.SYRINGE.get(), inv.m_8020_(6).m_41720_());
    }

    @Test
    void describeListsTwelveStacksWithSlotMarksAndTheHint() {
        ExampleGame g = reset();
        // Four stacks in slots 0, 20, 36 and 40, plus nine more in slots 21 to 29, make 13 stacks.
        List<Object> spec = new ArrayList<>(List.of(pistol(), 1, 0, Items.f_42412_, 16, 20, ModRegistry.JUMP_BOOTS.get(), 1, 36,
                ModRegistry.PISTOL_AMMO.get(), 8, 40));
        for (int s = 21; s < 30; s++) spec.addAll(List.of(Items.f_42412_, 1, s));
        Preset p = preset(spec.toArray());
        List<Component> lines = type.describe(g.player, p, type.clientInfo(g.player));
        // The 14 lines are: 12 stack lines, "… +1" for the 13th stack, and the hint shown outside
        // creative mode.
        assertEquals(14, lines.size());
        // The slot marks expected are [1] for slot 0, [I] for slot 20, [A] for slot 36 and [O] for
        // slot 40.
        assertEquals("[1] 1× Pistol", lines.get(0).getString());
        assertTrue(lines.get(1).getString().startsWith("[I] 16× "));
        assertTrue(lines.get(2).getString().startsWith("[A] 1× "));
        assertTrue(lines.get(3).getString().startsWith("[O] 8× Pistol Ammo"));
        assertEquals(List.of(ChatFormatting.GRAY), ((MutableComponent) lines.get(0)).formats);
        assertEquals("… +1", lines.get(12).getString());
        assertEquals("Giving this loadout needs creative mode", lines.get(13).getString());
        assertEquals(List.of(ChatFormatting.YELLOW), ((MutableComponent) lines.get(13)).formats);

        g.player.setCreative(true);
        // In creative mode the hint line goes away, which leaves 13 lines.
        assertEquals(13, type.describe(g.player, p, type.clientInfo(g.player)).size());
    }
}
