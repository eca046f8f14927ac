package de.peldedor.arsenal.jetpack;

import de.peldedor.arsenal.ModRegistry;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Jetpack fuel and flight math.
 */
public final class JetpackLogic {
    private JetpackLogic() {}

    /** Fuel units one item yields. */
    public static int fuelValue(ItemStack stack) {
        if (stack.m_41619_()) return 0;
        if (stack.m_150930_(ModRegistry.FUEL_CELL.get())) return 4000;
        // Fuel items are checked in this order and the first match wins. The tag fallback applies
        // only to items not listed above.
        if (stack.m_150930_(net.minecraft.world.item.Items.f_42200_)) return 7200;
        if (stack.m_150930_(net.minecraft.world.item.Items.f_42413_) || stack.m_150930_(net.minecraft.world.item.Items.f_42414_)) return 800;
        if (stack.m_150930_(net.minecraft.world.item.Items.f_42585_)) return 2400;
        if (stack.m_150930_(net.minecraft.world.item.Items.f_42593_)) return 1200;
        if (stack.m_150930_(net.minecraft.world.item.Items.f_42153_)) return 2700;
        if (stack.m_150930_(net.minecraft.world.item.Items.f_42451_)) return 300;
        // data-driven: any other item in the jetpack fuel tag refuels
        if (stack.m_204117_(de.peldedor.arsenal.api.ArsenalTags.JETPACK_FUEL)) return 800;
        return 0;
    }

    public static int fuel(ItemStack jetpack) {
        return jetpack.m_41782_() ? jetpack.m_41783_().m_128451_("Fuel") : 0;
    }

    public static int capacity(ItemStack jetpack) {
        // A jetpack with no stored FuelMax uses a capacity of 8000.
        return jetpack.m_41782_() && jetpack.m_41783_().m_128441_("FuelMax")
                ? jetpack.m_41783_().m_128451_("FuelMax") : 8000;
    }

    public static void setFuel(ItemStack jetpack, int fuel, int capacity) {
        // Fuel is clamped to the range 0 to capacity. The capacity passed in is stored as the new
        // FuelMax.
        jetpack.m_41784_().m_128405_("Fuel", Math.max(0, Math.min(capacity, fuel)));
        jetpack.m_41784_().m_128405_("FuelMax", capacity);
    }

    public enum Mode { IDLE, HOVER, THRUST }

    public static final int THRUST_COST = 2, HOVER_COST = 1;

    public static int cost(Mode mode) {
        return switch (mode) { case THRUST -> THRUST_COST; case HOVER -> HOVER_COST; case IDLE -> 0; };
    }

    public static boolean consume(ItemStack jetpack, Mode mode, int capacity) {
        int cost = cost(mode), fuel = fuel(jetpack);
        // Idle flight always succeeds and leaves the tag untouched.
        if (cost == 0) return true;
        // A tank holding less than one tick's cost fails and stays unchanged, with no partial
        // burn.
        if (fuel < cost) return false;
        setFuel(jetpack, fuel - cost, capacity);
        return true;
    }

    /**
     * Refuel: drain matching fuel items from {@code source} into the jetpack.
     * Returns consumed count.
     */
    public static int refuel(ItemStack jetpack, ItemStack source, int capacity) {
        int per = fuelValue(source);
        if (per <= 0) return 0;
        int consumed = 0, fuel = fuel(jetpack);
        // Whole items are added while they fit. With per 800, fuel 7000 and capacity 8000, one
        // item fits and fuel reaches 7800.
        while (source.m_41613_() > 0 && fuel + per <= capacity) {
            fuel += per;
            source.m_41774_(1);
            consumed++;
        }
        // allow a single overshoot item when the tank is not full but one item's
        // value exceeds the remaining room
        if (consumed == 0 && fuel < capacity && source.m_41613_() > 0) {
            fuel = capacity;
            source.m_41774_(1);
            consumed = 1;
        }
        setFuel(jetpack, fuel, capacity);
        return consumed;
    }

    /**
     * Automatic refuel from any slot of the wearer's inventory.
     * Returns true if a unit was consumed.
     */
    public static boolean autoRefuel(ItemStack jetpack, net.minecraft.world.entity.player.Inventory inv, int capacity) {
        // With a capacity of 8000, refuelling starts at 800 fuel or below. It takes one item per
        // call, from the lowest slot that holds fuel.
        if (fuel(jetpack) > capacity / 10) return false; // refuel only at or below 10%
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            int v = fuelValue(s);
            // The jetpack's own stack is skipped. setFuel clamps any overflow to capacity.
            if (v > 0 && !(s == jetpack)) {
                setFuel(jetpack, fuel(jetpack) + v, capacity);
                s.m_41774_(1);
                inv.m_6596_();
                return true;
            }
        }
        return false;
    }

    /** One tick of flight: returns the new velocity for the given mode and input. */
    public static Vec3 motion(Vec3 vel, Mode mode, boolean descend, boolean forward, Vec3 look, float thrustFactor) {
        double x = vel.f_82479_, y = vel.f_82480_, z = vel.f_82481_;
        if (mode == Mode.THRUST) {
            // Climb rate rises by 0.14 × thrustFactor per tick and is capped at 0.55 ×
            // thrustFactor. Descending while thrusting subtracts 0.30 down to a floor of −0.4.
            y = Math.min(0.55 * thrustFactor, y + 0.14 * thrustFactor);
            if (descend) y = Math.max(-0.4, y - 0.30);
        } else if (mode == Mode.HOVER) {
            // Hover damps vertical speed toward about 0.05 and snaps small speeds to zero to stop
            // jitter.
            y = descend ? Math.max(-0.3, y - 0.08) : y * 0.6 + 0.02;
            if (!descend && Math.abs(y) < 0.03) y = 0;
        }
        if (mode != Mode.IDLE && forward) {
            // unit horizontal look direction * thrust acceleration
            double lx = look.f_82479_, lz = look.f_82481_;
            double hl = Math.sqrt(lx * lx + lz * lz);
            // When looking almost straight up or down there is no horizontal heading, so no
            // forward push is applied.
            if (hl > 1e-4) {
                double accel = 0.035 * thrustFactor;
                x += lx / hl * accel;
                z += lz / hl * accel;
                double hs = Math.sqrt(x * x + z * z);
                double maxH = 0.75 * thrustFactor;
                // Horizontal speed is scaled back to 0.75 × thrustFactor, keeping its direction.
                if (hs > maxH) { x *= maxH / hs; z *= maxH / hs; }
            }
        }
        return new Vec3(x, y, z);
    }
}
