// Stand-in for Minecraft's ClientboundAddEntityPacket (the real one is not on Maven Central).
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** What a client needs to spawn an entity: id, UUID, type, position, rotation, motion. */
public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    public final int id;
    public final UUID uuid;
    public final EntityType<?> type;
    /**
     * Exact here; Minecraft clamps motion to ±3.9 per axis.
     */
    public final double x, y, z, xa, ya, za;
    public final float xRot, yRot;

    public ClientboundAddEntityPacket(Entity e) {
        id = e.m_19879_(); uuid = e.m_20148_(); type = e.m_6095_();
        x = e.m_20185_(); y = e.m_20186_(); z = e.m_20189_();
        xa = e.m_20184_().f_82479_; ya = e.m_20184_().f_82480_; za = e.m_20184_().f_82481_;
        xRot = e.m_146909_(); yRot = e.m_146908_();
    }
}
