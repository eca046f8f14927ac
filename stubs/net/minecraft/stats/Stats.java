// Stand-in for Minecraft's Stats (the real one is not on Maven Central).
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public final class Stats {
    public static final StatType<Item> f_12982_ = new StatType<>("minecraft:used");

    private Stats() {}
}
