// Stand-in for Forge's ModelEvent (the real one is not on Maven Central).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/**
 * BakingCompleted carries nothing in this stub, unlike Forge, whose event also gives the model
 * manager.
 */
public abstract class ModelEvent extends Event {
    /** Models were (re)baked. */
    public static class BakingCompleted extends ModelEvent {}
}
