package de.peldedor.arsenal.api;

import de.peldedor.arsenal.weapon.MountState;
import de.peldedor.arsenal.weapon.WeaponStats;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Anything serving as a gun mount. */
public interface MountHost {
    ServerLevel serverLevel();

    Vec3 pivot();

    /** Body yaw (degrees). */
    float baseYaw();

    /** Body pitch (degrees). */
    default float basePitch() { return 0f; }

    /**
     * Default barrel length used when a host does not override it.
     */
    default double barrelLength() { return 1.2; }

    WeaponMount mount();

    /** Stats of the mounted weapon. */
    default WeaponStats stats() { return mount().weapon(); }

    /**
     * Per-host mutable state; a headless integrator owns exactly one instance per host.
     */
    MountState state();

    AmmoFeed ammoFeed();

    /** The operating entity, if any. */
    @Nullable Entity operator();

    /** The owning entity, if any. */
    @Nullable Entity owner();

    /**
     * Defaults to no platform; override when the mount rides on another entity.
     */
    default @Nullable Entity platform() { return null; }
}
