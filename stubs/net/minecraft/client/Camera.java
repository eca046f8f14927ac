// Stand-in for Minecraft's Camera (the real one is not on Maven Central).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    /** Host hooks: the view angles in degrees. */
    public float xRot, yRot;

    /** Host hook: places the camera at the entity's eye (4 blocks behind/in front in third person). */
    public void setup(Entity e, float partialTick, CameraType type) {
        // Fixed 4 blocks; Minecraft shortens it at walls.
        position = e.m_20299_(partialTick);
        xRot = e.m_146909_();
        yRot = e.m_146908_();
        if (!type.m_90612_()) {
            Vec3 look = e.m_20252_(partialTick);
            boolean front = type == CameraType.THIRD_PERSON_FRONT;
            position = position.m_82549_(look.m_82490_(front ? 4 : -4));
            if (front) { xRot = -xRot; yRot += 180; }
        }
    }

    public Vec3 m_90583_() { return position; }
}
