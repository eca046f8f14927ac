// Stand-in for Forge's RegisterEvent (the real one is not on Maven Central).
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Fired on the mod bus once per registry; DeferredRegisters fill their entries into it. */
public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> key;

    public RegisterEvent(ResourceKey<? extends Registry<?>> key) { this.key = key; }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return key; }

    /** Registers the supplied value if this event is for that registry; returns it (or null when not). */
    public <T> T register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation id, Supplier<T> value) {
        // Forge's version returns nothing; the value here feeds the DeferredRegister.
        if (registryKey != key) return null;
        T v = value.get();
        ForgeRegistry.of(registryKey).register(id, v);
        return v;
    }

    /** Host hook: posts a RegisterEvent for blocks, items, then every other known registry. */
    public static void fireAll(IEventBus bus) {
        List<ForgeRegistry<?>> order = new ArrayList<>(List.of((ForgeRegistry<?>) ForgeRegistries.BLOCKS, (ForgeRegistry<?>) ForgeRegistries.ITEMS));
        for (ForgeRegistry<?> r : ForgeRegistry.all()) if (!order.contains(r)) order.add(r);
        for (ForgeRegistry<?> r : order) bus.post(new RegisterEvent(r.getRegistryKey()));
    }
}
