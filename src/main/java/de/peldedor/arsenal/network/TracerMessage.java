/*
 * Sends a tracer's style, shooter entity id and path points to the client, where
 * ClientPackets.tracer receives it through ModNetwork.client.
 */
package de.peldedor.arsenal.network;

import de.peldedor.arsenal.client.ClientPackets;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tracer style, path points and shooter entity id, sent server to client.
 * Points travel as floats; decoding reads at most 64 of them.
 */
public record TracerMessage(Style style, List<Vec3> points, int shooter) {

    public enum Style { BULLET, TRACER, BLACK_POWDER, LASER, RAIL, MUZZLE }

    public static void encode(TracerMessage m, FriendlyByteBuf b) {
        b.m_130068_(m.style);
        b.m_130130_(m.shooter);
        b.m_130130_(m.points.size());
        for (Vec3 v : m.points) {
            // Coordinates are cast from double to float, so the client gets them at float
            // precision.
            b.writeFloat((float) v.f_82479_);
            b.writeFloat((float) v.f_82480_);
            b.writeFloat((float) v.f_82481_);
        }
    }

    public static TracerMessage decode(FriendlyByteBuf b) {
        Style s = b.m_130066_(Style.class);
        int shooter = b.m_130242_();
        // The point count is capped, so a count of 100 yields a list of 64 points.
        int n = Math.min(b.m_130242_(), 64);
        // The list is sized to the capped count, which holds every point the loop reads.
        List<Vec3> pts = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            pts.add(new Vec3(b.readFloat(), b.readFloat(), b.readFloat()));
        }
        return new TracerMessage(s, pts, shooter);
    }

    public static void handle(TracerMessage m, Supplier<NetworkEvent.Context> ctx) {
        ModNetwork.client(ctx, () -> ClientPackets.tracer(m));
    }
}
