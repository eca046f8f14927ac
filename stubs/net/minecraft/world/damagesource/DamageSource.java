// Stand-in for Minecraft's DamageSource (the real one is not on Maven Central).
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/** One hit: its damage type, the direct entity (e.g. the projectile) and the causing entity (e.g. the shooter). */
public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable private final Entity direct, causing;

    public DamageSource(Holder<DamageType> type, @Nullable Entity direct, @Nullable Entity causing) {
        this.type = type; this.direct = direct; this.causing = causing;
    }
    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    @Nullable public Entity m_7639_() { return causing; }
    @Nullable public Entity m_7640_() { return direct; }
    public Holder<DamageType> m_269415_() { return type; }
    public boolean m_269533_(TagKey<DamageType> tag) { return type.m_203656_(tag); }

    @Override public String toString() { return "DamageSource (" + type.m_203334_().msgId() + ")"; }
}
