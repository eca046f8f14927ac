// Stand-in for Minecraft's PartDefinition (the real one is not on Maven Central).
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/** An unbaked part: its boxes, its pose and its named children. */
public class PartDefinition {
    private final List<CubeListBuilder.Box> boxes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<CubeListBuilder.Box> boxes, PartPose pose) { this.boxes = boxes; this.pose = pose; }

    /** Puts a new child (without children of its own) under the name, replacing any earlier one. */
    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(List.copyOf(cubes.boxes), pose);
        children.put(name, child);
        return child;
    }

    ModelPart bake(int texW, int texH) {
        List<ModelPart.Cube> cubes = new ArrayList<>();
        for (CubeListBuilder.Box b : boxes) {
            float g = b.def().grow;
            cubes.add(new ModelPart.Cube(b.x() - g, b.y() - g, b.z() - g, b.x() + b.w() + g, b.y() + b.h() + g,
                    b.z() + b.d() + g, (float) b.u() / texW, (float) b.v() / texH));
        }
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((n, c) -> baked.put(n, c.bake(texW, texH)));
        ModelPart part = new ModelPart(cubes, baked);
        part.loadPose(pose);
        return part;
    }
}
