/*
 * Remote trigger item. On the server, right-click checks the explosives rule, detonates the
 * player's C4 grenades within 128 blocks, plays a beep whose pitch tells whether any went off, and
 * shows the count in the action bar. detonate is static, so it can be called without the item. The
 * 10-tick cooldown is applied on both sides.
 */
package de.peldedor.arsenal.item;

import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.combat.Rules;
import de.peldedor.arsenal.entity.GrenadeEntity;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Remote trigger for the player's own C4 charges. */
public class DetonatorItem extends Item {

    public static final double RANGE = 128.0;

    public DetonatorItem(Properties props) {
        super(props);
    }

    /** Detonates all of the player's own charges within range; returns the number exploded. */
    public static int detonate(ServerLevel level, Player player) {
        List<GrenadeEntity> charges = new ArrayList<>();
        // Scans every entity in the level, keeping C4 grenades whose owner is this exact player
        // object and that lie within RANGE. Charges are collected first and detonated after the
        // loop, so detonation does not run during the iteration over the level's entities.
        for (Entity e : level.m_8583_()) {
            if (e instanceof GrenadeEntity g
                    && g.kind() == GrenadeEntity.Kind.C4
                    && g.m_19749_() == player
                    && g.m_20270_(player) <= RANGE) {
                charges.add(g);
            }
        }
        charges.forEach(GrenadeEntity::detonate);
        return charges.size();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level instanceof ServerLevel sl) {
            if (!Rules.mayUse(player, Group.EXPLOSIVES, true)) {
                return InteractionResultHolder.m_19100_(stack);
            }
            int n = detonate(sl, player);
            // The pitch is 1.6 when at least one charge exploded and 0.7 when none did.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModRegistry.sound("c4.beep"), SoundSource.PLAYERS, 1.0f, n > 0 ? 1.6f : 0.7f);
            player.m_5661_(Component.m_237110_("message.rkdarsenal.detonated", n), true);
        }
        player.m_36335_().m_41524_(this, 10);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237110_("tooltip.rkdarsenal.detonator", (int) RANGE)
                .m_130940_(ChatFormatting.GRAY));
    }
}
