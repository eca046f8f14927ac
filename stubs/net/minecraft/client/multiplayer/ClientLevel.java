// Stand-in for Minecraft's ClientLevel (the real one is not on Maven Central).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** The client's view of the integrated server's level: same blocks, entities and time; the local player stands in for its server player. */
public class ClientLevel extends Level {
    /** Host hook: one particle the client added (also made by Minecraft.particleEngine when its type has a provider). */
    public record AddedParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {}

    public final List<AddedParticle> particles = new ArrayList<>();
    public final ServerLevel server;

    /** The client level whose code runs now (client tick, frame, a message handled on the client); null while the server's runs. */
    private static ClientLevel running;

    /** Host hook: runs the work as one side, the client of the given level or (null) the server; its entities are in that side's level. */
    public static void runAs(ClientLevel side, Runnable work) {
        ClientLevel was = running;
        running = side;
        try { work.run(); } finally { running = was; }
    }

    /** The level the running side sees an entity of the given level in (the client has its own level, as in vanilla). */
    public static Level seen(Level level) { return running != null && running.server == level ? running : level; }

    public ClientLevel(ServerLevel server) {
        super(true);
        this.server = server;
    }

    @Override public List<Entity> entities() { return server.entities(); }

    @Override public long m_46467_() { return server.m_46467_(); }

    @Override public BlockState m_8055_(BlockPos pos) { return server.m_8055_(pos); }

    @Override public BlockEntity m_7702_(BlockPos pos) { return server.m_7702_(pos); }

    @Override public int m_6924_(Heightmap.Types type, int x, int z) { return server.m_6924_(type, x, z); }

    /**
     * Every particle reaches the engine here; Minecraft's ClientLevel goes through the level
     * renderer, which drops particles more than 32 blocks from the camera or cut by the particle
     * setting.
     */
    @Override public void m_7106_(ParticleOptions p, double x, double y, double z, double xd, double yd, double zd) {
        particles.add(new AddedParticle(p, x, y, z, xd, yd, zd));
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null) mc.particleEngine.createParticle(p, this, x, y, z, xd, yd, zd);
    }

    /** The server entity, or the local player in place of the server player it mirrors. */
    private static Entity local(Entity e) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc == null ? null : mc.f_91074_;
        return p != null && e == p.mirrored ? p : e;
    }

    @Override public Entity m_6815_(int id) { return local(server.m_6815_(id)); }

    @Override public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Player pl : server.m_6907_()) out.add((Player) local(pl));
        return out;
    }

    public Iterable<Entity> m_104735_() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities()) if (!e.m_213877_()) out.add(local(e));
        return out;
    }
}
