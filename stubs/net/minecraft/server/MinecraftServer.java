// Stand-in for Minecraft's MinecraftServer (the real one is not on Maven Central).
package net.minecraft.server;

import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** The integrated server: one level, its player list and the PvP setting. */
public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList players = new PlayerList();
    /** Host hook: whether players may hurt each other. */
    public boolean pvp = true;

    public ServerLevel m_129783_() { return overworld; }
    public PlayerList m_6846_() { return players; }
    public boolean m_129799_() { return pvp; }

    /** Host hook: one server tick inside ServerTickEvent START/END. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
    }
}
