// Stand-in for Forge's KeyConflictContext (the real one is not on Maven Central).
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

/**
 * No GUI context here, unlike Forge.
 */
public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL {
        public boolean isActive() { return true; }
        public boolean conflicts(IKeyConflictContext other) { return true; }
    },
    IN_GAME {
        public boolean isActive() { return Minecraft.m_91087_() == null || Minecraft.m_91087_().f_91080_ == null; }
        public boolean conflicts(IKeyConflictContext other) { return this == other; }
    }
}
