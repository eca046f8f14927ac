// Stand-in for Minecraft's BlockPlaceContext (the real one is not on Maven Central).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/** Placing a block: into the clicked block if it can be replaced, else next to the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;

    public BlockPlaceContext(UseOnContext c) {
        super(c.m_43725_(), c.m_43723_(), c.getHand(), c.m_43722_(), c.hit());
        BlockPos clicked = c.m_8083_();
        pos = c.m_43725_().m_8055_(clicked).canBeReplaced() ? clicked : clicked.m_121945_(c.m_43719_());
    }

    @Override public BlockPos m_8083_() { return pos; }
    /** Host hook: the target position can take a block. */
    public boolean canPlace() { return m_43725_().m_8055_(pos).canBeReplaced(); }
}
