// Stand-in for Minecraft's ItemProperties (the real one is not on Maven Central).
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Model property functions per item (e.g. a bow's pull), evaluated when the item model is picked. */
public final class ItemProperties {
    /**
     * Holds per-item functions only; Minecraft also has generic ones such as damaged.
     */
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    private ItemProperties() {}

    public static void register(Item item, ResourceLocation id, ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(id, function);
    }

    /** Host hook: the function registered for the item under id, or null. */
    public static ClampedItemPropertyFunction get(Item item, ResourceLocation id) {
        Map<ResourceLocation, ClampedItemPropertyFunction> m = PROPERTIES.get(item);
        return m == null ? null : m.get(id);
    }
}
