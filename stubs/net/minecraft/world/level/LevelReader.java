// Stand-in for Minecraft's LevelReader (the real one is not on Maven Central).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends CollisionGetter {
    default boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }
    int m_6924_(Heightmap.Types type, int x, int z);
    RegistryAccess m_9598_();
}
