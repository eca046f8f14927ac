// Stand-in for Minecraft's Rarity (the real one is not on Maven Central).
package net.minecraft.world.item;

public enum Rarity { COMMON, UNCOMMON, RARE, EPIC }
