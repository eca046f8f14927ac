// Stand-in for Forge's LogicalSide (the real one is not on Maven Central).
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER
}
