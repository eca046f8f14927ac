// Stand-in for Minecraft's CollisionGetter (the real one is not on Maven Central).
package net.minecraft.world.level;

import net.minecraft.world.phys.AABB;

public interface CollisionGetter extends BlockGetter {
    /** True when no block collision shape and no collidable entity overlaps the box. */
    boolean m_45772_(AABB box);
}
