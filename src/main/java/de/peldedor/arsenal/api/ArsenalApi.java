package de.peldedor.arsenal.api;

import de.peldedor.arsenal.combat.Rules;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Entry points for third-party mods: team resolvers, arena checks and ally queries.
 */
public final class ArsenalApi {

    /**
     * Copy-on-write lists let mods register or unregister while another thread iterates, with no
     * lock.
     */
    private static final List<TeamResolver> RESOLVERS = new CopyOnWriteArrayList<>();
    private static final List<BiPredicate<Level, BlockPos>> ARENAS = new CopyOnWriteArrayList<>();

    private ArsenalApi() {}

    /** Hook a team mod into Arsenal's {@link Rules}. */
    public static void registerTeamResolver(TeamResolver resolver) { RESOLVERS.add(resolver); }

    public static void unregisterTeamResolver(TeamResolver resolver) { RESOLVERS.remove(resolver); }

    /**
     * Returns the live list, not a copy; callers see later registrations and can also mutate it.
     */
    public static List<TeamResolver> teamResolvers() { return RESOLVERS; }

    /** Register a predicate that marks positions as arena. */
    public static void registerArena(BiPredicate<Level, BlockPos> isArena) { ARENAS.add(isArena); }

    public static void unregisterArena(BiPredicate<Level, BlockPos> isArena) { ARENAS.remove(isArena); }

    /** True if any registered arena predicate matches the position. */
    public static boolean isArena(Level level, BlockPos pos) {
        // Any single matching predicate is enough; with nothing registered, no position is arena.
        for (BiPredicate<Level, BlockPos> p : ARENAS) {
            if (p.test(level, pos)) return true;
        }
        return false;
    }

    /**
     * Delegates to Rules, so the answer reflects registered team resolvers as Rules consults them.
     */
    public static boolean areAllies(Entity a, Entity b) { return Rules.allies(a, b); }
}
