// Stand-in for Minecraft's BooleanProperty (the real one is not on Maven Central).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) { super(name); }

    public static BooleanProperty m_61465_(String name) { return new BooleanProperty(name); }

    @Override public List<Boolean> values() { return List.of(false, true); }
}
