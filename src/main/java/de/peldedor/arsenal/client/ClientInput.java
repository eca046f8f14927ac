/*
 * Samples keyboard and mouse state once per client tick and turns it into server messages and
 * local movement. tick() runs a fixed sequence: the attack and trigger change, binocular marking,
 * the action keys, the jetpack, extra jumps and then the grapple. Each stage keeps static state
 * between ticks, such as last-sent values, jump counters, the current hook and its rope length.
 * Messages go out only when a sampled value changes. Movement impulses are applied on the client
 * while the matching input is also reported to the server.
 */
package de.peldedor.arsenal.client;

import com.mojang.blaze3d.platform.InputConstants;

import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.combat.GrappleLogic;
import de.peldedor.arsenal.entity.GrappleHookEntity;
import de.peldedor.arsenal.entity.MountEntity;
import de.peldedor.arsenal.item.BinocularsItem;
import de.peldedor.arsenal.item.JetpackItem;
import de.peldedor.arsenal.item.JumpItem;
import de.peldedor.arsenal.item.WeaponItem;
import de.peldedor.arsenal.jetpack.JetpackLogic;
import de.peldedor.arsenal.network.ActionMessage;
import de.peldedor.arsenal.network.DoubleJumpMessage;
import de.peldedor.arsenal.network.JetpackInputMessage;
import de.peldedor.arsenal.network.ModNetwork;
import de.peldedor.arsenal.network.SyncMessage;
import de.peldedor.arsenal.network.TriggerMessage;
import de.peldedor.arsenal.server.DoubleJump;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

/** Per-tick input sampling + keybind handling (client only). */
public final class ClientInput {

    /** Active while holding a weapon or riding a mount. */
    static final IKeyConflictContext ARMED = new IKeyConflictContext() {
        // Active only in game, with a local player who holds a weapon or rides a mount, so the
        // three action keys do not clash with bindings outside those cases.
        @Override public boolean isActive() {
            Minecraft mc = Minecraft.m_91087_();
            return KeyConflictContext.IN_GAME.isActive() && mc.f_91074_ != null
                    && (holdsWeapon(mc.f_91074_)
                    || mc.f_91074_.m_20202_() instanceof MountEntity);
        }
        // Conflicts only with itself, so bindings in this context clash with each other but not
        // with any other context.
        @Override public boolean conflicts(IKeyConflictContext other) { return other == this; }
    };

    public static final KeyMapping RELOAD = new KeyMapping("key.rkdarsenal.reload", ARMED,
            InputConstants.Type.KEYSYM, 82, "key.categories.kobasecore");
    public static final KeyMapping AMMO = new KeyMapping("key.rkdarsenal.ammo_type", ARMED,
            InputConstants.Type.KEYSYM, 66, "key.categories.kobasecore");
    public static final KeyMapping MODE = new KeyMapping("key.rkdarsenal.fire_mode", ARMED,
            InputConstants.Type.KEYSYM, 88, "key.categories.kobasecore");
    public static final KeyMapping HOVER = new KeyMapping("key.rkdarsenal.hover", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, 86, "key.categories.kobasecore");

    /**
     * Values from the previous tick, used to detect changes and rising edges.
     */
    private static boolean lastTrigger, lastAttack;
    private static boolean jumpWasDown;
    /**
     * jumpsUsed counts extra air jumps since the last reset in doubleJump; airTicks counts
     * airborne ticks since then.
     */
    private static int jumpsUsed, airTicks;
    /**
     * Toggled by the hover key, but only while a jetpack is worn.
     */
    public static boolean hover;
    /**
     * Last jetpack input sent; compared with equals so that a new message goes out only when the
     * input changes.
     */
    private static JetpackInputMessage lastJet = new JetpackInputMessage(false, false, false, false);

    // Grapple rope state for the current hook.
    private static int hookId = -1;
    /**
     * Fixed when a new hook id appears, then shortened or lengthened by the jump and descend keys
     * while swinging.
     */
    private static double ropeLength;

    private ClientInput() {}

    public static boolean holdsWeapon(LocalPlayer p) {
        return p.m_21205_().m_41720_() instanceof WeaponItem;
    }

    /** Weapons fired by holding attack; riding a mount counts too. */
    static boolean triggerWeapon(LocalPlayer p) {
        // && binds tighter than ||, so this reads: riding a mount, or holding a weapon whose stats
        // mark it as a trigger weapon.
        return p.m_20202_() instanceof MountEntity
                || p.m_21205_().m_41720_() instanceof WeaponItem w
                && w.stats(true).isTriggerWeapon();
    }

    public static void tick(Minecraft mc) {
        LocalPlayer p = mc.f_91074_;
        if (p == null || mc.f_91073_ == null) return;

        // Attack counts only while no screen is open.
        boolean attack = mc.f_91080_ == null && mc.f_91066_.f_92096_.m_90857_();
        boolean trigger = attack && triggerWeapon(p);
        // The server gets one message on press and one on release, not one per tick.
        if (trigger != lastTrigger) {
            ModNetwork.sendToServer(new TriggerMessage(trigger));
            lastTrigger = trigger;
        }
        // Binoculars: attacking while looking through them marks targets.
        if (attack && !lastAttack && p.m_6117_()
                && p.m_21211_().m_41720_() instanceof BinocularsItem) {
            // Sent on the rising edge of attack only, so holding attack marks once.
            ModNetwork.sendToServer(new ActionMessage(ActionMessage.Action.MARK));
        }
        lastAttack = attack;

        keys(mc, p);
        jetpack(mc, p);
        doubleJump(mc, p);
        grapple(mc, p);
        Zoom.tick();
    }

    private static void keys(Minecraft mc, LocalPlayer p) {
        boolean armed = holdsWeapon(p) || p.m_20202_() instanceof MountEntity;
        // pressed() runs before the armed check, so its queued clicks are drained and its physical
        // state is updated even when unarmed; swapping the order would leave clicks queued to fire
        // once the player is armed.
        if (pressed(mc, RELOAD, 0) && armed)
            ModNetwork.sendToServer(new ActionMessage(ActionMessage.Action.RELOAD));
        if (pressed(mc, AMMO, 1) && armed)
            ModNetwork.sendToServer(new ActionMessage(ActionMessage.Action.AMMO_TYPE));
        if (pressed(mc, MODE, 2) && armed)
            ModNetwork.sendToServer(new ActionMessage(ActionMessage.Action.FIRE_MODE));
        // Each queued click toggles hover, so two clicks in one tick cancel out.
        while (HOVER.m_90859_()) {
            if (!JetpackItem.worn(p).m_41619_()) {
                hover = !hover;
                p.m_5661_(Component.m_237115_(
                        hover ? "message.rkdarsenal.hover_on" : "message.rkdarsenal.hover_off"), true);
            }
        }
    }

    /** Rising-edge detector for a key: consumes queued clicks and also
     *  samples the physical key state. */
    private static final boolean[] PHYSICAL = new boolean[3];

    /**
     * A press counts if the mapping reported at least one queued click, or if the bound key is
     * down now but was not down last tick. The physical sample is taken only with no screen open
     * and only for keyboard bindings, and PHYSICAL[index] keeps it for the next tick. Each key
     * uses its own index, 0 for reload, 1 for ammo and 2 for mode. A press that is both queued and
     * detected physically still counts once, because edge is a boolean.
     */
    private static boolean pressed(Minecraft mc, KeyMapping key, int index) {
        boolean edge = false;
        while (key.m_90859_()) edge = true;
        // Raw GLFW sample of the bound key.
        boolean physical = mc.f_91080_ == null && !key.m_90862_()
                && key.getKey().m_84868_() == InputConstants.Type.KEYSYM
                && InputConstants.m_84830_(
                        mc.m_91268_().m_85439_(), key.getKey().m_84873_());
        edge |= physical && !PHYSICAL[index];
        PHYSICAL[index] = physical;
        return edge;
    }

    private static void jetpack(Minecraft mc, LocalPlayer p) {
        ItemStack jet = JetpackItem.worn(p);
        boolean thrustDown = mc.f_91066_.f_92089_.m_90857_() && mc.f_91080_ == null;
        boolean descend = mc.f_91066_.f_92090_.m_90857_() && mc.f_91080_ == null;
        boolean forward = mc.f_91066_.f_92085_.m_90857_() && mc.f_91080_ == null;
        // Thrust needs a worn jetpack, the jump key and the player off the ground, so a press on
        // the ground is an ordinary jump first.
        boolean thrust = !jet.m_41619_() && thrustDown && !p.m_20096_();
        JetpackInputMessage msg = new JetpackInputMessage(
                thrust,
                descend,
                hover && !jet.m_41619_(),
                forward);
        // The input message is sent on any change, even when the impulse below is then suppressed.
        if (!msg.equals(lastJet)) {
            ModNetwork.sendToServer(msg);
            lastJet = msg;
        }

        if (jet.m_41619_()) return;
        boolean active = thrust || hover;
        // Without fuel, active input gives no impulse unless the player's f_35937_ ability flag is
        // set.
        if (active && (JetpackLogic.fuel(jet) <= 0 && !p.m_150110_().f_35937_)) return;
        if (!active || p.m_21023_(ModRegistry.DISRUPTED.get())
                || p.m_150110_().f_35935_ || p.m_21255_() || p.m_20159_() || p.m_20069_()) return;

        // Client-side impulse; the input state is also sent to the server.
        JetpackLogic.Mode mode =
                thrust ? JetpackLogic.Mode.THRUST
                : hover && !p.m_20096_() ? JetpackLogic.Mode.HOVER
                : JetpackLogic.Mode.IDLE;
        // Hover applies only in the air; on the ground with hover and no thrust the mode is IDLE
        // and velocity is left alone.
        if (mode != JetpackLogic.Mode.IDLE) {
            // The synced thrust is a percentage, so for example 150 becomes a factor of 1.5.
            p.m_20256_(JetpackLogic.motion(p.m_20184_(), mode, descend,
                    forward, p.m_20154_(),
                    ClientRules.rules.jetpackThrust() / 100F));
            p.f_19789_ = 0;
        }
    }

    /** Extra mid-air jumps from jump boots and charms. */
    private static void doubleJump(Minecraft mc, LocalPlayer p) {
        boolean down = mc.f_91066_.f_92089_.m_90857_() && mc.f_91080_ == null;
        // Only the rising edge of the jump key counts, so holding the key does not chain jumps.
        boolean edge = down && !jumpWasDown;
        jumpWasDown = down;
        // Any of these three conditions resets both counters and ends the check for this tick.
        if (p.m_20096_() || p.m_20069_() || p.m_6147_()) { jumpsUsed = 0; airTicks = 0; return; }
        airTicks++;
        // airTicks < 3 ignores presses during the first two airborne ticks, so a press in those
        // ticks, such as the one that left the ground, never adds a jump.
        if (!edge || airTicks < 3 || !JumpItem.hasAny(p)) return;
        // Whether a worn, fueled jetpack withholds the jump is decided by DoubleJump.
        ItemStack jet = JetpackItem.worn(p);
        // DoubleJump.blocked is told whether a jetpack is worn and either has fuel or the f_35937_
        // flag is set.
        if (DoubleJump.blocked(p,
                !jet.m_41619_() && (JetpackLogic.fuel(jet) > 0
                        || p.m_150110_().f_35937_))) return;
        SyncMessage.Rules rules = ClientRules.rules;
        int allowed = JumpItem.extraJumps(p,
                rules.bootsJumps(), rules.charmJumps(), rules.maxJumps());
        // Once jumpsUsed reaches the allowed count, further presses do nothing until the counters
        // reset.
        if (jumpsUsed >= allowed) return;
        jumpsUsed++;
        // Client-side impulse; the packet tells the server about the jump.
        Vec3 v = p.m_20184_();
        // Vertical speed is replaced, not added: 0.42 scaled by jumpPower percent, plus 0.1 per
        // level of the f_19603_ effect. For example, jumpPower 100 and amplifier 1 give 0.42 + 0.1
        // × 2 = 0.62.
        double up = 0.42D * rules.jumpPower() / 100D
                + (p.m_21023_(MobEffects.f_19603_)
                ? 0.1D * (p.m_21124_(MobEffects.f_19603_).m_19564_() + 1) : 0D);
        // Holding forward adds a small push along the look direction.
        Vec3 look = p.m_20154_();
        double fwd = mc.f_91066_.f_92085_.m_90857_() ? 0.12D : 0D;
        // With forward held, the look vector's x and z times 0.12 are added to the kept horizontal
        // speed; looking straight along +x adds 0.12 to x.
        double gx = fwd > 0 ? look.f_82479_ * fwd : 0D;
        double gz = fwd > 0 ? look.f_82481_ * fwd : 0D;
        p.m_20334_(v.f_82479_ + gx, up, v.f_82481_ + gz);
        p.f_19789_ = 0;
        // Sent after the local impulse so the server can account for the jump.
        ModNetwork.sendToServer(new DoubleJumpMessage());
    }

    private static void grapple(Minecraft mc, LocalPlayer p) {
        GrappleHookEntity hook = null;
        // Scans all client entities for this player's first live hook.
        for (Entity e : mc.f_91073_.m_104735_())
            if (e instanceof GrappleHookEntity h
                    && h.m_19749_() == p && h.m_6084_()) { hook = h; break; }
        // Without a hook, hookId is cleared so the next hook measures its rope afresh.
        if (hook == null) { hookId = -1; return; }
        int state = hook.state();
        // Only states 1 and 2 drive movement here.
        if (state != 1 && state != 2) return; // other states: leave velocity alone

        Vec3 center = p.m_20182_().m_82520_(0, p.m_20206_() * 0.5, 0);
        // Rope length is set once per hook id: the hook's own length if positive, else the current
        // distance from body centre to anchor, never less than 2.
        if (hook.m_19879_() != hookId) {
            hookId = hook.m_19879_();
            ropeLength = hook.ropeLength() > 0
                    ? hook.ropeLength() : center.m_82554_(hook.anchor());
            ropeLength = Math.max(2, ropeLength);
        }
        Vec3 vel;
        if (hook.swing()) {
            // Each tick changes the rope by 0.3, bounded below by 2 and above by the synced
            // grapple range.
            if (mc.f_91066_.f_92089_.m_90857_())
                ropeLength = Math.max(2, ropeLength - 0.3);   // shorten the rope
            else if (mc.f_91066_.f_92090_.m_90857_())
                ropeLength = Math.min(ClientRules.rules.grappleRange(), ropeLength + 0.3);
            vel = GrappleLogic.swingVelocity(
                    center, hook.anchor(), p.m_20184_(), ropeLength);
        } else {
            // Pull towards the anchor; once close, damp the velocity instead.
            vel = center.m_82554_(hook.anchor()) < 1.8
                    ? p.m_20184_().m_82490_(0.3)
                    : GrappleLogic.pullVelocity(
                    center, hook.anchor(), p.m_20184_(), 1.6);
        }
        p.m_20256_(vel);
        p.f_19789_ = 0;
    }

    /** Cancels vanilla attack for trigger weapons and vanilla use while riding a mount. */
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) return;
        // Trigger weapons fire through TriggerMessage from tick(), so the normal attack and its
        // swing are suppressed.
        if (event.isAttack() && triggerWeapon(p)) {
            event.setCanceled(true);
            event.setSwingHand(false);
        }
        if (event.isUseItem() && p.m_20202_() instanceof MountEntity) {
            event.setCanceled(true);
            event.setSwingHand(false);
        }
    }

    /** Mouse wheel goes to the zoom; the event is consumed if the zoom used it. */
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        // Cancelling stops the wheel from also changing the hotbar slot.
        if (Zoom.scroll(event.getScrollDelta())) event.setCanceled(true);
    }

    /**
     * Clearing lastTrigger and lastJet means that on the next tick any held trigger or non-default
     * jetpack input is sent again.
     */
    public static void reset() {
        lastTrigger = false;
        hover = false;
        jumpsUsed = 0;
        hookId = -1;
        lastJet = new JetpackInputMessage(false, false, false, false);
    }
}
