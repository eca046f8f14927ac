// Stand-in for Minecraft's PathNavigation (the real one is not on Maven Central).
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.world.phys.Vec3;

/** A mob's walking goal: the point it was sent to, until it is stopped (no path finding here). */
public class PathNavigation {
    @Nullable private Vec3 target;
    private double speed;

    public void m_26573_() { target = null; }
}
