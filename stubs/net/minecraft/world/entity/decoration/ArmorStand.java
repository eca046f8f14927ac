// Stand-in for Minecraft's ArmorStand (the real one is not on Maven Central).
package net.minecraft.world.entity.decoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** An armor stand; a marker one has no hitbox and cannot be picked. */
public class ArmorStand extends LivingEntity {
    private boolean marker;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) { super(type, level); }

    public boolean m_31677_() { return marker; }
    /** Host hook: make it a marker (zero-size box). */
    public void setMarker(boolean marker) { this.marker = marker; m_6034_(m_20185_(), m_20186_(), m_20189_()); }

    @Override public float m_20205_() { return marker ? 0.0F : super.m_20205_(); }
    @Override public float m_20206_() { return marker ? 0.0F : super.m_20206_(); }
    @Override public boolean m_6087_() { return super.m_6087_() && !marker; }

    @Override protected void m_7380_(CompoundTag t) { super.m_7380_(t); t.m_128379_("Marker", marker); }
    @Override protected void m_7378_(CompoundTag t) { super.m_7378_(t); setMarker(t.m_128471_("Marker")); }
}
