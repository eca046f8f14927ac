/*
 * Reports one EMP's level, centre, radius, duration in ticks, optional source and affected
 * entities as public final fields; unlike ArsenalHitEvent it is not cancelable.
 */
package de.peldedor.arsenal.api;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge bus event for an EMP, carrying the blast parameters and the
 * {@link #affected} entities.
 */
public class EmpEvent extends Event {
    public final ServerLevel level;
    public final Vec3 center;
    public final double radius;
    public final int ticks;
    public final @Nullable Entity source;
    public final List<Entity> affected;

    public EmpEvent(ServerLevel level, Vec3 center, double radius, int ticks,
                    @Nullable Entity source, List<Entity> affected) {
        this.level = level;
        this.center = center;
        this.radius = radius;
        this.ticks = ticks;
        this.source = source;
        // The list reference is stored without copying, so the poster and listeners share the same
        // list.
        this.affected = affected;
    }
}
