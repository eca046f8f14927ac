// Stand-in for Minecraft's HumanoidModel (the real one is not on Maven Central).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

/** A biped model: head, hat, body, two arms and two legs, looked up by name in the baked root. */
public class HumanoidModel<T extends LivingEntity> {
    public final ModelPart head, hat, body, rightArm, leftArm, rightLeg, leftLeg;

    public HumanoidModel(ModelPart root) {
        head = root.getChild("head"); hat = root.getChild("hat"); body = root.getChild("body");
        rightArm = root.getChild("right_arm"); leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg"); leftLeg = root.getChild("left_leg");
    }

    /** The standard biped (player-sized, 64-pixel texture layout), shifted down by yOffset. */
    public static MeshDefinition m_170681_(CubeDeformation d, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.m_171576_();
        r.m_171599_("head", box(0, 0, -4, -8, -4, 8, 8, 8, d), PartPose.offset(0, yOffset, 0));
        r.m_171599_("hat", box(32, 0, -4, -8, -4, 8, 8, 8, new CubeDeformation(d.grow + 0.5f)), PartPose.offset(0, yOffset, 0));
        r.m_171599_("body", box(16, 16, -4, 0, -2, 8, 12, 4, d), PartPose.offset(0, yOffset, 0));
        r.m_171599_("right_arm", box(40, 16, -3, -2, -2, 4, 12, 4, d), PartPose.offset(-5, 2 + yOffset, 0));
        // No mirror flag on the left limbs; Minecraft mirrors the left arm's and leg's texture.
        r.m_171599_("left_arm", box(40, 16, -1, -2, -2, 4, 12, 4, d), PartPose.offset(5, 2 + yOffset, 0));
        r.m_171599_("right_leg", box(0, 16, -2, 0, -2, 4, 12, 4, d), PartPose.offset(-1.9f, 12 + yOffset, 0));
        r.m_171599_("left_leg", box(0, 16, -2, 0, -2, 4, 12, 4, d), PartPose.offset(1.9f, 12 + yOffset, 0));
        return mesh;
    }

    private static CubeListBuilder box(int u, int v, float x, float y, float z, float w, float h, float dz, CubeDeformation d) {
        return CubeListBuilder.m_171558_().m_171514_(u, v).m_171488_(x, y, z, w, h, dz, d);
    }

    /** How the arms are held for the item in hand. */
    public enum ArmPose { EMPTY, ITEM, BOW_AND_ARROW, CROSSBOW_HOLD }
}
