package de.peldedor.arsenal.client;

import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.client.render.JetpackModel;
import de.peldedor.arsenal.item.WeaponItem;
import de.peldedor.arsenal.weapon.WeaponStats;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/** Client-only item extensions — keeps renderer classes out of common code. */
public final class ArsenalItemExtensions {

    private ArsenalItemExtensions() {}

    /**
     * Pistols are held in one hand and raised bow-style while in use; other
     * weapons use the crossbow pose. Bows keep the vanilla pose.
     */
    public static IClientItemExtensions weapon(WeaponItem item) {
        return new IClientItemExtensions() {
            @Override public HumanoidModel.ArmPose getArmPose(LivingEntity player, InteractionHand hand,
                                                              ItemStack stack) {
                // Uses the client-side stats, the same flag the input code passes.
                WeaponStats stats = item.stats(true);
                // Null leaves the arm pose to the vanilla default.
                if (stats.kind == WeaponStats.Kind.BOW) return null;
                boolean oneHand = stats.group == Group.PISTOLS
                        || item.id.endsWith("pistol");
                // A one-handed weapon that is not in use hangs in a single hand.
                if (oneHand && !player.m_6117_()) return HumanoidModel.ArmPose.ITEM;
                return player.m_6117_() && oneHand ? HumanoidModel.ArmPose.BOW_AND_ARROW
                        : HumanoidModel.ArmPose.CROSSBOW_HOLD;
            }
        };
    }

    /**
     * One model is shared by every wearer; it is built lazily because the layer set exists only
     * after the client has loaded.
     */
    private static JetpackModel jetpackModel;

    public static IClientItemExtensions jetpack() {
        return new IClientItemExtensions() {
            @Override public HumanoidModel<?> getHumanoidArmorModel(LivingEntity ent, ItemStack stack,
                                                                    EquipmentSlot slot, HumanoidModel<?> original) {
                if (jetpackModel == null) {
                    jetpackModel = new JetpackModel(
                            Minecraft.m_91087_().m_167973_().m_171103_(JetpackModel.LAYER));
                }
                return jetpackModel;
            }
        };
    }

    /** Drops the cached jetpack model so it is rebuilt on next use. */
    public static void clearModels() {
        // Clearing the model forces a rebuild from the current baked layer, for example after a
        // resource reload.
        jetpackModel = null;
    }
}
