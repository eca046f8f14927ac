// Stand-in for Minecraft's Frustum (the real one is not on Maven Central).
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

/** The view volume; the stand-in has no screen, so every box counts as visible. */
public class Frustum {
    public boolean isVisible(AABB box) { return true; }
}
