// Stand-in for the core library's PresetTypes (small working replacement).
package de.peldedor.core.preset;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/** Registry of preset types by id. */
public final class PresetTypes {
    private static final Map<ResourceLocation, PresetType> TYPES = new ConcurrentHashMap<>();

    private PresetTypes() {}

    public static void register(PresetType type) {
        if (TYPES.putIfAbsent(type.id, type) != null) throw new IllegalStateException("Duplicate preset type " + type.id);
    }

    public static PresetType get(ResourceLocation id) { return TYPES.get(id); }
}
