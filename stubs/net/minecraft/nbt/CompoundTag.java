// Stand-in for Minecraft's CompoundTag (the real one is not on Maven Central).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import javax.annotation.Nullable;

/**
 * Typed NBT map. Values are kept as Byte, Short, Integer, Long, Float, Double, byte[], String,
 * ListTag, CompoundTag, int[] or long[] (type ids 1..12); getters give vanilla's defaults.
 */
public class CompoundTag implements Tag {
    private final Map<String, Object> map = new LinkedHashMap<>();

    @Override public byte m_7060_() { return 10; }

    static byte id(Object v) {
        return (byte) (v instanceof Byte ? 1 : v instanceof Short ? 2 : v instanceof Integer ? 3 : v instanceof Long ? 4
                : v instanceof Float ? 5 : v instanceof Double ? 6 : v instanceof byte[] ? 7 : v instanceof String ? 8
                : v instanceof Tag t ? (int) t.m_7060_() : v instanceof int[] ? 11 : v instanceof long[] ? 12 : 0);
    }

    public boolean m_128456_() { return map.isEmpty(); }
    public boolean m_128441_(String k) { return map.containsKey(k); }
    public void m_128473_(String k) { map.remove(k); }

    /**
     * Returns the old value only when it was a compound or list; Minecraft returns whatever tag
     * was replaced.
     */
    @Nullable public Tag m_128365_(String k, Tag v) { Object o = map.put(k, v); return o instanceof Tag t ? t : null; }
    public void m_128344_(String k, byte v) { map.put(k, v); }
    public void m_128376_(String k, short v) { map.put(k, v); }
    public void m_128405_(String k, int v) { map.put(k, v); }
    public void m_128356_(String k, long v) { map.put(k, v); }
    public void m_128350_(String k, float v) { map.put(k, v); }
    public void m_128347_(String k, double v) { map.put(k, v); }
    public void m_128359_(String k, String v) { map.put(k, v); }
    public void m_128379_(String k, boolean v) { map.put(k, (byte) (v ? 1 : 0)); }
    public void m_128362_(String k, UUID u) {
        long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits();
        map.put(k, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    private Number num(String k) { return map.get(k) instanceof Number n ? n : 0; }
    public byte m_128445_(String k) { return num(k).byteValue(); }
    public short m_128448_(String k) { return num(k).shortValue(); }
    public int m_128451_(String k) { return num(k).intValue(); }
    public long m_128454_(String k) { return num(k).longValue(); }
    public float m_128457_(String k) { return num(k).floatValue(); }
    public double m_128459_(String k) { return num(k).doubleValue(); }
    public boolean m_128471_(String k) { return m_128445_(k) != 0; }
    public String m_128461_(String k) { return map.get(k) instanceof String s ? s : ""; }
    public CompoundTag m_128469_(String k) { return map.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag m_128437_(String k, int type) {
        return map.get(k) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type) ? l : new ListTag();
    }
    public boolean m_128403_(String k) { return map.get(k) instanceof int[] a && a.length == 4; }
    /**
     * A missing or malformed entry still gives a UUID here; Minecraft throws
     * IllegalArgumentException.
     */
    public UUID m_128342_(String k) {
        int[] a = map.get(k) instanceof int[] i && i.length == 4 ? i : new int[4];
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    @Override public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        map.forEach((k, v) -> c.map.put(k, copy(v)));
        return c;
    }
    static Object copy(Object v) {
        return v instanceof Tag t ? t.m_6426_() : v instanceof byte[] b ? b.clone() : v instanceof int[] i ? i.clone()
                : v instanceof long[] l ? l.clone() : v;
    }

    // Binary form (vanilla's layout): entries of [type id, UTF name, payload], ended by 0.
    /** Host hook: writes this compound (as a root compound payload). */
    public void writeTo(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.writeByte(id(e.getValue()));
            out.writeUTF(e.getKey());
            write(out, e.getValue());
        }
        out.writeByte(0);
    }
    /** Host hook: reads a compound written by writeTo. */
    public static CompoundTag readFrom(DataInput in) throws IOException {
        CompoundTag c = new CompoundTag();
        // No depth or size limit applies here; Minecraft's reader charges an NbtAccounter and
        // rejects nesting deeper than 512.
        for (byte t; (t = in.readByte()) != 0; ) {
            String k = in.readUTF();
            c.map.put(k, read(in, t));
        }
        return c;
    }
    static void write(DataOutput o, Object v) throws IOException {
        switch (id(v)) {
            case 1 -> o.writeByte((Byte) v);
            case 2 -> o.writeShort((Short) v);
            case 3 -> o.writeInt((Integer) v);
            case 4 -> o.writeLong((Long) v);
            case 5 -> o.writeFloat((Float) v);
            case 6 -> o.writeDouble((Double) v);
            case 7 -> { o.writeInt(((byte[]) v).length); o.write((byte[]) v); }
            case 8 -> o.writeUTF((String) v);
            case 9 -> {
                ListTag l = (ListTag) v;
                o.writeByte(l.isEmpty() ? 0 : l.m_7264_());
                o.writeInt(l.size());
                for (Tag t : l) write(o, t);
            }
            case 10 -> ((CompoundTag) v).writeTo(o);
            case 11 -> { o.writeInt(((int[]) v).length); for (int i : (int[]) v) o.writeInt(i); }
            case 12 -> { o.writeInt(((long[]) v).length); for (long i : (long[]) v) o.writeLong(i); }
            default -> throw new IOException("Not an NBT value: " + v);
        }
    }
    static Object read(DataInput in, byte type) throws IOException {
        switch (type) {
            case 1: return in.readByte();
            case 2: return in.readShort();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 5: return in.readFloat();
            case 6: return in.readDouble();
            case 7: { byte[] b = new byte[in.readInt()]; in.readFully(b); return b; }
            case 8: return in.readUTF();
            case 9: {
                byte et = in.readByte();
                ListTag l = new ListTag();
                // Elements must read back as compounds or lists; any other element type fails here
                // with ClassCastException, while Minecraft lists hold every tag type.
                for (int i = in.readInt(); i > 0; i--) l.add((Tag) read(in, et));
                return l;
            }
            case 10: return readFrom(in);
            case 11: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return a; }
            case 12: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return a; }
            default: throw new IOException("Bad NBT type " + type);
        }
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CompoundTag c) || c.map.size() != map.size()) return false;
        for (Map.Entry<String, Object> e : map.entrySet())
            if (!c.map.containsKey(e.getKey()) || !Objects.deepEquals(e.getValue(), c.map.get(e.getKey()))) return false;
        return true;
    }
    @Override public int hashCode() {
        int h = 0;
        for (Map.Entry<String, Object> e : map.entrySet()) h += e.getKey().hashCode() ^ Objects.hash(copyHash(e.getValue()));
        return h;
    }
    private static Object copyHash(Object v) {
        return v instanceof byte[] b ? java.util.Arrays.hashCode(b) : v instanceof int[] i ? java.util.Arrays.hashCode(i)
                : v instanceof long[] l ? java.util.Arrays.hashCode(l) : v;
    }
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        map.forEach((k, v) -> {
            if (sb.length() > 1) sb.append(',');
            sb.append(k).append(':');
            // Strings always get double quotes and keys are never quoted here; Minecraft uses
            // single quotes for strings holding a double quote, quotes unusual keys, and writes
            // arrays with B;, I; or L; prefixes and no spaces.
            if (v instanceof String s) sb.append('"').append(s.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            else if (v instanceof int[] a) sb.append("[I;").append(java.util.Arrays.toString(a), 1, java.util.Arrays.toString(a).length());
            else if (v instanceof byte[] || v instanceof long[]) sb.append(java.util.Arrays.toString(v instanceof byte[] b ? toInts(b) : (long[]) v));
            else sb.append(v).append(v instanceof Byte ? "b" : v instanceof Short ? "s" : v instanceof Long ? "L" : v instanceof Float ? "f" : v instanceof Double ? "d" : "");
        });
        return sb.append('}').toString();
    }
    private static long[] toInts(byte[] b) { long[] l = new long[b.length]; for (int i = 0; i < b.length; i++) l[i] = b[i]; return l; }
}
