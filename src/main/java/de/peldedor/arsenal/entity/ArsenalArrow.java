/*
 * Spawns and runs the mod's special arrows and crossbow bolts on top of the game's arrow entity.
 * The arrow type is stored as a synced byte, and setArrowType, arrowType, the client trail in the
 * tick override and the pickup item all read it. The public ammo and weapon fields are set by
 * bolt() after construction, and the tag overrides save and load them next to the type. On the
 * server, entity hits scale the base damage by Damage.modify for the ammo and target. Explosive
 * arrows or explosive ammo call Blast.explode on entity or block impact and then discard the
 * arrow.
 */
package de.peldedor.arsenal.entity;

import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.api.ArsenalTags;
import de.peldedor.arsenal.combat.Blast;
import de.peldedor.arsenal.combat.Damage;
import de.peldedor.arsenal.combat.Rules;
import de.peldedor.arsenal.item.AmmoItem;
import de.peldedor.arsenal.weapon.AmmoType;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Arrow entity for the mod's special arrows and crossbow bolts. The arrow type lives in synced
 * data so clients render the right trail; the ammo type and firing weapon ride along so damage
 * and blasts resolve through the shared systems.
 */
public class ArsenalArrow extends AbstractArrow {

    /** Special arrow behaviours. */
    public enum Type { BOLT, FIRE, POISON, EXPLOSIVE, PIERCING }

    /**
     * Synced byte holding Type.ordinal(), registered in m_8097_ with default 0, so the arrow reads
     * as BOLT until setArrowType or m_7378_ changes it.
     */
    private static final EntityDataAccessor<Byte> TYPE =
            SynchedEntityData.m_135353_(ArsenalArrow.class, EntityDataSerializers.f_135027_);

    /** The round being fired; drives the whole damage package. */
    public AmmoType ammo = AmmoType.STANDARD;
    /** Stats id of the weapon that fired it — stamped onto damage/kills. */
    public String weapon = "arrow";

    /**
     * Leaves the synced type at its default 0 (BOLT) and skips the fire and pierce settings that
     * setArrowType would apply.
     */
    public ArsenalArrow(EntityType<? extends ArsenalArrow> type, Level level) {
        super(type, level);
    }

    /**
     * The shooter goes to the superclass, and setArrowType then stores the type and applies its
     * fire or pierce settings.
     */
    public ArsenalArrow(Level level, LivingEntity shooter, Type type) {
        super(ModRegistry.ARROW.get(), shooter, level);
        setArrowType(type);
    }

    public ArsenalArrow(Level level, double x, double y, double z, Type type) {
        super(ModRegistry.ARROW.get(), x, y, z, level);
        setArrowType(type);
    }

    /**
     * Creates a crossbow bolt at {@code pos} flying with {@code vel}, carrying the given ammo and
     * weapon id. Without a shooter the bolt is placed at the position directly.
     */
    public static ArsenalArrow bolt(Level level, @Nullable LivingEntity shooter, AmmoType ammo, float damage,
                                    Vec3 pos, Vec3 vel, String weaponId) {
        // Both branches are moved to pos right after, so pos always wins over any placement the
        // shooter constructor makes.
        ArsenalArrow bolt = shooter != null
                ? new ArsenalArrow(level, shooter, Type.BOLT)
                : new ArsenalArrow(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, Type.BOLT);
        bolt.m_146884_(pos);
        bolt.ammo = ammo;
        bolt.weapon = weaponId;
        bolt.m_20256_(vel);
        // Arrow damage is multiplied by impact speed, so divide it out to land near the intended value.
        bolt.m_36781_(damage / Math.max(0.5, vel.m_82553_()));
        // Yaw is atan2(x, z) and pitch is atan2(y, horizontal length), both in degrees; velocity
        // (0, 1, 1) gives yaw 0 and pitch 45. The previous-rotation fields are copied so
        // interpolation starts from this facing.
        bolt.m_146922_((float) (Math.atan2(vel.f_82479_, vel.f_82481_) * 180.0 / Math.PI));
        bolt.m_146926_((float) (Math.atan2(vel.f_82480_, vel.m_165924_()) * 180.0 / Math.PI));
        bolt.f_19859_ = bolt.m_146908_();
        bolt.f_19860_ = bolt.m_146909_();
        // Incendiary ammo sets the bolt on fire with the same value 100 that a FIRE-type arrow
        // gets.
        if (ammo == AmmoType.INCENDIARY) bolt.m_20254_(100);
        if (ammo == AmmoType.ARMOR_PIERCING) bolt.m_36767_((byte) 1); // pierce level 1
        // Only a non-creative player shooter gets ALLOWED; creative players, non-player shooters
        // and shooterless bolts get CREATIVE_ONLY.
        boolean creative = shooter instanceof Player player && player.m_150110_().f_35937_;
        bolt.f_36705_ = shooter instanceof Player && !creative
                ? AbstractArrow.Pickup.ALLOWED : Pickup.CREATIVE_ONLY;
        return bolt;
    }

    /**
     * The ordinal goes to synced data so clients see the type. PIERCING scales whatever base
     * damage is current at call time by 1.15, so 2.0 becomes 2.3.
     */
    public void setArrowType(Type t) {
        this.f_19804_.m_135381_(TYPE, (byte) t.ordinal());
        if (t == Type.FIRE) this.m_20254_(100);
        if (t == Type.PIERCING) {
            this.m_36767_((byte) 2);       // pierce level 2
            this.m_36781_(this.m_36789_() * 1.15);
        }
    }

    /**
     * floorMod folds any stored byte onto a valid index, including values read from a tag: with
     * five types, 7 reads as POISON and -1 as PIERCING.
     */
    public Type arrowType() {
        return Type.values()[Math.floorMod(this.f_19804_.m_135370_(TYPE), Type.values().length)];
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(TYPE, (byte) 0);
    }

    @Override
    protected boolean m_5603_(Entity entity) {
        if (!super.m_5603_(entity)) return false;
        // On the server, only hit entities the owner is allowed to harm.
        return this.m_9236_().f_46443_ || Rules.canHarm(this.m_19749_(), entity, false);
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        Entity target = hit.m_82443_();

        // Scale the base damage by the ammo modifier for this target, then restore it.
        if (!this.m_9236_().f_46443_) {
            double vanilla = this.m_36789_();
            // Modify is fed a nominal 10 to get a ratio. If it returns 15, the bonus is 1.5 and
            // base 2.0 becomes 3.0 for this hit only.
            float bonus = Damage.modify(10, this.ammo, target, false) / 10f;
            this.m_36781_(vanilla * bonus);
            super.m_5790_(hit);
            // Restoring keeps each later hit, such as the next target of a piercing arrow,
            // starting from the unscaled base.
            this.m_36781_(vanilla);
        } else {
            super.m_5790_(hit);
        }
        // The blast runs after the superclass hit, so direct damage lands first; boom then
        // discards the arrow.
        if (!this.m_9236_().f_46443_ && this.explosive()) this.boom(hit.m_82450_());
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        super.m_8060_(hit);
        if (!this.m_9236_().f_46443_ && this.explosive()) this.boom(hit.m_82450_());
    }

    private boolean explosive() {
        return this.arrowType() == Type.EXPLOSIVE || this.ammo == AmmoType.EXPLOSIVE;
    }

    /**
     * Passes 2.2 and 9 in the positions ArsenalProjectile uses for splash radius and damage. The
     * grenade tag, grenade block rule and STANDARD ammo are fixed whatever this arrow's ammo is,
     * and only the weapon id varies.
     */
    private void boom(Vec3 at) {
        Blast.explode((ServerLevel) this.m_9236_(), this, this.m_19749_(), at,
                new Blast.Spec(2.2F, 9F, ArsenalTags.GRENADE, this.weapon,
                        Rules.BlockDamage.GRENADES, AmmoType.STANDARD, 0.5F));
        this.m_146870_();
    }

    @Override
    protected void m_7761_(LivingEntity hit) {
        super.m_7761_(hit);
        // POISON arrows add a mob effect for 120 ticks (20 × 6) at amplifier 1 to each living
        // target they hit.
        if (this.arrowType() == Type.POISON) {
            hit.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 20 * 6, 1), this.m_150173_());
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Particles are spawned only on the client and only while f_36703_ is false. POISON emits
        // one particle with motion (0.2, 0.6, 0.1), EXPLOSIVE one still particle, and the other
        // types none.
        if (this.m_9236_().f_46443_ && !this.f_36703_) {
            switch (this.arrowType()) {
                case POISON -> this.m_9236_().m_7106_(ParticleTypes.f_123811_,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.2, 0.6, 0.1);
                case EXPLOSIVE -> this.m_9236_().m_7106_(ParticleTypes.f_123762_,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(), 0, 0, 0);
                default -> { }
            }
        }
    }

    @Override
    protected ItemStack m_7941_() {
        // BOLT goes through AmmoItem.stack with this.ammo, so the returned bolt keeps its ammo
        // type; the other types map to fixed arrow items.
        return switch (this.arrowType()) {
            case POISON -> new ItemStack(ModRegistry.POISON_ARROW.get());
            case EXPLOSIVE -> new ItemStack(ModRegistry.EXPLOSIVE_ARROW.get());
            case BOLT -> AmmoItem.stack(ModRegistry.CROSSBOW_BOLT.get(), this.ammo, 1);
            case FIRE -> new ItemStack(ModRegistry.FIRE_ARROW.get());
            case PIERCING -> new ItemStack(ModRegistry.PIERCING_ARROW.get());
        };
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The raw type byte is written unchecked; arrowType() wraps it on read.
        tag.m_128344_("ArrowType", this.f_19804_.m_135370_(TYPE));
        tag.m_128359_("AmmoType", this.ammo.id());
        tag.m_128359_("Weapon", this.weapon);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(TYPE, tag.m_128445_("ArrowType"));
        // m_7378_ reads back the same three keys that m_7380_ writes.
        this.ammo = AmmoType.byId(tag.m_128461_("AmmoType"));
        this.weapon = tag.m_128461_("Weapon");
    }
}
