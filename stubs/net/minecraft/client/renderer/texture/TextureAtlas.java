// Stand-in for Minecraft's TextureAtlas (the real one is not on Maven Central).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A stitched texture atlas; only the block atlas id is named. */
public final class TextureAtlas {
    private TextureAtlas() {}

    public static final ResourceLocation f_118259_ = new ResourceLocation("textures/atlas/blocks.png");
}
