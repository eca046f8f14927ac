/*
 * Reads and writes a weapon's live state in its item tag under fixed keys: loaded rounds, loaded
 * and requested ammunition types, the reload window, heat with its last-set time, the overheat
 * flag and the fire mode index. Readers check m_41782_ before m_41783_ and return a default when
 * there is no tag, while writers go through m_41784_. Heat is never cooled by a tick; heat
 * computes the cooled value from the stored value and time whenever it is asked.
 */
package de.peldedor.arsenal.weapon;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** Reads/writes the persistent weapon state carried in the item's CompoundTag. */
public final class WeaponState {
    public static final String AMMO = "Ammo";
    public static final String TYPE = "AmmoType";
    public static final String WANT_TYPE = "WantType";
    public static final String RELOAD_START = "ReloadStart";
    public static final String RELOAD_END = "ReloadEnd";
    public static final String HEAT = "Heat";
    public static final String HEAT_TIME = "HeatTime";
    public static final String OVERHEAT = "Overheat";
    public static final String MODE = "Mode";

    private WeaponState() {
    }

    public static int ammo(ItemStack stack) {
        return stack.m_41782_() ? stack.m_41783_().m_128451_(AMMO) : 0;
    }

    public static void setAmmo(ItemStack stack, int value) {
        // Negative counts are stored as 0.
        stack.m_41784_().m_128405_(AMMO, Math.max(0, value));
    }

    /** The loaded ammunition type; a corrupted/cross-calibre value falls back to the cartridge default. */
    public static AmmoType type(ItemStack stack, WeaponStats stats) {
        if (stack.m_41782_() && stack.m_41783_().m_128441_(TYPE)) {
            AmmoType type = AmmoType.byId(stack.m_41783_().m_128461_(TYPE));
            // A stored type that is not in the weapon's calibre list is ignored in favour of the
            // calibre default.
            if (stats.calibre.types.contains(type)) return type;
        }
        return stats.calibre.defaultType();
    }

    public static void setType(ItemStack stack, AmmoType type) {
        stack.m_41784_().m_128359_(TYPE, type.id());
    }

    /** The cartridge the player asked to swap to; the loaded type if none or invalid. */
    public static AmmoType wanted(ItemStack stack, WeaponStats stats) {
        if (stack.m_41782_() && stack.m_41783_().m_128441_(WANT_TYPE)) {
            AmmoType type = AmmoType.byId(stack.m_41783_().m_128461_(WANT_TYPE));
            if (stats.calibre.types.contains(type)) return type;
        }
        // Falls back to the loaded type, which itself may fall back to the calibre default.
        return type(stack, stats);
    }

    public static void setWanted(ItemStack stack, AmmoType type) {
        stack.m_41784_().m_128359_(WANT_TYPE, type.id());
    }

    public static boolean reloading(ItemStack stack) {
        // Stays true after the end time passes, until stopReload removes the key; comparing with
        // the current time is left to the caller.
        return stack.m_41782_() && stack.m_41783_().m_128454_(RELOAD_END) > 0;
    }

    public static long reloadEnd(ItemStack stack) {
        return stack.m_41782_() ? stack.m_41783_().m_128454_(RELOAD_END) : 0;
    }

    /** When the current reload began. */
    public static long reloadStart(ItemStack stack) {
        return stack.m_41782_() ? stack.m_41783_().m_128454_(RELOAD_START) : 0;
    }

    public static void startReload(ItemStack stack, long now, int durationTicks) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128356_(RELOAD_START, now);
        // The end is at least one tick after the start, e.g. now 1000 with 0 ticks gives 1001, and
        // with 40 ticks gives 1040.
        tag.m_128356_(RELOAD_END, now + Math.max(1, durationTicks));
    }

    public static void stopReload(ItemStack stack) {
        if (stack.m_41782_()) {
            // Both keys are removed so reloading reads false and both getters return 0.
            stack.m_41783_().m_128473_(RELOAD_START);
            stack.m_41783_().m_128473_(RELOAD_END);
        }
    }

    // ---- heat ------------------------------------------------------------------------------

    /** The cooled-down heat level at a given time; heat is stored lazily as (value, timestamp). */
    public static float heat(ItemStack stack, WeaponStats stats, long gameTime) {
        if (!stack.m_41782_()) return 0;
        CompoundTag tag = stack.m_41783_();
        float stored = tag.m_128457_(HEAT);
        // Heat falls linearly with elapsed ticks, e.g. stored 50 set at tick 100, read at tick 120
        // with coolRate 0.5, gives 50 − 10 = 40, never below 0.
        float cooled = stored - (gameTime - tag.m_128454_(HEAT_TIME)) * stats.coolRate;
        return Math.max(0, cooled);
    }

    public static void setHeat(ItemStack stack, float value, long gameTime) {
        CompoundTag tag = stack.m_41784_();
        // The time is stored with the value, so cooling restarts from this moment; callers pass
        // the already-cooled heat plus any increase.
        tag.m_128350_(HEAT, value);
        tag.m_128356_(HEAT_TIME, gameTime);
    }

    public static boolean overheated(ItemStack stack, WeaponStats stats, long gameTime) {
        // Reads false once heat has cooled to 0 even though the flag stays stored until
        // setOverheat(false).
        return stack.m_41782_() && stack.m_41783_().m_128471_(OVERHEAT) && heat(stack, stats, gameTime) > 0;
    }

    public static void setOverheat(ItemStack stack, boolean on) {
        // Turning it off removes the key instead of storing false.
        if (on) stack.m_41784_().m_128379_(OVERHEAT, true);
        else if (stack.m_41782_()) stack.m_41783_().m_128473_(OVERHEAT);
    }

    // ---- fire mode -------------------------------------------------------------------------

    public static WeaponStats.FireMode mode(ItemStack stack, WeaponStats stats) {
        int i = stack.m_41782_() ? stack.m_41783_().m_128451_(MODE) : 0;
        // The stored index wraps into the mode list, e.g. 3 modes with 4 stored gives index 1 and
        // -1 gives 2; the list must not be empty.
        return stats.modes.get(Math.floorMod(i, stats.modes.size()));
    }

    public static WeaponStats.FireMode cycleMode(ItemStack stack, WeaponStats stats) {
        int i = stack.m_41782_() ? stack.m_41783_().m_128451_(MODE) : 0;
        // Stores the next index already wrapped, e.g. 3 modes at index 2 goes back to 0.
        stack.m_41784_().m_128405_(MODE, Math.floorMod(i + 1, stats.modes.size()));
        return mode(stack, stats);
    }
}
