// Stand-in for the core library's PresetClientTypes (small working replacement).
package de.peldedor.core.client.preset;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

/** Client-side contexts of the preset types, by type id. */
public final class PresetClientTypes {
    private static final Map<ResourceLocation, Supplier<LibraryContext>> CONTEXTS = new ConcurrentHashMap<>();

    private PresetClientTypes() {}

    public static void registerContext(ResourceLocation id, Supplier<LibraryContext> context) { CONTEXTS.put(id, context); }

    /** The context for a type id, or null if none is registered. */
    public static LibraryContext context(ResourceLocation id) {
        Supplier<LibraryContext> s = CONTEXTS.get(id);
        return s == null ? null : s.get();
    }
}
