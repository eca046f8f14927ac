// Stand-in for Minecraft's Options (the real one is not on Maven Central).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.KeyConflictContext;

public class Options {
    public final KeyMapping f_92096_ = key("key.attack", InputConstants.Type.MOUSE, 0);
    /** Host hook: the use key (right mouse button). */
    public final KeyMapping keyUse = key("key.use", InputConstants.Type.MOUSE, 1);
    public final KeyMapping f_92089_ = key("key.jump", InputConstants.Type.KEYSYM, 32);
    public final KeyMapping f_92090_ = key("key.sneak", InputConstants.Type.KEYSYM, 340);
    public final KeyMapping f_92085_ = key("key.forward", InputConstants.Type.KEYSYM, 87);
    public boolean f_92062_;
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    /** Host hook: current camera type (F5). */
    public CameraType cameraType = CameraType.FIRST_PERSON;

    private static KeyMapping key(String name, InputConstants.Type type, int code) {
        // Minecraft files jump, sneak and forward under movement instead.
        return new KeyMapping(name, KeyConflictContext.UNIVERSAL, type, code, "key.categories.gameplay");
    }

    public OptionInstance<Integer> m_231837_() { return fov; }

    public CameraType m_92176_() { return cameraType; }
}
