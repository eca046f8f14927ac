package de.peldedor.arsenal.client;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.item.BinocularsItem;
import de.peldedor.arsenal.item.WeaponItem;
import de.peldedor.arsenal.weapon.WeaponStats;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * Client zoom levels.
 *
 * The levels come from the item in use (binoculars: 4x/8x; weapons: {@code stats.zoom}; bows never
 * zoom). While the item is in use the player cycles the levels with the scroll wheel; the displayed
 * factor eases towards the selected level every tick.
 */
public final class Zoom {
    /**
     * Tried in order by the scroll index; index 0 (4x) is the level an item starts at before any
     * scroll.
     */
    private static final float[] BINOCULARS = {4f, 8f};

    /** Selected level index per item. */
    private static final Map<String, Integer> STEP = new HashMap<>();

    private static float current = 1f;   // currently displayed factor, eased
    private static float previous = 1f;

    private Zoom() {
    }

    /** Reachable zoom levels for the item in use; null = no zoom. */
    static float[] steps(LocalPlayer p) {
        // Not using an item means no zoom, whatever is held.
        if (p == null || !p.m_6117_()) return null;
        ItemStack use = p.m_21211_();
        if (use.m_41720_() instanceof BinocularsItem) return BINOCULARS;
        if (use.m_41720_() instanceof WeaponItem w) {
            WeaponStats st = w.stats(true);
            // Bows return null before their zoom array is read, so they fall back to 1x even if
            // stats.zoom is set.
            if (st.kind == WeaponStats.Kind.BOW) return null;
            return st.zoom;
        }
        return null;
    }

    static String key(LocalPlayer p) {
        return p.m_21211_().m_41720_().m_5524_();
    }

    /** Target zoom factor for the item in use. */
    public static float target() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        float[] s = steps(p);
        if (s == null) return 1f;
        // The stored index is clamped on read because another item with fewer levels may share the
        // key or the array may have shrunk.
        int i = Mth.m_14045_(STEP.getOrDefault(key(p), 0), 0, s.length - 1);
        return s[i];
    }

    public static void tick() {
        previous = current;
        float t = target();
        // Closes 55% of the remaining gap per tick, e.g. from 1 towards 4: 2.65, 3.39, 3.72, ...
        current += (t - current) * 0.55f;   // snappy easing
        // Snaps the last hundredth so current settles exactly on the target instead of approaching
        // it forever.
        if (Math.abs(current - t) < 0.01f) current = t;
    }

    /** Smoothly interpolated factor (>= 1). */
    public static float zoom(float partial) {
        // Blends previous and current by the partial tick so the rendered zoom moves between
        // ticks.
        return Mth.m_14179_(partial, previous, current);
    }

    /** True in first person at 1.5x or more with binoculars or a scoped weapon in use. */
    public static boolean scoped() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        return p != null && p.m_6117_()
                && !(current < 1.5f)
                && Minecraft.m_91087_().f_91066_.m_92176_().m_90612_()
                && (p.m_21211_().m_41720_() instanceof BinocularsItem
                    || p.m_21211_().m_41720_() instanceof WeaponItem w && w.stats(true).scope);
    }

    public static boolean binoculars() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        return p != null && p.m_6117_() && p.m_21211_().m_41720_() instanceof BinocularsItem;
    }

    /**
     * Scroll wheel while the item is in use: switch level. Returns true when the scroll was used.
     */
    public static boolean scroll(double delta) {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        float[] s = steps(p);
        // A single level leaves nothing to switch, so the scroll is not consumed and stays
        // available to other handlers.
        if (s == null || s.length < 2) return false;
        String k = key(p);
        // Only the sign of delta matters: any positive scroll moves one level up, zero or negative
        // one level down.
        int i = STEP.getOrDefault(k, 0) + (delta > 0 ? 1 : -1);
        STEP.put(k, Mth.m_14045_(i, 0, s.length - 1));
        return true;
    }

    /** Selected scope level of an item. */
    public static int stepIndex(String key) {
        return STEP.getOrDefault(key, 0);
    }

    /** Sensitivity factor for the scope drag (full sensitivity at <= 1.05x). */
    public static double sensitivityFactor() {
        if (current <= 1.05f) return 1.0;
        // Scales with the inverse zoom and a config percentage, e.g. 8x at 100 gives 0.125.
        return (1.0 / current) * Config.get(Config.SCOPE_SENSITIVITY) / 100.0;
    }
}
