// Stand-in for Forge's ServerLifecycleHooks (the real one is not on Maven Central).
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** Host hook: the running (integrated) server, or null when none runs. */
    public static void setServer(MinecraftServer server) { currentServer = server; }
}
