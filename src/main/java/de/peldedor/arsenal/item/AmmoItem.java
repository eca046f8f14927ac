package de.peldedor.arsenal.item;

import de.peldedor.arsenal.weapon.AmmoType;
import de.peldedor.arsenal.weapon.Calibre;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Ammunition of one calibre. Ammo types other than the calibre's default are stored in the
 *  stack NBT ("Type"). */
public class AmmoItem extends Item {

    public final Calibre calibre;

    public AmmoItem(Calibre calibre, Properties props) {
        super(props);
        this.calibre = calibre;
    }

    /** Ammo type of an ammo stack. */
    public static AmmoType typeOf(ItemStack stack) {
        // Any non-ammo stack reports STANDARD.
        if (stack.m_41720_() instanceof AmmoItem a) {
            if (stack.m_41782_() && stack.m_41783_().m_128441_("Type")) {
                AmmoType t = AmmoType.byId(stack.m_41783_().m_128461_("Type"));
                // A stored type not allowed for this calibre falls back to the calibre default, so
                // stale or foreign NBT never yields an invalid type.
                return a.calibre.types.contains(t) ? t : a.calibre.defaultType();
            }
            return a.calibre.defaultType();
        }
        return AmmoType.STANDARD;
    }

    /** A stack of the given item with the type written as NBT when it differs from the default. */
    public static ItemStack stack(Item item, AmmoType type, int count) {
        ItemStack s = new ItemStack(item, count);
        // The default type is never written, so default-type stacks have no tag and stack with
        // plain new items.
        if (item instanceof AmmoItem a && a.calibre.hasTypes() && type != a.calibre.defaultType()) {
            s.m_41784_().m_128359_("Type", type.id());
        }
        return s;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        if (calibre.hasTypes()) {
            // Typed calibres show the ammo type inside the item name.
            return Component.m_237110_(this.m_5524_(), Component.m_237115_(
                    "ammo_type.rkdarsenal." + typeOf(stack).id()));
        }
        return super.m_7626_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        if (calibre.hasTypes()) {
            tip.add(Component.m_237115_("ammo_type.rkdarsenal." + typeOf(stack).id() + ".desc")
                    .m_130940_(ChatFormatting.GRAY));
        }
    }
}
