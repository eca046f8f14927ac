/*
 * Defines a humanoid-shaped model layer whose only geometry is a two-tank pack attached to the
 * body part. createLayer builds the mesh, and the constructor wraps the baked root. Because the
 * class extends the humanoid model, the pack follows whatever body pose the humanoid model
 * applies.
 */
package de.peldedor.arsenal.client.render;

import de.peldedor.arsenal.Arsenal;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

/** Jetpack model — only the body part carries cubes. */
public class JetpackModel extends HumanoidModel<LivingEntity> {
    /**
     * This is the layer key identifying this model's definition, under the mod's "jetpack" id with
     * the "main" layer name.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(Arsenal.id("jetpack"), "main");

    public JetpackModel(ModelPart root) {
        super(root);
    }

    /** 64x32 texture. */
    public static LayerDefinition createLayer() {
        // Starts from the standard humanoid mesh with no inflation and zero y offset.
        MeshDefinition mesh = HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0f);
        PartDefinition root = mesh.m_171576_();
        // Empty limbs: only the backpack is drawn.
        for (String part : new String[]{"head", "hat", "right_arm", "left_arm", "right_leg", "left_leg"}) {
            // Each limb part is re-added under its humanoid name but with no cubes, so the
            // humanoid constructor still finds every part it expects while drawing nothing for it.
            root.m_171599_(part, CubeListBuilder.m_171558_(), PartPose.f_171404_);
        }
        // The body keeps the zero pose, so the pack cubes are placed directly in body space,
        // behind the torso at positive Z.
        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        // All backpack cubes in one part.
        body.m_171599_("pack", CubeListBuilder.m_171558_()
                // First tank.
                .m_171514_(0, 0).m_171481_(-4.0f, 1.0f, 2.2f, 3.0f, 9.0f, 3.0f)
                // Second tank.
                .m_171514_(16, 0).m_171481_(1.0f, 1.0f, 2.2f, 3.0f, 9.0f, 3.0f)
                // Connector between the tanks.
                .m_171514_(32, 0).m_171481_(-1.0f, 2.0f, 2.05f, 2.0f, 6.0f, 1.0f)
                // Nozzles below the tanks.
                .m_171514_(0, 16).m_171481_(-3.5f, 10.0f, 2.7f, 2.0f, 2.0f, 2.0f)
                .m_171514_(8, 16).m_171481_(1.5f, 10.0f, 2.7f, 2.0f, 2.0f, 2.0f)
                // Caps on top of the tanks.
                .m_171514_(16, 16).m_171481_(-3.5f, 0.0f, 2.7f, 2.0f, 1.0f, 2.0f)
                .m_171514_(24, 16).m_171481_(1.5f, 0.0f, 2.7f, 2.0f, 1.0f, 2.0f)
                // Shoulder straps on the front.
                .m_171514_(32, 16).m_171488_(-3.2f, 0.0f, -2.3f, 1.0f, 8.0f, 1.0f,
                        new CubeDeformation(-0.1f))
                .m_171514_(40, 16).m_171488_(2.2f, 0.0f, -2.3f, 1.0f, 8.0f, 1.0f,
                        new CubeDeformation(-0.1f)), PartPose.f_171404_);
        // The texture is 64x32. Every texture offset used above, up to (40, 16), plus its cube's
        // unwrapped size, must fit inside it.
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }
}
