// Stand-in for Minecraft's ModelLayerLocation (the real one is not on Maven Central).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** Names one model layer (model id + layer name); a map key for layer definitions. */
public record ModelLayerLocation(ResourceLocation model, String layer) {
    @Override public String toString() { return model + "#" + layer; }
}
