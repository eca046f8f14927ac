/*
 * Keeps per-player trigger state on the server and turns trigger input and ticks into shots,
 * reloads, and mode or ammo-type switches for the main-hand weapon. setTrigger records presses and
 * fires rail weapons on release. tick finishes due reloads and fires semi, burst and automatic
 * weapons. Both paths go through tryFire, which checks rate, rules, heat and magazine before
 * passing a Shot to Shooting.fire, then updates ammo, heat, bloom and cooldown. A reload is a
 * timed state on the stack: startReload opens it, and tick calls finishReload once its end tick
 * has passed.
 */
package de.peldedor.arsenal.weapon;

import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.combat.LockOn;
import de.peldedor.arsenal.combat.Rules;
import de.peldedor.arsenal.entity.MountEntity;
import de.peldedor.arsenal.item.AmmoItem;
import de.peldedor.arsenal.item.WeaponItem;
import de.peldedor.arsenal.network.ModNetwork;
import de.peldedor.arsenal.network.ShotFeedbackMessage;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Серверное состояние ручного оружия: триггер, очередь, таймеры
 * и логика выстрела, перезарядки и смены режима.
 */
public final class Handheld {
    /**
     * Mutable per-player state: whether the trigger is held and since which game tick (-1 when
     * released), whether this press already fired, shots left in a burst, the earliest tick for
     * the next shot, bloom added to spread, and the tick of the last denial used to throttle
     * messages and sounds.
     */
    public static final class Trigger {
        public boolean down;
        public long downSince = -1;
        public boolean firedThisPress;
        public int burstLeft;
        public long nextShot;
        public float bloom;
        public long lastDenied;
    }

    /**
     * Keyed by player UUID and created lazily by trigger. An entry stays until forget removes it.
     */
    private static final Map<UUID, Trigger> TRIGGERS = new ConcurrentHashMap<>();

    private Handheld() {
    }

    public static Trigger trigger(Player p) {
        return TRIGGERS.computeIfAbsent(p.m_20148_(), k -> new Trigger());
    }

    public static void forget(Player p) {
        TRIGGERS.remove(p.m_20148_());
    }

    /** Нажатие/отпускание спуска. */
    public static void setTrigger(ServerPlayer p, boolean down) {
        Trigger t = trigger(p);
        long now = p.m_9236_().m_46467_();
        // Only a change from up to down counts as a new press: it records the start tick and
        // re-arms semi and burst fire. Repeated down inputs leave the timing untouched.
        if (down && !t.down) {
            t.downSince = now;
            t.firedThisPress = false;
        }
        t.down = down;
        if (!down) {
            ItemStack stack = p.m_21205_();
            if (stack.m_41720_() instanceof WeaponItem w) {
                WeaponStats st = w.stats(false);
                // рельса стреляет при отпускании, в тике она пропускается
                if (st.kind == WeaponStats.Kind.RAIL && t.downSince >= 0) {
                    // Charge is the held time divided by chargeTicks, capped at 1, with the
                    // divisor kept at least 1. Holding for 12 ticks with chargeTicks 40 gives 0.3,
                    // just enough to fire; 11 ticks gives 0.275, so the release does nothing.
                    float charge = Math.min(1.0F,
                            (float) (now - t.downSince) / Math.max(1, st.chargeTicks));
                    if (charge >= 0.3F) {
                        tryFire(p, stack, st, now, charge);
                    }
                }
            }
            // Resetting to -1 means a release without a recorded press cannot fire the rail.
            t.downSince = -1;
        }
    }

    /** Тик от сервера: очередь/авто, завершение перезарядки, спад разброса. */
    public static void tick(ServerPlayer p) {
        Trigger t = trigger(p);
        ItemStack stack = p.m_21205_();
        // Switching away from a weapon drops the trigger (kept while riding a mount, which fires
        // from it), any burst in progress and bloom.
        if (!(stack.m_41720_() instanceof WeaponItem w)) {
            if (!(p.m_20202_() instanceof MountEntity)) t.down = false;
            t.burstLeft = 0;
            t.bloom = 0;
            return;
        }
        WeaponStats st = w.stats(false);
        long now = p.m_9236_().m_46467_();
        // Completion is polled here, so a reload only finishes on a tick while a weapon is held.
        if (WeaponState.reloading(stack) && now >= WeaponState.reloadEnd(stack)) {
            finishReload(p, stack, st, now);
        }
        // рельса и лук не стреляют из тика
        if (st.kind == WeaponStats.Kind.RAIL || st.kind == WeaponStats.Kind.BOW) {
            return;
        }
        WeaponStats.FireMode mode = WeaponState.mode(stack, st);
        // A shot is wanted while a burst still has shots left, or while the trigger is held.
        // Automatic fire repeats on every ready tick; semi and burst fire once per press.
        boolean want = t.burstLeft > 0 || (t.down && switch (mode) {
            case AUTO -> true;
            case SEMI, BURST -> !t.firedThisPress;
        });
        if (want && now >= t.nextShot) {
            if (tryFire(p, stack, st, now, 1.0F)) {
                if (mode == WeaponStats.FireMode.BURST || t.burstLeft > 0) {
                    // The first shot of a burst sets the remaining count to burst-1; later shots
                    // count down to 0, even after the mode changed mid-burst.
                    t.burstLeft = t.burstLeft > 0 ? t.burstLeft - 1 : st.burst - 1;
                }
            } else {
                // A failed shot, such as an empty magazine or overheating, cancels the rest of any
                // burst.
                t.burstLeft = 0;
            }
            // Set even when the shot failed, so a semi or burst press that was denied does not
            // retry until the trigger is released and pressed again.
            t.firedThisPress = true;
        } else if (!t.down) {
            // Bloom recovers only while the trigger is up, by 0.2 per tick, so a bloom of 1.0 is
            // gone after five such ticks.
            t.bloom = Math.max(0, t.bloom - 0.2F);
        }
    }

    /** Попытка выстрела. Возвращает true, если выстрел произошёл. */
    public static boolean tryFire(ServerPlayer p, ItemStack stack, WeaponStats st, long now, float charge) {
        Trigger t = trigger(p);
        // The checks run in a set order: rate limit, rule permission, disruption of energy
        // weapons, overheat, then magazine. An earlier refusal stops every later message or sound.
        if (now < t.nextShot) {
            return false;
        }
        // The last argument is true only when more than 20 ticks have passed since the last
        // denial. The denial tick is updated on every refusal.
        if (!Rules.mayUse(p, st.group, now - t.lastDenied > 20)) {
            t.lastDenied = now;
            return false;
        }
        if (st.group == Group.ENERGY && p.m_21023_(ModRegistry.DISRUPTED.get())) {
            deny(p, t, now, "message.rkdarsenal.disrupted");
            return false;
        }
        if (st.usesHeat() && WeaponState.overheated(stack, st, now)) {
            // The overheat sound plays at most once per 10 ticks while the weapon is refused.
            if (now - t.lastDenied > 10) {
                p.m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), ModRegistry.sound("gun.overheat"),
                        SoundSource.PLAYERS, 0.6F, 1.4F);
                t.lastDenied = now;
            }
            return false;
        }
        if (st.usesAmmo()) {
            if (WeaponState.reloading(stack)) {
                // A one-round-at-a-time reload can be cut short to fire if at least one round is
                // loaded. A full-magazine reload blocks firing until it ends.
                if (st.singleReload && WeaponState.ammo(stack) > 0) {
                    WeaponState.stopReload(stack); // прерываем поштучную перезарядку
                } else {
                    return false;
                }
            }
            // An empty magazine plays the empty sound, tries to start a reload and pushes the next
            // attempt back 6 ticks, so a held trigger does not repeat this on every tick.
            if (WeaponState.ammo(stack) <= 0) {
                p.m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), ModRegistry.sound("gun.empty"),
                        SoundSource.PLAYERS, 0.8F, 1.2F);
                startReload(p, stack);
                t.nextShot = now + 6;
                return false;
            }
        }
        Vec3 dir = p.m_20252_(1.0F);
        Vec3 origin = p.m_146892_();
        // Hitscan, beam and rail shots start exactly at the eyes.
        if (st.kind != WeaponStats.Kind.HITSCAN && st.kind != WeaponStats.Kind.BEAM
                && st.kind != WeaponStats.Kind.RAIL) {
            // снаряды появляются чуть впереди и ниже глаз
            origin = origin.m_82549_(dir.m_82490_(0.7)).m_82520_(0, -0.12, 0);
        }
        Shooting.Shot shot = new Shooting.Shot((ServerLevel) p.m_9236_(), p, p, origin, dir, st);
        shot.ammo = WeaponState.type(stack, st);
        // Spread uses the bloom from before this shot; this shot's increase is added afterwards.
        shot.spread = spread(p, stack, st, t.bloom);
        shot.charge = charge;
        if (st.kind == WeaponStats.Kind.MISSILE) {
            shot.lockTarget = LockOn.locked(p);
        }
        Shooting.Result r = Shooting.fire(shot);
        // патрон из магазина тратится и при Rules.freeAmmo
        if (st.usesAmmo() && !Rules.freeAmmo(p)) {
            WeaponState.setAmmo(stack, WeaponState.ammo(stack) - 1);
        } else if (st.usesAmmo()) {
            WeaponState.setAmmo(stack, WeaponState.ammo(stack) - 1);
        }
        if (st.usesHeat()) {
            float h = WeaponState.heat(stack, st, now) + st.heatPerShot;
            // Heat is clamped to heatCapacity, and reaching the cap sets the overheat flag. With
            // capacity 100, 90 stored and 15 per shot, 100 is stored and the weapon overheats.
            // Staying below the cap clears the flag.
            if (h >= st.heatCapacity) {
                h = st.heatCapacity;
                WeaponState.setOverheat(stack, true);
                p.m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), ModRegistry.sound("gun.overheat"),
                        SoundSource.PLAYERS, 1.0F, 0.8F);
            } else {
                WeaponState.setOverheat(stack, false);
            }
            WeaponState.setHeat(stack, h, now);
        }
        t.bloom = Math.min(st.bloomMax, t.bloom + st.bloom);
        // nextShot enforces fireInterval in ticks for both tick and setTrigger paths.
        t.nextShot = now + st.fireInterval;
        if (st.fireInterval >= 10) {
            // ванильный кулдаун предмета на время паузы между выстрелами
            p.m_36335_().m_41524_(stack.m_41720_(), st.fireInterval);
        }
        // Firing a missile uses up the lock, so the next missile needs a new one.
        if (st.kind == WeaponStats.Kind.MISSILE) {
            LockOn.clear(p);
        }
        // отдача меньше при приседании
        float kick = st.recoil * (p.m_6047_() ? 0.7F : 1.0F);
        float yawKick = (p.m_217043_().m_188501_() * 2 - 1) * st.recoilYaw;
        // Recoil, damage, headshot, kill and whether anything was hit are sent back to the
        // shooting player.
        ModNetwork.sendTo(p, new ShotFeedbackMessage(kick, yawKick,
                r.damage, r.headshot, r.kill, !r.hit.isEmpty()));
        return true;
    }

    private static void deny(ServerPlayer p, Trigger t, long now, String key) {
        // The message is shown at most once per 20 ticks, and the denial tick is stamped only when
        // it is shown.
        if (now - t.lastDenied > 20) {
            p.m_5661_(Component.m_237115_(key), true);
            t.lastDenied = now;
        }
    }

    /** Итоговый разброс для текущего состояния. */
    public static float spread(Player p, ItemStack stack, WeaponStats st, float bloom) {
        // Aiming means the player is using an item and that item is this exact stack; this selects
        // adsSpread.
        boolean aiming = p.m_6117_() && p.m_21211_() == stack;
        float s = aiming ? st.adsSpread : st.spread;
        double speed = p.m_20184_().m_165924_();
        // Moving means horizontal speed above 0.08 or not being on the ground. Airborne movement
        // adds moveSpread twice.
        boolean moving = speed > 0.08 || !p.m_20096_();
        if (moving) {
            s += st.moveSpread * (p.m_20096_() ? 1 : 2);
        }
        // Crouching scales only the base and movement part. With spread 2, moveSpread 1, airborne
        // and crouching, the result is (2 + 2) * 0.7 = 2.8, and bloom is added unreduced.
        if (p.m_6047_()) {
            s *= 0.7F;
        }
        return s + bloom;
    }

    /** Начинает перезарядку, если есть что грузить и есть чем. */
    public static boolean startReload(ServerPlayer p, ItemStack stack) {
        if (!(stack.m_41720_() instanceof WeaponItem w)) {
            return false;
        }
        WeaponStats st = w.stats(false);
        if (!st.usesAmmo() || WeaponState.reloading(stack)) {
            return false;
        }
        AmmoType want = WeaponState.wanted(stack, st);
        AmmoType loaded = WeaponState.type(stack, st);
        int ammo = WeaponState.ammo(stack);
        // Nothing to do when the magazine is full and already holds the wanted type.
        if (ammo >= st.magazine && loaded == want) {
            return false;
        }
        boolean free = Rules.freeAmmo(p);
        if (!free && AmmoInventory.count(p.m_150109_(), st.calibre, want) <= 0) {
            // запрошенного нет — грузим первый имеющийся тип, если магазин не полон
            AmmoType other = null;
            // Falls back to the first type in calibre order that the player carries and stores it
            // as the new wanted type.
            for (AmmoType at : st.calibre.types) {
                if (AmmoInventory.count(p.m_150109_(), st.calibre, at) > 0) {
                    other = at;
                    break;
                }
            }
            // Without any carried type, or with a full magazine of another type, no reload starts.
            // The no-ammo message appears only when the magazine is not full.
            if (other == null || ammo >= st.magazine) {
                if (ammo < st.magazine) {
                    p.m_5661_(Component.m_237110_("message.rkdarsenal.no_ammo",
                            AmmoItem.stack(AmmoInventory.itemFor(st.calibre), want, 1).m_41786_()),
                            true);
                }
                return false;
            }
            want = other;
            WeaponState.setWanted(stack, want);
        }
        // патроны другого типа возвращаются в инвентарь
        if (loaded != want && ammo > 0) {
            if (!free) {
                AmmoInventory.give(p, st.calibre, loaded, ammo);
            }
            WeaponState.setAmmo(stack, 0);
        }
        WeaponState.startReload(stack, p.m_9236_().m_46467_(), st.reloadTicks);
        p.m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), ModRegistry.sound("gun.reload_start"),
                SoundSource.PLAYERS, 0.8F, 1.0F);
        return true;
    }

    static void finishReload(ServerPlayer p, ItemStack stack, WeaponStats st, long now) {
        AmmoType want = WeaponState.wanted(stack, st);
        int ammo = WeaponState.ammo(stack);
        // A single-round reload asks for at most one round per cycle; otherwise the whole gap is
        // requested. A magazine of 30 with 12 left asks for 18, and take may return fewer.
        int need = st.singleReload ? Math.min(1, st.magazine - ammo) : st.magazine - ammo;
        boolean free = Rules.freeAmmo(p);
        int got = free ? need : AmmoInventory.take(p.m_150109_(), st.calibre, want, need);
        WeaponState.setAmmo(stack, ammo + got);
        // The loaded type becomes the wanted type even when nothing was taken.
        WeaponState.setType(stack, want);
        WeaponState.stopReload(stack);
        // A single-round reload restarts while the magazine is short, the last cycle got a round,
        // and more remain. The end sound is then pitched higher.
        boolean more = st.singleReload && ammo + got < st.magazine && got > 0
                && (free || AmmoInventory.count(p.m_150109_(), st.calibre, want) > 0);
        if (more) {
            WeaponState.startReload(stack, now, st.reloadTicks);
        }
        p.m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), ModRegistry.sound("gun.reload_end"),
                SoundSource.PLAYERS, 0.8F, more ? 1.3F : 1.0F);
    }

    /** Перебирает типы патронов калибра по кругу. */
    public static void cycleAmmoType(ServerPlayer p) {
        ItemStack stack = p.m_21205_();
        if (!(stack.m_41720_() instanceof WeaponItem w)) {
            return;
        }
        WeaponStats st = w.stats(false);
        if (!st.calibre.hasTypes()) {
            return;
        }
        List<AmmoType> types = st.calibre.types;
        // cur is -1 if the wanted type is not in the list, so the scan starts at the first type.
        int cur = types.indexOf(WeaponState.wanted(stack, st));
        boolean free = Rules.freeAmmo(p);
        // Steps forward from the current type and skips types the player does not carry. The final
        // step wraps to the current type, which is always accepted. With A, B, C and B wanted,
        // carrying only A: C is skipped and A is chosen.
        for (int i = 1; i <= types.size(); i++) {
            AmmoType t = types.get((cur + i) % types.size());
            if (free || AmmoInventory.count(p.m_150109_(), st.calibre, t) > 0
                    || i == types.size()) {
                WeaponState.setWanted(stack, t);
                WeaponState.stopReload(stack); // несовпадающие патроны выйдут при загрузке
                p.m_5661_(Component.m_237110_("message.rkdarsenal.ammo_type",
                        Component.m_237115_("ammo_type.rkdarsenal." + t.id())), true);
                // A reload starts only when the chosen type differs from the loaded one, and
                // startReload then returns the old rounds.
                if (t != WeaponState.type(stack, st)) {
                    startReload(p, stack);
                }
                return;
            }
        }
    }

    public static void cycleMode(ServerPlayer p) {
        ItemStack stack = p.m_21205_();
        if (!(stack.m_41720_() instanceof WeaponItem w)) {
            return;
        }
        WeaponStats st = w.stats(false);
        // A weapon with fewer than two fire modes ignores the request without any message.
        if (st.modes.size() < 2) {
            return;
        }
        WeaponStats.FireMode m = WeaponState.cycleMode(stack, st);
        p.m_5661_(Component.m_237110_("message.rkdarsenal.fire_mode",
                Component.m_237115_("fire_mode.rkdarsenal." + m.id())), true);
        p.m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), ModRegistry.sound("gun.mode"),
                SoundSource.PLAYERS, 0.6F, 1.5F);
    }
}
