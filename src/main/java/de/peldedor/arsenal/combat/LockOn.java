/*
 * Tracks, per player UUID, which lockable entity lies nearest the look direction and how long it
 * has stayed there. tick asks findTarget for a candidate, which filters with lockable and then
 * visible (block ray plus Smoke), and compares its id with the stored State. A changed id restarts
 * the timer and sends an unlocked LockStateMessage; the same id held for LOCK_TICKS sets locked
 * and sends a locked one. locked turns the stored id back into an entity, and clear drops the
 * entry. All calls share the static STATES map.
 */
package de.peldedor.arsenal.combat;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.api.ArsenalTags;
import de.peldedor.arsenal.network.LockStateMessage;
import de.peldedor.arsenal.network.ModNetwork;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Missile lock tracking: a target kept inside the lock cone for the lock period becomes locked,
 * with a "locking" and a "locked" signal sent to the player.
 */
public final class LockOn {
    private LockOn() {}

    /** Cone half-angle of the lock-on, in degrees. */
    public static final double CONE_DEG = 6.0;

    /** Per-player tracking state, keyed by the player's UUID. */
    public static final class State {
        /**
         * -1 means no target, the same sentinel tick computes, so a fresh State with nothing in
         * view counts as unchanged.
         */
        public int targetId = -1;
        /**
         * Game time at which the current targetId was first seen; the lock period is measured from
         * here.
         */
        public long start;
        /**
         * Set at most once per target; every target change resets it to false.
         */
        public boolean locked;
    }

    /**
     * Entries are created lazily by tick and state, and removed here only by clear.
     */
    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    /**
     * Returns the visible, lockable entity closest in angle to the look direction within
     * {@code coneDeg}, allowing for the target's width, between 2 blocks and {@code range}.
     */
    public static @Nullable Entity findTarget(Level level, @Nullable Entity viewer, Vec3 eye,
                                              Vec3 look, double range, double coneDeg,
                                              boolean airOnly) {
        Vec3 dir = look.m_82541_();
        Vec3 far = eye.m_82549_(dir.m_82490_(range));
        // The box runs from eye to the far point, widened by the cone's radius at full range plus
        // 2 blocks; e.g. range 64 and 6° gives 64·tan(6°) ≈ 6.73, so it grows by about 8.73.
        AABB box = new AABB(eye, far).m_82400_(range * Math.tan(Math.toRadians(coneDeg)) + 2.0);
        Entity best = null;
        // Starts as the cone half-angle, so it is both the acceptance limit and, after a hit, the
        // best score so far.
        double bestAngle = Math.toRadians(coneDeg);
        for (Entity e : level.m_6249_(viewer, box, c -> lockable(c, viewer, airOnly))) {
            Vec3 c = e.m_20191_().m_82399_();
            double dist = c.m_82554_(eye);
            if (dist > range || dist < 2.0) continue;
            double a = Homing.angle(dir, c.m_82546_(eye));
            // Angular half-width of the entity at this distance; width 0.6 at 10 blocks gives
            // atan2(0.3, 10) ≈ 1.7°, so a centre 7° off still fits a 6° cone.
            double allowance = Math.atan2(e.m_20205_() * 0.5, dist);
            if (a - allowance > bestAngle) continue;
            // Visibility is checked only for entities that already pass the angle test, since it
            // casts a ray and scans smoke clouds.
            if (!visible(level, viewer, eye, c)) continue;
            // Clamped to zero when the look ray already passes through the entity's width.
            double score = Math.max(0.0, a - allowance);
            // bestAngle never drops below 1e-6, so a later zero-score entity still beats an
            // earlier one; among entities the ray passes through, the last one iterated wins.
            if (best == null || score < bestAngle) {
                best = e;
                bestAngle = Math.max(score, 1.0e-6);
            }
        }
        return best;
    }

    public static boolean lockable(Entity e, @Nullable Entity viewer, boolean airOnly) {
        if (!e.m_6084_() || e.m_5833_() || e.m_20145_()) return false;
        // The viewer and its allies are excluded; a null viewer skips this check.
        if (viewer != null && (e == viewer || Rules.allies(viewer, e))) return false;
        boolean kind = e instanceof LivingEntity
                || e instanceof net.minecraft.world.entity.vehicle.Boat
                || e instanceof net.minecraft.world.entity.vehicle.AbstractMinecart
                || e.m_6095_().m_204039_(ArsenalTags.VEHICLES)
                || e.m_6095_().m_204039_(ArsenalTags.LOCKABLE);
        if (!kind) return false;
        // With airOnly, the entity must fail both state checks and sit more than 3 blocks above
        // the MOTION_BLOCKING heightmap at its column.
        if (!airOnly) return true;
        return !e.m_20096_() && !e.m_20069_()
                && e.m_20186_() - e.m_9236_().m_6924_(
                net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING,
                e.m_146903_(), e.m_146907_()) > 3.0;
    }

    /** Line of sight against solid blocks and against smoke clouds (which also blind the lock). */
    public static boolean visible(Level level, @Nullable Entity viewer, Vec3 eye, Vec3 target) {
        // Block-collider ray with fluids ignored; any result other than MISS means the view is
        // blocked.
        if (level.m_45547_(new net.minecraft.world.level.ClipContext(eye, target,
                net.minecraft.world.level.ClipContext.Block.COLLIDER,
                net.minecraft.world.level.ClipContext.Fluid.NONE, viewer)).m_6662_()
                != net.minecraft.world.phys.HitResult.Type.MISS) return false;
        return !Smoke.obscured(level, eye, target);
    }

    /** Per-tick server update: starts or resets the lock period when the looked-at target
     *  changes, signals "locked" once the period is over. */
    public static void tick(ServerPlayer player, boolean airOnly) {
        State s = STATES.computeIfAbsent(player.m_20148_(), k -> new State());
        long now = player.m_9236_().m_46467_();
        // With the DISRUPTED effect no search runs, and the null target drops any lock through the
        // change branch below.
        Entity t = player.m_21023_(ModRegistry.DISRUPTED.get()) ? null
                : findTarget(player.m_9236_(), player, player.m_146892_(), player.m_20252_(1f),
                Config.get(Config.MISSILE_RANGE), CONE_DEG, airOnly);
        int id = t == null ? -1 : t.m_19879_();
        // On a change: restart the timer, unlock, report the new id as unlocked, and play the lock
        // sound only if a target exists. The return keeps the locked check from firing in the same
        // tick.
        if (id != s.targetId) {
            s.targetId = id;
            s.start = now;
            s.locked = false;
            ModNetwork.sendTo(player, new LockStateMessage(id, false));
            if (t != null) {
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        ModRegistry.sound("missile.lock"), SoundSource.PLAYERS, 0.5f, 1.2f);
            }
            return;
        }
        // E.g. LOCK_TICKS 20 and start 100 lock at game time 120; the locked flag keeps the
        // message and sound to one per target.
        if (id >= 0 && !s.locked && now - s.start >= Config.get(Config.LOCK_TICKS)) {
            s.locked = true;
            ModNetwork.sendTo(player, new LockStateMessage(id, true));
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModRegistry.sound("missile.locked"), SoundSource.PLAYERS, 0.7f, 1.8f);
        }
    }

    /**
     * Creates the entry if absent, returning the same instance that tick mutates.
     */
    public static State state(ServerPlayer player) {
        return STATES.computeIfAbsent(player.m_20148_(), k -> new State());
    }

    /** The currently locked target, if it is still alive and within range. */
    public static @Nullable Entity locked(ServerPlayer player) {
        // Uses get, not computeIfAbsent, so querying never creates an entry.
        State s = STATES.get(player.m_20148_());
        if (s == null || !s.locked || s.targetId < 0) return null;
        Entity e = ((ServerLevel) player.m_9236_()).m_6815_(s.targetId);
        // Accepts targets up to 16 blocks beyond MISSILE_RANGE, the distance findTarget searches.
        return e == null || !e.m_6084_() || e.m_20270_(player)
                > Config.get(Config.MISSILE_RANGE) + 16 ? null : e;
    }

    public static void clear(ServerPlayer player) {
        // The client gets a reset message only when a target was being tracked.
        State s = STATES.remove(player.m_20148_());
        if (s != null && s.targetId >= 0) {
            ModNetwork.sendTo(player, new LockStateMessage(-1, false));
        }
    }
}
