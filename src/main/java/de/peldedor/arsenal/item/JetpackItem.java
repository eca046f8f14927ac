/*
 * Defines a chestplate whose fuel, not durability, is what the player sees and manages. Fuel
 * amount and capacity live in JetpackLogic. This class reads them for the bar and tooltip, and
 * calls JetpackLogic.refuel when a secondary click in a slot brings a fuel stack. The static worn
 * helper gives other code the chest-slot stack when that stack holds a jetpack.
 */
package de.peldedor.arsenal.item;

import de.peldedor.arsenal.jetpack.JetpackLogic;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * The jetpack as a chestplate. Right-clicking it in the slot refuels from fuel items on
 * the cursor. Fuel display is a custom durability-style bar, computed as fuel/capacity.
 */
public class JetpackItem extends ArmorItem {
    /**
     * Every method ignores its Type argument, so each armour type gets the same constants. The
     * material name is "rkdarsenal:jetpack" and both float values are zero.
     */
    public static final ArmorMaterial MATERIAL = new ArmorMaterial() {
        public int m_266425_(Type type) { return 240; }
        public int m_7366_(Type type) { return 3; }
        public int m_6646_() { return 9; }
        public net.minecraft.sounds.SoundEvent m_7344_() {
            return net.minecraft.sounds.SoundEvents.f_11677_;
        }
        public net.minecraft.world.item.crafting.Ingredient m_6230_() {
            return net.minecraft.world.item.crafting.Ingredient.m_43929_(
                    net.minecraft.world.item.Items.f_42416_);
        }
        public String m_6082_() { return "rkdarsenal:jetpack"; }
        public float m_6651_() { return 0f; }
        public float m_6649_() { return 0f; }
    };

    public JetpackItem(Properties props) {
        super(MATERIAL, Type.CHESTPLATE, props);
    }

    /**
     * Returns the chest-slot stack when its item is a JetpackItem, including subclasses, and the
     * shared f_41583_ stack otherwise, so callers always get a stack back rather than null.
     */
    public static ItemStack worn(Player player) {
        ItemStack stack = player.m_6844_(net.minecraft.world.entity.EquipmentSlot.CHEST);
        return stack.m_41720_() instanceof JetpackItem ? stack : ItemStack.f_41583_;
    }

    @Override
    public boolean m_142305_(ItemStack jetpack, ItemStack other, Slot slot, ClickAction action,
                              Player player, net.minecraft.world.entity.SlotAccess access) {
        // Only a SECONDARY click with a stack that JetpackLogic rates above zero fuel is handled;
        // any other click returns false straight away.
        if (action != ClickAction.SECONDARY || JetpackLogic.fuelValue(other) <= 0) return false;
        // The jetpack's own capacity is passed as the limit, and the return value is the amount
        // taken from the other stack.
        int used = JetpackLogic.refuel(jetpack, other, JetpackLogic.capacity(jetpack));
        // The sound plays only when something was taken. A full tank returns 0 here yet still
        // reaches the true below, so the click counts as handled.
        if (used > 0) {
            player.m_5496_(SoundEvents.f_11783_, 0.6f, 1.4f);
        }
        return true;
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        return true;
    }

    @Override
    public int m_142158_(ItemStack stack) {
        // Scales fuel against capacity to a 13-step value and rounds it: fuel 50 of capacity 200
        // gives 13 × 0.25 = 3.25, so 3. The max(1, …) keeps a zero capacity from dividing by zero.
        return Math.round(13f * JetpackLogic.fuel(stack) / java.lang.Math.max(1, JetpackLogic.capacity(stack)));
    }

    @Override
    public int m_142159_(ItemStack stack) {
        return 0xF2A93B;
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        // Armour wear is switched off, so the stack's damage value never changes and the bar
        // reflects only fuel from JetpackLogic.
        return false;
    }

    @Nullable
    @Override
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        // The same texture is returned whatever the slot or layer type.
        return "rkdarsenal:textures/models/armor/jetpack.png";
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        // Fuel and capacity are passed as the two arguments of the translated fuel line.
        tip.add(Component.m_237110_("tooltip.rkdarsenal.fuel", JetpackLogic.fuel(stack), JetpackLogic.capacity(stack))
                .m_130940_(ChatFormatting.GOLD));
        tip.add(Component.m_237115_("tooltip.rkdarsenal.jetpack").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
        consumer.accept(de.peldedor.arsenal.client.ArsenalItemExtensions.jetpack());
    }
}
