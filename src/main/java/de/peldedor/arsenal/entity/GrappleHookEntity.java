/*
 * A grappling-hook projectile that moves through four synced states: FLYING, ANCHORED, ON_ENTITY
 * and PULLING. The owner constructor places it half a unit along the owner's m_20252_ vector and
 * 0.1 below m_146892_, with three times that vector as velocity. On each m_8119_ call, the side
 * where f_46443_ is false first checks the owner and the limits and calls m_146870_ on failure;
 * then both sides act on the state read at the start of the call. fly moves the hook and, on a
 * hit, calls attach, which stores the new state, the hooked id and the rope length, and resets
 * stateTicks.
 */
package de.peldedor.arsenal.entity;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.combat.Rules;
import de.peldedor.arsenal.item.GrapplingGunItem;
import de.peldedor.arsenal.server.Movement;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;

public class GrappleHookEntity extends Projectile {

    /**
     * Values stored in STATE; m_8097_ starts every hook at FLYING.
     */
    public static final int FLYING = 0, ANCHORED = 1, ON_ENTITY = 2, PULLING = 3;

    private static final EntityDataAccessor<Integer> STATE =
            SynchedEntityData.m_135353_(GrappleHookEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Holds an entity id, with -1 meaning no entity; hooked() turns any negative value into null.
     */
    private static final EntityDataAccessor<Integer> HOOKED =
            SynchedEntityData.m_135353_(GrappleHookEntity.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Boolean> SWING =
            SynchedEntityData.m_135353_(GrappleHookEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Distance from the owner's mid-height to the hook, measured in attach; it stays 0 when attach
     * gets a null owner.
     */
    private static final EntityDataAccessor<Float> LENGTH =
            SynchedEntityData.m_135353_(GrappleHookEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Offset from the hooked entity's position to the hit point, set only when entering ON_ENTITY,
     * so the hook keeps the same spot on a moving target.
     */
    private Vec3 entityOffset = Vec3.f_82478_;
    /**
     * Counts m_8119_ calls since the last attach; it is not synced, so each side keeps its own
     * count.
     */
    private int stateTicks;

    public GrappleHookEntity(EntityType<? extends GrappleHookEntity> type, Level level) {
        super(type, level);
    }

    public GrappleHookEntity(Level level, Player owner, boolean swing) {
        this(ModRegistry.GRAPPLE_HOOK_ENTITY.get(), level);
        m_5602_(owner);
        f_19804_.m_135381_(SWING, swing);
        Vec3 look = owner.m_20252_(1);
        m_146884_(owner.m_146892_().m_82549_(look.m_82490_(0.5)).m_82520_(0, -0.1, 0));
        m_20256_(look.m_82490_(3));
        ProjectileUtil.m_37284_(this, 1);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(STATE, FLYING);
        f_19804_.m_135372_(HOOKED, -1);
        f_19804_.m_135372_(SWING, false);
        f_19804_.m_135372_(LENGTH, 0f);
    }

    public int state() {
        return f_19804_.m_135370_(STATE);
    }

    public boolean swing() {
        return f_19804_.m_135370_(SWING);
    }

    public float ropeLength() {
        return f_19804_.m_135370_(LENGTH);
    }

    @Nullable
    public Entity hooked() {
        int id = f_19804_.m_135370_(HOOKED);
        return id < 0 ? null : m_9236_().m_6815_(id);
    }

    public Vec3 anchor() {
        return m_20182_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Entity owner = m_19749_();
        int currentState = state();
        // Incremented before any limit check, so every limit compares against the count that
        // includes this call.
        stateTicks++;
        if (!m_9236_().f_46443_) {
            // Read from Config on every call; an owner beyond range plus 8 ends the hook, so a
            // range of 30 allows up to 38 here, while fly ends at 30.
            double range = Config.get(Config.GRAPPLE_RANGE).intValue();
            if (!(owner instanceof Player player)
                    || !player.m_6084_()
                    || player.m_9236_() != m_9236_()
                    || !GrapplingGunItem.holding(player)
                    || player.m_20270_(this) > range + 8) {
                m_146870_();
                return;
            }
            // Applies in every attached state, PULLING included.
            if (currentState != FLYING) {
                player.f_19789_ = 0;
                if (player instanceof ServerPlayer serverPlayer) {
                    Movement.assisted(serverPlayer);
                }
            }
            if (currentState == ANCHORED || currentState == ON_ENTITY) {
                // A non-swing hook ends once the owner's mid-height comes within 2.3 of the
                // anchor; for a 1.8-tall owner that point is 0.9 above its position.
                if (!swing() && player.m_20182_().m_82520_(0, player.m_20206_() * 0.5, 0).m_82554_(anchor()) < 2.3) {
                    m_146870_();
                    return;
                }
                // Swing hooks may stay attached for 1200 counts, others for 200.
                if (stateTicks > (swing() ? 1200 : 200)) {
                    m_146870_();
                    return;
                }
            }
        }
        // Runs on both sides, using the state read before the checks; ANCHORED has no case, so an
        // anchored hook stays where attach left it.
        switch (currentState) {
            case FLYING -> fly(owner);
            case ON_ENTITY -> {
                Entity target = hooked();
                if (target == null || !target.m_6084_()) {
                    if (!m_9236_().f_46443_) {
                        m_146870_();
                    }
                    return;
                }
                m_146884_(target.m_20182_().m_82549_(entityOffset));
            }
            case PULLING -> {
                Entity target = hooked();
                if (target == null || !target.m_6084_() || owner == null) {
                    if (!m_9236_().f_46443_) {
                        m_146870_();
                    }
                    return;
                }
                m_146884_(target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0));
                if (!m_9236_().f_46443_) {
                    Vec3 to = owner.m_20182_().m_82546_(target.m_20182_());
                    // The pull ends when the target is within 2.2 of the owner or after 80 counts.
                    if (to.m_82553_() < 2.2 || stateTicks > 80) {
                        m_146870_();
                        return;
                    }
                    // Speed grows with distance and is capped: at 5 apart it is 0.35 + 0.5 = 0.85,
                    // at 10 it would be 1.35 but is held at 1.1; 0.12 is then added upward.
                    Vec3 pull = to.m_82541_().m_82490_(Math.min(1.1, 0.35 + to.m_82553_() * 0.1)).m_82520_(0, 0.12, 0);
                    target.m_20256_(pull);
                    target.f_19864_ = true;
                    target.f_19789_ = 0;
                }
            }
        }
    }

    private void fly(@Nullable Entity owner) {
        Vec3 motion = m_20184_();
        if (!m_9236_().f_46443_) {
            // FLYING ends past the configured range or after 60 counts.
            if ((owner != null && owner.m_20270_(this) > Config.get(Config.GRAPPLE_RANGE).intValue()) || stateTicks > 60) {
                m_146870_();
                return;
            }
            HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
            if (hit instanceof BlockHitResult blockHit && hit.m_6662_() == HitResult.Type.BLOCK) {
                // Pulls the hook back 0.1 along its flight direction from the hit point, so it
                // rests just in front of the struck face.
                m_146884_(blockHit.m_82450_().m_82546_(motion.m_82541_().m_82490_(0.1)));
                m_20256_(Vec3.f_82478_);
                attach(ANCHORED, null, owner);
                return;
            }
            if (hit instanceof EntityHitResult entityHit) {
                // A hit on an EnderDragonPart is redirected to its f_31010_ entity.
                Entity target = entityHit.m_82443_() instanceof EnderDragonPart part ? part.f_31010_ : entityHit.m_82443_();
                m_20256_(Vec3.f_82478_);
                // Only targets that pass light and Rules.canHarm are pulled; any other target gets
                // the hook fixed on it.
                if (light(target) && Rules.canHarm(owner, target, false)) {
                    attach(PULLING, target, owner);
                } else {
                    entityOffset = entityHit.m_82450_().m_82546_(target.m_20182_());
                    m_146884_(entityHit.m_82450_());
                    attach(ON_ENTITY, target, owner);
                }
                return;
            }
        }
        // The server reaches this step only when nothing was hit; the client always does.
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        // Each call keeps 0.99 of the velocity and subtracts 0.03 from the vertical part.
        m_20334_(motion.f_82479_ * 0.99, motion.f_82480_ * 0.99 - 0.03, motion.f_82481_ * 0.99);
    }

    /**
     * A config maximum of 0 or below turns pulling off for every entity. Living entities qualify
     * by their m_21233_ value and by not being in the BOSSES tag; others qualify by width times
     * height, so a 0.5 by 0.5 entity (0.25) passes.
     */
    public static boolean light(Entity e) {
        int max = Config.get(Config.GRAPPLE_MAX_PULL_HEALTH).intValue();
        if (max <= 0) {
            return false;
        }
        if (e instanceof LivingEntity living) {
            return living.m_21233_() <= max && !e.m_6095_().m_204039_(Tags.EntityTypes.BOSSES);
        }
        return e.m_20205_() * e.m_20206_() <= 1;
    }

    private void attach(int state, @Nullable Entity e, @Nullable Entity owner) {
        f_19804_.m_135381_(STATE, state);
        f_19804_.m_135381_(HOOKED, e == null ? -1 : e.m_19879_());
        stateTicks = 0;
        if (owner != null) {
            // Uses the hook's position after fly has already moved it to the hit point.
            f_19804_.m_135381_(LENGTH, (float) owner.m_20182_().m_82520_(0, owner.m_20206_() * 0.5, 0).m_82554_(m_20182_()));
        }
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), ModRegistry.sound("grapple.hit"), SoundSource.PLAYERS, 1, 1);
    }

    @Override
    protected boolean m_5603_(Entity e) {
        // Other projectiles cannot be hit.
        return super.m_5603_(e) && !(e instanceof Projectile);
    }

    @Override
    public boolean m_6783_(double dist) {
        return dist < 16384;
    }

    /**
     * Writes nothing, matching m_7378_, which reads nothing.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    // Hooks are not persisted; one loaded from disk removes itself.
    @Override
    protected void m_7378_(CompoundTag tag) {
        m_146870_();
    }

    @Override
    public boolean m_142391_() {
        return false;
    }
}
