/*
 * Holds mutable static client state for target lock, hit feedback, active jetpacks and pending
 * damage numbers, read and written by the client classes and partly cleared on logout.
 */
package de.peldedor.arsenal.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Client-side state. */
public final class ClientState {
    public static int lockTarget = -1;
    public static boolean locked;
    /** World time the current lock began. */
    public static long lockSince;
    public static long hitTime = -100;
    public static boolean hitHead;
    public static boolean hitKill;
    /** ids of entities with an active jetpack */
    public static final Set<Integer> ACTIVE_JETPACKS = new HashSet<>();

    public record DamageNumber(float amount, boolean head, long time, float dx) {}
    public static final List<DamageNumber> NUMBERS = new ArrayList<>();

    private ClientState() {}

    /**
     * Restores only the lock target, the lock flag and both collections; lockSince and the hit
     * fields keep their values.
     */
    public static void reset() {
        lockTarget = -1;
        locked = false;
        ACTIVE_JETPACKS.clear();
        NUMBERS.clear();
    }
}
