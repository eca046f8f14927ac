// Stand-in for Forge's RenderGuiOverlayEvent (the real one is not on Maven Central).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderGuiOverlayEvent extends Event {
    /**
     * Unlike Forge, there is no getGuiGraphics, and the constructor takes no Window, so there is
     * no getWindow either.
     */
    private final GuiGraphics guiGraphics;
    private final float partialTick;
    private final NamedGuiOverlay overlay;

    protected RenderGuiOverlayEvent(GuiGraphics guiGraphics, float partialTick, NamedGuiOverlay overlay) {
        this.guiGraphics = guiGraphics;
        this.partialTick = partialTick;
        this.overlay = overlay;
    }

    public float getPartialTick() { return partialTick; }
    public NamedGuiOverlay getOverlay() { return overlay; }

    /** Before one overlay is drawn; cancel to skip it. */
    @Cancelable
    public static class Pre extends RenderGuiOverlayEvent {
        public Pre(GuiGraphics g, float partialTick, NamedGuiOverlay overlay) { super(g, partialTick, overlay); }
    }

    public static class Post extends RenderGuiOverlayEvent {
        public Post(GuiGraphics g, float partialTick, NamedGuiOverlay overlay) { super(g, partialTick, overlay); }
    }
}
