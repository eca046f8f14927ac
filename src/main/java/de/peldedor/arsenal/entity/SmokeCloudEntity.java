/*
 * A stationary cloud entity whose kind, maximum radius and lifetime live in synced entity data,
 * set by create and restored from the save tag. Its age drives everything: currentRadius grows and
 * fades with it, blocksSight opens a window inside the lifetime, and the server tick acts every
 * tenth tick until the age reaches the duration and the entity is discarded. Smoke clears the
 * targets of nearby mobs whose view the Smoke helper reports as obscured. Fire burns living
 * entities in the radius and tries once to light blocks. clientParticles draws either kind from
 * the same radius.
 */
package de.peldedor.arsenal.entity;

import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.api.ArsenalTags;
import de.peldedor.arsenal.combat.Damage;
import de.peldedor.arsenal.combat.Rules;
import de.peldedor.arsenal.combat.Smoke;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A lingering SMOKE or FIRE cloud. Smoke makes mobs drop targets hidden behind it
 * (see {@link Smoke#obscured}); fire sets living entities in its radius alight and may
 * ignite blocks.
 */
public class SmokeCloudEntity extends Entity {

    /**
     * Only the ordinal is synced and saved, so SMOKE is 0 and FIRE is 1; reordering the constants
     * changes how stored clouds load.
     */
    public enum Kind {
        SMOKE,
        FIRE
    }

    private static final EntityDataAccessor<Byte> KIND =
            SynchedEntityData.<Byte>m_135353_(SmokeCloudEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Float> RADIUS =
            SynchedEntityData.<Float>m_135353_(SmokeCloudEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DURATION =
            SynchedEntityData.<Integer>m_135353_(SmokeCloudEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Only the UUID is kept so it can be saved; the fire branch resolves it at each burst and gets
     * null if that entity is not found.
     */
    @Nullable
    private UUID owner;

    public SmokeCloudEntity(EntityType<? extends SmokeCloudEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Call this before adding the entity to the level: it places the cloud and replaces the
     * defaults from m_8097_ (SMOKE, radius 5, 400 ticks).
     */
    public static SmokeCloudEntity create(Level level, Vec3 pos, Kind kind, float radius, int durationTicks, @Nullable Entity owner) {
        SmokeCloudEntity e = new SmokeCloudEntity(ModRegistry.SMOKE_CLOUD.get(), level);
        e.m_146884_(pos);
        e.f_19804_.m_135381_(KIND, (byte) kind.ordinal());
        e.f_19804_.m_135381_(RADIUS, radius);
        e.f_19804_.m_135381_(DURATION, durationTicks);
        e.owner = owner == null ? null : owner.m_20148_();
        return e;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(KIND, (byte) 0);
        this.f_19804_.m_135372_(RADIUS, 5.0f);
        this.f_19804_.m_135372_(DURATION, 400);
    }

    // ---- state ----

    public Kind kind() {
        // floorMod maps any stored byte onto the two constants, so 2 reads as SMOKE and -1 as FIRE
        // instead of throwing.
        return Kind.values()[Math.floorMod(this.f_19804_.m_135370_(KIND), 2)];
    }

    public float maxRadius() {
        return this.f_19804_.m_135370_(RADIUS);
    }

    public int duration() {
        return this.f_19804_.m_135370_(DURATION);
    }

    /** Current sphere radius: quick expansion, then a short fade at the end. */
    public float currentRadius() {
        float r = maxRadius();
        // Growth rises linearly from a quarter of the radius to the full radius over 40 ticks. The
        // fade factor falls from 1 to 0 over the last 60 ticks, but the final factor keeps at
        // least 40%. With radius 5 and duration 400, age 0 gives 1.25, age 20 gives 2.5, and age
        // 370 (30 left, fade 0.5) gives 5 × 0.7 = 3.5.
        float grow = Mth.m_14036_(this.f_19797_ / 40f, 0.25f, 1f);
        int left = duration() - this.f_19797_;
        float fade = left < 60 ? Mth.m_14036_(left / 60f, 0f, 1f) : 1f;
        return r * grow * (0.4f + 0.6f * fade);
    }

    public Vec3 sphereCenter() {
        // The centre is lifted by 40% of the maximum radius, capped at 2 blocks: radius 3 lifts it
        // 1.2, and radius 5 or more lifts it 2.
        return this.m_20182_().m_82520_(0.0, Math.min(2.0, maxRadius() * 0.4), 0.0);
    }

    /** Whether the sphere currently blocks mob sight (smoke only). */
    public boolean blocksSight() {
        // For a 400-tick cloud this is ages 9 to 379, so sight stays clear while the cloud forms
        // and in its last 20 ticks.
        return kind() == Kind.SMOKE && this.f_19797_ > 8 && this.f_19797_ < duration() - 20;
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Expiry is checked before the ten-tick gate so the cloud is discarded on the very tick
        // its age reaches the duration.
        if (this.f_19797_ >= duration()) {
            this.m_146870_();
            return;
        }
        if (this.f_19797_ % 10 != 0) {
            return;
        }
        ServerLevel sl = (ServerLevel) this.m_9236_();
        float r = currentRadius();

        if (kind() == Kind.SMOKE) {
            // mobs lose targets hidden behind the smoke
            for (Mob m : sl.m_45976_(Mob.class, this.m_20191_().m_82400_(r + 24.0f))) {
                // The box reaches 24 blocks past the radius because a mob outside the cloud can
                // still have its view cut by it; only mobs with a target are tested, eye to eye.
                LivingEntity t = m.m_5448_();
                if (t != null && Smoke.obscured(sl, m.m_146892_(), t.m_146892_())) {
                    m.m_6710_(null);
                }
            }
        } else {
            Entity ownerEntity = this.owner == null ? null : sl.m_8791_(this.owner);
            // The box spans r horizontally but only 2 blocks up and down. The predicate then keeps
            // living entities whose exact distance is at most r, so with r 5 an entity 3 blocks
            // above is skipped.
            for (Entity e : sl.m_6249_(this, new AABB(this.m_20182_(), this.m_20182_()).m_82377_(r, 2.0, r),
                    e -> e instanceof LivingEntity && e.m_20182_().m_82554_(this.m_20182_()) <= r)) {
                if (Rules.canHarm(ownerEntity, e, true)) {
                    e.m_20254_(4);
                    Damage.hit(Damage.Hit.of(ownerEntity, e, this, ArsenalTags.GRENADE, "incendiary_grenade",
                            e.m_20182_(), 1.5f, true));
                }
            }
            // on the first burst, light a few fires around the cloud if block damage is allowed
            if (this.f_19797_ == 10 && Rules.blockDamage(sl, this.m_20183_(), Rules.BlockDamage.FIRE)) {
                // Six tries at Gaussian offsets scaled by half the radius, all at the cloud's own
                // height. A try is dropped where the block is not empty or fire cannot be placed,
                // so fewer than six fires is normal.
                for (int i = 0; i < 6; i++) {
                    BlockPos p = BlockPos.m_274561_(
                            this.m_20185_() + this.f_19796_.m_188583_() * r * 0.5,
                            this.m_20186_(),
                            this.m_20189_() + this.f_19796_.m_188583_() * r * 0.5);
                    if (sl.m_46859_(p) && BaseFireBlock.m_49255_(sl, p, Direction.NORTH)) {
                        sl.m_46597_(p, BaseFireBlock.m_49245_(sl, p));
                    }
                }
            }
        }
    }

    /** Client particles; the density is a percentage. */
    public void clientParticles(int densityPercent) {
        float r = currentRadius();
        if (kind() == Kind.SMOKE) {
            // Radius 5 at 100% density gives round(6.0) = 6 puffs per call, and 50% gives 3; the
            // floor of 1 keeps one puff even at 0%.
            int n = Math.max(1, Math.round(r * 1.2f * densityPercent / 100f));
            for (int i = 0; i < n; i++) {
                Vec3 d = new Vec3(
                        this.f_19796_.m_188583_(), this.f_19796_.m_188583_() * 0.6, this.f_19796_.m_188583_());
                // pull offsets outside the unit sphere back inside it
                if (d.m_82556_() > 1.0) {
                    // Outliers are normalized, then scaled by a uniform 0 to 1, landing at a
                    // random radius inside the sphere; the 0.6 vertical scale above flattens the
                    // cloud.
                    d = d.m_82541_().m_82490_(this.f_19796_.m_188500_());
                }
                Vec3 c = this.sphereCenter().m_82549_(d.m_82490_(r));
                this.m_9236_().m_7106_(ModRegistry.SMOKE_PUFF.get(),
                        c.f_82479_, Math.max(this.m_20186_() + 0.3, c.f_82480_), c.f_82481_,
                        this.f_19796_.m_188583_() * 0.01, 0.004, this.f_19796_.m_188583_() * 0.01);
            }
        } else {
            // Four particles are spread over a disc of the current radius; the square root keeps
            // them evenly spread instead of bunched at the centre.
            for (int i = 0; i < 4; i++) {
                double a = this.f_19796_.m_188500_() * Math.PI * 2;
                double d = Math.sqrt(this.f_19796_.m_188500_()) * r;
                this.m_9236_().m_7106_(ParticleTypes.f_123744_,
                        this.m_20185_() + Math.cos(a) * d, this.m_20186_() + 0.1, this.m_20189_() + Math.sin(a) * d,
                        0, 0.03, 0);
            }
            if (this.f_19796_.m_188503_(3) == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_123755_,
                        this.m_20185_() + this.f_19796_.m_188583_() * r * 0.5, this.m_20186_() + 0.5,
                        this.m_20189_() + this.f_19796_.m_188583_() * r * 0.5, 0, 0.05, 0);
            }
        }
    }

    // ---- marker-entity boilerplate ----

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        // The argument is a squared distance, so the cloud renders out to 160 blocks.
        return distance < 160.0 * 160.0;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(KIND, tag.m_128445_("Kind"));
        this.f_19804_.m_135381_(RADIUS, tag.m_128457_("Radius"));
        this.f_19804_.m_135381_(DURATION, tag.m_128451_("Duration"));
        // Restoring the age keeps the remaining lifetime, and the place on the grow and fade
        // curve, across a reload.
        this.f_19797_ = tag.m_128451_("Age");
        if (tag.m_128403_("Owner")) {
            this.owner = tag.m_128342_("Owner");
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128344_("Kind", this.f_19804_.m_135370_(KIND));
        tag.m_128350_("Radius", maxRadius());
        tag.m_128405_("Duration", duration());
        tag.m_128405_("Age", this.f_19797_);
        if (this.owner != null) {
            tag.m_128362_("Owner", this.owner);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
