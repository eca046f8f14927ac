/*
 * Lists ammunition variants, each with a display colour, a damage multiplier, an armour-pierce
 * amount and a vehicle damage multiplier. id and byId convert to and from the lower-case constant
 * name, which other code uses as a key.
 */
package de.peldedor.arsenal.weapon;

import java.util.Locale;

/** Тип патрона. */
public enum AmmoType {
    STANDARD(0xC07A3A, 1.0F, 0.0F, 1.0F),
    ARMOR_PIERCING(0x2E2E33, 0.9F, 0.6F, 1.6F),
    HOLLOW_POINT(0xD8DCE0, 1.3F, -0.5F, 0.5F),
    INCENDIARY(0xD8402A, 0.9F, 0.0F, 1.0F),
    EXPLOSIVE(0xE8C020, 0.8F, 0.0F, 1.3F),
    TRACER(0xFF8C1A, 1.0F, 0.0F, 1.0F),
    SLUG(0x8C93A8, 1.0F, 0.2F, 1.2F),
    HIGH_EXPLOSIVE(0x4E7A3A, 0.7F, -0.2F, 0.8F),
    HEAT(0x3A64C8, 1.0F, 0.8F, 2.2F);

    public final int color;
    /** Множитель урона. */
    public final float damage;
    /** Сколько брони «пробивает». */
    public final float armorPierce;
    /** Множитель урона по технике. */
    public final float vehicle;

    AmmoType(int color, float damage, float armorPierce, float vehicle) {
        this.color = color;
        this.damage = damage;
        this.armorPierce = armorPierce;
        this.vehicle = vehicle;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * An unknown id, or null, falls back to STANDARD instead of failing.
     */
    public static AmmoType byId(String id) {
        for (AmmoType t : values()) {
            if (t.id().equals(id)) {
                return t;
            }
        }
        return STANDARD;
    }
}
