// Stand-in for Forge's AddReloadListenerEvent (the real one is not on Maven Central).
package net.minecraftforge.event;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddReloadListenerEvent extends Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void addListener(PreparableReloadListener listener) { listeners.add(listener); }


    /** Host hook: a data (re)load — collects the listeners on MinecraftForge.EVENT_BUS, then prepares and applies each from the class path. */
    public static AddReloadListenerEvent reloadAll() {
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        for (PreparableReloadListener l : event.listeners) l.reload(ResourceManager.CLASSPATH);
        return event;
    }
}
