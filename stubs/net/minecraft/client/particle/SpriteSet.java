// Stand-in for Minecraft's SpriteSet (the real one is not on Maven Central).
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** The sprites of one particle type; picks the one for an age within a lifetime. */
public interface SpriteSet {
    TextureAtlasSprite get(int age, int lifetime);
}
