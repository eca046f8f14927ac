/*
 * Two healing items, distinguished only by the medkit flag, which picks use time, animation,
 * amounts, the m_41524_ value and tooltip. Self-use starts in m_7203_, finishes in m_5922_ and
 * then calls treat; use on another entity goes through m_6880_ to treat. Both paths act only when
 * the level's f_46443_ flag is false and check Rules.mayUse for the MEDICAL group. Both shrink the
 * stack unless the player's f_35937_ ability is set, and pass the item to the player's
 * m_36335_().m_41524_.
 */
package de.peldedor.arsenal.item;

import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.combat.Rules;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;

/**
 * Combat medicine. A syringe is a quick jab; the medkit is slower to apply.
 * Each application uses up one item outside creative mode. Applying either, to yourself
 * or to another entity, requires permission for the medical group.
 */
public class MedicalItem extends Item {
    public final boolean medkit;

    public MedicalItem(Properties props, boolean medkit) {
        super(props);
        this.medkit = medkit;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(net.minecraft.world.level.Level level, Player player,
                                                      InteractionHand hand) {
        // Use starts only when the player is below maximum health or carries the f_19614_ effect.
        // A healthy player gets the stack back through m_19100_ without starting.
        if (player.m_21223_() < player.m_21233_() || player.m_21023_(MobEffects.f_19614_)) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(player.m_21120_(hand));
        }
        return InteractionResultHolder.m_19100_(player.m_21120_(hand));
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // The medkit's 40 against the syringe's 14 is what makes it slower to apply.
        return medkit ? 40 : 14;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return medkit ? UseAnim.BOW : UseAnim.SPEAR;
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, net.minecraft.world.level.Level level, LivingEntity user) {
        // A user that is not a Player skips the permission check and is always treated and charged
        // one item.
        if (!level.f_46443_ && (!(user instanceof Player p) || Rules.mayUse(p, Group.MEDICAL, true))) {
            treat(user);
            if (!(user instanceof Player p) || !p.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            // Only players reach this call: 60 for the medkit, 30 for the syringe, keyed by this
            // item.
            if (user instanceof Player p) p.m_36335_().m_41524_(this, medkit ? 60 : 30);
        }
        return stack;
    }

    /**
     * The medkit passes 10 to m_5634_, adds f_19605_ for 100 at amplifier 0 and removes f_19614_.
     * The syringe passes 4 and adds f_19596_ for 200. Neither branch checks side or permission, so
     * callers must do that first.
     */
    public void treat(LivingEntity target) {
        if (medkit) {
            target.m_5634_(10.0F);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 0));
            target.m_21195_(MobEffects.f_19614_); // poison cured
        } else {
            target.m_5634_(4.0F);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 0));
        }
        // The sound plays at the target's position with a null player argument, at pitch 1.0 for
        // the medkit and 1.5 for the syringe.
        target.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                ModRegistry.sound("medkit.use"), SoundSource.PLAYERS, 0.8F, medkit ? 1.0F : 1.5F);
    }

    /** Treats another living entity that is not at full health. */
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Targets at or above their maximum health, or failing m_6084_, are passed over before any
        // permission check.
        if (target.m_21223_() >= target.m_21233_() || !target.m_6084_()) return InteractionResult.PASS;
        if (!player.m_9236_().f_46443_) {
            if (!Rules.mayUse(player, Group.MEDICAL, true)) return InteractionResult.FAIL;
            treat(target);
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            player.m_36335_().m_41524_(this, medkit ? 60 : 30);
        }
        // Both sides return a result built from the same flag, while only the side where f_46443_
        // is false changed anything.
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable net.minecraft.world.level.Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_(medkit ? "tooltip.rkdarsenal.medkit" : "tooltip.rkdarsenal.syringe")
                .m_130940_(ChatFormatting.GRAY));
    }
}
