// Stand-in for Forge's PacketDistributor (the real one is not on Maven Central).
package net.minecraftforge.network;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

/** Picks the players a message goes to (or the server, for SERVER). */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of, NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> players(), NetworkDirection.PLAY_TO_CLIENT);
    /**
     * Forge's TargetPoint can also name one player to leave out; this one has no such field.
     */
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(p -> players().stream()
            .filter(sp -> sp.m_9236_().m_46472_().equals(p.dim()) && sp.m_20182_().m_82557_(new Vec3(p.x(), p.y(), p.z())) < p.r() * p.r())
            .toList(), NetworkDirection.PLAY_TO_CLIENT);
    /** Every player in the entity's level (the plain tracking range), plus the entity if it is a player. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(e -> {
        // Forge sends only to players tracking the entity; this takes the whole level.
        List<ServerPlayer> out = new ArrayList<>(players().stream().filter(sp -> sp.m_9236_() == e.m_9236_()).toList());
        if (e instanceof ServerPlayer sp && !out.contains(sp)) out.add(sp);
        return out;
    }, NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(v -> List.of(), NetworkDirection.PLAY_TO_SERVER);

    private final Function<T, List<ServerPlayer>> players;
    private final NetworkDirection direction;

    private PacketDistributor(Function<T, List<ServerPlayer>> players, NetworkDirection direction) {
        this.players = players;
        this.direction = direction;
    }

    private static List<ServerPlayer> players() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : server.m_6846_().m_11314_();
    }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(() -> players.apply(input.get()), direction); }

    public PacketTarget noArg() { return new PacketTarget(() -> players.apply(null), direction); }

    /** A point, a radius around it (in blocks) and the dimension. */
    public record TargetPoint(double x, double y, double z, double r, ResourceKey<Level> dim) {}

    public record PacketTarget(Supplier<List<ServerPlayer>> players, NetworkDirection direction) {}
}
