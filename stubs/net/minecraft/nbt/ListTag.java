// Stand-in for Minecraft's ListTag (the real one is not on Maven Central).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** NBT list of compounds or lists, all of one type. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public byte m_7060_() { return 9; }
    /** Element type id (0 when empty). */
    public byte m_7264_() { return list.isEmpty() ? 0 : list.get(0).m_7060_(); }

    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { check(t); return list.set(i, t); }
    @Override public void add(int i, Tag t) { check(t); list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }
    private void check(Tag t) {
        if (!list.isEmpty() && t.m_7060_() != m_7264_())
            throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + m_7264_());
    }

    @Override public ListTag m_6426_() {
        ListTag l = new ListTag();
        for (Tag t : list) l.list.add(t.m_6426_());
        return l;
    }
}
