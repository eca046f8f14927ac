// Stand-in for Minecraft's PreparableReloadListener (the real one is not on Maven Central).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Prepares and applies this listener's data from the manager at once. */
    void reload(ResourceManager manager);
}
