// Stand-in for Minecraft's Attribute (the real one is not on Maven Central).
package net.minecraft.world.entity.ai.attributes;

/** An attribute kind: default value and allowed range. */
public class Attribute {
    final double defaultValue, min, max;

    public Attribute(double defaultValue, double min, double max) { this.defaultValue = defaultValue; this.min = min; this.max = max; }
}
