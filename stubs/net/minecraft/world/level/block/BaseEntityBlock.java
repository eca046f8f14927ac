// Stand-in for Minecraft's BaseEntityBlock (the real one is not on Maven Central).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
    protected BaseEntityBlock(BlockBehaviour.Properties props) { super(props); }

    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }
}
