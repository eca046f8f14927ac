// Stand-in for Minecraft's EntityModelSet (the real one is not on Maven Central).
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** The client's model layers: bakes a ModelPart tree from a registered layer definition. */
public class EntityModelSet {
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new HashMap<>();

    /** Host hook (EntityRenderersEvent.RegisterLayerDefinitions): keeps the layer's definition. */
    public static void register(ModelLayerLocation layer, Supplier<LayerDefinition> definition) {
        LAYERS.put(layer, definition);
    }

    public ModelPart m_171103_(ModelLayerLocation layer) {
        Supplier<LayerDefinition> d = LAYERS.get(layer);
        if (d == null) throw new IllegalArgumentException("No model for layer " + layer);
        return d.get().bakeRoot();
    }
}
