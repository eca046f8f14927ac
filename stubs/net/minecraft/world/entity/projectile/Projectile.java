// Stand-in for Minecraft's Projectile (the real one is not on Maven Central).
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A shot or thrown entity: an owner (kept by UUID), launching, and the hit hooks. It cannot hit its owner until it has left it. */
public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void m_5602_(@Nullable Entity owner) {
        ownerUUID = owner == null ? null : owner.m_20148_();
        cachedOwner = owner;
    }

    @Nullable public Entity m_19749_() {
        Entity owner = cachedOwner != null && !cachedOwner.m_213877_() ? cachedOwner
                : ownerUUID != null && m_9236_() instanceof ServerLevel sl ? (cachedOwner = sl.m_8791_(ownerUUID)) : null;
        // The client knows the owner by its entity id, as the entity in its own level (its local player for its server player).
        return owner != null && m_9236_().f_46443_ ? m_9236_().m_6815_(owner.m_19879_()) : owner;
    }

    public Entity m_150173_() { Entity o = m_19749_(); return o != null ? o : this; }

    @Override
    public void m_8119_() {
        // Unlike Minecraft, the first tick sends no projectile_shoot game event.
        if (!leftOwner) leftOwner = checkLeftOwner();
        super.m_8119_();
    }

    private boolean checkLeftOwner() {
        Entity owner = m_19749_();
        if (owner == null) return true;
        for (Entity e : m_9236_().m_6249_(this, m_20191_().m_82369_(m_20184_()).m_82400_(1.0), e -> !e.m_5833_() && e.m_6087_()))
            if (e.m_20201_() == owner.m_20201_()) return false;
        return true;
    }

    /** Launch along (x, y, z) at the velocity, spread by inaccuracy; faces the motion. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).m_82541_().m_82520_(spread(inaccuracy), spread(inaccuracy), spread(inaccuracy)).m_82490_(velocity);
        m_20256_(v);
        m_146922_((float) Math.toDegrees(Math.atan2(v.f_82479_, v.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(v.f_82480_, v.m_165924_())));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    private double spread(float inaccuracy) { return 0.0172275 * inaccuracy * (f_19796_.m_188500_() - f_19796_.m_188500_()); }

    /** Launch the way the shooter looks (roll tilts the pitch), adding the shooter's own motion (not its vertical one on ground). */
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double p = Math.toRadians(xRot), yw = Math.toRadians(yRot);
        m_6686_(-Math.sin(yw) * Math.cos(p), -Math.sin(Math.toRadians(xRot + roll)), Math.cos(yw) * Math.cos(p), velocity, inaccuracy);
        Vec3 s = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(s.f_82479_, shooter.m_20096_() ? 0.0 : s.f_82480_, s.f_82481_));
    }

    protected boolean m_5603_(Entity target) {
        if (target.m_5833_() || !target.m_6084_() || !target.m_6087_()) return false;
        Entity owner = m_19749_();
        return owner == null || leftOwner || !owner.m_20365_(target);
    }

    /** Dispatches a hit to onHitEntity / onHitBlock. */
    protected void m_6532_(HitResult hit) {
        // No projectile_land game event is sent on a block hit here, unlike Minecraft, which sends
        // one.
        if (hit.m_6662_() == HitResult.Type.ENTITY) m_5790_((EntityHitResult) hit);
        else if (hit.m_6662_() == HitResult.Type.BLOCK) m_8060_((BlockHitResult) hit);
    }

    protected void m_5790_(EntityHitResult hit) {}
    protected void m_8060_(BlockHitResult hit) {}

    @Override protected void m_7380_(CompoundTag t) {
        if (ownerUUID != null) t.m_128362_("Owner", ownerUUID);
        if (leftOwner) t.m_128379_("LeftOwner", true);
    }
    @Override protected void m_7378_(CompoundTag t) {
        if (t.m_128403_("Owner")) { ownerUUID = t.m_128342_("Owner"); cachedOwner = null; }
        leftOwner = t.m_128471_("LeftOwner");
    }
}
