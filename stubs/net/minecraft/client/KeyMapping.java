// Stand-in for Minecraft's KeyMapping (the real one is not on Maven Central).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private final String name;
    private final IKeyConflictContext context;
    private final InputConstants.Key key;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.key = keyCode < 0 ? InputConstants.UNKNOWN : new InputConstants.Key(type, keyCode);
    }

    /** Host hook: the bound key goes down (counts one click, like a key press) or up. */
    public void setDown(boolean d) {
        if (d && !down) clicks++;
        down = d;
        if (key.m_84868_() == InputConstants.Type.KEYSYM && !m_90862_()) InputConstants.press(key.m_84873_(), d);
    }

    /** Host hook: one click without changing the down state. */
    public void click() { clicks++; }

    public boolean m_90857_() { return down && context.isActive(); }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public boolean m_90862_() { return key == InputConstants.UNKNOWN; }

    public InputConstants.Key getKey() { return key; }

    public String m_90860_() { return name; }

    public Component m_90863_() {
        int c = key.m_84873_();
        if (key.m_84868_() == InputConstants.Type.MOUSE)
            return Component.m_237115_("key.mouse." + (c == 0 ? "left" : c == 1 ? "right" : c == 2 ? "middle" : String.valueOf(c + 1)));
        if (c > 32 && c < 127) return Component.m_237113_(String.valueOf((char) c));
        // Every other key reads as unknown here; Minecraft gives each its own name, such as left
        // shift for 340.
        return Component.m_237115_(c == 32 ? "key.keyboard.space" : "key.keyboard.unknown");
    }
}
