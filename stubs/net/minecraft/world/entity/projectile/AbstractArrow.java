// Stand-in for Minecraft's AbstractArrow (the real one is not on Maven Central).
package net.minecraft.world.entity.projectile;

import java.util.HashSet;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * An arrow: flies with drag 0.99 and gravity 0.05, hits the first entity or block on its path (piercing
 * entities up to its pierce level), deals ceil(speed * base damage) (+random bonus when critical),
 * sticks in blocks, can be picked up per its Pickup rule and despawns after 1200 ticks in the ground.
 */
public abstract class AbstractArrow extends Projectile {
    protected boolean f_36703_;
    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private int knockback, life, shakeTime;
    private byte pierceLevel;
    private boolean crit;
    @Nullable private Set<Integer> pierced;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), level);
        m_5602_(shooter);
        if (shooter instanceof Player) f_36705_ = Pickup.ALLOWED;
    }

    @Override protected void m_8097_() {}
    @Override protected float eyeHeight() { return 0.13F; }

    public void m_36781_(double d) { baseDamage = d; }
    public double m_36789_() { return baseDamage; }
    public void m_36735_(int k) { knockback = k; }
    public void m_36762_(boolean c) { crit = c; }
    public void m_36767_(byte level) { pierceLevel = level; }
    public boolean inGround() { return f_36703_; }

    protected abstract ItemStack m_7941_();
    protected void m_7761_(LivingEntity target) {}

    @Override
    protected boolean m_5603_(Entity target) {
        return super.m_5603_(target) && (pierced == null || !pierced.contains(target.m_19879_()));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (shakeTime > 0) shakeTime--;
        if (f_36703_) {
            // Leaves the ground as soon as a small box around the arrow is free of collisions.
            // Minecraft also requires the block state the arrow stuck in to have changed.
            if (m_9236_().m_45772_(new net.minecraft.world.phys.AABB(m_20182_(), m_20182_()).m_82400_(0.06))) {
                f_36703_ = false;                       // the block is gone: fall again
                m_20256_(m_20184_().m_82542_(f_19796_.m_188501_() * 0.2F, f_19796_.m_188501_() * 0.2F, f_19796_.m_188501_() * 0.2F));
                life = 0;
            } else {
                if (!m_9236_().f_46443_ && ++life >= 1200) m_146870_();
                if (!m_9236_().f_46443_ && shakeTime <= 0) touchPlayers();
                return;
            }
        }
        Vec3 v = m_20184_(), from = m_20182_(), to = from.m_82549_(v);
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        while (!m_213877_()) {
            EntityHitResult eh = ProjectileUtil.getEntityHitResult(m_9236_(), this, from, to, m_20191_().m_82369_(v).m_82400_(1.0), this::m_5603_);
            if (eh != null) hit = eh;
            if (eh != null && eh.m_82443_() instanceof Player target && m_19749_() instanceof Player owner && !owner.m_7099_(target)) { hit = null; eh = null; }
            if (hit != null && hit.m_6662_() != HitResult.Type.MISS && !ForgeEventFactory.onProjectileImpact(this, hit)) m_6532_(hit);
            if (eh == null || pierceLevel <= 0) break;
            hit = null;
        }
        if (m_213877_()) return;
        v = m_20184_();
        m_146922_((float) Math.toDegrees(Math.atan2(v.f_82479_, v.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(v.f_82480_, v.m_165924_())));
        double x = m_20185_() + v.f_82479_, y = m_20186_() + v.f_82480_, z = m_20189_() + v.f_82481_;
        v = v.m_82490_(m_20069_() ? 0.6 : 0.99);
        if (!m_20068_()) v = v.m_82520_(0, -0.05, 0);
        m_20256_(v);
        m_6034_(x, y, z);
    }

    private void touchPlayers() {
        for (Player p : m_9236_().m_6443_(Player.class, m_20191_().m_82377_(1.0, 0.5, 1.0), Player::m_6084_)) {
            boolean taken = switch (f_36705_) {
                case ALLOWED -> p.m_150109_().m_36054_(m_7941_());
                case CREATIVE_ONLY -> p.m_150110_().f_35937_;
                case DISALLOWED -> false;
            };
            if (taken) { m_146870_(); return; }
        }
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        Entity target = hit.m_82443_();
        int dmg = (int) Math.ceil(Math.max(0, m_20184_().m_82553_() * baseDamage));
        if (pierceLevel > 0) {
            if (pierced == null) pierced = new HashSet<>();
            if (pierced.size() >= pierceLevel + 1) { m_146870_(); return; }
            pierced.add(target.m_19879_());
        }
        if (crit) dmg = (int) Math.min((long) f_19796_.m_188503_(dmg / 2 + 2) + dmg, Integer.MAX_VALUE);
        Entity owner = m_19749_();
        DamageSource source = new DamageSource(damageSource(DamageTypes.ARROW).m_269415_(), this, owner == null ? this : owner);
        int fire = target.m_20094_();
        // Sets any burning arrow's target alight, endermen included, whereas Minecraft skips
        // setting endermen on fire here.
        if (m_6060_()) target.m_20254_(5);
        if (target.m_6469_(source, dmg)) {
            if (target instanceof LivingEntity living) {
                if (knockback > 0) {
                    double resist = Math.max(0.0, 1.0 - living.m_21133_(Attributes.f_22278_));
                    Vec3 kb = m_20184_().m_82542_(1, 0, 1).m_82541_().m_82490_(knockback * 0.6 * resist);
                    if (kb.m_82556_() > 0) living.m_20256_(living.m_20184_().m_82520_(kb.f_82479_, 0.1, kb.f_82481_));
                }
                // After a successful hit, only the arrow's own hook runs. Minecraft also applies
                // the owner's post-hurt enchantment effects, records the target as the owner's
                // last hurt mob and, for non-piercing arrows, adds one to the target's stuck-arrow
                // count.
                m_7761_(living);
            }
            if (pierceLevel <= 0) m_146870_();
        } else {
            target.m_7311_(fire);
            m_20256_(m_20184_().m_82490_(-0.1));
            m_146922_(m_146908_() + 180);
            f_19859_ += 180;
            if (!m_9236_().f_46443_ && m_20184_().m_82556_() < 1.0E-7) {
                if (f_36705_ == Pickup.ALLOWED) m_19983_(m_7941_());
                m_146870_();
            }
        }
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        Vec3 d = hit.m_82450_().m_82546_(m_20182_());
        m_20256_(d);
        Vec3 back = d.m_82541_().m_82490_(0.05);
        m_6034_(m_20185_() - back.f_82479_, m_20186_() - back.f_82480_, m_20189_() - back.f_82481_);
        f_36703_ = true;
        shakeTime = 7;
        crit = false;
        pierceLevel = 0;
        pierced = null;
    }

    @Override
    public void m_7380_(CompoundTag t) {
        super.m_7380_(t);
        // Unlike Minecraft, no record is saved of the block state the arrow is stuck in.
        t.m_128376_("life", (short) life);
        t.m_128379_("inGround", f_36703_);
        t.m_128344_("shake", (byte) shakeTime);
        t.m_128347_("damage", baseDamage);
        t.m_128379_("crit", crit);
        t.m_128344_("PierceLevel", pierceLevel);
        t.m_128344_("pickup", (byte) f_36705_.ordinal());
    }

    @Override
    public void m_7378_(CompoundTag t) {
        super.m_7378_(t);
        life = t.m_128448_("life");
        f_36703_ = t.m_128471_("inGround");
        shakeTime = t.m_128445_("shake") & 255;
        if (t.m_128441_("damage")) baseDamage = t.m_128459_("damage");
        crit = t.m_128471_("crit");
        pierceLevel = t.m_128445_("PierceLevel");
        f_36705_ = Pickup.values()[Math.floorMod(t.m_128445_("pickup"), Pickup.values().length)];
    }

    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
}
