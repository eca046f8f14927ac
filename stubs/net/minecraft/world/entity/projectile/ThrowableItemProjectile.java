// Stand-in for Minecraft's ThrowableItemProjectile (the real one is not on Maven Central).
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A thrown projectile shown as an item (its own stack, else its default item). */
public abstract class ThrowableItemProjectile extends ThrowableProjectile {
    private ItemStack item = ItemStack.f_41583_;

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) { super(type, level); }
    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, double x, double y, double z, Level level) { super(type, x, y, z, level); }
    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity thrower, Level level) { super(type, thrower, level); }

    protected abstract Item m_7881_();

    public void m_37446_(ItemStack stack) { item = stack.m_41619_() ? ItemStack.f_41583_ : stack.m_255036_(1); }

    /**
     * Defines no synced data here, so the item stays a plain field; Minecraft registers it as
     * entity data synced to clients.
     */
    @Override protected void m_8097_() {}

    @Override
    public void m_7380_(CompoundTag t) {
        super.m_7380_(t);
        if (!item.m_41619_()) t.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    public void m_7378_(CompoundTag t) {
        super.m_7378_(t);
        item = t.m_128441_("Item") ? ItemStack.m_41712_(t.m_128469_("Item")) : ItemStack.f_41583_;
    }
}
