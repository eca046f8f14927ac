package de.peldedor.arsenal.api;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

/**
 * Fired on the Forge bus every fourth server tick of a guided missile that has a target, so a
 * listener may swap the target.
 */
public class MissileTargetEvent extends Event {
    public final Entity missile;
    /**
     * Unlike missile this field is mutable, so listeners can swap the target through setTarget.
     * Null is accepted on the way in and on the way out.
     */
    private @Nullable Entity target;

    public MissileTargetEvent(Entity missile, @Nullable Entity target) {
        this.missile = missile;
        this.target = target;
    }

    public @Nullable Entity getTarget() {
        return target;
    }

    public void setTarget(@Nullable Entity target) {
        this.target = target;
    }
}
