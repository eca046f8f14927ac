// Stand-in for Minecraft's GameRenderer (the real one is not on Maven Central).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/** The client's world renderer; here only the main camera. */
public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera m_109153_() { return mainCamera; }
}
