/*
 * Draws the mod's three Forge GUI overlays, each a lambda that fetches the client instance and
 * returns early when there is no local player. SCOPE_OVERLAY tints the screen when the camera is
 * in smoke and masks it while Zoom reports scoping. MAIN draws the lock reticle and hit markers,
 * then either the mount panel or the held weapon panel, then the jetpack gauge. FLASH whites out
 * the screen while the flash effect is active. State from ClientState, WorldFx, Zoom, ClientInput
 * and Config is only read here, except that damage numbers are pruned and the rail charge clock in
 * ChargeTimer is started and reset frame by frame.
 */
package de.peldedor.arsenal.client;

import com.mojang.blaze3d.systems.RenderSystem;

import de.peldedor.arsenal.Arsenal;
import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.combat.Smoke;
import de.peldedor.arsenal.entity.MountEntity;
import de.peldedor.arsenal.item.JetpackItem;
import de.peldedor.arsenal.item.WeaponItem;
import de.peldedor.arsenal.jetpack.JetpackLogic;
import de.peldedor.arsenal.weapon.AmmoInventory;
import de.peldedor.arsenal.weapon.AmmoType;
import de.peldedor.arsenal.weapon.WeaponState;
import de.peldedor.arsenal.weapon.WeaponStats;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * All overlay painting. Three layers:
 * <ul>
 *   <li>Scope — smoke tint, plus the scope or binocular mask with the zoom
 *       label while scoped.</li>
 *   <li>Main — ammo counter, heat bar, reload bar, jetpack gauge, lock
 *       reticle, charge meter, hit/headshot markers and floating damage
 *       numbers. Follows the vanilla <em>hideGui</em>/<em>F1</em> rule.</li>
 *   <li>Flash — full-screen whiteout scaled by the effect amplifier and the
 *       flash intensity setting. Not gated by F1.</li>
 * </ul>
 */
public final class Hud {
    private Hud() {}

    private static final ResourceLocation SCOPE = Arsenal.id("textures/gui/scope.png");
    private static final ResourceLocation BINOCULARS = Arsenal.id("textures/gui/binoculars.png");

    /**
     * Colours are packed ARGB ints as the fill and text calls take them; TEAL_DIM marks secondary
     * labels and PANEL is the translucent backing behind the bars and the jetpack column.
     */
    static final int TEAL = 0xFF2EC4B6;
    static final int TEAL_DIM = 0xFF1F8A85;
    static final int PANEL = 0xB0101A1C;
    static final int RED = 0xFFFF4A3D;

    // ==================================================================
    // SCOPE
    // ==================================================================

    public static final IGuiOverlay SCOPE_OVERLAY = (gui, g, pt, w, h) -> {
        Minecraft mc = Minecraft.m_91087_();
        boolean scoping = Zoom.scoped();
        // With the GUI hidden (F1) the overlay is still drawn while scoping.
        if (mc.f_91074_ == null || (mc.f_91066_.f_92062_ && !scoping)) {
            return;
        }
        // The smoke tint runs before the scoping check, so it also shows unscoped; with F1 on and
        // no scope the check above returns first, so nothing is drawn.
        smokeInside(mc, g, w, h);
        if (!scoping) {
            return;
        }
        RenderSystem.enableBlend();
        if (Zoom.binoculars()) {
            // The binocular frame keeps a 2:1 ratio bounded by the screen width and twice the
            // height; e.g. 854x480 gives bw=854, bh=427, x=0, y=26, and the four black fills cover
            // everything outside that box.
            int bw = Math.min(w, h * 2);
            int bh = bw / 2;
            int x = (w - bw) / 2;
            int y = (h - bh) / 2;
            g.m_280509_(0, 0, w, y, 0xFF000000);
            g.m_280509_(0, y + bh, w, h, 0xFF000000);
            g.m_280509_(0, y, x, y + bh, 0xFF000000);
            g.m_280509_(x + bw, y, w, y + bh, 0xFF000000);
            g.m_280411_(BINOCULARS, x, y, bw, bh, 0.0F, 0.0F, 256, 128, 256, 128);
        } else {
            // The scope is a square as tall as the screen, centred horizontally; on 854x480 it
            // spans x 187 to 667 and the two side fills black out the rest.
            int s = h;
            int x = (w - s) / 2;
            g.m_280509_(0, 0, x, h, 0xFF000000);
            g.m_280509_(x + s, 0, w, h, 0xFF000000);
            g.m_280411_(SCOPE, x, 0, s, s, 0.0F, 0.0F, 256, 256, 256, 256);
        }
        // The zoom label sits below and right of the centre by a third of the height, printed with
        // no decimals, so a zoom of 3.6 reads "4x".
        float z = Zoom.zoom(pt);
        String label = String.format(Locale.ROOT, "%.0fx", z);
        Font f = mc.f_91062_;
        g.m_280056_(f, label, w / 2 + h / 3, h / 2 + h / 3, TEAL, false);
        // The hint line appears only when the held item offers more than one zoom step, eleven
        // pixels below the zoom label.
        float[] steps = Zoom.steps(mc.f_91074_);
        if (steps != null && steps.length > 1) {
            g.m_280614_(f, Component.m_237115_("hud.rkdarsenal.zoom_hint"),
                    w / 2 + h / 3, h / 2 + h / 3 + 11, TEAL_DIM, false);
        }
    };

    private static void smokeInside(Minecraft mc, GuiGraphics g, int w, int h) {
        // Tests the render camera position against smoke, passing it as both points, and covers
        // the whole screen with a translucent fill when obscured.
        Vec3 eye = mc.f_91063_.m_109153_().m_90583_();
        if (Smoke.obscured(mc.f_91073_, eye, eye)) {
            g.m_280509_(0, 0, w, h, 0xB8A4A8A6);
        }
    }

    // ==================================================================
    // MAIN OVERLAY
    // ==================================================================

    public static final IGuiOverlay MAIN = (gui, g, pt, w, h) -> {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null || mc.f_91066_.f_92062_) {
            return;
        }
        // Level game time in ticks drives all timing below; pt, the partial tick, is added where a
        // fade or motion must be smooth between ticks.
        long now = mc.f_91073_.m_46467_();
        lockReticle(mc, g, now, pt);
        hitMarker(mc, g, w, h, now, pt);

        // While riding a mount its HUD replaces the held weapon's.
        Entity vehicle = p.m_20202_();
        // ChargeTimer is reset on the branches that skip weaponHud, since only weaponHud would
        // reset it otherwise and a stale start would make the meter read full on the next rail
        // charge.
        if (vehicle instanceof MountEntity mount) {
            mountHud(mc, g, w, h, mount);
            ChargeTimer.reset();
        } else {
            Item held = p.m_21205_().m_41720_();
            // The ammo HUD setting gates the whole weapon panel, including the charge and draw
            // bars; when it is off the charge clock is reset too.
            if (held instanceof WeaponItem wi && Config.get(Config.HUD_AMMO)) {
                weaponHud(mc, g, w, h, p, p.m_21205_(), wi.stats(true), now);
            } else {
                ChargeTimer.reset();
            }
        }

        // The gauge is drawn whether mounted or not, as long as the worn stack isn't empty and its
        // setting is on.
        ItemStack jet = JetpackItem.worn(p);
        if (!jet.m_41619_() && Config.get(Config.HUD_JETPACK)) {
            jetpackGauge(mc, g, w, h, p, jet);
        }
    };

    private static void weaponHud(Minecraft mc, GuiGraphics g, int w, int h, LocalPlayer p,
                                  ItemStack stack, WeaponStats st, long now) {
        Font f = mc.f_91062_;
        // The default anchor is right of the hotbar; while scoped the panel moves 24 pixels above
        // the zoom label so it stays inside the mask view.
        int x = w / 2 + 98;
        int y = h - 19; // above the hotbar + xp row
        if (Zoom.scoped()) {
            x = w / 2 + h / 3;
            y = h / 2 + h / 3 - 24;
        }

        // Heat bar: red while overheated, amber above 70%.
        if (st.usesHeat()) {
            // Heat is a fraction of capacity; e.g. 35 of 50 gives 0.7, which keeps the normal
            // colour because the amber switch needs strictly more than 0.7.
            float heat = WeaponState.heat(stack, st, now) / st.heatCapacity;
            boolean over = WeaponState.overheated(stack, st, now);
            bar(g, x, y + 4, 50, 4, heat, over ? RED : heat > 0.7f ? 0xFFF2A93B : TEAL);
            g.m_280614_(f, Component.m_237115_(over ? "hud.rkdarsenal.overheated" : "hud.rkdarsenal.heat"),
                    x, y - 6, over ? RED : TEAL_DIM, false);
        } else if (st.usesAmmo()) {
            int ammo = WeaponState.ammo(stack);
            AmmoType type = WeaponState.type(stack, st);
            // The reserve counts matching rounds for the weapon's calibre and wanted type; when
            // the abilities flag read here is set it becomes -1, printed as ∞.
            int reserve = p.m_150110_().f_35937_ ? -1
                    : AmmoInventory.count(p.m_150109_(), st.calibre, WeaponState.wanted(stack, st));
            String txt = ammo + " / " + (reserve < 0 ? "∞" : reserve);
            g.m_280056_(f, txt, x, y, ammo == 0 ? RED : 0xFFFFFFFF, true);
            // The type swatch and short type name follow the counter, four pixels past its
            // measured text width.
            int tx = x + f.m_92895_(txt) + 4;
            if (st.calibre.hasTypes()) {
                g.m_280509_(tx, y + 1, tx + 6, y + 7, 0xFF000000 | type.color);
                g.m_280614_(f, Component.m_237115_("ammo_type.rkdarsenal." + type.id() + ".short"),
                        tx + 8, y, TEAL_DIM, false);
            }
            // Reload progress bar above the counter.
            if (WeaponState.reloading(stack)) {
                long s = WeaponState.reloadStart(stack);
                long e = WeaponState.reloadEnd(stack);
                // Progress is elapsed over total reload time, clamped; a reload from tick 100 to
                // 140 at tick 120 gives 0.5, a 25 pixel fill. A zero or negative span counts as
                // finished.
                float prog = e > s ? Mth.m_14036_((float) (now - s) / (e - s), 0f, 1f) : 1f;
                bar(g, x, y - 5, 50, 2, prog, TEAL);
                g.m_280614_(f, Component.m_237115_("hud.rkdarsenal.reloading"), x, y - 15, TEAL_DIM, false);
            } else if (ammo == 0) {
                g.m_280614_(f, Component.m_237110_("hud.rkdarsenal.press_reload", ClientInput.RELOAD.m_90863_()),
                        x, y - 12, RED, false);
            }
        }
        // The fire mode label hides during reload so it can't collide with the reloading text;
        // with a heat bar it sits higher, above the heat label at y-6.
        if (st.modes.size() > 1 && !WeaponState.reloading(stack)) {
            g.m_280614_(f, Component.m_237115_("fire_mode.rkdarsenal." + WeaponState.mode(stack, st).id()),
                    x, y - (st.usesHeat() ? 16 : 10), TEAL_DIM, false);
        }

        // Rail charge meter.
        if (st.kind == WeaponStats.Kind.RAIL && mc.f_91066_.f_92096_.m_90857_()) {
            // The clock starts on the first frame the checked key is down with a rail weapon and
            // resets on any other frame; 10 of 20 charge ticks gives 0.5, and Math.max keeps a
            // zero chargeTicks from dividing by zero.
            ChargeTimer.tick(now);
            float c = Mth.m_14036_((float) ChargeTimer.held(now) / Math.max(1, st.chargeTicks), 0f, 1f);
            int cw = 60;
            bar(g, w / 2 - cw / 2, h / 2 + 22, cw, 4, c, c >= 1f ? 0xFF8CFFFF : TEAL);
        } else {
            ChargeTimer.reset();
        }

        // Bow draw bar under the crosshair.
        if (st.kind == WeaponStats.Kind.BOW && p.m_6117_() && p.m_21211_() == stack) {
            // The bar shows only while the player is using this exact stack instance; the power
            // comes from WeaponItem using the value read from the player and the weapon's
            // drawTicks.
            float d = WeaponItem.drawPower(p.m_21252_(), st.drawTicks);
            bar(g, w / 2 - 20, h / 2 + 12, 40, 3, d, d >= 1f ? 0xFFFFFFFF : TEAL);
        }
    }

    private static void mountHud(Minecraft mc, GuiGraphics g, int w, int h, MountEntity mount) {
        Font f = mc.f_91062_;
        // The mount panel uses the mount's own stats: its item name from the stats id, and the
        // ammo count only when those stats use ammo, red at zero.
        WeaponStats st = mount.stats();
        int x = w / 2 + 98;
        int y = h - 19;
        g.m_280614_(f, Component.m_237115_("item.rkdarsenal." + st.id), x, y - 10, TEAL_DIM, false);
        if (st.usesAmmo()) {
            g.m_280056_(f, String.valueOf(mount.ammoShown()), x, y,
                    mount.ammoShown() == 0 ? RED : 0xFFFFFFFF, true);
        }
    }

    private static void jetpackGauge(Minecraft mc, GuiGraphics g, int w, int h, LocalPlayer p, ItemStack jet) {
        // Capacity is floored at 1 so zero can't divide; half fuel fills 18 of the 36 pixel
        // column, rising from the bottom, with tick marks at 9, 18 and 27.
        float fuel = (float) JetpackLogic.fuel(jet) / Math.max(1, JetpackLogic.capacity(jet));
        int bx = w / 2 - 91 - 14; // just left of the hotbar
        int by = h - 40;
        int bh = 36;
        g.m_280509_(bx - 1, by - 1, bx + 7, by + bh + 1, PANEL);
        int fh = Math.round(bh * fuel);
        // The DISRUPTED effect overrides the colour; otherwise the column turns red below 15%
        // fuel.
        int col = p.m_21023_(ModRegistry.DISRUPTED.get()) ? 0xFF3A8CFF
                : fuel < 0.15f ? RED : 0xFFF2A93B;
        g.m_280509_(bx, by + bh - fh, bx + 6, by + bh, col);
        for (int i = 1; i < 4; i++) { // quarter tick marks
            g.m_280509_(bx, by + bh * i / 4, bx + 6, by + bh * i / 4 + 1, 0x60000000);
        }
        // The letter shows the hover toggle as H or J; J's colour tells whether this player's
        // entity id is in the active jetpack set.
        boolean active = ClientState.ACTIVE_JETPACKS.contains(p.m_19879_());
        String mode = ClientInput.hover ? "H" : "J";
        g.m_280056_(mc.f_91062_, mode, bx, by - 10, ClientInput.hover ? TEAL : active ? 0xFFF2A93B : TEAL_DIM, true);
    }

    private static void bar(GuiGraphics g, int x, int y, int w, int h, float v, int color) {
        // The backing extends one pixel past each side and the value is clamped to 0..1 so the
        // fill never leaves the bar; 50 wide at 0.3 fills 15 pixels.
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, PANEL);
        g.m_280509_(x, y, x + Math.round(w * Mth.m_14036_(v, 0f, 1f)), y + h, color);
    }

    // ----- lock reticle + markers ---------------------------------------

    private static void lockReticle(Minecraft mc, GuiGraphics g, long now, float pt) {
        // Needs a projected screen position from WorldFx, with s[0] and s[1] the centre and s[2] a
        // base radius, and a lock target id of zero or more.
        float[] s = WorldFx.lockScreen;
        if (s == null || ClientState.lockTarget < 0) {
            return;
        }
        int lockTicks = ClientRules.rules.lockTicks();
        // Unlocked progress is ticks since lockSince over lockTicks from ClientRules, clamped; the
        // radius then shrinks from 1.6 to 1 times s[2], so s[2]=10 gives 16 at start and 10 when
        // complete.
        float prog = ClientState.locked ? 1f
                : Mth.m_14036_((now - ClientState.lockSince + pt) / Math.max(1, lockTicks), 0f, 1f);
        int cx = Math.round(s[0]);
        int cy = Math.round(s[1]);
        int r = Math.round(s[2] * (1.6f - 0.6f * prog)); // tightens as lock completes
        // Once locked the colour alternates every three ticks.
        int col = ClientState.locked
                ? ((now / 3 % 2 == 0) ? RED : 0xFFFF9080)
                : 0xFFF2C14E;
        // four corner brackets
        int l = Math.max(4, r / 2);
        // Each corner is two fills, a horizontal and a vertical arm of length l (half the radius,
        // at least 4), followed by a 2x2 centre dot.
        g.m_280509_(cx - r, cy - r, cx - r + l, cy - r + 1, col);
        g.m_280509_(cx - r, cy - r, cx - r + 1, cy - r + l, col);
        g.m_280509_(cx + r - l, cy - r, cx + r, cy - r + 1, col);
        g.m_280509_(cx + r - 1, cy - r, cx + r, cy - r + l, col);
        g.m_280509_(cx - r, cy + r - 1, cx - r + l, cy + r, col);
        g.m_280509_(cx - r, cy + r - l, cx - r + 1, cy + r, col);
        g.m_280509_(cx + r - l, cy + r - 1, cx + r, cy + r, col);
        g.m_280509_(cx + r - 1, cy + r - l, cx + r, cy + r, col);
        g.m_280509_(cx - 1, cy - 1, cx + 1, cy + 1, col);
        Component label = ClientState.locked
                ? Component.m_237115_("hud.rkdarsenal.locked")
                : Component.m_237110_("hud.rkdarsenal.locking", Math.round(prog * 100));
        // The label is centred under the box; the thin progress bar above the box appears only
        // while locking.
        g.m_280653_(mc.f_91062_, label, cx, cy + r + 4, col);
        if (!ClientState.locked) {
            bar(g, cx - r, cy - r - 6, 2 * r, 2, prog, col);
        }
    }

    private static void hitMarker(Minecraft mc, GuiGraphics g, int w, int h, long now, float pt) {
        // The marker fades linearly over 6 ticks by replacing the colour's top byte, so at age 3
        // the alpha is 127.
        float age = now - ClientState.hitTime + pt;
        int cx = w / 2;
        int cy = h / 2;
        if (age < 6f && Config.get(Config.HUD_HIT_MARKER)) {
            int col = ClientState.hitKill ? RED : ClientState.hitHead ? 0xFFFFD040 : 0xFFFFFFFF;
            int a = (int) (255 * (1f - age / 6f));
            col = (col & 0x00FFFFFF) | a << 24;
            // Each step draws one pixel on each diagonal, leaving a 3 pixel gap around the centre
            // and arms four pixels long.
            for (int i = 3; i <= 6; i++) { // diagonal X marks
                g.m_280509_(cx - i, cy - i, cx - i + 1, cy - i + 1, col);
                g.m_280509_(cx + i, cy - i, cx + i + 1, cy - i + 1, col);
                g.m_280509_(cx - i, cy + i, cx - i + 1, cy + i + 1, col);
                g.m_280509_(cx + i, cy + i, cx + i + 1, cy + i + 1, col);
            }
        }
        if (Config.get(Config.HUD_DAMAGE_NUMBERS)) {
            // Entries older than 24 ticks are pruned from the shared list before drawing, and
            // near-invisible ones with alpha under 8 are skipped.
            ClientState.NUMBERS.removeIf(n -> now - n.time() > 24);
            for (ClientState.DamageNumber n : ClientState.NUMBERS) {
                float t = now - n.time() + pt;
                int a = (int) (255 * Mth.m_14036_(1f - t / 24f, 0f, 1f));
                if (a < 8) {
                    continue;
                }
                // Amounts of 10 or more are rounded to whole numbers and smaller ones keep one
                // decimal, so 12.6 prints 13 and 4.36 prints 4.4; each number rises 1.2 pixels per
                // tick, offset sideways by its dx.
                String s = n.amount() >= 10 ? String.valueOf(Math.round(n.amount()))
                        : String.format(Locale.ROOT, "%.1f", n.amount());
                int col = (n.head() ? 0xFFD040 : 0xFFFFFF) | a << 24;
                g.m_280056_(mc.f_91062_, s, Math.round(cx + 10 + n.dx()), Math.round(cy - 12 - t * 1.2f), col, true);
            }
        }
    }

    // ==================================================================
    // FLASH
    // ==================================================================

    public static final IGuiOverlay FLASH = (gui, g, pt, w, h) -> {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        MobEffectInstance eff = mc.f_91074_.m_21124_(ModRegistry.FLASHED.get());
        if (eff == null) {
            return;
        }
        // Example: amplifier 1 gives strength 0.2 and a factor of 0.67, capped at 1 from amplifier
        // 7 up; 25 ticks left gives 0.5; at intensity 100 the alpha is round(0.335*255)=85.
        float strength = (eff.m_19564_() + 1) / 10f;
        float d = eff.m_19557_() - pt;
        float a = Mth.m_14036_(d / 50f, 0f, 1f)              // fade out over the last 50 ticks
                * Math.min(1f, 0.55f + strength * 0.6f)       // stronger with a higher amplifier
                * Config.get(Config.FLASH_INTENSITY) / 100f;
        // A zero alpha skips the fill, for instance when the intensity setting is 0.
        int alpha = Math.round(a * 255f);
        if (alpha <= 0) {
            return;
        }
        RenderSystem.enableBlend();
        g.m_280509_(0, 0, w, h, alpha << 24 | 0xFFFFFF);
    };

    /** Charge-held clock for the rail meter. */
    static final class ChargeTimer {
        /**
         * Static, so one clock is shared by every caller; -1 means no charge is running.
         */
        private static long start = -1;

        /**
         * Only the first call of a charge records the start; later calls leave it unchanged.
         */
        static void tick(long now) {
            if (start < 0) {
                start = now;
            }
        }

        /**
         * Returns 0 while unset, otherwise the ticks since the recorded start.
         */
        static long held(long now) {
            return start < 0 ? 0 : now - start;
        }

        static void reset() {
            start = -1;
        }
    }
}
