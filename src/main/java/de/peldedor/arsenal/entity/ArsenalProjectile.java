/*
 * Runs one entity type for several kinds of flying ordnance, chosen by a synced Variant byte.
 * Callers build it with the positional constructor and may then call configure to copy weapon
 * stats and ammo modifiers, and fuseAt for effects-only flights. Each server tick, m_8119_ steers
 * missiles, checks the fuse, hits and lifetime, and calls detonate. That method applies a direct
 * Damage.hit and a Blast.explode splash before discarding the entity. Clients only steer and draw
 * trails from the synced variant, target id, gravity and top speed.
 */
package de.peldedor.arsenal.entity;

import de.peldedor.arsenal.Arsenal;
import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.api.MissileTargetEvent;
import de.peldedor.arsenal.combat.Blast;
import de.peldedor.arsenal.combat.Damage;
import de.peldedor.arsenal.combat.Homing;
import de.peldedor.arsenal.combat.Rules;
import de.peldedor.arsenal.weapon.AmmoType;
import de.peldedor.arsenal.weapon.Shooting;
import de.peldedor.arsenal.weapon.WeaponStats;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;

import org.joml.Vector3f;

/**
 * Shared flight model for rockets, guided missiles, plasma bolts, shells, cannonballs and boulders.
 * Rockets, missiles and plasma fly straight; the others fall with their configured gravity. The
 * variant lives in synced data so every client renders the right model and trail.
 */
public class ArsenalProjectile extends Projectile {

    public enum Variant { ROCKET, MISSILE, PLASMA, SHELL, CANNONBALL, BOULDER }

    /**
     * VARIANT selects the model and flight rules, and TARGET holds an entity id, with -1 meaning
     * none. GRAVITY is subtracted from vertical speed each tick, and TOP_SPEED caps missile
     * acceleration; all four are read on both sides.
     */
    private static final EntityDataAccessor<Byte> VARIANT =
            SynchedEntityData.m_135353_(ArsenalProjectile.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Integer> TARGET =
            SynchedEntityData.m_135353_(ArsenalProjectile.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> GRAVITY =
            SynchedEntityData.m_135353_(ArsenalProjectile.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TOP_SPEED =
            SynchedEntityData.m_135353_(ArsenalProjectile.class, EntityDataSerializers.f_135029_);

    /**
     * Defaults used when configure is never called; configure and m_7378_ overwrite them.
     */
    public float damage = 20f;
    public float splashRadius = 3f;
    public float splashDamage = 15f;
    public ResourceLocation damageType = ArsenalTagsHolder.ROCKET;
    public AmmoType ammo = AmmoType.STANDARD;
    public String weapon = "rocket_launcher";
    /**
     * maxLife is in ticks. life goes up once per server tick, and the flight ends once life
     * exceeds maxLife.
     */
    public int maxLife = 120;
    public int life;
    /**
     * Effects-only flight: the projectile deals no damage itself and, if {@link #fuseAt} is set,
     * detonates once it reaches that point.
     */
    public boolean effectsOnly;

    /**
     * Stays null unless fuseAt is called, and is consulted only while effectsOnly is true.
     */
    @Nullable
    private Vec3 fuseAt;

    public ArsenalProjectile(EntityType<? extends ArsenalProjectile> type, Level level) {
        super(type, level);
    }

    public ArsenalProjectile(Level level, @Nullable Entity owner, Variant variant, Vec3 pos, Vec3 velocity) {
        this(ModRegistry.PROJECTILE.get(), level);
        this.m_5602_(owner);
        this.f_19804_.m_135381_(VARIANT, (byte) variant.ordinal());
        this.m_146884_(pos);
        this.m_20256_(velocity);
        // TOP_SPEED starts at the launch speed, so an unconfigured missile never accelerates past
        // it.
        this.f_19804_.m_135381_(TOP_SPEED, (float) velocity.m_82553_());
        ProjectileUtil.m_37284_(this, 1f);   // face the travel direction
        this.f_19860_ = this.m_146909_();
        this.f_19859_ = this.m_146908_();
    }

    /** Applies weapon stats and ammo, scaling damage and flight range. */
    public void configure(WeaponStats stats, AmmoType ammo, float capacity, float rangeScale) {
        this.ammo = ammo;
        this.weapon = stats.id;
        this.damageType = Shooting.damageType(stats, ammo).m_135782_();
        // capacity scales both direct and splash damage before the ammo modifiers below.
        this.damage = stats.damage * capacity;
        this.splashRadius = stats.splashRadius;
        this.splashDamage = stats.splashDamage * capacity;
        // Ammo family effects.
        switch (ammo) {
            // Order matters, because splash reads damage before the cut. With damage 20, splash 15
            // and radius 3, radius becomes max(2.5, 4.8) = 4.8, splash becomes max(15, 16) = 16,
            // and damage drops to 12.
            case HIGH_EXPLOSIVE -> {
                this.splashRadius = Math.max(2.5f, this.splashRadius * 1.6f);
                this.splashDamage = Math.max(this.splashDamage, this.damage * 0.8f);
                this.damage *= 0.6f;
            }
            case HEAT -> {                 // smaller blast, more direct damage
                this.splashRadius *= 0.6f;
                this.damage *= 1.4f;
            }
            case ARMOR_PIERCING -> {       // punches the target, then barely splashes
                this.splashRadius *= 0.3f;
                this.damage *= 1.2f;
            }
            default -> { }
        }

        this.f_19804_.m_135381_(GRAVITY, stats.gravity);
        // The 0.2 floor keeps the tick count below from dividing by zero or a negative speed.
        float speed = Math.max(0.2f, stats.velocity);
        if (this.variant() == Variant.MISSILE) {
            this.f_19804_.m_135381_(TOP_SPEED, speed * 1.8f); // missiles top out well past launch speed
        } else {
            this.f_19804_.m_135381_(TOP_SPEED, speed);
        }
        // Range 60, scale 1 and speed 3 give 20 ticks. Flat fliers get 20 × 1.2 + 10 = 34, and
        // falling ones get 20 × 3 + 10 = 70. The result is clamped to 20..600.
        double ticks = (stats.range * rangeScale) / speed;
        this.maxLife = (int) Math.min(600, Math.max(20, ticks * (stats.gravity > 0 ? 3.0 : 1.2) + 10));
    }

    /** Sets the point where an effects-only flight detonates. */
    public void fuseAt(Vec3 at) {
        this.fuseAt = at;
    }

    @Override
    protected void m_8097_() {
        // Defaults: variant byte 0 (ROCKET), no target, no gravity, top speed 2.
        this.f_19804_.m_135372_(VARIANT, (byte) 0);
        this.f_19804_.m_135372_(TARGET, -1);
        this.f_19804_.m_135372_(GRAVITY, 0f);
        this.f_19804_.m_135372_(TOP_SPEED, 2f);
    }

    public Variant variant() {
        // floorMod folds any stored byte onto one of the six variants: 8 reads as PLASMA and -1 as
        // BOULDER.
        return Variant.values()[Math.floorMod(this.f_19804_.m_135370_(VARIANT), Variant.values().length)];
    }

    public void setTarget(@Nullable Entity target) {
        // Only the network id is stored, so each side resolves the entity again in target().
        this.f_19804_.m_135381_(TARGET, target == null ? -1 : target.m_19879_());
    }

    @Nullable
    public Entity target() {
        int id = this.f_19804_.m_135370_(TARGET);
        // The id is looked up in this level, and an entity that is no longer present comes back
        // null, which stops steering.
        return id < 0 ? null : this.m_9236_().m_6815_(id);
    }

    /** What this projectile renders as. */
    public ItemStack look() {
        return switch (this.variant()) {
            case ROCKET -> new ItemStack(ModRegistry.ROCKET.get());
            case MISSILE -> new ItemStack(ModRegistry.GUIDED_MISSILE.get());
            // Plasma renders no item: it returns the empty stack and relies on its particle trail.
            case PLASMA -> ItemStack.f_41583_;
            case SHELL -> new ItemStack(ModRegistry.TANK_SHELL.get());
            case CANNONBALL -> new ItemStack(ModRegistry.CANNONBALL.get());
            case BOULDER -> new ItemStack(Items.f_42594_);
        };
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 vel = this.m_20184_();
        Variant v = this.variant();

        // Guided missiles: accelerate to top speed, let listeners retarget every few ticks on the
        // server, then steer toward the lead point with a capped turn rate.
        if (v == Variant.MISSILE) {
            float top = this.f_19804_.m_135370_(TOP_SPEED);
            // Speed rises by 0.06 per tick up to TOP_SPEED, so launch speed 1.0 with top 1.8
            // reaches the cap after 14 ticks. Normalising before scaling keeps the heading.
            double speed = Math.min(top, vel.m_82553_() + 0.06);
            vel = vel.m_82541_().m_82490_(speed);

            // Every fourth server tick, if a target exists, a MissileTargetEvent lets listeners
            // swap it, and whatever getTarget returns is stored, null included.
            if (!this.m_9236_().f_46443_ && this.f_19797_ % 4 == 0) {
                if (this.target() != null) {
                    var re = new MissileTargetEvent(this, this.target());
                    MinecraftForge.EVENT_BUS.post(re);
                    this.setTarget(re.getTarget());
                }
            }
            Entity tgt = this.target();
            // Steering begins after tick 3. The client uses a fixed 6 degrees per tick, while the
            // server reads MISSILE_TURN_RATE from Config.
            if (tgt != null && tgt.m_6084_() && this.f_19797_ > 3) {
                // Homing.lead aims at the target's bounding-box centre from its velocity and the
                // missile's current speed.
                Vec3 aim = Homing.lead(this.m_20182_(), tgt.m_20191_().m_82399_(), tgt.m_20184_(), speed);
                double rate = Math.toRadians(this.m_9236_().f_46443_
                        ? 6.0 : Config.get(Config.MISSILE_TURN_RATE));
                vel = Homing.steer(vel, aim.m_82546_(this.m_20182_()), rate);
            }
        }

        if (!this.m_9236_().f_46443_) {
            // Effects-only: detonate once the fuse point is within about a tick's travel.
            if (this.effectsOnly && this.fuseAt != null
                    && this.m_20182_().m_82557_(this.fuseAt) <= vel.m_82556_() * 1.1) {
                this.detonate(this.fuseAt, null);
                return;
            }
            // The hit test filters through m_5603_. A true from the Forge impact hook cancels
            // detonation, and the projectile flies on.
            HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
            if (hit.m_6662_() != HitResult.Type.MISS && !ForgeEventFactory.onProjectileImpact(this, hit)) {
                this.detonate(hit.m_82450_(),
                        hit instanceof EntityHitResult eh ? eh.m_82443_() : null);
                return;
            }
            // The timeout also fires 32 blocks below the level's minimum height. Rockets and
            // missiles explode there, and the other variants just vanish.
            if (++this.life > this.maxLife || this.m_20186_() < this.m_9236_().m_141937_() - 32) {
                if (v == Variant.ROCKET || v == Variant.MISSILE) this.detonate(this.m_20182_(), null);
                else this.m_146870_();
                return;
            }
        } else {
            // Clients skip trail particles for the first two ticks.
            if (this.f_19797_ > 2) this.trail(v, vel);
        }

        // Movement is manual: the position advances by this tick's velocity, steering included.
        // Gravity is then taken from the stored vertical speed for the next tick, and rockets,
        // missiles and plasma ignore GRAVITY.
        this.m_6034_(this.m_20185_() + vel.f_82479_, this.m_20186_() + vel.f_82480_, this.m_20189_() + vel.f_82481_);
        float gravity = this.f_19804_.m_135370_(GRAVITY);
        if (v == Variant.ROCKET || v == Variant.MISSILE || v == Variant.PLASMA) gravity = 0f;
        this.m_20334_(vel.f_82479_, vel.f_82480_ - gravity, vel.f_82481_);
        ProjectileUtil.m_37284_(this, 0.5f);
    }

    private void trail(Variant v, Vec3 vel) {
        // The tail point sits 0.4 blocks behind the centre along the flight direction, and plasma
        // instead jitters three dust particles around the centre.
        Vec3 tail = this.m_20182_().m_82546_(vel.m_82541_().m_82490_(0.4));
        switch (v) {
            case ROCKET, MISSILE -> {
                this.m_9236_().m_7106_(ParticleTypes.f_123744_, tail.f_82479_, tail.f_82480_, tail.f_82481_, 0, 0, 0);
                this.m_9236_().m_7106_(ParticleTypes.f_123755_, tail.f_82479_, tail.f_82480_, tail.f_82481_, 0, 0.01, 0);
            }
            case PLASMA -> {
                for (int i = 0; i < 3; i++) {
                    this.m_9236_().m_7106_(new DustParticleOptions(new Vector3f(0.95f, 0.3f, 1f), 1.6f),
                            this.m_20185_() + this.f_19796_.m_188583_() * 0.08,
                            this.m_20186_() + this.f_19796_.m_188583_() * 0.08,
                            this.m_20189_() + this.f_19796_.m_188583_() * 0.08, 0, 0, 0);
                }
                this.m_9236_().m_7106_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0, 0, 0);
            }
            case SHELL, CANNONBALL -> this.m_9236_().m_7106_(ParticleTypes.f_123762_, tail.f_82479_, tail.f_82480_, tail.f_82481_, 0, 0, 0);
            default -> { }
        }
    }

    @Override
    protected boolean m_5603_(Entity entity) {
        if (!super.m_5603_(entity)) return false;
        // Other projectiles never count as hits, so rounds in flight never detonate on each other.
        if (entity instanceof Projectile) return false;
        // Skip the owner, anything sharing its vehicle and the vehicle it rides.
        Entity owner = this.m_19749_();
        // With no owner, every entity that passed the earlier checks can be hit.
        return owner == null || (entity != owner && !entity.m_20365_(owner) && owner.m_20202_() != entity);
    }

    /** Deals direct and splash damage at {@code at}, then removes the projectile. Server side only. */
    public void detonate(Vec3 at, @Nullable Entity direct) {
        // Client calls return at once, so damage and blasts happen only in a ServerLevel.
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        Variant v = this.variant();
        // damageType comes from Shooting.damageType via configure, or is the rocket id by default.
        ResourceKey<DamageType> type =
                ResourceKey.m_135785_(Registries.f_268580_, this.damageType);
        Entity shooter = this.m_19749_();
        // Effects-only flights deal no damage.
        if (!this.effectsOnly && direct != null)
            Damage.hit(new Damage.Hit(shooter, direct, this, type, this.ammo, this.weapon, at, false, this.damage, false));

        float splash = this.splashRadius;
        // Radii of 0.2 or less only emit eight particles. An ARMOR_PIERCING round with base radius
        // 0.5 ends at 0.15 and takes that branch. Effects-only flights still call Blast.explode,
        // but with 0 damage.
        if (splash > 0.2f) {
            float dmg = this.effectsOnly ? 0f : this.splashDamage;
            Blast.explode(level, this, shooter, at,
                    new Blast.Spec(splash, dmg, type, this.weapon, Rules.BlockDamage.LAUNCHERS,
                            AmmoType.STANDARD, v == Variant.PLASMA ? 0.3f : 1f));
        } else {
            level.m_8767_(ParticleTypes.f_123797_, at.f_82479_, at.f_82480_, at.f_82481_, 8, 0.1, 0.1, 0.1, 0.2);
        }
        if (v == Variant.PLASMA) {
            level.m_8767_(ParticleTypes.f_123810_, at.f_82479_, at.f_82480_, at.f_82481_, 20, 0.3, 0.3, 0.3, 0.15);
        }
        // Fire is placed only at an empty impact block that Rules.blockDamage allows, and the
        // direct target is set alight with value 6.
        if (!this.effectsOnly && this.ammo == AmmoType.INCENDIARY) {
            BlockPos pos = BlockPos.m_274446_(at);
            if (this.m_9236_().m_46859_(pos) && Rules.blockDamage(this.m_9236_(), pos, Rules.BlockDamage.FIRE)) {
                this.m_9236_().m_46597_(pos, BaseFireBlock.m_49245_(this.m_9236_(), pos));
            }
            if (direct != null) direct.m_20254_(6);
        }
        // Every server path through detonate ends here by discarding the projectile.
        this.m_146870_();
    }

    @Override
    public boolean m_6783_(double distance) {
        // The squared-distance check keeps the projectile rendered up to 256 blocks away.
        return distance < 256 * 256;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The synced gravity and top speed are saved too, so a reloaded missile keeps its cap. The
        // target id and fuse point are not written, so after reload a missile has no target and an
        // effects-only flight has no fuse.
        super.m_7380_(tag);
        tag.m_128344_("Variant", this.f_19804_.m_135370_(VARIANT));
        tag.m_128350_("Damage", this.damage);
        tag.m_128350_("SplashRadius", this.splashRadius);
        tag.m_128350_("SplashDamage", this.splashDamage);
        tag.m_128359_("DamageType", this.damageType.toString());
        tag.m_128359_("Ammo", this.ammo.id());
        tag.m_128359_("Weapon", this.weapon);
        tag.m_128405_("MaxLife", this.maxLife);
        tag.m_128405_("Life", this.life);
        tag.m_128350_("Gravity", this.f_19804_.m_135370_(GRAVITY));
        tag.m_128350_("TopSpeed", this.f_19804_.m_135370_(TOP_SPEED));
        tag.m_128379_("EffectsOnly", this.effectsOnly);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(VARIANT, tag.m_128445_("Variant"));
        this.damage = tag.m_128457_("Damage");
        this.splashRadius = tag.m_128457_("SplashRadius");
        this.splashDamage = tag.m_128457_("SplashDamage");
        // m_135820_ yields null for an unparsable id, and the current damageType is then kept.
        ResourceLocation t = ResourceLocation.m_135820_(tag.m_128461_("DamageType"));
        if (t != null) this.damageType = t;
        this.ammo = AmmoType.byId(tag.m_128461_("Ammo"));
        this.weapon = tag.m_128461_("Weapon");
        this.maxLife = tag.m_128451_("MaxLife");
        this.life = tag.m_128451_("Life");
        this.f_19804_.m_135381_(GRAVITY, tag.m_128457_("Gravity"));
        this.f_19804_.m_135381_(TOP_SPEED, tag.m_128457_("TopSpeed"));
        this.effectsOnly = tag.m_128471_("EffectsOnly");
    }

    private static final class ArsenalTagsHolder {
        static final ResourceLocation ROCKET = Arsenal.id("rocket");
    }
}
