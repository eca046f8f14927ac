// Stand-in for Minecraft's ClipContext (the real one is not on Maven Central).
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block ray: segment, which block shape counts, fluids (there are none here). */
public class ClipContext {
    final Vec3 from, to;
    private final Block block;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from; this.to = to; this.block = block;
    }

    /**
     * VISUAL uses the collision shape here; the real one uses the visual shape.
     */
    VoxelShape shape(BlockState s, BlockGetter level, BlockPos pos) {
        return block == Block.OUTLINE ? s.getBlock().m_5940_(s, level, pos, CollisionContext.empty())
                : s.getBlock().collisionShape(s, level, pos);
    }

    public enum Block { COLLIDER, OUTLINE, VISUAL }
    public enum Fluid { NONE, SOURCE_ONLY, ANY }
}
