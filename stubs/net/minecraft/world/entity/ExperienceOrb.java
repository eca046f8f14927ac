// Stand-in for Minecraft's ExperienceOrb (the real one is not on Maven Central).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** An experience orb: a value, falling 0.03/tick, gone after 6000 ticks. */
public class ExperienceOrb extends Entity {
    private int value, age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        m_6034_(x, y, z);
        this.value = value;
    }

    @Override protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 v = m_20184_();
        if (!m_20068_()) m_20256_(v.m_82520_(0, -0.03, 0));
        m_6478_(MoverType.SELF, m_20184_());
        v = m_20184_();
        // Ground drag uses a fixed 0.6, where Minecraft uses the friction of the block below, and
        // orbs here never drift toward players.
        double f = m_20096_() ? 0.6 * 0.98 : 0.98;
        m_20334_(v.f_82479_ * f, v.f_82480_ * 0.98, v.f_82481_ * f);
        if (++age >= 6000) m_146870_();
    }

    @Override protected void m_7380_(CompoundTag t) { t.m_128405_("Value", value); t.m_128376_("Age", (short) age); }
    @Override protected void m_7378_(CompoundTag t) { value = t.m_128451_("Value"); age = t.m_128448_("Age"); }
}
