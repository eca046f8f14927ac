/*
 * Turns an item carrying a mount id into a spawned MountEntity. Placement first checks for free
 * space beside the clicked face. Then, only where the level's f_46443_ flag is false, it checks
 * Rules.mayUse for the MOUNTED group, spawns the mount with the placer's snapped yaw, consumes one
 * item and plays a sound. The tooltip looks the same id up in MountData and prints era, damage,
 * ammunition, angle limits and controls.
 */
package de.peldedor.arsenal.item;

import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.combat.Rules;
import de.peldedor.arsenal.entity.MountEntity;
import de.peldedor.arsenal.weapon.MountData;
import de.peldedor.arsenal.weapon.MountDefinition;
import de.peldedor.arsenal.weapon.WeaponStats;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A placeable mounted weapon. Placing it spawns a {@link MountEntity} next to the clicked
 * face, yawed to the placer's facing rounded to 15 degrees.
 *
 * <p>The tooltip reads the mount's stats from the {@link MountData} registry.
 */
public class MountedWeaponItem extends Item {

    /**
     * Resolved through Arsenal.id both when spawning and when reading MountData, so it must match
     * a defined mount.
     */
    public final String id;

    public MountedWeaponItem(String id, Properties props) {
        super(props);
        this.id = id;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        // Without a player there is no yaw, owner or permission to check, so placement is passed
        // on.
        if (ctx.m_43723_() == null) return InteractionResult.PASS;

        // The mount goes into the neighbouring block on the clicked face, not into the clicked
        // block itself.
        BlockPos pos = ctx.m_8083_().m_121945_(ctx.m_43719_());
        Vec3 at = net.minecraft.world.phys.Vec3.m_82539_(pos);

        // Placement needs a free box one block wide and 1.2 blocks high.
        if (!level.m_45772_(new net.minecraft.world.phys.AABB(
                at.f_82479_ - 0.5, at.f_82480_, at.f_82481_ - 0.5,
                at.f_82479_ + 0.5, at.f_82480_ + 1.2, at.f_82481_ + 0.5))) {
            // The space test runs on both sides and before the permission check, so a blocked spot
            // fails even for a player without permission.
            return InteractionResult.FAIL;
        }

        if (!level.f_46443_) {
            if (!Rules.mayUse(ctx.m_43723_(), Group.MOUNTED, true)) return InteractionResult.FAIL;
            // Snaps yaw to multiples of 15: 37 / 15 = 2.47 rounds to 2, giving 30, and -8 / 15 =
            // -0.53 rounds to -1, giving -15.
            float yaw = java.lang.Math.round(ctx.m_43723_().m_146908_() / 15f) * 15f;
            // Receives the Arsenal id, the free spot, the snapped yaw and the placer's m_20148_
            // value.
            MountEntity mount = MountEntity.create(
                    level, de.peldedor.arsenal.Arsenal.id(id), at, yaw, ctx.m_43723_().m_20148_());
            level.m_7967_(mount);
            if (!ctx.m_43723_().m_150110_().f_35937_) ctx.m_43722_().m_41774_(1);
            level.m_5594_(null, pos, net.minecraft.sounds.SoundEvents.f_11669_,
                    net.minecraft.sounds.SoundSource.BLOCKS, 0.5f, 1.4f);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        // The first argument to MountData.get is always true here.
        MountDefinition definition = MountData.get(true, de.peldedor.arsenal.Arsenal.id(id));
        WeaponStats weapon = definition.weapon();
        tip.add(Component.m_237110_("tooltip.rkdarsenal.epoch",
                Component.m_237115_("epoch.rkdarsenal." + definition.epoch()))
                .m_130940_(ChatFormatting.DARK_AQUA));
        // The pellets key is chosen only for more than one pellet, though the pellet count is
        // passed either way. Damage is scaled first, so 6 with damageScale 1.5 prints as fmt(9.0).
        tip.add(Component.m_237110_(weapon.pellets > 1
                                ? "tooltip.rkdarsenal.damage_pellets"
                                : "tooltip.rkdarsenal.damage",
                WeaponItem.fmt(weapon.damage * definition.damageScale()), weapon.pellets)
                .m_130940_(ChatFormatting.GRAY));
        // Mounts that don't use ammunition get no magazine or calibre line.
        if (weapon.usesAmmo()) {
            tip.add(Component.m_237110_("tooltip.rkdarsenal.mount_ammo",
                    weapon.magazine, Component.m_237115_("calibre.rkdarsenal." + weapon.calibre.id()))
                    .m_130940_(ChatFormatting.GRAY));
        }
        // Angle limits are rounded to whole numbers, so a traverse of 92.6 shows as 93.
        tip.add(Component.m_237110_("tooltip.rkdarsenal.mount_limits",
                java.lang.Math.round(definition.traverse()),
                java.lang.Math.round(definition.elevMin()),
                java.lang.Math.round(definition.elevMax()))
                .m_130940_(ChatFormatting.GRAY));
        tip.add(Component.m_237115_("tooltip.rkdarsenal.mount_controls")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
