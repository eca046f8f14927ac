/*
 * Ties an arrow item to one ArsenalArrow.Type. Its m_6394_ creates a new ArsenalArrow of that
 * type, and its tooltip key is derived from the type's name.
 */
package de.peldedor.arsenal.item;

import de.peldedor.arsenal.entity.ArsenalArrow;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A special arrow item that fires an {@link ArsenalArrow} of this item's type.
 */
public class SpecialArrowItem extends ArrowItem {
    public final ArsenalArrow.Type type;

    public SpecialArrowItem(ArsenalArrow.Type type, Properties props) {
        super(props);
        this.type = type;
    }

    @Override
    public AbstractArrow m_6394_(Level level, ItemStack stack, LivingEntity shooter) {
        // The stack is ignored; only the stored type and the shooter decide the arrow.
        return new ArsenalArrow(level, shooter, type);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        // Lowercasing with Locale.ROOT keeps the key independent of the system language, so a
        // constant SOME_TYPE always maps to tooltip.rkdarsenal.arrow.some_type.
        tip.add(Component.m_237115_("tooltip.rkdarsenal.arrow." + type.name().toLowerCase(java.util.Locale.ROOT))
                .m_130940_(ChatFormatting.GRAY));
    }
}
