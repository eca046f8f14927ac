// Stand-in for Minecraft's ArrowRenderer (the real one is not on Maven Central).
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.projectile.AbstractArrow;

/** Draws an arrow with the texture the subclass names; the stand-in draws nothing. */
public abstract class ArrowRenderer<T extends AbstractArrow> extends EntityRenderer<T> {
    protected ArrowRenderer(EntityRendererProvider.Context ctx) { super(ctx); }
}
