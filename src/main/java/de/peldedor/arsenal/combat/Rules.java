/*
 * Holds stateless combat policy read from Config at each call. mayUse gates weapons by group
 * availability and then by usage mode, and freeAmmo decides whether ammo is consumed. responsible
 * resolves owner chains; allies and canHarm compare those resolved entities. canHarm layers the
 * target state, self-damage, PvP and friendly-fire rules. blockDamage picks a per-kind block flag,
 * overridden inside arenas.
 */
package de.peldedor.arsenal.combat;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.api.ArsenalApi;
import de.peldedor.arsenal.api.TeamResolver;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/** Central combat policy: ally-awareness, self/PvP rules, and our own destruction guards. */
public final class Rules {
    private Rules() {}

    // ---- availability & ammo --------------------------------------------------------------

    /** Availability verdict for a weapon group, optionally telling the player why not. */
    public static boolean mayUse(Player player, Group group, boolean tellPlayer) {
        // When this level flag is set the check is skipped and use is allowed; freeAmmo requires
        // the same flag to be clear.
        if (player.m_9236_().f_46443_) return true;
        // Privileged means the ability flag is set or the permission check with level 2 passes.
        boolean privileged = player.m_150110_().f_35937_ || player.m_20310_(2);
        // Two gates in order: the group's availability, then the global usage mode, which is
        // consulted only if the first gate passes.
        boolean ok = switch (Config.availability(group)) {
            case ON -> true;
            case CREATIVE_ONLY -> privileged;
            case OFF -> false;
        };
        if (ok) {
            ok = switch (Config.get(Config.USAGE)) {
                case EVERYWHERE -> true;
                case ARENAS_ONLY -> privileged
                        || ArsenalApi.isArena(player.m_9236_(), player.m_20183_());
                case CREATIVE_ONLY -> privileged;
            };
        }
        // The refusal message is sent only when use is denied and the caller asked for it.
        if (!ok && tellPlayer) {
            player.m_5661_(Component.m_237115_("message.rkdarsenal.disabled"), true);
        }
        return ok;
    }

    public static boolean freeAmmo(Player player) {
        return player.m_150110_().f_35937_ && !player.m_9236_().f_46443_
                && Config.get(Config.CREATIVE_FREE_AMMO);
    }

    // ---- ownership & alliance -------------------------------------------------------------

    /** Walks up the owner chain of projectiles and owned entities to the entity actually
     *  responsible for a hit. Bounded depth to stay safe against cycles. */
    public static Entity responsible(Entity e) {
        // Follows at most four owner links and stops at a null or self-owner. A projectile fired
        // by an owned entity resolves to that entity's owner in two steps; a cycle ends after
        // four.
        Entity cur = e;
        for (int i = 0; i < 4; i++) {
            Entity next = null;
            if (cur instanceof Projectile p) next = p.m_19749_();
            else if (cur instanceof OwnableEntity o) next = o.m_269323_();
            if (next == null || next == cur) break;
            cur = next;
        }
        return cur;
    }

    /**
     * Same entity or same responsible entity counts as allied; otherwise registered resolvers are
     * asked in order, and the first non-null verdict wins.
     */
    public static boolean allies(Entity a, Entity b) {
        if (a == b) return true;
        Entity ra = responsible(a);
        Entity rb = responsible(b);
        if (ra == rb) return true;
        for (TeamResolver r : ArsenalApi.teamResolvers()) {
            Boolean verdict = r.areAllies(ra, rb);
            if (verdict != null) return verdict;
        }
        // Fallback to the plain scoreboard-team test.
        return ra.m_7307_(rb);
    }

    /** Whether {@code attacker}'s ordnance may damage {@code target} at all. A {@code null}
     *  attacker is always allowed. */
    public static boolean canHarm(@Nullable Entity attacker, Entity target, boolean explosion) {
        // Target checks come first, so even a null attacker cannot harm a target that fails them.
        if (!target.m_6084_() || target.m_5833_() || target.m_20147_()) return false;
        if (attacker == null) return true;
        Entity ra = responsible(attacker);
        // Self-hits are allowed only for explosions, and only with SELF_DAMAGE on.
        if (ra == target) return explosion && Config.get(Config.SELF_DAMAGE);
        if (ra instanceof Player pa && target instanceof Player pt) {
            // With RESPECT_PVP, player-on-player harm is refused when the server's flag is off or
            // the attacker's check against the target fails.
            if (Config.get(Config.RESPECT_PVP) && pa.m_20194_() != null
                    && !pa.m_20194_().m_129799_()) return false;
            if (Config.get(Config.RESPECT_PVP) && !pa.m_7099_(pt)) return false;
        }
        // FRIENDLY_FIRE lets allies be hit; without it the alliance verdict decides.
        return Config.get(Config.FRIENDLY_FIRE) || !allies(ra, target);
    }

    // ---- block damage guards --------------------------------------------------------------

    public enum BlockDamage { GRENADES, LAUNCHERS, EXPLOSIVES, IMPLOSION, FIRE }

    public static boolean blockDamage(Level level, net.minecraft.core.BlockPos pos, BlockDamage kind) {
        // Inside an arena BLOCKS_IN_ARENAS alone decides, whichever way it is set, and the
        // per-kind flags are ignored.
        if (ArsenalApi.isArena(level, pos)) return Config.get(Config.BLOCKS_IN_ARENAS);
        return switch (kind) {
            case GRENADES -> Config.get(Config.BLOCKS_GRENADES);
            case LAUNCHERS -> Config.get(Config.BLOCKS_LAUNCHERS);
            case EXPLOSIVES -> Config.get(Config.BLOCKS_EXPLOSIVES);
            case IMPLOSION -> Config.get(Config.BLOCKS_IMPLOSION);
            case FIRE -> Config.get(Config.BLOCKS_FIRE);
        };
    }
}
