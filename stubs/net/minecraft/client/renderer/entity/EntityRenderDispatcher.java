// Stand-in for Minecraft's EntityRenderDispatcher (the real one is not on Maven Central).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

/** Owns one renderer per entity type and renders entities relative to the camera. */
public class EntityRenderDispatcher {
    public Camera f_114358_;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    /** Host hook: the dispatcher renders for this camera. */
    public EntityRenderDispatcher(Camera camera) { f_114358_ = camera; }

    /** Host hook: builds a renderer through each provider (EntityRenderersEvent.RegisterRenderers.renderers). */
    public void createRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers) {
        EntityRendererProvider.Context ctx = new EntityRendererProvider.Context(this, itemRenderer);
        providers.forEach((type, p) -> renderers.put(type, p.create(ctx)));
    }

    /** Host hook: the renderer for the entity's type, or null. */
    @SuppressWarnings("unchecked")
    public <E extends Entity> EntityRenderer<? super E> getRenderer(E entity) {
        return (EntityRenderer<? super E>) renderers.get(entity.m_6095_());
    }

    /** Host hook: renders the entity if it has a renderer that wants to render it; true if rendered. */
    public <E extends Entity> boolean render(E entity, float partialTick, PoseStack ps, MultiBufferSource buffers, int light) {
        EntityRenderer<? super E> r = getRenderer(entity);
        Vec3 cam = f_114358_.m_90583_();
        if (r == null || !r.m_5523_(entity, new Frustum(), cam.f_82479_, cam.f_82480_, cam.f_82481_)) return false;
        Vec3 p = entity.m_20318_(partialTick).m_82546_(cam);
        ps.m_85836_();
        // Unlike Minecraft's dispatcher, this adds no renderer render offset and draws no shadow
        // or fire.
        ps.m_85837_(p.f_82479_, p.f_82480_, p.f_82481_);
        r.m_7392_(entity, entity.m_146908_(), partialTick, ps, buffers, light);
        ps.m_85849_();
        return true;
    }
}
