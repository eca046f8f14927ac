// Stand-in for Minecraft's ItemRenderer (the real one is not on Maven Central).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Draws item models; the stand-in has no models and draws nothing. */
public class ItemRenderer {
    public void m_269128_(ItemStack stack, ItemDisplayContext ctx, int light, int overlay, PoseStack ps,
                          MultiBufferSource buffers, Level level, int seed) {}
}
