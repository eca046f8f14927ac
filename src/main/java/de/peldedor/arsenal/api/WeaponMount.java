package de.peldedor.arsenal.api;

import de.peldedor.arsenal.weapon.WeaponStats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/** A mountable weapon system wrapping weapon stats. */
public interface WeaponMount {
    ResourceLocation id();

    /** The stats of the weapon installed in this mount. */
    WeaponStats weapon();

    /**
     * Epoch number; ArsenalTags.epoch builds a matching item tag from such a number.
     */
    int epoch();

    /**
     * Angles, like the base yaw and pitch, are in degrees.
     */
    float traverse();

    float elevMin();

    float elevMax();

    float turnRate();

    /** Damage multiplier. */
    float damageScale();

    /** Engagement range multiplier. */
    float rangeScale();

    /** Whether it can engage air targets. */
    boolean antiAir();

    /** Crew size. */
    int crew();

    /** Model to render. */
    String model();

    /**
     * Offset of the muzzle relative to the mount.
     */
    Vec3 barrelOffset();
}
