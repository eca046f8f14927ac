/*
 * Routes a player's action messages to weapon code and carries out target marking with binoculars.
 * If the player rides a MountEntity, actions go to the mount instead of the held weapon. Otherwise
 * reload, ammo type and fire mode go to Handheld, and mark is handled here. mark finds a target
 * along the player's view and marks it, then posts a TargetMarkedEvent, plays a sound and tells
 * the marker and allied players in the same level.
 */
package de.peldedor.arsenal.server;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.api.TargetMarkedEvent;
import de.peldedor.arsenal.combat.LockOn;
import de.peldedor.arsenal.combat.Rules;
import de.peldedor.arsenal.entity.MountEntity;
import de.peldedor.arsenal.item.BinocularsItem;
import de.peldedor.arsenal.network.ActionMessage;
import de.peldedor.arsenal.weapon.AmmoType;
import de.peldedor.arsenal.weapon.Handheld;
import de.peldedor.arsenal.weapon.MountLogic;
import de.peldedor.arsenal.weapon.WeaponStats;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

public final class ServerActions {

    private ServerActions() {}

    public static void handle(ServerPlayer p, ActionMessage.Action a) {
        // Checked first, so a mounted player's actions never reach Handheld, and MARK and
        // FIRE_MODE do nothing while mounted.
        if (p.m_20202_() instanceof MountEntity m) {
            mountAction(p, m, a);
            return;
        }
        switch (a) {
            case RELOAD -> Handheld.startReload(p, p.m_21205_());
            case AMMO_TYPE -> Handheld.cycleAmmoType(p);
            case FIRE_MODE -> Handheld.cycleMode(p);
            case MARK -> mark(p);
            default -> {}
        }
    }

    private static void mountAction(ServerPlayer p, MountEntity m, ActionMessage.Action a) {
        WeaponStats st = m.stats();
        switch (a) {
            case RELOAD -> MountLogic.reload(m);
            case AMMO_TYPE -> {
                List<AmmoType> types = st.calibre.types;
                // With zero or one ammo type there is nothing to cycle.
                if (types.size() <= 1) return;
                AmmoType next = types.get(
                        (types.indexOf(m.state().wantType) + 1) % types.size());
                m.state().wantType = next;
                p.m_5661_(Component.m_237110_("message.rkdarsenal.ammo_type",
                        Component.m_237115_("ammo_type.rkdarsenal." + next.id())), true);
                // Reload runs after the new wanted type is set, so it works with that type.
                MountLogic.reload(m);
            }
            default -> {}
        }
    }

    @Nullable
    public static Entity mark(ServerPlayer p) {
        if (!(p.m_21211_().m_41720_() instanceof BinocularsItem)
                || !Rules.mayUse(p, Group.BINOCULARS, true)) return null;
        Vec3 eye = p.m_146892_();
        // Searches from the eye position along the view vector, up to BinocularsItem.MARK_RANGE.
        Entity best = LockOn.findTarget(p.m_9236_(), p, eye, p.m_20252_(1.0F), BinocularsItem.MARK_RANGE, 2.5, false);
        if (best == null) return null;
        // Seconds become ticks at 20 per second: 10 seconds gives 200 ticks.
        int ticks = Config.get(Config.MARK_SECONDS) * 20;
        // Living targets get an effect lasting ticks; other entities get m_146915_(true), which is
        // given no duration here.
        if (best instanceof LivingEntity le) {
            le.m_7292_(new MobEffectInstance(MobEffects.f_19619_, ticks, 0, false, false));
        } else {
            best.m_146915_(true);
        }
        MinecraftForge.EVENT_BUS.post(
                new TargetMarkedEvent(p, best, ticks));
        p.m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), ModRegistry.sound("binoculars.mark"),
                SoundSource.PLAYERS, 0.7F, 1.6F);
        // The distance is rounded to an int for the message, so 12.6 becomes 13.
        int dist = Math.round(best.m_20270_(p));
        Component msg = Component.m_237110_("message.rkdarsenal.marked",
                p.m_5446_(), best.m_5446_(), dist);
        for (ServerPlayer other : p.f_8924_.m_6846_().m_11314_()) {
            // Skips players in another level or not allied with the marker; the marker itself
            // always passes this check.
            if (other != p && (other.m_9236_() != p.m_9236_() || !Rules.allies(p, other))) continue;
            if (other == p) {
                // The marker receives the message with true, while allies receive it with false.
                other.m_5661_(msg, true);
                continue;
            }
            other.m_5661_(msg, false);
        }
        return best;
    }
}
