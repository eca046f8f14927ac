// Stand-in for Minecraft's PoseStack (the real one is not on Maven Central).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of transforms (real JOML matrices); every operation changes the top pose. */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.add(new Pose(new Matrix4f())); }

    public void m_85837_(double x, double y, double z) { m_85850_().pose.translate((float) x, (float) y, (float) z); }
    public void m_85841_(float x, float y, float z) { m_85850_().pose.scale(x, y, z); }
    public void m_252781_(Quaternionf rotation) { m_85850_().pose.rotate(rotation); }
    public void m_85836_() { stack.addLast(new Pose(new Matrix4f(m_85850_().pose))); }
    public void m_85849_() { stack.removeLast(); }
    public Pose m_85850_() { return stack.getLast(); }
    /** True when only the base pose is left (every push was popped). */
    public boolean clear() { return stack.size() == 1; }

    public static final class Pose {
        final Matrix4f pose;
        Pose(Matrix4f pose) { this.pose = pose; }
        public Matrix4f m_252922_() { return pose; }
    }
}
