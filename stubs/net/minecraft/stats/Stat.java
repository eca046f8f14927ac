// Stand-in for Minecraft's Stat (the real one is not on Maven Central).
package net.minecraft.stats;

/** A counted statistic: a type and its object (e.g. ITEM_USED of an item). */
public record Stat<T>(StatType<T> type, T value) {}
