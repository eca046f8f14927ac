/*
 * Implements one item class for every arsenal weapon, reading all behaviour from the WeaponStats
 * that WeaponData returns for the item's id, on the client or server side as the caller chooses.
 * Bow-kind weapons check for arrows when m_7203_ runs; m_5551_ then turns the elapsed ticks into a
 * draw power through drawPower and, on the server, spawns and sets up the arrow. Missile weapons
 * tick LockOn in m_5929_ and clear it in m_5551_. The bar and tooltip overrides read magazine,
 * heat and fire mode from WeaponState using client stats, and m_6883_ stops a reload on the server
 * once the stack is not selected.
 */
package de.peldedor.arsenal.item;

import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.combat.LockOn;
import de.peldedor.arsenal.combat.Rules;
import de.peldedor.arsenal.weapon.WeaponData;
import de.peldedor.arsenal.weapon.WeaponState;
import de.peldedor.arsenal.weapon.WeaponStats;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * All arsenal weapons share this item class. Behaviour comes from the
 * weapon's {@link WeaponStats}, looked up by the item's {@code id}.
 */
public class WeaponItem extends Item {

    /**
     * Key into WeaponData; every stats lookup goes through it, so it must match an id WeaponData
     * knows on both sides.
     */
    public final String id;

    public WeaponItem(String id, Properties props) {
        super(props);
        this.id = id;
    }

    /** Stats for this weapon's id, from the client or the server side. */
    public WeaponStats stats(boolean client) {
        return WeaponData.get(client, id);
    }

    /**
     * Picks the side from the level's f_46443_ flag, which is passed through as the client
     * argument.
     */
    public WeaponStats stats(Level level) {
        return stats(level.f_46443_);
    }

    // ---- use / reload / bow ----

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Off-hand use of a trigger weapon returns m_19098_ before any bow checks or m_6672_ run.
        ItemStack stack = player.m_21120_(hand);
        WeaponStats s = stats(level);
        // trigger weapons may only begin a use from the main hand
        if (hand != InteractionHand.MAIN_HAND && s.isTriggerWeapon()) return InteractionResultHolder.m_19098_(stack);
        // Bows refuse with m_19100_ when Rules.mayUse denies the group, or when the player is not
        // creative and findArrow finds nothing.
        if (s.kind == WeaponStats.Kind.BOW) {
            if (!Rules.mayUse(player, s.group, true)) return InteractionResultHolder.m_19100_(stack);
            if (!player.m_150110_().f_35937_ && findArrow(player).m_41619_())
                return InteractionResultHolder.m_19100_(stack);
        }
        // Only reached by non-bow weapons or bows that passed both checks.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public int m_8105_(ItemStack stack) { return 72000; }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        // Uses client stats on every side.
        return stats(true).kind == WeaponStats.Kind.BOW ? UseAnim.BOW : UseAnim.NONE;
    }

    /** Server-side per-tick while using: ticks the missile lock-on. */
    @Override
    public void m_5929_(Level level, LivingEntity user, ItemStack stack, int remaining) {
        // Runs only on the server for a ServerPlayer; other kinds do nothing here.
        if (!level.f_46443_ && user instanceof ServerPlayer sp) {
            WeaponStats s = stats(false);
            if (s.kind == WeaponStats.Kind.MISSILE) LockOn.tick(sp, s.airOnly);
        }
    }

    /** On release: clears a missile lock-on, or fires a bow shot. */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int remaining) {
        // Missile and bow handling are independent checks, so a kind that is neither passes
        // through with no effect.
        WeaponStats s = stats(level);
        if (user instanceof ServerPlayer sp && s.kind == WeaponStats.Kind.MISSILE)
            LockOn.clear(sp); // releasing breaks the lock
        // bow: the server spawns the arrow
        if (s.kind == WeaponStats.Kind.BOW && user instanceof Player player) {
            // Example: with 72000 - 71990 remaining, charge is 10 ticks.
            int charge = m_8105_(stack) - remaining;
            float pull = drawPower(charge, s.drawTicks);
            // With drawTicks 20, charge 4 gives t = 0.2 and pull about 0.147, so nothing happens;
            // charge 5 gives about 0.19 and fires.
            if (pull < 0.15F) return;
            boolean creative = player.m_150110_().f_35937_;
            boolean infinite = creative || EnchantmentHelper.m_44843_(Enchantments.f_44952_, stack) > 0;
            ItemStack ammo = findArrow(player);
            // A creative player with no arrow shoots a fresh f_42412_ stack; survival players stop
            // here.
            if (ammo.m_41619_()) { if (!creative) return; ammo = new ItemStack(Items.f_42412_); }
            if (!level.f_46443_) {
                // Falls back to the f_42412_ item when the found stack's item is not an ArrowItem.
                net.minecraft.world.item.ArrowItem arrowItem =
                        (ammo.m_41720_() instanceof net.minecraft.world.item.ArrowItem ai) ? ai
                                : (net.minecraft.world.item.ArrowItem) Items.f_42412_;
                AbstractArrow arrow = arrowItem.m_6394_(level, ammo, player);
                arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F,
                        pull * s.velocity, s.spread);
                // Scales the arrow's current value by s.damage / 2, so damage 2 leaves it
                // unchanged and damage 4 doubles it.
                arrow.m_36781_(arrow.m_36789_() * s.damage / 2.0);
                if (pull >= 1.0F) arrow.m_36762_(true);
                int punch = EnchantmentHelper.m_44843_(Enchantments.f_44989_, stack);
                if (punch > 0) arrow.m_36735_(punch);
                if (EnchantmentHelper.m_44843_(Enchantments.f_44990_, stack) > 0) arrow.m_20254_(100);
                // Infinity only spares the plain f_42412_ item; other arrows in the tag are still
                // used up.
                boolean consume = !(infinite && ammo.m_150930_(Items.f_42412_));
                // An arrow that cost nothing gets CREATIVE_ONLY pickup, so it cannot be collected
                // as a free item.
                if (!consume || creative) arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
                level.m_7967_(arrow);
                // Shrinks the stack findArrow returned; once empty it is passed to the inventory's
                // m_36057_.
                if (consume && !creative) {
                    ammo.m_41774_(1);
                    if (ammo.m_41619_()) player.m_150109_().m_36057_(ammo);
                }
            }
            // Sound and the stat award run on both sides, outside the server-only block. With a
            // random value of 0.5 the pitch is 1 / 1.4 ≈ 0.71 plus pull * 0.5, so about 1.21 at
            // full draw.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModRegistry.sound("shot.bow"), SoundSource.PLAYERS, 1.0F,
                    1.0F / (level.m_213780_().m_188501_() * 0.4F + 1.2F) + pull * 0.5F);
            player.m_36246_(Stats.f_12982_.m_12902_(this));
        }
    }

    /** Bow charge curve, scaled by the weapon's draw time. */
    public static float drawPower(int charge, int drawTicks) {
        // Math.max guards drawTicks of 0. The curve (t² + 2t) / 3 gives 0.42 at half draw and
        // exactly 1 at t = 1, where it is capped.
        float t = (float) charge / Math.max(1, drawTicks);
        t = (t * t + t * 2.0F) / 3.0F;
        return Math.min(1.0F, t);
    }

    public static ItemStack findArrow(Player player) {
        // The m_21206_ stack wins over the inventory; after that the first tagged stack by slot
        // index is returned.
        if (player.m_21206_().m_204117_(ItemTags.f_13161_)) return player.m_21206_();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack st = player.m_150109_().m_8020_(i);
            if (st.m_204117_(ItemTags.f_13161_)) return st;
        }
        // Callers test the result with m_41619_ instead of checking for null.
        return ItemStack.f_41583_;
    }

    /** Cancel an in-progress reload when the weapon is no longer selected (server). */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Client side and the selected stack are skipped, so only a weapon switched away from on
        // the server loses its reload.
        if (level.f_46443_ || selected) return;
        if (WeaponState.reloading(stack)) WeaponState.stopReload(stack);
    }

    /** Trigger weapons cannot attack blocks. */
    @Override
    public boolean m_6777_(net.minecraft.world.level.block.state.BlockState state, Level level,
                                  net.minecraft.core.BlockPos pos, Player player) { return !stats(level).isTriggerWeapon(); }

    /** Suppresses the arm swing for trigger weapons. */
    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
        return stats(entity.m_9236_()).isTriggerWeapon();
    }

    /** Only re-equip on a slot or item change, not when the stack's data changes. */
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldS, ItemStack newS, boolean slotChanged) {
        // Changes to the stack's data with the same item and slot, such as ammo counts, return
        // false.
        return slotChanged || oldS.m_41720_() != newS.m_41720_();
    }

    @Override
    public boolean shouldCauseBlockBreakReset(ItemStack oldS, ItemStack newS) {
        // Only a change of item counts; data changes alone return false.
        return oldS.m_41720_() != newS.m_41720_();
    }

    // the durability bar shows magazine fill or heat; its colour the ammo type or overheat state.
    @Override
    public boolean m_142522_(ItemStack stack) {
        // Weapons with neither ammo nor heat show no bar.
        WeaponStats s = stats(true);
        return s.usesAmmo() || s.usesHeat();
    }

    @Override
    public int m_142158_(ItemStack stack) {
        WeaponStats s = stats(true);
        if (s.usesHeat()) {
            float heat = WeaponState.heat(stack, s, gameTime());
            // Bar empties as heat rises: heat 50 of capacity 100 gives round(6.5) = 7 of 13.
            return Math.round(13.0F * (1.0F - Math.min(1.0F, heat / s.heatCapacity)));
        }
        // Max of 1 avoids dividing by a zero magazine; 10 rounds of 30 give round(4.33) = 4.
        int max = Math.max(1, s.magazine);
        return Math.round(13.0F * Math.min(1.0f, (float) WeaponState.ammo(stack) / max));
    }

    @Override
    public int m_142159_(ItemStack stack) {
        WeaponStats s = stats(true);
        // Heat weapons switch between two fixed colours on the overheat test; ammo weapons take
        // the colour of the loaded ammo type.
        if (s.usesHeat()) return WeaponState.overheated(stack, s, gameTime()) ? 0xFF4030 : 0x2EC4B6;
        return WeaponState.type(stack, s).color;
    }

    private static long gameTime() {
        // Time for the heat reads is taken from the client helper, matching the client stats used
        // by the bar.
        return de.peldedor.arsenal.client.ClientAccess.gameTime();
    }

    // ---- tooltip ----

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        WeaponStats s = stats(true);
        tip.add(Component.m_237110_("tooltip.rkdarsenal.epoch", Component.m_237115_("epoch.rkdarsenal." + s.epoch))
                .m_130940_(ChatFormatting.DARK_AQUA));
        // Both keys receive the pellet count; only the multi-pellet key is chosen when pellets
        // exceed 1.
        tip.add(Component.m_237110_(s.pellets > 1 ? "tooltip.rkdarsenal.damage_pellets" : "tooltip.rkdarsenal.damage",
                fmt(s.damage), s.pellets).m_130940_(ChatFormatting.GRAY));
        if (s.usesAmmo()) {
            tip.add(Component.m_237110_("tooltip.rkdarsenal.magazine",
                    WeaponState.ammo(stack), s.magazine,
                    Component.m_237115_("calibre.rkdarsenal." + s.calibre.id()).m_130940_(ChatFormatting.WHITE),
                    Component.m_237115_("ammo_type." + "rkdarsenal." + WeaponState.type(stack, s).id()))
                    .m_130940_(ChatFormatting.GRAY));
        } else if (s.usesHeat()) {
            tip.add(Component.m_237115_("tooltip.rkdarsenal.heat").m_130940_(ChatFormatting.GRAY));
        } else if (s.kind == WeaponStats.Kind.BOW) {
            tip.add(Component.m_237115_("tooltip.rkdarsenal.arrows").m_130940_(ChatFormatting.GRAY));
        }
        if (s.isTriggerWeapon()) {
            // Treats fireInterval as ticks per shot over 1200 ticks: an interval of 3 shows 400.
            float rpm = 1200.0F / s.fireInterval;
            tip.add(Component.m_237110_("tooltip.rkdarsenal.rate", Math.round(rpm),
                    Component.m_237115_("fire_mode." + "rkdarsenal." + WeaponState.mode(stack, s).id()))
                    .m_130940_(ChatFormatting.GRAY));
        }
        // controls while shift is held, otherwise a hint to hold shift
        if (ShiftKey.hasShiftDown())
            tip.add(Component.m_237115_(s.kind == WeaponStats.Kind.BOW ? "tooltip.rkdarsenal.controls_bow"
                    : s.kind == WeaponStats.Kind.MISSILE ? "tooltip.rkdarsenal.controls_missile"
                    : s.kind == WeaponStats.Kind.RAIL ? "tooltip.rkdarsenal.controls_rail"
                    : "tooltip.rkdarsenal.controls").m_130940_(ChatFormatting.DARK_GRAY));
        else
            tip.add(Component.m_237115_("tooltip.rkdarsenal.shift").m_130940_(ChatFormatting.DARK_GRAY));
    }

    /** Whole-friendly damage readout ("7" not "7.0"; keeps one decimal when needed). */
    static String fmt(float v) {
        // Prints the rounded integer when m_14033_ accepts v against it, otherwise one decimal
        // with Locale.ROOT so the separator is a dot: 6.5 shows "6.5".
        return net.minecraft.util.Mth.m_14033_(v, Math.round(v))
                ? String.valueOf(Math.round(v)) : String.format(java.util.Locale.ROOT, "%.1f", v);
    }

    /** Registers the client item extensions for this weapon. */
    @Override
    public void initializeClient(java.util.function.Consumer<IClientItemExtensions> consumer) {
        // Hands the client extensions built for this exact item to the consumer.
        consumer.accept(de.peldedor.arsenal.client.ArsenalItemExtensions.weapon(this));
    }

    /** Queries the shift key through the client access helper. */
    private static final class ShiftKey {
        /**
         * Keeps the shift-key lookup in the client helper so the tooltip itself calls only this
         * small wrapper.
         */
        static boolean hasShiftDown() { return de.peldedor.arsenal.client.ClientAccess.shiftDown(); }
    }
}
