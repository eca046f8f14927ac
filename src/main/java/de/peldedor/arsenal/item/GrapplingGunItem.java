/*
 * Item side of the grappling hook: one server-side right-click handler picks between three actions
 * in a fixed order. A live hook owned by the player is removed first. Otherwise crouching flips
 * the Swing flag in the stack tag. Otherwise, if the item is not on cooldown and the grapple rule
 * allows it, a new hook is spawned in the stack's mode and a cooldown from the config is applied.
 * The static helpers read the mode and find the player's hook for other callers.
 */
package de.peldedor.arsenal.item;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.combat.Rules;
import de.peldedor.arsenal.entity.GrappleHookEntity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Right-click fires a {@link GrappleHookEntity}; crouch + right-click toggles between PULL
 * and SWING mode. Right-click again with a live hook detaches it.
 */
public class GrapplingGunItem extends Item {

    public GrapplingGunItem(Properties props) {
        super(props);
    }

    public static boolean swingMode(ItemStack stack) {
        // A stack without a tag, or without the flag, reads as pull mode.
        return stack.m_41782_() && stack.m_41783_().m_128471_("Swing");
    }

    public static boolean holding(Player p) {
        return p.m_21205_().m_41720_() instanceof GrapplingGunItem
                || p.m_21206_().m_41720_() instanceof GrapplingGunItem;
    }

    @Nullable
    public static GrappleHookEntity activeHook(Level level, Player p) {
        // The search box is the configured grapple range plus 16 blocks around the player, so a
        // hook beyond it is not found and a new right-click can fire another.
        for (GrappleHookEntity h : level.m_45976_(GrappleHookEntity.class,
                p.m_20191_().m_82400_(Config.get(Config.GRAPPLE_RANGE).intValue() + 16))) {
            if (h.m_19749_() == p && h.m_6084_()) {
                return h;
            }
        }
        return null;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client returns success without acting; every decision is made on the server.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }

        GrappleHookEntity hook = activeHook(level, player);
        // Detaching comes first, so crouching with a live hook detaches it rather than switching
        // mode.
        if (hook != null) {
            hook.m_146870_();
            return InteractionResultHolder.m_19090_(stack);
        }

        if (player.m_36341_()) {
            boolean swing = !swingMode(stack);
            stack.m_41784_().m_128379_("Swing", swing);
            player.m_5661_(Component.m_237115_(swing
                    ? "message.rkdarsenal.grapple_swing" : "message.rkdarsenal.grapple_pull"), true);
            return InteractionResultHolder.m_19090_(stack);
        }

        // The cooldown check comes after detaching and mode switching, so both still work during
        // cooldown.
        if (player.m_36335_().m_41519_(this) || !Rules.mayUse(player, Group.GRAPPLE, true)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        level.m_7967_(new GrappleHookEntity(level, player, swingMode(stack)));
        ((ServerLevel) level).m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModRegistry.sound("grapple.fire"), SoundSource.PLAYERS, 1.0f, 1.0f);
        player.m_36335_().m_41524_(this, Config.get(Config.GRAPPLE_COOLDOWN).intValue());
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_(swingMode(stack)
                ? "tooltip.rkdarsenal.grapple_swing" : "tooltip.rkdarsenal.grapple_pull")
                .m_130940_(ChatFormatting.AQUA));
        tip.add(Component.m_237115_("tooltip.rkdarsenal.grapple").m_130940_(ChatFormatting.GRAY));
    }
}
