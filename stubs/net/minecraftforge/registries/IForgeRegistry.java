// Stand-in for Forge's IForgeRegistry (the real one is not on Maven Central).
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Collection;
import java.util.Set;

public interface IForgeRegistry<T> {
    void register(ResourceLocation id, T value);

    /** The value under the id; unknown ids give the registry's default (air for items and blocks) or null. */
    T getValue(ResourceLocation id);

    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation id);

    Collection<T> getValues();

    Set<ResourceLocation> getKeys();

    ResourceKey<Registry<T>> getRegistryKey();
}
