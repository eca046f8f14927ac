// Stand-in for Minecraft's Tag (the real one is not on Maven Central).
package net.minecraft.nbt;

/** An NBT value that can stand on its own (compound or list); type ids as vanilla (9 list, 10 compound). */
public interface Tag {
    byte m_7060_();
    Tag m_6426_();
}
