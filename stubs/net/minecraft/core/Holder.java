// Stand-in for Minecraft's Holder (the real one is not on Maven Central).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();
    boolean m_203565_(ResourceKey<T> key);
    boolean m_203656_(TagKey<T> tag);
    Optional<ResourceKey<T>> m_203543_();

    /** A registered value with its key; tag membership comes from the data/<ns>/tags files. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) { this.key = key; this.value = value; }

        @Override public T m_203334_() { return value; }
        @Override public boolean m_203565_(ResourceKey<T> k) { return key.equals(k); }
        @Override public boolean m_203656_(TagKey<T> tag) { return TagKey.contains(tag, key.m_135782_()); }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
