/*
 * Apply server messages to client state: shot tracers and recoil, hit markers with floating damage
 * numbers, lock-on tracking, the set of entity ids with active jetpacks, and synced weapon, mount
 * and rule data. Each handler writes static fields in ClientState or ClientRules.
 */
package de.peldedor.arsenal.client;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.network.JetpackStateMessage;
import de.peldedor.arsenal.network.LockStateMessage;
import de.peldedor.arsenal.network.ShotFeedbackMessage;
import de.peldedor.arsenal.network.SyncMessage;
import de.peldedor.arsenal.network.TracerMessage;
import de.peldedor.arsenal.weapon.MountData;
import de.peldedor.arsenal.weapon.WeaponData;

import net.minecraft.client.Minecraft;

/** Applies server packets on the client. */
public final class ClientPackets {

    private ClientPackets() {}

    public static void tracer(TracerMessage msg) {
        WorldFx.addShot(msg);
    }

    public static void feedback(ShotFeedbackMessage msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Recoil is applied only when the recoil config option is on; hit markers are recorded
        // either way.
        if (Config.get(Config.RECOIL)) WorldFx.recoil(msg.recoil(), msg.recoilYaw());
        long now = mc.f_91073_.m_46467_();
        if (msg.hit()) {
            ClientState.hitTime = now;
            ClientState.hitHead = msg.headshot();
            ClientState.hitKill = msg.kill();
            if (msg.damage() > 0) {
                // The random value, between 0 and 1, becomes a horizontal offset from -15 to 15
                // for each damage number.
                ClientState.NUMBERS.add(new ClientState.DamageNumber(msg.damage(),
                        msg.headshot(), now, (mc.f_91073_.f_46441_.m_188501_() - 0.5F) * 30));
                // The list is capped at 8 entries by dropping the oldest.
                if (ClientState.NUMBERS.size() > 8) ClientState.NUMBERS.remove(0);
            }
        }
    }

    /** Tracks the lock-on target and when the current lock began. */
    public static void lock(LockStateMessage msg) {
        Minecraft mc = Minecraft.m_91087_();
        // The start time resets when the target changes or the lock is lost, so it measures how
        // long the current target has been locked; it is 0 without a world.
        if (msg.target() != ClientState.lockTarget || !msg.locked())
            ClientState.lockSince = mc.f_91073_ == null ? 0 : mc.f_91073_.m_46467_();
        ClientState.lockTarget = msg.target();
        ClientState.locked = msg.locked();
    }

    /** Tracks active jetpacks by entity id; starts the sound when one becomes active. */
    public static void jetpack(JetpackStateMessage msg) {
        if (msg.active()) {
            // add reports whether the id was new, so the sound starts once per activation rather
            // than on every repeated active message.
            if (ClientState.ACTIVE_JETPACKS.add(msg.entity())) WorldFx.startJetpackSound(msg.entity());
        } else ClientState.ACTIVE_JETPACKS.remove(msg.entity());
    }

    public static void sync(SyncMessage msg) {
        // Empty lists leave the existing data in place, while the rules are replaced on every
        // sync.
        if (!msg.weapons().isEmpty()) WeaponData.acceptClient(msg.weapons());
        if (!msg.mounts().isEmpty()) MountData.acceptClient(msg.mounts());
        ClientRules.rules = msg.rules();
    }
}
