package de.peldedor.arsenal.weapon;

import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.api.MountHost;
import de.peldedor.arsenal.api.WeaponMount;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * One weapon-control logic for every mounted weapon. Hosts only aim, reload and trigger the shared
 * {@link Shooting#fire(Shooting.Shot)}.
 */
public final class MountLogic {

    private MountLogic() {}

    // ---- pointing --------------------------------------------------------------------------------------

    public static float clampYaw(WeaponMount m, float relYaw) {
        // Wrapped to -180..180 first so the limit applies to the shorter angle.
        float y = Mth.m_14177_(relYaw);
        // A full-circle mount has no yaw limit.
        if (m.traverse() >= 360f) return y;
        float half = m.traverse() / 2f;
        return Mth.m_14036_(y, -half, half);
    }

    public static float clampPitch(WeaponMount m, float elevation) {
        return Mth.m_14036_(elevation, m.elevMin(), m.elevMax());
    }

    /** Advances {@code cur} towards {@code target} by at most {@code maxStep} (angular diff if wrapping). */
    public static float turn(float cur, float target, float maxStep, boolean wrap) {
        // With wrap, the shortest way round is taken: from 170 to -170 is +20, not -340.
        float diff = wrap ? Mth.m_14177_(target - cur) : target - cur;
        // Lands exactly on the target instead of overshooting or oscillating by one step.
        if (Math.abs(diff) <= maxStep) return wrap ? Mth.m_14177_(target) : target;
        float next = cur + Math.signum(diff) * maxStep;
        return wrap ? Mth.m_14177_(next) : next;
    }

    /** World-space aim direction of a mounted weapon. */
    public static Vec3 direction(MountHost h) {
        MountState s = h.state();
        float worldYaw = h.baseYaw() + s.yaw;
        float elev = h.basePitch() + s.pitch;
        // The negation turns elevation-up into the pitch sign this vector helper expects.
        return Vec3.m_82498_(-elev, worldYaw);
    }

    public static Vec3 muzzle(MountHost h) {
        return h.pivot().m_82549_(direction(h).m_82490_(h.barrelLength()));
    }

    /**
     * Launch angle [deg] for a ballistic projectile to hit a target {@code d} away and {@code dy} above
     * its own launch height, at muzzle velocity {@code v} under gravity {@code g}. Returns the low
     * ({@code high=false}) or high ({@code high=true}) solution, or {@link Double#NaN} if out of reach.
     */
    public static double ballisticElevation(double d, double dy, double v, double g, boolean high) {
        // Near-zero gravity would divide by almost zero below, so a straight-line angle is used
        // instead.
        if (g <= 1.0E-6) return Math.toDegrees(Math.atan2(dy, d)); // no gravity: straight shot
        double v2 = v * v;
        // Discriminant of the projectile angle equation; negative means the speed cannot reach the
        // point.
        double root = v2 * v2 - g * (g * d * d + 2 * dy * v2);
        if (root < 0) return Double.NaN; // out of reach
        double sq = Math.sqrt(root);
        // With v=20, g=0.05, d=100, dy=0: root 159975, sq≈399.97, so low ≈0.7° and high ≈89.3°.
        return Math.toDegrees(Math.atan((v2 + (high ? sq : -sq)) / (g * d)));
    }

    /** Aims at a world yaw/elevation, clamped to the mount's limits. */
    public static void aim(MountHost h, float worldYaw, float worldElevation) {
        WeaponMount m = h.mount();
        MountState s = h.state();
        // The wanted angles are relative to the base and already clamped, so tick can slew toward
        // them directly.
        s.wantYaw = clampYaw(m, worldYaw - h.baseYaw());
        s.wantPitch = clampPitch(m, worldElevation - h.basePitch());
    }

    /**
     * Aims the mount at a world point: yaw/elevation from a ballistic solution for this mount's shell.
     * Lobbed weapons are aimed at their high arc.
     */
    public static void aimAt(MountHost h, Vec3 target) {
        Vec3 d = target.m_82546_(h.pivot());
        // Horizontal distance on the x/z plane only; height goes separately as dy.
        double horiz = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_);
        // Yaw from the offset in this game's convention, where z is 0° and -x is 90°.
        float yaw = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
        WeaponStats st = h.stats();
        double elev = ballisticElevation(horiz, d.f_82480_, st.velocity, st.gravity, st.kind == WeaponStats.Kind.LOBBED);
        // When out of reach, aims at a fixed angle instead of NaN, so the shell at least flies
        // far.
        if (Double.isNaN(elev)) elev = (st.kind == WeaponStats.Kind.LOBBED) ? 60 : 45; // max-range fallback
        aim(h, yaw, (float) elev);
    }

    /** Snaps traversal/elevation to the wanted aim. */
    public static void snap(MountHost h) {
        h.state().yaw = h.state().wantYaw;
        h.state().pitch = h.state().wantPitch;
    }

    public static boolean onTarget(MountHost h, float tol) {
        MountState s = h.state();
        // Yaw error is wrapped so 359 and 1 count as 2 degrees apart; pitch is not wrapped.
        return Math.abs(Mth.m_14177_(s.yaw - s.wantYaw)) <= tol && Math.abs(s.pitch - s.wantPitch) <= tol;
    }

    // ---- per-tick weapon upkeep --------------------------------------------------------------------------

    public static void tick(MountHost h) {
        WeaponMount m = h.mount();
        MountState s = h.state();
        // The floor of 0.1 keeps a zero or negative turn rate from freezing the barrel.
        float step = Math.max(0.1f, m.turnRate() / 20f); // deg/s -> deg/tick
        // Wraps only on full-circle mounts; a limited mount must turn back the long way, not
        // through its blind arc.
        s.yaw = clampYaw(m, turn(s.yaw, s.wantYaw, step, m.traverse() >= 360f));
        s.pitch = clampPitch(m, turn(s.pitch, s.wantPitch, step, false));

        long now = h.serverLevel().m_46467_();
        // Complete a reload: move rounds from the ammo feed into the magazine.
        if (s.reloadEnd > 0 && now >= s.reloadEnd) {
            WeaponStats st = m.weapon();
            // Asks only for the room left in the magazine; the feed may hand back fewer rounds,
            // even none.
            int got = h.ammoFeed().take(st.calibre, s.wantType, st.magazine - s.ammo, false);
            s.ammo += got;
            s.type = s.wantType;
            // Zero marks "not reloading", so the check above fires once per reload.
            s.reloadEnd = 0;
            h.serverLevel().m_6263_(null, h.pivot().f_82479_, h.pivot().f_82480_, h.pivot().f_82481_,
                    ModRegistry.sound("gun.reload_end"), SoundSource.BLOCKS, 1f, 0.8f);
        }
        // Overheat clears only once heat has fully cooled to zero, not when it drops below
        // capacity.
        if (s.overheat && s.heatNow(m.weapon(), now) <= 0f) s.overheat = false;
    }

    /** Starts a reload toward {@code wantType} if the magazine is short and ammo exists. */
    public static boolean reload(MountHost h) {
        WeaponStats st = h.stats();
        MountState s = h.state();
        // Also refuses while a reload is running, so a second call cannot push the end time back.
        if (!st.usesAmmo() || s.reloadEnd > 0) return false;
        // Sanitises a wanted type this calibre cannot load.
        if (!st.calibre.types.contains(s.wantType)) s.wantType = st.calibre.defaultType();
        // A full magazine still reloads when the ammo type is changing.
        if (s.ammo >= st.magazine && s.type == s.wantType) return false;
        // Need a feed for the wanted type, else fall back to any stocked type in this calibre.
        if (!h.ammoFeed().has(st.calibre, s.wantType)) {
            boolean found = false;
            for (AmmoType t : st.calibre.types) {
                if (h.ammoFeed().has(st.calibre, t)) {
                    s.wantType = t;
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        // Cleared at start, not at completion: a cancelled switch leaves the magazine empty.
        if (s.type != s.wantType) s.ammo = 0; // switching type flushes remaining rounds of the old type
        // At least one tick, so reloadEnd is always above zero while reloading.
        s.reloadEnd = h.serverLevel().m_46467_() + Math.max(1, st.reloadTicks);
        h.serverLevel().m_6263_(null, h.pivot().f_82479_, h.pivot().f_82480_, h.pivot().f_82481_,
                ModRegistry.sound("gun.reload_start"), SoundSource.BLOCKS, 1f, 0.8f);
        return true;
    }

    // ---- firing ------------------------------------------------------------------------------------

    /** Prepares the shared Shot for this mount (muzzle, platform exclusion, range/damage scale). */
    public static Shooting.Shot shot(MountHost h) {
        WeaponMount m = h.mount();
        WeaponStats st = m.weapon();
        // The operator shoots if present, else the host itself when it is an entity, else nobody.
        Entity shooter = h.operator() != null ? h.operator()
            : (h instanceof Entity e ? e : null);
        Entity owner = h.owner() != null ? h.owner() : shooter;
        Shooting.Shot shot = new Shooting.Shot(h.serverLevel(), shooter, owner, muzzle(h), direction(h), st);
        // The host, its platform and the platform's passengers are excluded so the shot cannot hit
        // its own vehicle.
        if (h instanceof Entity self) shot.ignore.add(self);
        if (h.platform() != null) {
            shot.ignore.add(h.platform());
            shot.ignore.addAll(h.platform().m_20197_());
        }
        shot.ammo = h.state().type;
        shot.spread = st.adsSpread; // mounted weapons fire tight
        shot.damageScale = m.damageScale();
        shot.rangeScale = m.rangeScale();
        return shot;
    }

    /**
     * Fires one round along the current aim. Returns the result, or null if it could not shoot (cooldown,
     * reload, overheat, empty).
     */
    public static @Nullable Shooting.Result fire(MountHost h, @Nullable Entity lockTarget) {
        WeaponStats st = h.stats();
        MountState s = h.state();
        long now = h.serverLevel().m_46467_();
        if (now < s.nextShot || s.reloadEnd > 0) return null;
        if (st.usesHeat() && s.overheat) return null;
        // An empty trigger pull clicks, starts a reload and locks firing for 10 ticks, so holding
        // fire does not spam the sound.
        if (st.usesAmmo() && s.ammo <= 0) {
            Vec3 p = h.pivot();
            h.serverLevel().m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_, ModRegistry.sound("gun.empty"),
                    SoundSource.BLOCKS, 1f, 0.9f);
            reload(h);
            s.nextShot = now + 10;
            return null;
        }

        Shooting.Shot shot = shot(h);
        shot.lockTarget = lockTarget;
        Shooting.Result r = Shooting.fire(shot);

        // State is updated after firing, whatever result the shot returns.
        if (st.usesAmmo()) s.ammo--;
        if (st.usesHeat()) {
            // Cooling since the last shot is applied first, then heat is added and timestamped.
            s.heat = s.heatNow(st, now) + st.heatPerShot;
            s.heatTime = now;
            // Capped at capacity so the cool-down time is bounded.
            if (s.heat >= st.heatCapacity) {
                s.heat = st.heatCapacity;
                s.overheat = true;
            }
        }
        s.nextShot = now + st.fireInterval;
        return r;
    }

    /**
     * Plays the effects of one shot without dealing damage: aims the mount at {@code target}, snaps to it
     * and fires an effects-only shot of {@code ammo} that ends at {@code hit}, or at {@code target} if
     * {@code hit} is null.
     */
    public static void playShot(MountHost h, Vec3 target, AmmoType ammo, @Nullable Vec3 hit) {
        aimAt(h, target);
        // Snaps right away so the effect comes from the aimed muzzle, not the mid-slew one.
        snap(h);
        Shooting.Shot shot = shot(h);
        shot.ammo = ammo;
        shot.effectsOnly = true;             // effects only, no damage
        shot.spread = 0f;
        shot.forcedEnd = hit != null ? hit : target;
        Shooting.fire(shot);
    }

    /**
     * Fires a group, optionally staggering consecutive mounts.
     * @param staggerTicks delay between consecutive mounts in the group (0 = simultaneous).
     */
    public static void fireGroup(List<? extends MountHost> mounts, int staggerTicks) {
        // The first mount's level supplies the time for the whole group.
        if (mounts.isEmpty()) return;
        long now = mounts.get(0).serverLevel().m_46467_();
        for (int i = 0; i < mounts.size(); i++) {
            // The first mount fires at once; mount i is queued for now + i × stagger, e.g. stagger
            // 3 gives ticks 0, 3, 6.
            if (staggerTicks <= 0 || i == 0) fire(mounts.get(i), null);
            else synchronized (SCHEDULED) {
                SCHEDULED.add(new Scheduled(mounts.get(i), now + (long) i * staggerTicks));
            }
        }
    }

    private record Scheduled(MountHost host, long tick) {}
    /**
     * Shared by all levels and guarded by its own lock.
     */
    private static final List<Scheduled> SCHEDULED = new ArrayList<>();

    /** Call once per server tick to drain staggered shots. */
    public static void serverTick(ServerLevel level) {
        synchronized (SCHEDULED) {
            Iterator<Scheduled> it = SCHEDULED.iterator();
            while (it.hasNext()) {
                Scheduled s = it.next();
                // Entries for other levels wait until that level calls this.
                if (s.host().serverLevel() != level) continue;
                if (level.m_46467_() >= s.tick()) {
                    it.remove();
                    // Fire may return null here too; a blocked staggered shot is dropped, not
                    // retried.
                    fire(s.host(), null);
                }
            }
        }
    }
}
