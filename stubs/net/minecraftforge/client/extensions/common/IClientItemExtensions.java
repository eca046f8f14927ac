// Stand-in for Forge's IClientItemExtensions (the real one is not on Maven Central).
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    /** The extensions an item hands out through Item.initializeClient (DEFAULT when none). */
    static IClientItemExtensions of(Item item) {
        // initializeClient runs on every call; Forge runs it once per item.
        IClientItemExtensions[] found = {DEFAULT};
        item.initializeClient(e -> found[0] = e);
        return found[0];
    }

    /** Null keeps the vanilla arm pose. */
    default HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) { return null; }

    default HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> original) {
        return original;
    }
}
