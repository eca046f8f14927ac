// Stand-in for Forge's RegisterColorHandlersEvent (the real one is not on Maven Central).
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    /** Keeps the tint of each item in public colors. */
    public static class Item extends RegisterColorHandlersEvent {
        public final Map<ItemLike, ItemColor> colors = new LinkedHashMap<>();

        public void register(ItemColor color, ItemLike... items) {
            for (ItemLike i : items) colors.put(i, color);
        }
    }
}
