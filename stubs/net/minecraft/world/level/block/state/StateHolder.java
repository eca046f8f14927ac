// Stand-in for Minecraft's StateHolder (the real one is not on Maven Central).
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

/** One combination of property values; setValue finds the sibling state in the definition's table. */
public abstract class StateHolder<O, S> {
    protected final O owner;
    final Map<Property<?>, Comparable<?>> values;
    Map<Map<Property<?>, Comparable<?>>, S> table;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) { this.owner = owner; this.values = values; }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> prop) {
        Comparable<?> v = values.get(prop);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + prop + " as it does not exist in " + owner);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> prop, V value) {
        if (!values.containsKey(prop)) throw new IllegalArgumentException("Cannot set property " + prop + " as it does not exist in " + owner);
        Map<Property<?>, Comparable<?>> k = new HashMap<>(values);
        k.put(prop, value);
        S s = table.get(k);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + prop + " to " + value + " on " + owner);
        return s;
    }

    @SuppressWarnings("unchecked")
    S asState() { return (S) this; }

    @Override public String toString() { return owner + (values.isEmpty() ? "" : values.toString()); }
}
