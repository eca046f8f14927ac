// Stand-in for Minecraft's Window (the real one is not on Maven Central).
package com.mojang.blaze3d.platform;

public class Window {
    /** Host hooks: framebuffer size in pixels and GUI scale. */
    public int width = 854, height = 480;
    public double guiScale = 2;

    public long m_85439_() { return 1L; }
    public int m_85445_() { return (int) Math.ceil(width / guiScale); }
    public int m_85446_() { return (int) Math.ceil(height / guiScale); }
}
