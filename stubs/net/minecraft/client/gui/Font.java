// Stand-in for Minecraft's Font (the real one is not on Maven Central).
package net.minecraft.client.gui;

/**
 * Minecraft measures each glyph's own width.
 */
public class Font {
    /** Plain measure: every character is 6 pixels wide (5 of glyph, 1 of spacing). */
    public int m_92895_(String text) { return text.codePointCount(0, text.length()) * 6; }
}
