// Stand-in for Minecraft's MeshDefinition (the real one is not on Maven Central).
package net.minecraft.client.model.geom.builders;

import java.util.List;
import net.minecraft.client.model.geom.PartPose;

/** An unbaked model: a tree of part definitions under one root. */
public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(List.of(), PartPose.f_171404_);

    public PartDefinition m_171576_() { return root; }
}
