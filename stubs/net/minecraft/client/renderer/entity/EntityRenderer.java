// Stand-in for Minecraft's EntityRenderer (the real one is not on Maven Central).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Draws one kind of entity. */
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context ctx) { f_114476_ = ctx.getEntityRenderDispatcher(); }

    /** In render distance (the entity decides) and in view. */
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        // Minecraft's renderer also skips the frustum test for entities with noCulling set.
        return entity.m_6783_(entity.m_20182_().m_82557_(new Vec3(camX, camY, camZ)))
                && frustum.isVisible(entity.m_20191_().m_82400_(0.5));
    }

    /** The base would add the name tag; the stand-in draws none. */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {}

    public abstract ResourceLocation m_5478_(T entity);
}
