// Stand-in for Minecraft's LevelAccessor (the real one is not on Maven Central).
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;

public interface LevelAccessor extends LevelReader, EntityGetter {
    /** Runs block.tick at pos after delay ticks (ignored when the same tick is already pending). */
    void m_186460_(BlockPos pos, Block block, int delay);
    void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
    RandomSource m_213780_();
}
