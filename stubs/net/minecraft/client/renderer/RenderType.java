// Stand-in for Minecraft's RenderType (the real one is not on Maven Central).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A kind of buffered geometry (name + texture, null when untextured); equal types share one buffer. */
public record RenderType(String name, ResourceLocation texture) {
    private static final RenderType LEASH = new RenderType("leash", null);
    private static final RenderType LIGHTNING = new RenderType("lightning", null);

    public static RenderType m_110488_(ResourceLocation texture) { return new RenderType("eyes", texture); }
    public static RenderType m_110475_() { return LEASH; }
    public static RenderType m_110502_() { return LIGHTNING; }
}
