// Stand-in for Forge's ProjectileImpactEvent (the real one is not on Maven Central).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Fired when a projectile hits something; cancelling lets it fly on. */
@Cancelable
public class ProjectileImpactEvent extends Event {
    /**
     * No getters here, unlike Forge's.
     */
    private final Projectile projectile;
    private final HitResult ray;

    public ProjectileImpactEvent(Projectile projectile, HitResult ray) {
        this.projectile = projectile;
        this.ray = ray;
    }


}
