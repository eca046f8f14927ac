// Stand-in for Minecraft's ArmorItem (the real one is not on Maven Central).
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Wearable armour of a material; using it swaps it with the worn piece. */
public class ArmorItem extends Item {
    protected final ArmorMaterial material;
    protected final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Item.Properties props) {
        super(props.m_41487_(1));
        this.material = material; this.type = type;
        maxDamage = material.m_266425_(type);
    }

    public EquipmentSlot m_40402_() { return type.slot; }
    /** Host hooks: armour points and toughness this piece gives. */
    public int getDefense() { return material.m_7366_(type); }
    public float getToughness() { return material.m_6651_(); }

    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Unlike Minecraft: no binding-curse or same-stack check, and no equip sound.
        ItemStack held = player.m_21120_(hand);
        ItemStack worn = player.m_6844_(type.slot);
        player.m_8061_(type.slot, held.m_41777_());
        return InteractionResultHolder.m_19092_(worn.m_41619_() ? ItemStack.f_41583_ : worn.m_41777_(), level.f_46443_);
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD), CHESTPLATE(EquipmentSlot.CHEST), LEGGINGS(EquipmentSlot.LEGS), BOOTS(EquipmentSlot.FEET);

        final EquipmentSlot slot;

        Type(EquipmentSlot slot) { this.slot = slot; }
    }
}
