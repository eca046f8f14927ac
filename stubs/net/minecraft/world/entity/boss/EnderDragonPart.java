// Stand-in for Minecraft's EnderDragonPart (the real one is not on Maven Central).
package net.minecraft.world.entity.boss;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/** A hitbox piece of the dragon; hits on it hurt the dragon. */
public class EnderDragonPart extends Entity {
    public final EnderDragon f_31010_;
    public final String name;
    private final float width, height;

    public EnderDragonPart(EnderDragon parent, String name, float width, float height) {
        super(parent.m_6095_(), parent.m_9236_());
        this.f_31010_ = parent; this.name = name; this.width = width; this.height = height;
        m_146884_(parent.m_20182_());
    }

    @Override public float m_20205_() { return width; }
    @Override public float m_20206_() { return height; }
    @Override public boolean m_6087_() { return true; }
    /**
     * Hits pass straight to the dragon's general hurt with the full amount, whereas Minecraft
     * routes them through the dragon's part-aware hurt, which reduces damage to any part other
     * than the head.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return !m_6673_(source) && f_31010_.m_6469_(source, amount); }
    @Override public boolean m_142391_() { return false; }
    @Override protected void m_8097_() {}
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
}
