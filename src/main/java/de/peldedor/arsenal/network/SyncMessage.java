/*
 * Sends the weapon and mount definition maps and seven rule integers from server to client. Encode
 * writes both maps and then each Rules component in declaration order, decode reads them back in
 * that same order, and handle hands the result to ClientPackets.sync through ModNetwork.client.
 */
package de.peldedor.arsenal.network;

import de.peldedor.arsenal.client.ClientPackets;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client sync of the weapon and mount definition maps plus the
 * movement/interaction rules.
 */
public record SyncMessage(Map<String, String> weapons, Map<String, String> mounts, Rules rules) {

    /** Rule values sent to the client; {@link #DEFAULT} holds the fallback values. */
    public record Rules(int bootsJumps, int charmJumps, int maxJumps, int jumpPower,
                          int jetpackThrust, int grappleRange, int lockTicks) {
        /**
         * The arguments follow the component order: 1 boots jump, 1 charm jump, at most 3 jumps,
         * jump power 100, jetpack thrust 100, grapple range 40, lock ticks 30.
         */
        public static final Rules DEFAULT = new Rules(1, 1, 3, 100, 100, 40, 30);
    }

    public static void encode(SyncMessage m, FriendlyByteBuf b) {
        // Keys and values of both maps go through the same string writer, matching the single
        // string reader used for each in decode.
        b.m_236831_(m.weapons, FriendlyByteBuf::m_130070_, FriendlyByteBuf::m_130070_);
        b.m_236831_(m.mounts, FriendlyByteBuf::m_130070_, FriendlyByteBuf::m_130070_);
        Rules r = m.rules;
        // These seven writes must stay in the order of the Rules components, because decode fills
        // the constructor positionally.
        b.m_130130_(r.bootsJumps);
        b.m_130130_(r.charmJumps);
        b.m_130130_(r.maxJumps);
        b.m_130130_(r.jumpPower);
        b.m_130130_(r.jetpackThrust);
        b.m_130130_(r.grappleRange);
        b.m_130130_(r.lockTicks);
    }

    public static SyncMessage decode(FriendlyByteBuf b) {
        Map<String, String> w = b.m_236847_(FriendlyByteBuf::m_130277_, FriendlyByteBuf::m_130277_);
        Map<String, String> mo = b.m_236847_(FriendlyByteBuf::m_130277_, FriendlyByteBuf::m_130277_);
        // Java evaluates arguments left to right, so the seven reads land in the Rules fields in
        // the order they were written.
        Rules r = new Rules(b.m_130242_(), b.m_130242_(), b.m_130242_(),
                b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130242_());
        return new SyncMessage(w, mo, r);
    }

    public static void handle(SyncMessage m, Supplier<NetworkEvent.Context> ctx) {
        ModNetwork.client(ctx, () -> ClientPackets.sync(m));
    }
}
