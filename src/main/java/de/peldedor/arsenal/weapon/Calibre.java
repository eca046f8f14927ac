/*
 * Lists weapon calibres, each with the ordered ammo types it can load; the first type is the
 * default. Handheld and AmmoInventory read these lists to decide what to load, cycle through or
 * match. byId turns a lower-case name back into a constant and falls back to NONE when the name is
 * unknown.
 */
package de.peldedor.arsenal.weapon;

import java.util.List;
import java.util.Locale;

public enum Calibre {
    NONE(List.of()),
    ARROW(List.of()),
    BOLT(List.of(AmmoType.STANDARD, AmmoType.ARMOR_PIERCING, AmmoType.INCENDIARY, AmmoType.EXPLOSIVE)),
    BLACK_POWDER(List.of(AmmoType.STANDARD)),
    PISTOL(List.of(AmmoType.STANDARD, AmmoType.ARMOR_PIERCING, AmmoType.HOLLOW_POINT, AmmoType.INCENDIARY, AmmoType.TRACER)),
    RIFLE(List.of(AmmoType.STANDARD, AmmoType.ARMOR_PIERCING, AmmoType.HOLLOW_POINT, AmmoType.INCENDIARY, AmmoType.TRACER)),
    HEAVY_RIFLE(List.of(AmmoType.STANDARD, AmmoType.ARMOR_PIERCING, AmmoType.HOLLOW_POINT, AmmoType.INCENDIARY, AmmoType.EXPLOSIVE, AmmoType.TRACER)),
    ANTI_MATERIEL(List.of(AmmoType.STANDARD, AmmoType.ARMOR_PIERCING, AmmoType.INCENDIARY, AmmoType.EXPLOSIVE, AmmoType.TRACER)),
    SHOTGUN(List.of(AmmoType.STANDARD, AmmoType.SLUG, AmmoType.INCENDIARY, AmmoType.EXPLOSIVE)),
    ENERGY(List.of(AmmoType.STANDARD)),
    ROCKET(List.of(AmmoType.STANDARD)),
    MISSILE(List.of(AmmoType.STANDARD)),
    AUTOCANNON(List.of(AmmoType.ARMOR_PIERCING, AmmoType.HIGH_EXPLOSIVE, AmmoType.TRACER)),
    TANK_SHELL(List.of(AmmoType.ARMOR_PIERCING, AmmoType.HIGH_EXPLOSIVE, AmmoType.HEAT)),
    CANNONBALL(List.of(AmmoType.STANDARD, AmmoType.INCENDIARY)),
    STONE(List.of(AmmoType.STANDARD));

    /** Доступные типы; первый — по умолчанию. */
    public final List<AmmoType> types;

    Calibre(List<AmmoType> types) {
        this.types = types;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * NONE and ARROW have empty lists, so they report STANDARD even though it is not in their
     * list.
     */
    public AmmoType defaultType() {
        return types.isEmpty() ? AmmoType.STANDARD : types.get(0);
    }

    /**
     * True only with two or more types. Single-type calibres such as STONE or ROCKET have nothing
     * to cycle through, so cycleAmmoType returns early for them.
     */
    public boolean hasTypes() {
        return types.size() > 1;
    }

    public static Calibre byId(String id) {
        for (Calibre c : values()) {
            if (c.id().equals(id)) {
                return c;
            }
        }
        return NONE;
    }
}
