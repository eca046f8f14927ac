// Stand-in for Forge's ForgeRegistry (the real one is not on Maven Central).
package net.minecraftforge.registries;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.*;

/** One registry (id <-> value), used both as Forge's IForgeRegistry and as Minecraft's Registry. */
public class ForgeRegistry<T> implements IForgeRegistry<T>, Registry<T> {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> ALL = new LinkedHashMap<>();
    private final ResourceKey<Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> holders = new HashMap<>();
    private ResourceLocation defaultKey;
    private Runnable filler;

    private ForgeRegistry(ResourceKey<Registry<T>> key) { this.key = key; }

    /** The registry for the key, made on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> ForgeRegistry<T> of(ResourceKey<? extends Registry<T>> key) {
        return (ForgeRegistry<T>) ALL.computeIfAbsent(key, k -> new ForgeRegistry<>((ResourceKey<Registry<T>>) key));
    }

    /** The registry for the key if one was made, else null. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> ForgeRegistry<T> find(ResourceKey<? extends Registry<? extends T>> key) {
        return (ForgeRegistry<T>) ALL.get(key);
    }

    public static synchronized List<ForgeRegistry<?>> all() { return new ArrayList<>(ALL.values()); }

    /** Runs once before the first read, e.g. to load the class whose constants register the vanilla entries. */
    ForgeRegistry<T> filledBy(Runnable filler, String defaultKey) {
        this.filler = filler;
        this.defaultKey = defaultKey == null ? null : new ResourceLocation("minecraft", defaultKey);
        return this;
    }

    private void fill() {
        Runnable f = filler;
        filler = null;
        if (f != null) f.run();
    }

    /**
     * Registering an id a second time silently replaces the old value here, and registration stays
     * open at any time, whereas Forge's registry throws on a name registered twice and is frozen
     * after loading.
     */
    @Override
    public synchronized void register(ResourceLocation id, T value) {
        T old = byId.put(id, value);
        if (old != null) byValue.remove(old);
        byValue.put(value, id);
        holders.remove(id);
    }

    @Override
    public T getValue(ResourceLocation id) {
        fill();
        T v = byId.get(id);
        return v != null || defaultKey == null ? v : byId.get(defaultKey);
    }

    @Override
    public ResourceLocation getKey(T value) {
        fill();
        return byValue.get(value);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        fill();
        return byId.containsKey(id);
    }

    @Override
    public Collection<T> getValues() {
        fill();
        return Collections.unmodifiableCollection(byId.values());
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        fill();
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public ResourceKey<Registry<T>> getRegistryKey() { return key; }

    @Override
    public synchronized Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> k) {
        fill();
        T v = byId.get(k.m_135782_());
        return v == null ? Optional.empty()
                : Optional.of(holders.computeIfAbsent(k.m_135782_(), id -> new Holder.Reference<>(ResourceKey.m_135785_(key, id), v)));
    }

    @Override
    public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
