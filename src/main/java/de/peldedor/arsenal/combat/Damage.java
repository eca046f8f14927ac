package de.peldedor.arsenal.combat;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.api.ArsenalHitEvent;
import de.peldedor.arsenal.api.ArsenalTags;
import de.peldedor.arsenal.weapon.AmmoType;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

/**
 * Damage pipeline that arsenal damage goes through.
 *
 * <p>Pipeline for one applied hit:
 * <ol>
 *   <li>{@link Rules#canHarm} gates whether the target may be harmed.</li>
 *   <li>Config percentages ({@code DAMAGE_PERCENT}, {@code MOB_DAMAGE_PERCENT}) are multiplied in.</li>
 *   <li>Ammo damage multiplier, bonus vs vehicles and armor pierce modelled as "bypasses part of
 *       the target's armor".</li>
 *   <li>{@code ArsenalHitEvent} fires so other mods/addons can adjust or cancel.</li>
 *   <li>{@code Entity#hurt} is called with a damage source carrying the responsible attacker.</li>
 * </ol>
 * The target's {@code invulnerableTime} is cleared before each hit so repeated hits can land.
 */
public final class Damage {

    private Damage() {}

    /** Build a {@link DamageSource} for a weapon hit, rooted at the given registry key. */
    public static DamageSource source(Level level, ResourceKey<DamageType> key,
                                      @Nullable Entity direct, @Nullable Entity shooter) {
        // An unknown damage type key falls back to the generic type instead of failing.
        Holder.Reference<DamageType> holder = level.m_9598_().m_175515_(Registries.f_268580_)
                .m_203636_(key)
                .orElseGet(() -> level.m_9598_().m_175515_(Registries.f_268580_)
                        .m_246971_(DamageTypes.f_268433_));
        return new DamageSource(holder, direct, shooter);
    }

    /** What a weapon wants to do when it connects. */
    public record Hit(@Nullable Entity attacker, Entity target, @Nullable Entity direct,
                      ResourceKey<DamageType> type, AmmoType ammo, String weapon, Vec3 pos,
                      boolean headshot, float amount, boolean explosion) {
        public static Hit of(@Nullable Entity shooter, Entity target, @Nullable Entity direct,
                             ResourceKey<DamageType> type, String weapon, Vec3 point, float base,
                             boolean splash) {
            return new Hit(shooter, target, direct, type, AmmoType.STANDARD, weapon, point, false, base, splash);
        }
    }

    /** Apply config percentages and ammo modifiers to a raw base; explosion damage ignores armor. */
    public static float modify(float base, AmmoType ammo, Entity target, boolean splash) {
        // Percentages are applied to all targets; non-players also get the mob percentage, e.g. 10
        // at 150% and 50% gives 7.5.
        float dmg = base * Config.get(Config.DAMAGE_PERCENT) / 100.0F;
        if (!(target instanceof Player)) {
            dmg *= Config.get(Config.MOB_DAMAGE_PERCENT) / 100.0F;
        }
        // Armor only counts against direct hits.
        float armor = 0F, toughness = 0F;
        if (!splash && target instanceof LivingEntity living) {
            armor = living.m_21230_();
            toughness = (float) living.m_21133_(Attributes.f_22285_);
        }
        // The vehicle bonus depends only on the entity type tag, not on whether the target is
        // living.
        return modify(dmg, ammo, armor, toughness, target.m_6095_().m_204039_(ArsenalTags.VEHICLES));
    }

    /**
     * Pure damage math: applies the ammo multiplier, vehicle bonus and armor piercing (boosting
     * gross damage so the target's armor model yields the desired effective damage). */
    public static float modify(float base, AmmoType ammo, float armor, float toughness, boolean vehicle) {
        float dmg = base * ammo.damage;
        if (vehicle) dmg *= ammo.vehicle;
        // Armor pierce only matters when there is armor and positive damage to reduce.
        if (ammo.armorPierce != 0F && armor > 0F && dmg > 0F) {
            // Scale gross damage so vanilla armor reduction leaves only the pierced share removed.
            float got = CombatRules.m_19272_(dmg, armor, toughness);
            float reduction = dmg - got;
            // Example: 10 gross with armor reducing to 6 and pierce 0.5 gives wanted 8, so gross
            // becomes 10*8/6 ≈ 13.3, which armor reduces to about 8.
            float wanted = Math.max(0.5F, dmg - reduction * (1.0F - ammo.armorPierce));
            // When armor leaves almost nothing, scaling would explode the value, so the damage
            // stays as is.
            if (got > 0.01F) dmg = dmg * wanted / got;
        }
        return dmg;
    }

    /** Apply {@code hit}, routing kill/xp credit and honoring rules. Returns actual damage dealt (0 if blocked/cancelled). */
    public static float hit(Hit hit) {
        Entity target = hit.target();
        // Blocked targets return before any config or event work.
        if (!Rules.canHarm(hit.attacker(), target, hit.explosion())) return 0F;

        float modified = modify(hit.amount(), hit.ammo(), target, hit.explosion());
        ArsenalHitEvent ev = new ArsenalHitEvent(hit.attacker(), target, hit.direct(), hit.type(),
                hit.ammo(), hit.weapon(), hit.pos(), hit.headshot(), modified);
        // A cancelled event or a non-positive amount from a listener means no damage.
        if (MinecraftForge.EVENT_BUS.post(ev) || ev.getAmount() <= 0F) return 0F;
        modified = ev.getAmount();

        DamageSource source = source(target.m_9236_(), hit.type(), hit.direct(),
                hit.attacker() == null ? null : Rules.responsible(hit.attacker()));

        // Clear iframes so rapid hits can land.
        target.f_19802_ = 0;
        // Health plus absorption is recorded so the real loss can be measured after the hit; -1
        // marks non-living targets.
        float prev = target instanceof LivingEntity l ? l.m_21223_() + l.m_6103_() : -1F;
        if (!target.m_6469_(source, modified)) return 0F; // mob blocked it etc.

        // Ammo rider effects.
        if (hit.ammo() == AmmoType.INCENDIARY) {
            // Fire and the glow only follow hits the target accepted.
            target.m_20254_(4);
        } else if (hit.ammo() == AmmoType.TRACER && target instanceof LivingEntity l) {
            // Tracer rounds make the target glow briefly.
            l.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 60, 0, false, false));
        }
        if (target instanceof LivingEntity l) {
            float after = l.m_21223_() + l.m_6103_();
            // A landed hit reports at least 0.01 so callers counting hits with > 0 still count it
            // when armor or absorption removed everything.
            return Math.max(0.01F, prev - after);
        }
        // Non-living targets report the requested amount since no health can be read.
        return modified;
    }
}
