// Stand-in for Minecraft's MultiBufferSource (the real one is not on Maven Central).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Hands out one vertex buffer per render type. */
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Buffers vertices per type until endBatch "draws" them: nothing is drawn, the vertices are only counted. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Buffer> pending = new LinkedHashMap<>();
        /** Host hook: vertices flushed so far per render type. */
        public final Map<RenderType, Integer> drawn = new HashMap<>();

        /**
         * All types stay open at once; Minecraft's source flushes the last shared-buffer type when
         * another is requested.
         */
        @Override public VertexConsumer m_6299_(RenderType type) { return pending.computeIfAbsent(type, t -> new Buffer()); }

        public void m_109912_(RenderType type) {
            Buffer b = pending.remove(type);
            if (b != null) drawn.merge(type, b.vertices, Integer::sum);
        }

        /** Host hook: flushes every pending type (end of frame). */
        public void endBatch() { new ArrayList<>(pending.keySet()).forEach(this::m_109912_); }
    }

    /** Counts finished vertices; the attribute setters keep nothing. */
    final class Buffer implements VertexConsumer {
        int vertices;

        @Override public VertexConsumer vertex(double x, double y, double z) { return this; }
        @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
        @Override public VertexConsumer m_7421_(float u, float v) { return this; }
        @Override public VertexConsumer m_86008_(int packedOverlay) { return this; }
        @Override public VertexConsumer m_85969_(int packedLight) { return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
        @Override public void m_5752_() { vertices++; }
    }
}
