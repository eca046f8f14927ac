// Stand-in for Minecraft's RenderSystem (the real one is not on Maven Central).
package com.mojang.blaze3d.systems;

/** GL state: there is no GL here, and nothing reads the state back, so setters do nothing. */
public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {}
}
