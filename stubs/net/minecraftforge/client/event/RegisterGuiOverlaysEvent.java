// Stand-in for Forge's RegisterGuiOverlaysEvent (the real one is not on Maven Central).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

/** Overlays go into the one draw order OVERLAYS (bottom first), which Minecraft.renderFrame draws. */
public class RegisterGuiOverlaysEvent extends Event {
    public static final List<NamedGuiOverlay> OVERLAYS = new ArrayList<>();
    static { for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) OVERLAYS.add(v.type()); }

    private final String modId;

    /** Host hook: one event per mod; ids are modId:id. */
    public RegisterGuiOverlaysEvent(String modId) { this.modId = modId; }

    /**
     * A repeated id is added again in this stub, unlike Forge, which rejects an overlay already
     * registered.
     */
    private NamedGuiOverlay named(String id, IGuiOverlay overlay) {
        return new NamedGuiOverlay(new ResourceLocation(modId, id), overlay);
    }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < OVERLAYS.size(); i++) if (OVERLAYS.get(i).id().equals(id)) return i;
        throw new IllegalArgumentException("No overlay " + id);
    }

    public void registerBelowAll(String id, IGuiOverlay overlay) { OVERLAYS.add(0, named(id, overlay)); }

    public void registerAboveAll(String id, IGuiOverlay overlay) { OVERLAYS.add(named(id, overlay)); }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        OVERLAYS.add(indexOf(other) + 1, named(id, overlay));
    }
}
