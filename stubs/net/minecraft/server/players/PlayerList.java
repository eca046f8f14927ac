// Stand-in for Minecraft's PlayerList (the real one is not on Maven Central).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> m_11314_() { return players; }
    @Nullable public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** Host hook: a player joins (and enters its level). */
    public void add(ServerPlayer p) {
        if (!players.contains(p)) players.add(p);
        p.m_9236_().m_7967_(p);
    }
}
