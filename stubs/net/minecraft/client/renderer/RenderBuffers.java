// Stand-in for Minecraft's RenderBuffers (the real one is not on Maven Central).
package net.minecraft.client.renderer;

/** The client's buffers: one immediate buffer source. */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() { return bufferSource; }
}
