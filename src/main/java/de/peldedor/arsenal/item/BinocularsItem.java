/*
 * Makes the item a hold-to-use spyglass. Right-click starts using it, use lasts 72000 ticks so it
 * continues until released, and the spyglass animation plays; a gray tooltip line describes it.
 */
package de.peldedor.arsenal.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Hold right-click to look through the binoculars, used like a spyglass.
 */
public class BinocularsItem extends Item {

    public static final double MARK_RANGE = 256.0;

    public BinocularsItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        player.m_6672_(hand);
        // Returning consume with the unchanged stack reports the click as handled while the hold
        // goes on.
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // 72000 ticks is an hour, so in practice the hold ends only when the player releases it.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.SPYGLASS;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("tooltip.rkdarsenal.binoculars").m_130940_(ChatFormatting.GRAY));
    }
}
