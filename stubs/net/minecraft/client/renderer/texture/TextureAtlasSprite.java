// Stand-in for Minecraft's TextureAtlasSprite (the real one is not on Maven Central).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** One named image on an atlas. */
public record TextureAtlasSprite(ResourceLocation name) {}
