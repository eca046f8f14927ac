// Stand-in for Minecraft's ThrownItemRenderer (the real one is not on Maven Central).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Draws a thrown entity as its item, scaled; the stand-in's item drawing draws nothing. */
public class ThrownItemRenderer<T extends Entity> extends EntityRenderer<T> {
    /**
     * Ignores scale and fullBright, unlike Minecraft.
     */
    public ThrownItemRenderer(EntityRendererProvider.Context ctx, float scale, boolean fullBright) { super(ctx); }

    @Override public ResourceLocation m_5478_(T entity) { return TextureAtlas.f_118259_; }
}
