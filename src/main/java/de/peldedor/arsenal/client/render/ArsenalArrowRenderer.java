/*
 * Supplies the texture for the mod's arrow entity, while the inherited arrow renderer draws the
 * arrow shape; only the texture choice is overridden, and it is keyed on the arrow's type.
 */
package de.peldedor.arsenal.client.render;

import de.peldedor.arsenal.entity.ArsenalArrow;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Like the vanilla arrow, the special variants also look like arrows. */
public class ArsenalArrowRenderer extends ArrowRenderer<ArsenalArrow> {
    private static final ResourceLocation ARROW = new ResourceLocation("textures/entity/projectiles/arrow.png");
    private static final ResourceLocation TIPPED = new ResourceLocation("textures/entity/projectiles/tipped_arrow.png");

    public ArsenalArrowRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(ArsenalArrow e) {
        // Only the POISON type gets the tipped-arrow texture; every other type falls back to the
        // plain arrow texture.
        return e.arrowType() == ArsenalArrow.Type.POISON ? TIPPED : ARROW;
    }
}
