// Stand-in for Minecraft's ElytraItem (the real one is not on Maven Central).
package net.minecraft.world.item;

public class ElytraItem extends Item {
    /**
     * Use equips nothing.
     */
    public ElytraItem(Item.Properties props) { super(props); }
}
