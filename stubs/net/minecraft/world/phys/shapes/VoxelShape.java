// Stand-in for Minecraft's VoxelShape (the real one is not on Maven Central).
package net.minecraft.world.phys.shapes;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A block shape: boxes in block-local coordinates (0..1). */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = boxes; }

    public List<AABB> boxes() { return boxes; }
    public boolean isEmpty() { return boxes.isEmpty(); }

    /** Where the segment enters this shape placed at pos, or null. */
    @Nullable public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        return boxes.isEmpty() ? null : AABB.m_82342_(boxes, from, to, pos);
    }
}
