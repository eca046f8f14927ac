// Stand-in for Minecraft's ItemEntity (the real one is not on Maven Central).
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A dropped stack: falls (0.04/tick), is picked up by a touching player once its delay is over, despawns after 6000 ticks. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay, age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        m_146922_(f_19796_.m_188501_() * 360.0F);
        m_20334_(f_19796_.m_188500_() * 0.2 - 0.1, 0.2, f_19796_.m_188500_() * 0.2 - 0.1);
        item = stack;
    }

    public ItemStack m_32055_() { return item; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void m_32010_(int ticks) { pickupDelay = ticks; }

    @Override protected void m_8097_() {}

    @Override
    public void m_8119_() {
        if (item.m_41619_()) { m_146870_(); return; }
        super.m_8119_();
        // Here the pickup delay counts down every tick and age always grows. Minecraft treats a
        // pickup delay of 32767 and an age of -32768 as special values that are never counted.
        if (pickupDelay > 0) pickupDelay--;
        Vec3 v = m_20184_();
        if (!m_20068_()) v = v.m_82520_(0, -0.04, 0);
        m_20256_(v);
        m_6478_(MoverType.SELF, v);
        // A fixed 0.6 ground friction is used here, whereas Minecraft takes the friction of the
        // block underneath.
        double f = m_20096_() ? 0.6 * 0.98 : 0.98;
        v = m_20184_();
        m_20334_(v.f_82479_ * f, v.f_82480_ * 0.98, v.f_82481_ * f);
        if (m_9236_().f_46443_) return;
        if (pickupDelay == 0)
            for (Player p : m_9236_().m_6443_(Player.class, m_20191_().m_82377_(1.0, 0.5, 1.0), Player::m_6084_)) {
                if (p.m_5833_()) continue;
                p.m_150109_().m_36054_(item);
                if (item.m_41619_()) { m_146870_(); return; }
            }
        if (++age >= 6000) m_146870_();
    }

    @Override protected void m_7380_(CompoundTag t) {
        t.m_128365_("Item", item.m_41739_(new CompoundTag()));
        t.m_128376_("PickupDelay", (short) pickupDelay);
        t.m_128376_("Age", (short) age);
    }
    @Override protected void m_7378_(CompoundTag t) {
        item = ItemStack.m_41712_(t.m_128469_("Item"));
        pickupDelay = t.m_128448_("PickupDelay");
        age = t.m_128448_("Age");
    }
}
