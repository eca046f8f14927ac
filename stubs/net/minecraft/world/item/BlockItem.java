// Stand-in for Minecraft's BlockItem (the real one is not on Maven Central).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.registries.ForgeRegistries;

/** Places its block: state for placement, survival check, Forge's EntityPlaceEvent (cancel undoes), setPlacedBy. */
public class BlockItem extends Item {
    /** Block -> its item (Block.asItem). */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final Block block;

    public BlockItem(Block block, Item.Properties props) { super(props); this.block = block; BY_BLOCK.put(block, this); }

    public Block getBlock() { return block; }

    @Override public InteractionResult m_6225_(UseOnContext ctx) {
        BlockPlaceContext c = new BlockPlaceContext(ctx);
        if (!c.canPlace()) return InteractionResult.FAIL;
        Level level = c.m_43725_();
        BlockPos pos = c.m_8083_();
        BlockState state = block.m_5573_(c);
        if (state == null || !state.getBlock().m_7898_(state, level, pos)) return InteractionResult.FAIL;
        BlockState old = level.m_8055_(pos);
        if (!level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        Player player = c.m_43723_();
        ItemStack stack = c.m_43722_();
        if (!level.f_46443_ && ForgeEventFactory.onBlockPlace(player, level, pos, old, state)) {
            level.m_7731_(pos, old, 11);
            return InteractionResult.FAIL;
        }
        // No BlockEntityTag from the stack reaches the placed block entity here, unlike Minecraft.
        state.getBlock().m_6402_(level, pos, state, player, stack);
        // Fixed volume 1 and pitch 0.8 here; Minecraft uses (volume + 1) / 2 and pitch × 0.8 from
        // the block's sound type.
        level.m_5594_(player, pos, state.getBlock().soundType().placeSound, SoundSource.BLOCKS, 1.0F, 0.8F);
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override public String m_5524_() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        return id == null ? super.m_5524_() : "block." + id.m_135827_() + "." + id.m_135815_();
    }
}
