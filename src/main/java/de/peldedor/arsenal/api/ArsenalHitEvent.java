package de.peldedor.arsenal.api;

import de.peldedor.arsenal.weapon.AmmoType;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge bus event for an Arsenal weapon impact on {@link #target}.
 *
 * <p>Use {@link #setAmount} to scale or reduce the resolved damage.
 */
@Cancelable
public class ArsenalHitEvent extends Event {

    public final @Nullable Entity attacker;
    public final Entity target;
    /**
     * The entity that physically hit, which may differ from the attacker; either may be null.
     */
    public final @Nullable Entity direct;
    public final ResourceKey<DamageType> damageType;
    public final AmmoType ammoType;
    /** Identifier of the firing weapon. */
    public final String weapon;
    public final Vec3 hitPos;
    public final boolean headshot;

    /**
     * Kept private so every change goes through setAmount and its clamp.
     */
    private float amount;

    public ArsenalHitEvent(@Nullable Entity attacker, Entity target, @Nullable Entity direct,
                           ResourceKey<DamageType> damageType, AmmoType ammoType, String weapon,
                           Vec3 hitPos, boolean headshot, float amount) {
        this.attacker = attacker;
        this.target = target;
        this.direct = direct;
        this.damageType = damageType;
        this.ammoType = ammoType;
        this.weapon = weapon;
        this.hitPos = hitPos;
        this.headshot = headshot;
        this.amount = amount;
    }

    public float getAmount() { return amount; }

    /** Scale or reduce the damage; clamps at 0. */
    public void setAmount(float amount) { this.amount = Math.max(0f, amount); }
}
