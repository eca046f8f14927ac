// Stand-in for Forge's DeferredRegister (the real one is not on Maven Central).
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/** Collects entries by name; fills them into its registry when that registry's RegisterEvent comes on the bus. */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final String modid;
    private final Map<ResourceLocation, Entry<T>> entries = new LinkedHashMap<>();
    private boolean attached;

    private record Entry<T>(RegistryObject<T> object, Supplier<? extends T> supplier) {}

    private DeferredRegister(ResourceKey<? extends Registry<T>> key, String modid) {
        this.key = key;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        // Unlike Forge, creating a register for a key here also makes that registry, so
        // RegisterEvent.fireAll posts an event for it.
        ForgeRegistry.of(key);
        return new DeferredRegister<>(key, modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = new ResourceLocation(modid, name);
        RegistryObject<I> object = new RegistryObject<>(id);
        if (entries.putIfAbsent(id, new Entry<>((RegistryObject<T>) object, supplier)) != null)
            throw new IllegalArgumentException("Duplicate registration " + id);
        return object;
    }

    public void register(IEventBus bus) {
        if (attached) throw new IllegalStateException("DeferredRegister for " + key + " is already on a bus");
        attached = true;
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::onRegister);
    }

    /**
     * Entries added after this registry's RegisterEvent has fired are silently never filled in
     * here, whereas Forge's register throws on such late registration.
     */
    private void onRegister(RegisterEvent event) {
        for (Map.Entry<ResourceLocation, Entry<T>> e : entries.entrySet()) {
            Entry<T> entry = e.getValue();
            T value = event.register(key, e.getKey(), entry.supplier()::get);
            if (value != null) entry.object().set(value);
        }
    }
}
