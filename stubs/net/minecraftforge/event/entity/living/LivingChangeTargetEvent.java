// Stand-in for Forge's LivingChangeTargetEvent (the real one is not on Maven Central).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

import javax.annotation.Nullable;

/** Fired when a mob is about to take a new target; cancelling keeps the old one. */
@Cancelable
public class LivingChangeTargetEvent extends Event {
    private final LivingEntity entity;
    /**
     * No setNewTarget in this stub, unlike Forge, so a listener can only cancel.
     */
    private final LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, @Nullable LivingEntity newTarget) {
        this.entity = entity;
        this.newTarget = newTarget;
    }

    public LivingEntity getEntity() { return entity; }

    @Nullable
    public LivingEntity getNewTarget() { return newTarget; }
}
