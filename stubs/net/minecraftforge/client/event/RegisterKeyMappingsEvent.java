// Stand-in for Forge's RegisterKeyMappingsEvent (the real one is not on Maven Central).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/** Keeps the registered keys in public keys. */
public class RegisterKeyMappingsEvent extends Event {
    public final List<KeyMapping> keys = new ArrayList<>();

    public void register(KeyMapping key) { keys.add(key); }
}
