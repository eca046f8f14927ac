/*
 * Registers the server-side Forge listeners that connect the mod's parts. Reload listeners load
 * weapon and mount data, and datapack sync sends a SyncMessage to one player or to all. Player
 * ticks drive handheld weapons, the jetpack and double jump, level ticks drive mounts, and logout
 * clears per-player state. Other listeners handle detonations, cancel mob retargeting through
 * smoke and block landmine placement by players barred from explosives. Each call to register adds
 * a further full set of listeners.
 */
package de.peldedor.arsenal.server;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.combat.Blast;
import de.peldedor.arsenal.combat.Rules;
import de.peldedor.arsenal.combat.Smoke;
import de.peldedor.arsenal.network.ModNetwork;
import de.peldedor.arsenal.network.SyncMessage;
import de.peldedor.arsenal.weapon.Handheld;
import de.peldedor.arsenal.weapon.MountData;
import de.peldedor.arsenal.weapon.MountLogic;
import de.peldedor.arsenal.weapon.WeaponData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public final class ServerEvents {

    private ServerEvents() {}

    public static void register() {
        IEventBus bus = MinecraftForge.EVENT_BUS;

        bus.addListener((AddReloadListenerEvent e) -> {
            e.addListener(new WeaponData.Loader());
            e.addListener(new MountData.Loader());
        });

        bus.addListener((OnDatapackSyncEvent e) -> {
            SyncMessage m = syncMessage();
            // A null player means the sync covers every player, so the message goes to all.
            if (e.getPlayer() != null) {
                ModNetwork.sendTo(e.getPlayer(), m);
            } else {
                ModNetwork.sendAll(m);
            }
        });

        bus.addListener((TickEvent.PlayerTickEvent e) -> {
            // Runs at tick end for server players only; JetpackServer.tick runs before
            // DoubleJump.tick within the same tick.
            if (e.phase == TickEvent.Phase.END && e.player instanceof ServerPlayer p) {
                Handheld.tick(p);
                JetpackServer.tick(p);
                DoubleJump.tick(p);
            }
        });

        bus.addListener((TickEvent.LevelTickEvent e) -> {
            if (e.phase == TickEvent.Phase.END
                    && e.level instanceof ServerLevel sl) {
                MountLogic.serverTick(sl);
            }
        });

        bus.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
            Player p = e.getEntity();
            Handheld.forget(p);
            DoubleJump.forget(p);
            // JetpackServer.forget takes a ServerPlayer, hence the check; the other two accept any
            // Player.
            if (p instanceof ServerPlayer sp) JetpackServer.forget(sp);
        });

        bus.addListener(Blast::onDetonate);

        bus.addListener((LivingChangeTargetEvent e) -> {
            // Applies only on the server side and only when there is a new target; smoke is tested
            // between the mob's and the target's eye positions.
            if (e.getEntity() instanceof Mob m
                    && e.getNewTarget() != null && !m.m_9236_().f_46443_
                    && Smoke.obscured(m.m_9236_(), m.m_146892_(),
                    e.getNewTarget().m_146892_())) {
                e.setCanceled(true);
            }
        });

        bus.addListener((BlockEvent.EntityPlaceEvent e) -> {
            // Only landmine placements by a Player are checked; other placers are not stopped
            // here.
            if (e.getPlacedBlock().m_60713_(ModRegistry.LANDMINE.get())
                    && e.getEntity() instanceof Player p
                    && !Rules.mayUse(p, Group.EXPLOSIVES, true)) {
                e.setCanceled(true);
            }
        });
    }

    /**
     * Bundles both data sets as JSON with the rule values clients need; the values are passed by
     * position, so their order follows the SyncMessage.Rules constructor.
     */
    public static SyncMessage syncMessage() {
        return new SyncMessage(WeaponData.serverJson(), MountData.serverJson(),
                new SyncMessage.Rules(
                        Config.get(Config.JUMPS_BOOTS), Config.get(Config.JUMPS_CHARM),
                        Config.get(Config.JUMPS_MAX), Config.get(Config.JUMP_POWER),
                        Config.get(Config.JETPACK_THRUST), Config.get(Config.GRAPPLE_RANGE),
                        Config.get(Config.LOCK_TICKS)));
    }
}
