/*
 * Holds the UUID of the entity that placed a landmine and writes it to the block's saved data
 * under the "Owner" key, so the owner survives a save and reload.
 */
package de.peldedor.arsenal.block;

import de.peldedor.arsenal.ModRegistry;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LandmineBlockEntity extends BlockEntity {

    @Nullable public UUID owner;

    public LandmineBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.LANDMINE_BE.get(), pos, state);
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (owner != null) tag.m_128362_("Owner", owner);
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing key resets owner to null instead of keeping a stale value.
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }
}
