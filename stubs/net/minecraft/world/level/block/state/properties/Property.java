// Stand-in for Minecraft's Property (the real one is not on Maven Central).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named block state property with its possible values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) { this.name = name; }

    public abstract List<T> values();

    @Override public String toString() { return name; }
}
