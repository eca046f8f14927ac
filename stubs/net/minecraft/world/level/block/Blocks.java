// Stand-in for Minecraft's Blocks (the real one is not on Maven Central).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla blocks this stand-in needs, registered as minecraft:<name>. */
public final class Blocks {
    public static final Block f_50016_ = reg("air", new Block(Properties.m_284310_().air().m_60910_()));
    /**
     * Explosion resistance is 1.5 here; vanilla stone has 6.
     */
    public static final Block f_50069_ = reg("stone", new Block(Properties.m_284310_().m_60978_(1.5F)));
    public static final Block BEDROCK = reg("bedrock", new Block(Properties.m_284310_().m_60978_(-1F)));
    public static final Block FIRE = reg("fire", new BaseFireBlock(Properties.m_284310_().replaceable().m_60910_().m_60978_(0F)));

    private Blocks() {}

    private static Block reg(String name, Block b) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), b);
        return b;
    }
}
