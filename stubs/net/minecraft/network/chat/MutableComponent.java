// Stand-in for Minecraft's MutableComponent (the real one is not on Maven Central).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

/** Literal text or a translation key with arguments, plus siblings and formats. */
public class MutableComponent implements Component {
    @Nullable private final String text, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    /** The formats applied with withStyle, in order (readable by the host). */
    public final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text; this.key = key; this.args = args;
    }

    public MutableComponent m_7220_(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent m_130940_(ChatFormatting f) { formats.add(f); return this; }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : Lang.format(Lang.table().getOrDefault(key, key), args));
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }
    @Override public String toString() { return getString(); }
}
