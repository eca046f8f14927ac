// Stand-in for Minecraft's Attributes (the real one is not on Maven Central).
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute MAX_HEALTH = new Attribute(20.0, 1.0, 1024.0);
    public static final Attribute f_22278_ = new Attribute(0.0, 0.0, 1.0);       // knockback resistance
    public static final Attribute ARMOR = new Attribute(0.0, 0.0, 30.0);
    public static final Attribute f_22285_ = new Attribute(0.0, 0.0, 20.0);      // armor toughness

    private Attributes() {}
}
