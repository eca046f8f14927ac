// Stand-in for Minecraft's OptionInstance (the real one is not on Maven Central).
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) { this.value = value; }

    public T m_231551_() { return value; }

    /** Host hook: change the setting. */
    public void set(T v) { value = v; }
}
