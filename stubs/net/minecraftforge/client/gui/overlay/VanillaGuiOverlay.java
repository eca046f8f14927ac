// Stand-in for Forge's VanillaGuiOverlay (the real one is not on Maven Central).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/**
 * Only the crosshair exists in this stub; Forge lists every vanilla overlay.
 */
public enum VanillaGuiOverlay {
    /** The crosshair (first person, GUI shown): recorded as a 15x15 blit of the icons texture at the centre. */
    CROSSHAIR("crosshair", (gui, g, pt, w, h) -> {
        var o = gui.getMinecraft().f_91066_;
        if (!o.f_92062_ && o.m_92176_().m_90612_())
            g.m_280411_(new ResourceLocation("minecraft", "textures/gui/icons.png"), (w - 15) / 2, (h - 15) / 2, 15, 15, 0, 0, 15, 15, 256, 256);
    });

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id, IGuiOverlay overlay) { type = new NamedGuiOverlay(new ResourceLocation("minecraft", id), overlay); }

    public ResourceLocation id() { return type.id(); }

    public NamedGuiOverlay type() { return type; }
}
