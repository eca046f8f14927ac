// Stand-in for Minecraft's BaseFireBlock (the real one is not on Maven Central).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Fire: no collision, sets entities inside it alight; stands on air above a solid block. */
public class BaseFireBlock extends Block {
    public BaseFireBlock(BlockBehaviour.Properties props) { super(props); }

    public static boolean m_49255_(Level level, BlockPos pos, Direction dir) {
        return level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7495_()).isSolid();
    }

    public static BlockState m_49245_(BlockGetter level, BlockPos pos) { return Blocks.FIRE.m_49966_(); }

    /**
     * Only sets alight; real fire also deals in-fire damage and spares fire-immune entities.
     */
    @Override public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) { entity.m_20254_(8); }
}
