// Stand-in for Minecraft's AttributeInstance (the real one is not on Maven Central).
package net.minecraft.world.entity.ai.attributes;

/** One entity's value of an attribute: a base value (modifiers are not modelled), clamped to the attribute's range. */
public class AttributeInstance {
    private final Attribute attribute;
    private double base;

    public AttributeInstance(Attribute attribute) { this.attribute = attribute; base = attribute.defaultValue; }

    public double m_22115_() { return base; }
    public void m_22100_(double value) { base = value; }
    public double m_22135_() { return Math.max(attribute.min, Math.min(attribute.max, base)); }
}
