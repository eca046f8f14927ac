// Stand-in for Minecraft's ServerLevel (the real one is not on Maven Central).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

/** The server's world; sounds and particles sent to clients are recorded by id for the host to read. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    /** Host hook: ids of the sounds played ("ns:path"). */
    public final List<String> sounds = new ArrayList<>();
    /** Host hook: ids of the particles sent ("ns:path"). */
    public final List<String> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server) { super(false); this.server = server; }

    public MinecraftServer m_7654_() { return server; }
    public Iterable<Entity> m_8583_() { return entities(); }
    @Nullable public Entity m_8791_(UUID id) {
        for (Entity e : entities()) if (e.m_20148_().equals(id)) return e;
        return null;
    }
    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities()) if (e instanceof ServerPlayer p && !p.m_213877_()) out.add(p);
        return out;
    }

    @Override public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound.location().toString());
    }
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(type.type().toString());
        // Counts every player not removed; Minecraft counts only players within 32 blocks of the
        // point.
        return m_6907_().size();
    }

    /** Host hook: one game tick (block ticks, entities, removal, game time), inside LevelTickEvent START/END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this, () -> true));
        runBlockTicks();
        for (Entity e : new ArrayList<>(entities())) {
            if (e.m_213877_() || e.m_20159_()) continue;
            e.m_8119_();
            touchBlocks(e);
            tickPassengers(e);
        }
        entities().removeIf(Entity::m_213877_);
        gameTime++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this, () -> true));
    }

    private void tickPassengers(Entity vehicle) {
        for (Entity p : new ArrayList<>(vehicle.m_20197_())) {
            if (p.m_213877_() || p.m_20202_() != vehicle) continue;
            p.m_6083_();
            touchBlocks(p);
            tickPassengers(p);
        }
    }

    /** Calls entityInside for every block the entity's box is in (as vanilla does after a move). */
    private void touchBlocks(Entity e) {
        if (e.m_213877_()) return;
        AABB b = e.m_20191_().m_82400_(-1.0E-7);
        for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274561_(b.f_82288_, b.f_82289_, b.f_82290_), BlockPos.m_274561_(b.f_82291_, b.f_82292_, b.f_82293_))) {
            BlockState s = m_8055_(p);
            if (!s.m_60795_()) s.getBlock().m_7892_(s, this, p, e);
        }
    }
}
