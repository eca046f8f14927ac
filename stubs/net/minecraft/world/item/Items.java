// Stand-in for Minecraft's Items (the real one is not on Maven Central).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla items the mod names, registered as minecraft:<name>. */
public final class Items {
    public static final Item f_41852_ = reg("air", new Item(new Item.Properties()));
    public static final Item f_42412_ = reg("arrow", new ArrowItem(new Item.Properties()));
    public static final Item f_42593_ = reg("blaze_powder", new Item(new Item.Properties()));
    public static final Item f_42585_ = reg("blaze_rod", new Item(new Item.Properties()));
    public static final Item f_42414_ = reg("charcoal", new Item(new Item.Properties()));
    public static final Item f_42413_ = reg("coal", new Item(new Item.Properties()));
    /**
     * coal_block, cobblestone and redstone_block are plain items here, not BlockItems as in
     * Minecraft, so using them on a block places nothing.
     */
    public static final Item f_42200_ = reg("coal_block", new Item(new Item.Properties()));
    public static final Item f_42594_ = reg("cobblestone", new Item(new Item.Properties()));
    public static final Item f_42416_ = reg("iron_ingot", new Item(new Item.Properties()));
    public static final Item f_42714_ = reg("phantom_membrane", new Item(new Item.Properties()));
    public static final Item f_42451_ = reg("redstone", new Item(new Item.Properties()));
    public static final Item f_42153_ = reg("redstone_block", new Item(new Item.Properties()));

    private Items() {}

    private static Item reg(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
