// Stand-in for Minecraft's Slot (the real one is not on Maven Central).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

/** One slot of a container shown in a menu. */
public class Slot {
    public final Container container;
    public final int index;

    /**
     * Ignores x, y.
     */
    public Slot(Container container, int index, int x, int y) { this.container = container; this.index = index; }
}
