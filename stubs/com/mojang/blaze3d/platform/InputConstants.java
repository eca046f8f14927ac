// Stand-in for Minecraft's InputConstants (the real one is not on Maven Central).
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class InputConstants {
    public static final Key UNKNOWN = new Key(Type.KEYSYM, -1);
    private static final Set<Integer> DOWN = new HashSet<>();

    /** Host hook: a keyboard key went down or up. */
    public static void press(int key, boolean down) { if (down) DOWN.add(key); else DOWN.remove(key); }

    public static boolean m_84830_(long window, int key) { return DOWN.contains(key); }

    public enum Type { KEYSYM, SCANCODE, MOUSE }

    public static final class Key {
        private final Type type;
        private final int value;
        public Key(Type type, int value) { this.type = type; this.value = value; }
        public Type m_84868_() { return type; }
        public int m_84873_() { return value; }
    }
}
