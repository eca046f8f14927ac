package de.peldedor.arsenal.api;

import de.peldedor.arsenal.combat.Damage;
import de.peldedor.arsenal.entity.MountEntity;
import de.peldedor.arsenal.weapon.AmmoType;
import de.peldedor.arsenal.weapon.MountData;
import de.peldedor.arsenal.weapon.MountLogic;
import de.peldedor.arsenal.weapon.Shooting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Integrator API for weapon mounts. */
public final class MountApi {
    private MountApi() {}

    public static Optional<WeaponMount> get(ResourceLocation id) {
        // Optional.of throws on null, so an unknown id fails here instead of giving an empty
        // Optional, unless MountData.get never returns null.
        return Optional.of(MountData.get(false, id));
    }

    public static java.util.Collection<WeaponMount> all() {
        // Copies into a new list, so callers may modify the result without touching MountData.
        return new ArrayList<>(MountData.all(false));
    }

    /** Spawn a mount entity above a position, bound to an optional owner. */
    public static Entity spawn(ServerLevel level, BlockPos pos, ResourceLocation mount, @Nullable UUID owner) {
        // Spawns one block above pos with rotation 0.
        MountEntity e = MountEntity.create(level, mount, Vec3.m_82539_(pos.m_7494_()), 0f, owner);
        // The entity is only in the world after this call; create alone does not add it.
        level.m_7967_(e);
        return e;
    }

    /* -- Convenience entry points for mount entities. Each no-ops on an entity that
       is not a MountHost, so callers don't cast. -- */

    /** Swing a mounted system toward a point. */
    public static void aim(Entity mount, Vec3 target) {
        // Entities that are not a MountHost are ignored silently.
        if (mount instanceof MountHost h) MountLogic.aimAt(h, target);
    }

    /** Play a mounted shot's effects. */
    public static void playShot(Entity mount, Vec3 target, AmmoType ammo, @Nullable Vec3 hit) {
        if (mount instanceof MountHost h) MountLogic.playShot(h, target, ammo, hit);
    }

    /**
     * Aim + snap + fire in one call. If the requested ammo is not loaded but fits the
     * calibre, switches to it and reloads instead of firing (returns NONE).
     */
    public static ShotResult fire(Entity mount, Vec3 target, AmmoType ammo) {
        if (mount instanceof MountHost h) {
            MountLogic.aimAt(h, target);
            // Snapping after aiming makes the shot leave along the new aim without waiting to
            // turn.
            MountLogic.snap(h);
            // Only switches when the wanted type differs and the calibre accepts it; an ammo type
            // the calibre rejects falls through and fires the loaded type.
            if (h.state().type != ammo && h.stats().calibre.types.contains(ammo)) {
                h.state().wantType = ammo;
                MountLogic.reload(h);
                // No shot this call; the caller must fire again once the reload finishes.
                return ShotResult.NONE;
            }
            return ShotResult.of(MountLogic.fire(h, null));
        }
        return ShotResult.NONE;
    }

    /** Apply Arsenal's ammo/armor damage modifier. */
    public static float modify(float damage, AmmoType ammo, float armor, boolean vehicle) {
        // Passes 0 for the extra modifier argument, so only damage, ammo, armor and vehicle affect
        // the result.
        return Damage.modify(damage, ammo, armor, 0f, vehicle);
    }

    /* ---------------- Headless turrets ----------------
       For integrators that keep their own turret record instead of spawning an
       entity: own one MountState, implement MountHost, and drive these statics. */

    /** Advance a host one tick. */
    public static void tick(MountHost host) { MountLogic.tick(host); }

    /** Set an absolute world direction (yaw/elevation degrees). */
    public static void aim(MountHost host, float worldYaw, float worldElevation) {
        MountLogic.aim(host, worldYaw, worldElevation);
    }

    /** Aim at a world point. */
    public static void aimAt(MountHost host, Vec3 target) { MountLogic.aimAt(host, target); }

    /** True when the system is pointed at its aim within toleranceDeg. */
    public static boolean onTarget(MountHost host, float toleranceDeg) {
        return MountLogic.onTarget(host, toleranceDeg);
    }

    /** Fire the host, optionally at a locked target. */
    public static ShotResult fire(MountHost host, @Nullable Entity lockedTarget) {
        return ShotResult.of(MountLogic.fire(host, lockedTarget));
    }

    /** Play effects for a shot without resolving it. */
    public static void playShotOn(MountHost host, Vec3 target, AmmoType ammo, @Nullable Vec3 hit) {
        MountLogic.playShot(host, target, ammo, hit);
    }

    /** Fire a group of hosts, staggering shots by staggerTicks. */
    public static void fireGroup(List<? extends MountHost> hosts, int staggerTicks) {
        // Timing and order of the staggered shots are decided by MountLogic.
        MountLogic.fireGroup(hosts, staggerTicks);
    }

    /** Reload the magazine from the host's ammo feed. */
    public static boolean reload(MountHost host) { return MountLogic.reload(host); }

    /** Outcome of one {@link #fire}. NONE means nothing was fired. */
    public record ShotResult(boolean fired, List<Entity> hit, float damage, boolean kill,
                             @Nullable Vec3 end, @Nullable Entity projectile) {
        public static final ShotResult NONE = new ShotResult(false, List.of(), 0f, false, null, null);

        static ShotResult of(@Nullable Shooting.Result r) {
            // A null result from MountLogic means nothing fired; the hit list is copied so the
            // record stays immutable.
            return r == null ? NONE
                    : new ShotResult(true, List.copyOf(r.hit), r.damage, r.kill, r.end, r.projectile);
        }
    }
}
