/*
 * Simulates a thrown grenade whose behaviour depends on a kind stored as a synced byte. Each tick
 * it either hovers during an implosion, follows a host or spot while stuck, or flies as a normal
 * projectile, while the server counts down the fuse. Block and entity hits decide per kind whether
 * to detonate at once, stick or bounce. detonate dispatches to the blast, flash, cloud, implosion
 * and EMP helpers and then removes the entity, except for the implosion kind, where detonate
 * starts a countdown in IMPLODING, the tick pulls entities each server tick and collapse ends it.
 * The synced values and the fuse are written to and read back from the saved tag.
 */
package de.peldedor.arsenal.entity;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.api.ArsenalTags;
import de.peldedor.arsenal.combat.Blast;
import de.peldedor.arsenal.combat.Emp;
import de.peldedor.arsenal.combat.Flash;
import de.peldedor.arsenal.combat.Implosion;
import de.peldedor.arsenal.combat.Rules;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The thrown projectile for every grenade kind, selected via the synced KIND value.
 * Handles bouncing, sticking, the fuse and the detonation dispatch.
 */
@SuppressWarnings("deprecation")
public class GrenadeEntity extends ThrowableItemProjectile {

    /**
     * Constants are stored by ordinal in a synced and saved byte, so their order decides which
     * kind a saved grenade loads as.
     */
    public enum Kind { FRAG, STICKY, IMPACT, FLASH, SMOKE, INCENDIARY, IMPLOSION, EMP, C4 }

    /**
     * Synced fields: KIND holds the ordinal, STUCK whether the grenade is fixed in place, and
     * IMPLODING the remaining pull ticks, with 0 meaning no implosion.
     */
    private static final EntityDataAccessor<Byte> KIND =
            SynchedEntityData.m_135353_(GrenadeEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Boolean> STUCK =
            SynchedEntityData.m_135353_(GrenadeEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> IMPLODING =
            SynchedEntityData.m_135353_(GrenadeEntity.class, EntityDataSerializers.f_135028_);

    public static final int FUSE = 60;
    public static final int IMPLOSION_PULL_TICKS = 40;

    /**
     * Countdown in ticks, decremented only on the server; the grenade detonates on the tick it
     * reaches 0, and a value of 0 or below never fires, which is how C4's -1 stays inert.
     */
    public int fuse = FUSE;
    /**
     * Entity id of the host the grenade is stuck to, or -1 when it is stuck to a block or not
     * stuck at all; stuckOffset is kept relative to that host's position.
     */
    private int stuckTo = -1;
    private Vec3 stuckOffset = Vec3.f_82478_;

    public GrenadeEntity(EntityType<? extends GrenadeEntity> type, Level level) { super(type, level); }

    public GrenadeEntity(Level level, LivingEntity thrower, Kind kind) {
        super(ModRegistry.GRENADE_ENTITY.get(), thrower, level);
        setKind(kind);
    }

    public GrenadeEntity(Level level, double x, double y, double z, Kind kind) {
        super(ModRegistry.GRENADE_ENTITY.get(), x, y, z, level);
        setKind(kind);
    }

    /**
     * Sets the synced kind, that kind's starting fuse and the item stack built from itemFor; the
     * constructors call it after super so all three start in step.
     */
    public void setKind(Kind kind) {
        f_19804_.m_135381_(KIND, (byte) kind.ordinal());
        // C4 has no fuse and never goes off on its own.
        fuse = switch (kind) {
            case STICKY -> 50;
            case IMPACT -> 120;
            case C4 -> -1;
            default -> FUSE;
        };
        m_37446_(new ItemStack(itemFor(kind)));
    }

    public Kind kind() {
        // floorMod maps any stored byte onto a valid kind instead of throwing: with nine kinds, a
        // byte of 12 gives 3 (FLASH) and -1 gives 8 (C4).
        return Kind.values()[Math.floorMod(f_19804_.m_135370_(KIND), Kind.values().length)];
    }

    public boolean isStuck() { return f_19804_.m_135370_(STUCK); }

    public int implodingTicks() { return f_19804_.m_135370_(IMPLODING); }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults before any kind is set: ordinal 0 is FRAG, not stuck, not imploding.
        f_19804_.m_135372_(KIND, (byte) 0);
        f_19804_.m_135372_(STUCK, false);
        f_19804_.m_135372_(IMPLODING, 0);
    }

    @Override
    protected Item m_7881_() { return itemFor(kind()); }

    public static Item itemFor(Kind k) {
        return switch (k) {
            case FRAG -> ModRegistry.FRAG_GRENADE.get();
            case STICKY -> ModRegistry.STICKY_GRENADE.get();
            case IMPACT -> ModRegistry.IMPACT_GRENADE.get();
            case FLASH -> ModRegistry.FLASHBANG.get();
            case SMOKE -> ModRegistry.SMOKE_GRENADE.get();
            case INCENDIARY -> ModRegistry.INCENDIARY_GRENADE.get();
            case IMPLOSION -> ModRegistry.IMPLOSION_GRENADE.get();
            case EMP -> ModRegistry.EMP_GRENADE.get();
            case C4 -> ModRegistry.C4.get();
        };
    }

    @Override
    protected float m_7139_() { return 0.05F; }

    @Override
    public void m_8119_() {
        int imploding = implodingTicks();
        // IMPLODING counts down once per server tick from IMPLOSION_PULL_TICKS; the pull runs on
        // every tick including the one reading 1, so 40 pulls happen and collapse replaces the
        // decrement on the last one.
        if (imploding > 0) {
            // The grenade hovers in place while the implosion pulls entities in.
            m_20256_(Vec3.f_82478_);
            if (m_9236_() instanceof ServerLevel sl) {
                Implosion.pull(sl, m_20182_(), Config.get(Config.IMPLOSION_RADIUS).intValue(), this);
                if (imploding == 1) { collapse(sl); return; }
                f_19804_.m_135381_(IMPLODING, imploding - 1);
            } else {
                implosionParticles();
            }
            m_6075_();
            return;
        }
        // While stuck, the motion is zeroed each tick; with stuckTo of -1 (stuck to a block) the
        // position is left as is, otherwise it is rebuilt from the host's position plus the saved
        // offset.
        if (isStuck()) {
            m_20256_(Vec3.f_82478_);
            if (this.stuckTo >= 0) {
                Entity host = m_9236_().m_6815_(this.stuckTo);
                if (host != null && host.m_6084_()) {
                    m_146884_(host.m_20182_().m_82549_(this.stuckOffset));
                } else {
                    // If the host is gone or dead, the grenade unsticks, falls again and runs the
                    // normal projectile tick from the next tick on.
                    this.stuckTo = -1;
                    f_19804_.m_135381_(STUCK, false);
                    m_20242_(false);
                }
            }
            m_6075_();
        } else {
            super.m_8119_();
        }
        // Only the server counts the fuse and detonates; the client draws a trail every second
        // tick for an unstuck non-C4 grenade and a red dust blink every 20 ticks for C4, so a
        // stuck non-C4 grenade shows nothing.
        if (!m_9236_().f_46443_) {
            if (fuse > 0 && --fuse == 0) detonate();
        } else if (kind() != Kind.C4 && !isStuck() && f_19797_ % 2 == 0) {
            m_9236_().m_7106_(ParticleTypes.f_123762_, m_20185_(), m_20186_() + 0.1, m_20189_(), 0, 0.02, 0);
        } else if (kind() == Kind.C4 && f_19797_ % 20 == 0) {
            m_9236_().m_7106_(
                    new DustParticleOptions(new Vector3f(1.0F, 0.1F, 0.1F), 0.6F),
                    m_20185_(), m_20186_() + 0.15, m_20189_(), 0, 0, 0);
        }
    }

    /**
     * Client-side swirl: 14 particles start in a random direction, flattened vertically by 0.6, at
     * 0.5 to 1 times r (2.75 to 5.5 blocks), and move back toward the centre at 0.12 of their
     * offset plus a sideways push from the cross product with up.
     */
    private void implosionParticles() {
        double r = 5.5;
        for (int i = 0; i < 14; i++) {
            Vec3 d = new Vec3(f_19796_.m_188583_(), f_19796_.m_188583_() * 0.6, f_19796_.m_188583_())
                    .m_82541_().m_82490_(r * (0.5 + f_19796_.m_188500_() * 0.5));
            Vec3 p = m_20182_().m_82549_(d);
            Vec3 v = d.m_82490_(-0.12).m_82549_(d.m_82537_(new Vec3(0, 1, 0)).m_82490_(0.04)); // inward + spiral
            m_9236_().m_7106_(ParticleTypes.f_123789_, p.f_82479_, p.f_82480_, p.f_82481_, v.f_82479_, v.f_82480_, v.f_82481_);
        }
        m_9236_().m_7106_(ParticleTypes.f_123760_, m_20185_(), m_20186_() + 0.2, m_20189_(), 0, 0, 0);
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        if (m_9236_().f_46443_) return;
        Kind k = kind();
        // IMPACT is moved onto the exact hit point and detonates there.
        if (k == Kind.IMPACT) {
            m_146884_(hit.m_82450_());
            detonate();
            return;
        }
        Vec3 n = Vec3.m_82528_(hit.m_82434_().m_122436_());
        // STICKY and C4 are set 0.1 out along the face normal so they rest on the surface rather
        // than inside it; stuckTo of -1 keeps them at that spot.
        if (k == Kind.STICKY || k == Kind.C4) {
            m_146884_(hit.m_82450_().m_82549_(n.m_82490_(0.1)));
            stick(-1, Vec3.f_82478_);
            return;
        }
        Vec3 v = m_20184_();
        // Reflects the velocity about the face normal and keeps 40% of it: v (0.3, -0.5, 0) on a
        // floor gives dot -0.5, reflection (0.3, 0.5, 0), scaled to (0.12, 0.2, 0).
        Vec3 reflected = v.m_82546_(n.m_82490_(2 * v.m_82526_(n))).m_82490_(0.4);
        // A weak bounce off a floor stops bouncing and rolls on with friction.
        if (hit.m_82434_() == Direction.UP && Math.abs(reflected.f_82480_) < 0.12) {
            // With v (0.3, -0.2, 0) the scaled reflection is (0.12, 0.08, 0); 0.08 is under 0.12,
            // so it becomes (0.084, 0, 0).
            reflected = new Vec3(reflected.f_82479_ * 0.7, 0, reflected.f_82481_ * 0.7);
        }
        // Moving 0.06 off the face keeps the next step from starting inside the block just hit.
        m_146884_(hit.m_82450_().m_82549_(n.m_82490_(0.06)));
        m_20256_(reflected);
        // The bounce sound checks the incoming speed, so slow rolls stay silent.
        if (v.m_82553_() > 0.15) {
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), ModRegistry.sound("grenade.bounce"), SoundSource.PLAYERS, 0.5F, 0.9F + f_19796_.m_188501_() * 0.3F);
        }
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        if (m_9236_().f_46443_) return;
        Kind k = kind();
        if (k == Kind.IMPACT) {
            m_146884_(hit.m_82450_());
            detonate();
            return;
        }
        // Sticking to an entity records its id and the grenade's offset from it, which the tick
        // uses to carry the grenade along.
        if (k == Kind.STICKY || k == Kind.C4) {
            stick(hit.m_82443_().m_19879_(), m_20182_().m_82546_(hit.m_82443_().m_20182_()));
            return;
        }
        // Other kinds rebound off entities reversed at a quarter of their speed: (0.4, 0, 0)
        // becomes (-0.1, 0, 0).
        m_20256_(m_20184_().m_82490_(-0.25));
    }

    @Override
    protected boolean m_5603_(Entity entity) {
        // Grenades never collide with other grenades, so thrown grenades don't stick to or bounce
        // off each other.
        return super.m_5603_(entity) && !(entity instanceof GrenadeEntity);
    }

    /**
     * No-gravity is switched on together with STUCK; the tick's unstick path switches it off
     * again, and loading re-applies it from the saved flag.
     */
    private void stick(int entity, Vec3 offset) {
        this.stuckTo = entity;
        this.stuckOffset = offset;
        f_19804_.m_135381_(STUCK, true);
        m_20256_(Vec3.f_82478_);
        m_20242_(true);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12392_, SoundSource.PLAYERS, 0.6F, 1.2F);
    }

    /** Server-side detonation; does nothing once the grenade is removed. */
    public void detonate() {
        if (!(m_9236_() instanceof ServerLevel sl) || m_213877_()) return;
        Entity owner = m_19749_();
        // Every effect is centred 0.15 above the grenade's position.
        Vec3 pos = m_20182_().m_82520_(0, 0.15, 0);
        switch (kind()) {
            case FRAG, STICKY, IMPACT -> Blast.explode(sl, this, owner, pos, Blast.Spec.of(
                    Config.get(Config.GRENADE_RADIUS).intValue(), Config.get(Config.GRENADE_DAMAGE).intValue(),
                    ArsenalTags.GRENADE, itemName(), Rules.BlockDamage.GRENADES));
            // C4's radius is the grenade radius raised to at least 4: a configured 3 gives 4,
            // while a configured 6 stays 6.
            case C4 -> Blast.explode(sl, this, owner, pos, Blast.Spec.of(
                    Math.max(4, Config.get(Config.GRENADE_RADIUS).intValue()), Config.get(Config.C4_DAMAGE),
                    ArsenalTags.C4, "c4", Rules.BlockDamage.EXPLOSIVES));
            case FLASH -> {
                Flash.detonate(sl, pos, owner);
                sl.m_8767_(ParticleTypes.f_123747_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0, 0, 0, 0);
                sl.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, ModRegistry.sound("flashbang.bang"), SoundSource.PLAYERS, 4.0F, 1.4F);
            }
            case SMOKE -> {
                sl.m_7967_(SmokeCloudEntity.create(sl, pos, SmokeCloudEntity.Kind.SMOKE,
                        Config.get(Config.SMOKE_RADIUS).intValue(), Config.get(Config.SMOKE_SECONDS).intValue() * 20, owner));
                sl.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11937_, SoundSource.PLAYERS, 1.0F, 0.6F);
            }
            case INCENDIARY -> {
                sl.m_7967_(SmokeCloudEntity.create(sl, pos, SmokeCloudEntity.Kind.FIRE, 3.5F, 160, owner));
                sl.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11874_, SoundSource.PLAYERS, 1.5F, 0.7F);
            }
            case IMPLOSION -> {
                // Don't destroy the grenade — switch to a hovering implosion and start the pull.
                f_19804_.m_135381_(IMPLODING, IMPLOSION_PULL_TICKS);
                m_20242_(true);
                sl.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, ModRegistry.sound("implosion.pull"), SoundSource.PLAYERS, 3.0F, 0.6F);
                // Returning before the removal at the end keeps the entity alive, so the tick can
                // drive the pull and then collapse.
                return;
            }
            case EMP -> {
                Emp.burst(sl, pos, this, owner);
                sl.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, ModRegistry.sound("emp.burst"), SoundSource.PLAYERS, 3.0F, 1.0F);
            }
        }
        // Every kind except IMPLOSION reaches this removal after its effect.
        m_146870_();
    }

    /** Implosion collapse: ends the pull and consumes the grenade. */
    private void collapse(ServerLevel sl) {
        Vec3 pos = m_20182_();
        Implosion.collapse(sl, pos, this, m_19749_());
        sl.m_8767_(ParticleTypes.f_235902_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0, 0, 0, 0);
        sl.m_8767_(ParticleTypes.f_123789_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 80, 0.4, 0.4, 0.4, 0.6);
        sl.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, ModRegistry.sound("implosion.collapse"), SoundSource.PLAYERS, 4.0F, 0.5F);
        m_146870_();
    }

    /**
     * Only FRAG, STICKY and IMPACT pass a name to a blast, so the default case covers FRAG.
     */
    private String itemName() {
        return switch (kind()) {
            case STICKY -> "sticky_grenade";
            case IMPACT -> "impact_grenade";
            default -> "frag_grenade";
        };
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The kind is saved as its raw ordinal byte and the fuse as it stands, so a loaded grenade
        // resumes with its remaining fuse.
        tag.m_128344_("Kind", f_19804_.m_135370_(KIND));
        tag.m_128405_("Fuse", this.fuse);
        tag.m_128379_("Stuck", isStuck());
        tag.m_128405_("Imploding", implodingTicks());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Loading sets KIND directly instead of through setKind, so the saved fuse is kept rather
        // than reset to the kind's start value; a tag without Fuse yields 0, which never
        // detonates.
        f_19804_.m_135381_(KIND, tag.m_128445_("Kind"));
        this.fuse = tag.m_128451_("Fuse");
        f_19804_.m_135381_(STUCK, tag.m_128471_("Stuck"));
        f_19804_.m_135381_(IMPLODING, tag.m_128451_("Imploding"));
        // Only the Stuck flag is saved, not no-gravity, so no-gravity is re-applied here for a
        // stuck grenade.
        if (isStuck()) m_20242_(true);
    }
}
