// Stand-in for Minecraft's CubeListBuilder (the real one is not on Maven Central).
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

/** Collects the boxes of one part; each box takes the texture origin set last. */
public class CubeListBuilder {
    record Box(float x, float y, float z, float w, float h, float d, CubeDeformation def, int u, int v) {}

    final List<Box> boxes = new ArrayList<>();
    private int u, v;

    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); }

    public CubeListBuilder m_171514_(int u, int v) { this.u = u; this.v = v; return this; }

    public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) {
        return m_171488_(x, y, z, w, h, d, CubeDeformation.f_171458_);
    }

    public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation def) {
        boxes.add(new Box(x, y, z, w, h, d, def, u, v));
        return this;
    }
}
