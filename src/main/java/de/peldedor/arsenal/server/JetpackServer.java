/*
 * Holds per-player jetpack input on the server and turns it into fuel use and assisted movement
 * once per player tick. tick keeps the worn jetpack's stored capacity in line with config and
 * refuels from the inventory every 20 ticks when enabled. It then picks a mode from the input and
 * player state and spends fuel for any mode other than idle, unless ammo is free. The active flag
 * goes to tracking clients and the player only when it changes.
 */
package de.peldedor.arsenal.server;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.combat.Rules;
import de.peldedor.arsenal.item.JetpackItem;
import de.peldedor.arsenal.jetpack.JetpackLogic;
import de.peldedor.arsenal.network.JetpackStateMessage;
import de.peldedor.arsenal.network.ModNetwork;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class JetpackServer {

    /**
     * One instance per player, reused across ticks; mode reads only thrust and hover, and tick
     * uses active to remember the last state it broadcast.
     */
    public static final class Input {
        public boolean thrust, descend, hover, forward;
        public boolean active;
    }

    private static final Map<UUID, Input> INPUT = new ConcurrentHashMap<>();

    private JetpackServer() {}

    public static Input input(ServerPlayer p) {
        // Creates the entry on first use, so callers never get null; forget removes it.
        return INPUT.computeIfAbsent(p.m_20148_(), u -> new Input());
    }

    public static void forget(ServerPlayer p) {
        INPUT.remove(p.m_20148_());
    }

    public static JetpackLogic.Mode mode(ServerPlayer p, Input in) {
        // A grounded player is idle unless thrusting, so thrust can lift off the ground; the other
        // listed states always force idle.
        if ((p.m_20096_() && !in.thrust)
                || p.m_150110_().f_35935_ || p.m_21255_() || p.m_20159_()
                || p.m_20069_()) return JetpackLogic.Mode.IDLE;
        if (in.thrust) return JetpackLogic.Mode.THRUST;
        // Hover applies only when thrust is off, so thrust wins when both are set.
        return in.hover ? JetpackLogic.Mode.HOVER : JetpackLogic.Mode.IDLE;
    }

    public static void tick(ServerPlayer p) {
        ItemStack jet = JetpackItem.worn(p);
        Input in = input(p);
        boolean active = false;
        if (!jet.m_41619_()) {
            int cap = Config.get(Config.JETPACK_CAPACITY);
            // Rewrites the fuel at the configured capacity when the stored capacity differs or the
            // FuelMax tag is missing, so a config change reaches jetpacks already worn.
            if (JetpackLogic.capacity(jet) != cap || !jet.m_41784_().m_128441_("FuelMax")) {
                JetpackLogic.setFuel(jet, JetpackLogic.fuel(jet), cap);
            }
            boolean free = Rules.freeAmmo(p);
            // Auto refuel is skipped with free ammo; the modulo runs it once every 20 player
            // ticks.
            if (Config.get(Config.JETPACK_AUTO_REFUEL) && !free && p.f_19797_ % 20 == 0) {
                JetpackLogic.autoRefuel(jet, p.m_150109_(), cap);
            }
            JetpackLogic.Mode m = mode(p, in);
            if (m != JetpackLogic.Mode.IDLE && !p.m_21023_(ModRegistry.DISRUPTED.get())
                    && Rules.mayUse(p, Group.JETPACK, false)) {
                // Free ammo makes the jetpack active without calling consume; otherwise active
                // follows consume's result.
                active = free || JetpackLogic.consume(jet, m, cap);
            }
            if (active) Movement.assisted(p);
        }
        // With no jetpack worn, active stays false, so taking one off mid-flight sends a single
        // false message.
        if (active != in.active) {
            in.active = active;
            ModNetwork.sendTrackingAndSelf(p, new JetpackStateMessage(p.m_19879_(), active));
        }
    }
}
