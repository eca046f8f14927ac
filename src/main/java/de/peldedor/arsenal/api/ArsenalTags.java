/*
 * Holds constant handles for Arsenal's damage types, damage tags, entity tags and item tags, each
 * built once during static initialisation by passing a short name through Arsenal.id to a key
 * factory. Damage-type keys come from the private type helper and damage tags from damageTag. Both
 * helpers use the same registry reference, so a key and a tag can share a name while remaining
 * different kinds of handle. Entity and item tags are built inline, and epoch builds an item tag
 * on each call.
 */
package de.peldedor.arsenal.api;

import de.peldedor.arsenal.Arsenal;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

/**
 * Typed handles for Arsenal's damage types and tags, so cross-mod code never hard-codes ids.
 */
public final class ArsenalTags {
    /**
     * The private constructor blocks instances, since the class only carries static handles.
     */
    private ArsenalTags() {}

    /* Damage types */
    public static final ResourceKey<DamageType> BULLET      = type("bullet");
    public static final ResourceKey<DamageType> BULLET_AP   = type("bullet_ap");
    public static final ResourceKey<DamageType> ANTI_MATERIEL = type("anti_materiel");
    public static final ResourceKey<DamageType> LASER       = type("laser");
    public static final ResourceKey<DamageType> PLASMA      = type("plasma");
    public static final ResourceKey<DamageType> RAILGUN     = type("railgun");
    public static final ResourceKey<DamageType> GRENADE     = type("grenade");
    public static final ResourceKey<DamageType> ROCKET      = type("rocket");
    public static final ResourceKey<DamageType> MISSILE     = type("missile");
    public static final ResourceKey<DamageType> SHELL       = type("shell");
    public static final ResourceKey<DamageType> SHELL_HEAT  = type("shell_heat");
    public static final ResourceKey<DamageType> SIEGE       = type("siege");
    public static final ResourceKey<DamageType> IMPLOSION   = type("implosion");
    public static final ResourceKey<DamageType> MINE        = type("mine");
    public static final ResourceKey<DamageType> C4          = type("c4");
    public static final ResourceKey<DamageType> EMP         = type("emp");

    /* Functional damage tags */
    public static final TagKey<DamageType> ANTI_INFANTRY = damageTag("anti_infantry");
    public static final TagKey<DamageType> ANTI_VEHICLE  = damageTag("anti_vehicle");
    public static final TagKey<DamageType> ANTI_BUILDING = damageTag("anti_building");
    public static final TagKey<DamageType> ANTI_AIR      = damageTag("anti_air");
    public static final TagKey<DamageType> ENERGY        = damageTag("energy");
    public static final TagKey<DamageType> EXPLOSIVE     = damageTag("explosive");

    /* Entity tags */
    public static final TagKey<EntityType<?>> VEHICLES   =
            TagKey.m_203882_(Registries.f_256939_, Arsenal.id("vehicles"));
    /** Entities that can be locked onto. */
    public static final TagKey<EntityType<?>> LOCKABLE   =
            TagKey.m_203882_(Registries.f_256939_, Arsenal.id("lockable"));
    /** EMP-relevant electronics. */
    public static final TagKey<EntityType<?>> ELECTRONIC =
            TagKey.m_203882_(Registries.f_256939_, Arsenal.id("electronic"));

    /* Item tags */
    /** Items accepted as jetpack fuel. */
    public static final TagKey<Item> JETPACK_FUEL =
            TagKey.m_203882_(Registries.f_256913_, Arsenal.id("jetpack_fuel"));
    /** Item tag for epoch n ("epoch_" + n). */
    public static TagKey<Item> epoch(int n) {
        // The number is concatenated into the name, so epoch(3) asks for "epoch_3" and epoch(-1)
        // for "epoch_-1"; nothing here caches the result between calls.
        return TagKey.m_203882_(Registries.f_256913_, Arsenal.id("epoch_" + n));
    }

    /**
     * Only the damage-type constants above use this; static initialisation runs these calls in
     * field order, so Arsenal.id must already be usable when this class first loads.
     */
    private static ResourceKey<DamageType> type(String id) {
        return ResourceKey.m_135785_(Registries.f_268580_, Arsenal.id(id));
    }

    /**
     * Uses the same registry reference as type but yields a tag key, so ANTI_INFANTRY names a
     * group of damage types while BULLET names a single one.
     */
    private static TagKey<DamageType> damageTag(String id) {
        return TagKey.m_203882_(Registries.f_268580_, Arsenal.id(id));
    }
}
