// Stand-in for Minecraft's GuiGraphics (the real one is not on Maven Central).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Records what it is asked to draw, so the HUD can be read. */
public class GuiGraphics {
    /** One drawn thing: kind is "text", "fill" or "blit"; the box is x1,y1 (inclusive) to x2,y2 (exclusive). */
    public record Drawn(String kind, String text, ResourceLocation texture, int x1, int y1, int x2, int y2, int color) {}

    public final List<Drawn> drawn = new ArrayList<>();

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Drawn("fill", null, null, Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color));
    }

    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int tw, int th) {
        drawn.add(new Drawn("blit", null, tex, x, y, x + w, y + h, 0xFFFFFFFF));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        int w = font.m_92895_(text);
        drawn.add(new Drawn("text", text, null, x, y, x + w, y + 9, color));
        return x + w + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        m_280056_(font, s, x - font.m_92895_(s) / 2, y, color, true);
    }
}
