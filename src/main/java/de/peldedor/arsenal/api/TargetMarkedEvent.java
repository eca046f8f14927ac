package de.peldedor.arsenal.api;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

/**
 * Fired when a player marks a target for the given number of ticks.
 */
public class TargetMarkedEvent extends Event {
    public final ServerPlayer spotter;
    public final Entity target;
    /**
     * Length of the mark in ticks.
     */
    public final int ticks;

    public TargetMarkedEvent(ServerPlayer spotter, Entity target, int ticks) {
        this.spotter = spotter;
        this.target = target;
        this.ticks = ticks;
    }
}
