// Stand-in for Minecraft's FriendlyByteBuf (the real one is not on Maven Central).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;

/** Packet buffer over a netty ByteBuf: varints, UTF-8 strings, enums, maps, UUIDs, NBT. */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public interface Reader<T> extends Function<FriendlyByteBuf, T> {}
    public interface Writer<T> extends BiConsumer<FriendlyByteBuf, T> {}

    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) { source.writeByte(v & 0x7F | 0x80); v >>>= 7; }
        source.writeByte(v);
        return this;
    }
    public int m_130242_() {
        int v = 0, shift = 0;
        byte b;
        do {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            b = source.readByte();
            v |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return v;
    }

    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); }
    public FriendlyByteBuf m_130072_(String s, int max) {
        // Vanilla also rejects a string whose UTF-8 bytes exceed three per allowed character and
        // throws netty's EncoderException. This stub checks only the character count and throws
        // IllegalArgumentException.
        if (s.length() > max) throw new IllegalArgumentException("String too big (" + s.length() + " > " + max + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length);
        source.writeBytes(b);
        return this;
    }
    public String m_130277_() { return m_130136_(32767); }
    public String m_130136_(int max) {
        int n = m_130242_();
        // Vanilla throws netty's DecoderException for a bad length or an over-long string. This
        // stub throws IllegalStateException, so handlers that catch DecoderException will not see
        // these failures.
        if (n > max * 3 || n < 0) throw new IllegalStateException("String length " + n + " out of range");
        String s = source.readCharSequence(n, StandardCharsets.UTF_8).toString();
        if (s.length() > max) throw new IllegalStateException("String too long (" + s.length() + " > " + max + ")");
        return s;
    }

    public FriendlyByteBuf m_130068_(Enum<?> e) { return m_130130_(e.ordinal()); }
    public <T extends Enum<T>> T m_130066_(Class<T> c) { return c.getEnumConstants()[m_130242_()]; }

    public <K, V> void m_236831_(Map<K, V> map, Writer<K> kw, Writer<V> vw) {
        m_130130_(map.size());
        map.forEach((k, v) -> { kw.accept(this, k); vw.accept(this, v); });
    }
    public <K, V> Map<K, V> m_236847_(Reader<K> kr, Reader<V> vr) {
        int n = m_130242_();
        Map<K, V> map = new HashMap<>();
        for (int i = 0; i < n; i++) map.put(kr.apply(this), vr.apply(this));
        return map;
    }


    /** NBT: a 0 byte for null, else 10 followed by the compound's binary form. */
    public FriendlyByteBuf m_130079_(@Nullable CompoundTag tag) {
        if (tag == null) { source.writeByte(0); return this; }
        source.writeByte(10);
        try { tag.writeTo(new ByteBufOutputStream(source)); } catch (IOException e) { throw new UncheckedIOException(e); }
        return this;
    }
    @Nullable public CompoundTag m_130260_() {
        // Vanilla caps how many bytes a compound read from the network may take and fails past
        // that cap. This stub reads the compound without any limit.
        if (source.readByte() == 0) return null;
        try { return CompoundTag.readFrom(new ByteBufInputStream(source)); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }
    public byte readByte() { return source.readByte(); }
    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }
    public int readInt() { return source.readInt(); }
    public FriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }
    public long readLong() { return source.readLong(); }
    public FriendlyByteBuf writeFloat(float v) { source.writeFloat(v); return this; }
    public float readFloat() { return source.readFloat(); }
    public FriendlyByteBuf writeDouble(double v) { source.writeDouble(v); return this; }
    public double readDouble() { return source.readDouble(); }
    public int readableBytes() { return source.readableBytes(); }
}
