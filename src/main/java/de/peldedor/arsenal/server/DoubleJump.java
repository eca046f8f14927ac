/*
 * Tracks how many extra mid-air jumps each player has used and decides whether another one is
 * allowed. tryJump checks the blockers, the DOUBLE_JUMP rule group and the count from
 * JumpItem.extraJumps. It then records the jump, runs Movement.assisted and plays particles and a
 * sound. tick clears the count once the player meets one of its reset conditions, and forget drops
 * it on logout. Both work on the shared USED map, keyed by player UUID.
 */
package de.peldedor.arsenal.server;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.combat.Rules;
import de.peldedor.arsenal.item.JetpackItem;
import de.peldedor.arsenal.item.JumpItem;
import de.peldedor.arsenal.jetpack.JetpackLogic;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.ItemStack;

public final class DoubleJump {

    /**
     * A missing key means zero jumps used; entries are added only by tryJump and removed by tick
     * or forget.
     */
    private static final Map<UUID, Integer> USED = new ConcurrentHashMap<>();

    private DoubleJump() {}

    public static int used(Player p) {
        return USED.getOrDefault(p.m_20148_(), 0);
    }

    /**
     * True when any listed player state rules out a jump, when the chest slot holds an ElytraItem,
     * or when the caller reports a fuelled jetpack, so a jetpack with fuel takes precedence over
     * double jumping.
     */
    public static boolean blocked(Player p, boolean jetpackHasFuel) {
        return p.m_20096_() || p.m_150110_().f_35935_ || p.m_21255_() || p.m_20159_()
                || p.m_20069_() || p.m_20077_() || p.m_6147_()
                || p.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof ElytraItem
                || jetpackHasFuel;
    }

    public static boolean tryJump(ServerPlayer p) {
        ItemStack jet = JetpackItem.worn(p);
        // An empty worn stack counts as no fuel, so only a non-empty jetpack with fuel above zero
        // blocks the jump.
        if (blocked(p, !jet.m_41619_() && JetpackLogic.fuel(jet) > 0)) return false;
        if (!Rules.mayUse(p, Group.DOUBLE_JUMP, false)) return false;
        int allowed = JumpItem.extraJumps(p);
        int used = used(p);
        // Example: with allowed 2, used values 0 and 1 pass and the third attempt at used 2 fails
        // until tick clears the entry.
        if (used >= allowed) return false;
        USED.put(p.m_20148_(), used + 1);
        p.f_19789_ = 0.0F;
        Movement.assisted(p);
        ServerLevel level = p.m_284548_();
        level.m_8767_(ParticleTypes.f_123796_,
                p.m_20185_(), p.m_20186_(), p.m_20189_(), 8, 0.25, 0.05, 0.25, 0.02);
        level.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                ModRegistry.sound("double_jump"), SoundSource.PLAYERS,
                0.6F, 1.0F + 0.15F * used);
        return true;
    }

    public static void tick(ServerPlayer p) {
        // Each of these four reset conditions is also a blocker in blocked, so a reset happens
        // only while jumping is not possible anyway.
        if ((p.m_20096_() || p.m_20069_() || p.m_6147_()
                || p.m_150110_().f_35935_) && USED.containsKey(p.m_20148_())) {
            USED.remove(p.m_20148_());
        }
    }

    public static void forget(Player p) {
        USED.remove(p.m_20148_());
    }

    /**
     * The config value is a percentage: JUMP_POWER 150 gives 1.5F, and dividing by 100.0F keeps
     * the fraction.
     */
    public static float power() {
        return Config.get(Config.JUMP_POWER).intValue() / 100.0F;
    }
}
