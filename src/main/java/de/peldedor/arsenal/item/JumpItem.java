/*
 * Counts how many extra mid-air jumps a player gets from two sources: boots in the feet slot and a
 * charm item anywhere in the inventory. The no-argument overload reads the three tuning values
 * from Config and delegates to the four-argument one, which adds each source's count and caps the
 * sum. hasCharm and hasAny only report presence, independent of the configured counts.
 */
package de.peldedor.arsenal.item;

import de.peldedor.arsenal.Config;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Extra mid-air jumps from the jump-boots and/or a charm in the inventory.
 */
public class JumpItem extends Item {
    public JumpItem(Properties props) {
        super(props);
    }

    /** Extra jumps a player may use in mid-air with the currently configured tuning. */
    public static int extraJumps(Player player) {
        return extraJumps(player,
                Config.get(Config.JUMPS_BOOTS),
                Config.get(Config.JUMPS_CHARM),
                Config.get(Config.JUMPS_MAX));
    }

    /**
     * Each source contributes at most once, so several charms still add charmJumps a single time.
     * With boots 1, charm 2 and max 2, a player with both gets min(2, 3) = 2.
     */
    public static int extraJumps(Player player, int bootsJumps, int charmJumps, int max) {
        int n = 0;
        if (player.m_6844_(EquipmentSlot.FEET).m_41720_() instanceof Boots) n += bootsJumps;
        if (hasCharm(player)) n += charmJumps;
        return Math.min(max, n);
    }

    public static boolean hasCharm(Player player) {
        net.minecraft.world.entity.player.Inventory inv = player.m_150109_();
        // Walks every index from 0 to the container size and stops at the first JumpItem found.
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41720_() instanceof JumpItem) return true;
        }
        return false;
    }

    /**
     * True whenever either source is present, even if the configured counts make extraJumps return
     * 0.
     */
    public static boolean hasAny(Player player) {
        return player.m_6844_(EquipmentSlot.FEET).m_41720_() instanceof Boots
                || hasCharm(player);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("tooltip.rkdarsenal.jump").m_130940_(ChatFormatting.GRAY));
    }

    /** Jump-boots: worn on the feet, they grant extra in-air jumps. */
    public static class Boots extends ArmorItem {
        /**
         * Like the jetpack material, every method ignores Type and returns constants. The name is
         * "rkdarsenal:jump_boots" and both floats are zero.
         */
        static final ArmorMaterial MATERIAL = new ArmorMaterial() {
            public int m_266425_(Type type) { return 260; }
            public int m_7366_(Type type) { return 2; }
            public int m_6646_() { return 12; }
            public net.minecraft.sounds.SoundEvent m_7344_() {
                return net.minecraft.sounds.SoundEvents.f_11678_;
            }
            public net.minecraft.world.item.crafting.Ingredient m_6230_() {
                return net.minecraft.world.item.crafting.Ingredient.m_43929_(
                        net.minecraft.world.item.Items.f_42714_);
            }
            public String m_6082_() { return "rkdarsenal:jump_boots"; }
            public float m_6651_() { return 0f; }
            public float m_6649_() { return 0f; }
        };

        public Boots(Properties props) {
            super(MATERIAL, Type.BOOTS, props);
        }

        @Nullable
        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
            // Only this layer-one texture is returned, regardless of slot or layer type.
            return "rkdarsenal:textures/models/armor/jump_boots_layer_1.png";
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
            // Shares the charm's tooltip key, so both jump sources show the same text.
            tip.add(Component.m_237115_("tooltip.rkdarsenal.jump").m_130940_(ChatFormatting.GRAY));
        }
    }
}
