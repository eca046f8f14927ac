/*
 * Renders HUD frames in the example client and inspects the last frame's recorded draw calls as
 * text strings and filled rectangles at known positions. Each test sets up state such as a held
 * weapon, a hit, a reload, jetpack fuel, a flash, smoke or a missile lock, then checks what the
 * overlays drew. Config overrides are undone in finally blocks so later tests see the defaults.
 */
package de.peldedor.arsenal.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.peldedor.arsenal.TestGame;
import example.ExampleGame;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import org.junit.jupiter.api.Test;
import static org.junit.jupiter.api.Assertions.assertEquals;
import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.entity.SmokeCloudEntity;
import de.peldedor.arsenal.jetpack.JetpackLogic;
import de.peldedor.arsenal.network.ModNetwork;
import de.peldedor.arsenal.network.ShotFeedbackMessage;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** Job 23: the mod's overlays draw the HUD each frame. */
class HudTest {
    /**
     * Only the strings of text draw calls from the last rendered frame, in drawing order.
     */
    static List<String> texts(ExampleGame g) {
        return g.client.lastGui.drawn.stream().filter(d -> d.kind().equals("text")).map(GuiGraphics.Drawn::text).toList();
    }

    /** A hit-marker pixel of the top-left arm (cx - 3, cy - 3). */
    static boolean hitMarker(ExampleGame g) {
        // Screen centre from the size given by m_91268_(); the marker pixel is the one-pixel
        // square 3 left and 3 up from it.
        int cx = g.client.m_91268_().m_85445_() / 2, cy = g.client.m_91268_().m_85446_() / 2;
        return g.client.lastGui.drawn.stream().anyMatch(d -> d.kind().equals("fill") && d.x1() == cx - 3 && d.y1() == cy - 3
                && d.x2() == cx - 2 && d.y2() == cy - 2);
    }

    @Test
    void frameShowsAmmoHitAndDamageNumberAndF1HidesThem() {
        ExampleGame g = TestGame.reset();
        ClientInputTest.hold(g, "assault_rifle", 30);
        // Magazine count and carried count: 30 and 0, since the inventory holds no ammo items.
        assertTrue(texts(g).contains("30 / 0"), texts(g).toString());
        assertTrue(texts(g).contains("STD"));
        TestGame.spawn(new ArmorStand(EntityType.ARMOR_STAND, g.level), 0.5, 64, 3.5);
        g.client.f_91066_.f_92096_.setDown(true);
        g.tick();
        g.client.f_91066_.f_92096_.setDown(false);
        g.tick();
        List<String> t = texts(g);
        // A damage number is whole digits with at most one decimal place, such as 7 or 6.5.
        assertTrue(t.stream().anyMatch(s -> s.matches("\\d+(\\.\\d)?")), t.toString());
        assertTrue(hitMarker(g));
        // The method name calls this the F1 state; with it on, the next frame draws no text and no
        // hit marker.
        g.client.f_91066_.f_92062_ = true;
        try {
            g.tick();
            assertTrue(texts(g).isEmpty(), texts(g).toString());
            assertFalse(hitMarker(g));
        } finally {
            g.client.f_91066_.f_92062_ = false;
        }
    }

    static ShotFeedbackMessage hit(float damage) { return new ShotFeedbackMessage(0, 0, damage, false, false, true); }

    @Test
    void clientOptionsHideTheirParts() {
        ExampleGame g = TestGame.reset();
        ClientInputTest.hold(g, "assault_rifle", 30);
        // With the ammo counter and the hit marker off, 12.4 damage is the only text left, and it
        // is drawn as 12.
        Runnable ammo = Config.override(Config.HUD_AMMO, false);
        Runnable marker = Config.override(Config.HUD_HIT_MARKER, false);
        try {
            ModNetwork.sendTo(g.player, hit(12.4f));
            g.client.renderFrame(0);
            assertEquals(List.of("12"), texts(g));
            assertFalse(hitMarker(g));
        } finally {
            ammo.run();
            marker.run();
        }
        Runnable numbers = Config.override(Config.HUD_DAMAGE_NUMBERS, false);
        try {
            g.client.renderFrame(0);
            // The damage number hides on its own, while the ammo and the marker from the earlier
            // hit come back.
            assertTrue(texts(g).contains("30 / 0") && !texts(g).contains("12"), texts(g).toString());
            assertTrue(hitMarker(g));
        } finally {
            numbers.run();
        }
    }

    @Test
    void emptyMagazineAsksForReloadThenShowsProgress() {
        ExampleGame g = TestGame.reset();
        ClientInputTest.hold(g, "assault_rifle", 0);
        assertTrue(texts(g).containsAll(List.of("0 / 0", "Press R to reload")), texts(g).toString());
        g.player.m_150109_().m_6836_(1, new ItemStack(ModRegistry.RIFLE_AMMO.get(), 40));
        ClientInputTest.click(g, ClientInput.RELOAD);
        assertTrue(texts(g).containsAll(List.of("0 / 40", "Reloading…")), texts(g).toString());
        // The bar's origin is 98 pixels right of centre and 24 above the bottom edge.
        int x = g.client.m_91268_().m_85445_() / 2 + 98, y = g.client.m_91268_().m_85446_() - 19 - 5;
        // the progress bar grows from its left edge over the 45 reload ticks
        var bar = g.client.lastGui.drawn.stream().filter(d -> d.kind().equals("fill") && d.x1() == x && d.y1() == y).findFirst().orElseThrow();
        g.tick(20);
        var later = g.client.lastGui.drawn.stream().filter(d -> d.kind().equals("fill") && d.x1() == x && d.y1() == y).findFirst().orElseThrow();
        // After 20 of the reload ticks, the right edge must have grown but still be short of the
        // full 50-pixel width.
        assertTrue(later.x2() > bar.x2() && later.x2() < x + 50, bar + " " + later);
    }

    @Test
    void jetpackGaugeFlashAndSmoke() {
        ExampleGame g = TestGame.reset();
        ItemStack jet = new ItemStack(ModRegistry.JETPACK.get());
        // At half capacity, the gauge fill should cover the lower 18 of its 36 pixels, from by +
        // 18 to by + 36.
        JetpackLogic.setFuel(jet, JetpackLogic.capacity(jet) / 2, JetpackLogic.capacity(jet));
        g.player.m_8061_(EquipmentSlot.CHEST, jet);
        g.player.m_7292_(new MobEffectInstance(ModRegistry.FLASHED.get(), 200, 0));
        g.tick();
        int w = g.client.m_91268_().m_85445_(), h = g.client.m_91268_().m_85446_();
        int bx = w / 2 - 105, by = h - 40;
        assertTrue(g.client.lastGui.drawn.stream().anyMatch(d -> d.kind().equals("fill")
                && d.x1() == bx && d.y1() == by + 18 && d.y2() == by + 36), "half the 36-pixel gauge");
        assertEquals(0x9cFFFFFF, whiteout(g), "amplifier 0 at full intensity: 0.61 of 255");
        Runnable dim = Config.override(Config.FLASH_INTENSITY, 50);
        g.client.f_91066_.f_92062_ = true;
        try {
            g.client.renderFrame(0);
            // 0x4e is 78, half of the 156 in 0x9c, so a flash intensity of 50 halves the alpha,
            // and the F1 state does not hide it.
            assertEquals(0x4eFFFFFF, whiteout(g), "F1 keeps the flash");
        } finally {
            dim.run();
            g.client.f_91066_.f_92062_ = false;
        }
        TestGame.spawn(SmokeCloudEntity.create(g.level, new Vec3(0.5, 64, 0.5), SmokeCloudEntity.Kind.SMOKE, 4, 100, null), 0.5, 64, 0.5);
        g.tick(10); // smoke blocks sight from its 9th tick
        assertEquals(0xB8A4A8A6, g.client.lastGui.drawn.get(0).color(), "smoke tint drawn first");
    }

    static int whiteout(ExampleGame g) {
        // Takes the flash overlay to be the last draw call when that call starts at the screen
        // origin; any other last draw yields 0.
        var last = g.client.lastGui.drawn.get(g.client.lastGui.drawn.size() - 1);
        return last.x1() == 0 && last.y1() == 0 ? last.color() : 0;
    }

    @Test
    void lockReticleFollowsTheTargetOnScreen() {
        ExampleGame g = TestGame.reset();
        ClientInputTest.hold(g, "missile_launcher", 1);
        TestGame.spawn(new ArmorStand(EntityType.ARMOR_STAND, g.level), 0.5, 64, 12.5);
        g.client.f_91066_.keyUse.setDown(true);
        try {
            g.tick(3);
            assertTrue(texts(g).stream().anyMatch(t -> t.startsWith("Locking")), texts(g).toString());
            // After LOCK_TICKS more ticks of holding use, the lock completes; since the stand is
            // straight ahead, the LOCKED label centres on the screen's middle within a pixel.
            g.tick(Config.get(Config.LOCK_TICKS));
            var locked = g.client.lastGui.drawn.stream().filter(d -> "LOCKED".equals(d.text())).findFirst().orElseThrow();
            assertEquals(g.client.m_91268_().m_85445_() / 2, (locked.x1() + locked.x2()) / 2, 1);
        } finally {
            g.client.f_91066_.keyUse.setDown(false);
            g.tick();
        }
    }
}
