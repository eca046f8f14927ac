// Stand-in for Forge's IEventBus (the real one is not on Maven Central).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** The event type is the listener's Consumer type argument (found with typetools). */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener);

    /** Calls every listener whose event class is the event's class or a superclass; true if the event ends cancelled. */
    boolean post(Event event);
}
