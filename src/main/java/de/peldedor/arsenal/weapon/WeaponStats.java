package de.peldedor.arsenal.weapon;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.peldedor.arsenal.Arsenal;
import de.peldedor.arsenal.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;

/**
 * The data-driven stat block of one weapon, parsed from JSON. Every field has a default;
 * unknown enum names throw.
 */
public final class WeaponStats {
    /** How the trigger pull turns into effects. */
    public enum Kind {
        /** Instant rays (rifle, pistol, …). */
        HITSCAN,
        /** Continuous while held; uses no ammo. */
        BEAM,
        /** Charge while held, release to fire. */
        RAIL,
        /** Slow single projectile (bowgun). */
        BOLT,
        /** Charged release projectile (bow); uses no ammo. */
        BOW,
        /** Slow flying projectile (rocket launcher). */
        ROCKET,
        /** Faster projectile with splash (missile). */
        MISSILE,
        /** Slower plasma shot. */
        PLASMA,
        /** Very fast shot (shells, gauss rounds). */
        SHELL,
        /** Gravity-affected lobbed shot. */
        LOBBED
    }

    /**
     * Trigger behaviour chosen from modes.
     */
    public enum FireMode {
        SEMI, AUTO, BURST;

        /**
         * Lower-case name, the same form the JSON "modes" entries may use.
         */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** The weapon's id. */
    public final String id;

    /**
     * The group this weapon belongs to.
     */
    public Group group = Group.PISTOLS;
    /** The era this weapon belongs to. */
    public int epoch = 6;
    /**
     * Sets how a trigger pull becomes effects; also decides usesAmmo and isTriggerWeapon.
     */
    public Kind kind = Kind.HITSCAN;
    public Calibre calibre = Calibre.NONE;
    /** Magazine size. */
    public int magazine = 1;
    /** Ticks of the reload. */
    public int reloadTicks = 40;
    /** {@code true} = load one unit at a time (shotgun); {@code false} = drop in a full mag. */
    public boolean singleReload;
    /** Minimum ticks between two shots (at least 1). */
    public int fireInterval = 4;
    /** The available fire modes; never empty. */
    public List<FireMode> modes = List.of(FireMode.SEMI);
    /** Shots per burst in {@link FireMode#BURST}. */
    public int burst = 3;
    /** Damage per pellet. */
    public float damage = 5f;
    /** Pellets per trigger pull (shotgun); 1 for everything else. */
    public int pellets = 1;
    /** Angular spread (degrees) per pellet at hip-fire. */
    public float spread = 2f;
    /** Spread when ADS. */
    public float adsSpread = 0.5f;
    /** Extra spread degrees when moving. */
    public float moveSpread = 1.5f;
    /** Bloom added per shot (degrees) and its cap. */
    public float bloom;
    /**
     * Upper bound for the bloom that piles up over repeated shots.
     */
    public float bloomMax;
    /** Projectile speed in blocks/tick. */
    public float velocity = 16f;
    /** Projectile gravity in blocks/tick²; 0 for straight shots. */
    public float gravity;
    /** Max effective range in blocks. */
    public float range = 96f;
    /** Vertical recoil, degrees per shot. */
    public float recoil = 2f;
    /**
     * Sideways recoil, degrees per shot.
     */
    public float recoilYaw = 0.5f;
    /** Headshot damage multiplier. */
    public float headshot = 1.5f;
    /** Scope magnifications, each at least 1 ({1} = irons only). */
    public float[] zoom = {1f};
    /** {@code true}: a scope overlay is used when aiming. */
    public boolean scope;
    /** Heat added per shot, the heat capacity and the cooling rate. */
    public float heatPerShot;
    /**
     * Heat the weapon holds; parse keeps it at 1 or more.
     */
    public float heatCapacity = 100f;
    /**
     * Heat removed per cooling step.
     */
    public float coolRate = 1f;
    /** Ticks of held trigger for a full charge. */
    public int chargeTicks;
    /** Targets pierced per shot. */
    public int pierce = 1;
    /** Splash radius/damage; 0 = direct hit only. */
    public float splashRadius;
    /**
     * Damage dealt inside splashRadius.
     */
    public float splashDamage;
    /** Sound profile id. */
    public String sound = "rifle";
    /** The damage type ("arsenal:bullet", "arsenal:explosion", …). */
    public ResourceLocation damageType = Arsenal.id("bullet");
    /** Draw time in ticks. */
    public int drawTicks = 20;
    /** Mounted-turret marker with its aiming limits. */
    public boolean mounted;
    /**
     * Turret yaw limit, in degrees.
     */
    public float yawLimit = 180f;
    /**
     * Lowest and highest turret pitch, in degrees.
     */
    public float pitchMin = -15f;
    public float pitchMax = 60f;
    /**
     * Turret turn speed.
     */
    public float turnSpeed = 10f;
    /** Airship-cannon marker. */
    public boolean airOnly;

    public WeaponStats(String id) {
        this.id = id;
    }

    /** {@code true} kinds draw from a magazine and need reloading. */
    public boolean usesAmmo() {
        // Beam and bow draw no ammo, so they never reload; every other kind does.
        return kind != Kind.BEAM && kind != Kind.BOW;
    }

    /** {@code true} kinds have a heat budget. */
    public boolean usesHeat() {
        // A heat per shot of 0 or less turns off the heat budget, whatever the capacity and cool
        // rate.
        return heatPerShot > 0f;
    }

    /** {@code false} only for the bow. */
    public boolean isTriggerWeapon() {
        // The bow fires on release of a charge, not on a trigger pull.
        return kind != Kind.BOW;
    }

    /** Highest configured magnification. */
    public float maxZoom() {
        // Starts at 1 so the result is never below irons, even if zoom held smaller values.
        float m = 1f;
        for (float z : zoom) {
            m = Math.max(m, z);
        }
        return m;
    }

    /** Parses one weapon JSON; missing keys keep their defaults. */
    public static WeaponStats parse(String id, JsonObject o) {
        WeaponStats s = new WeaponStats(id);
        // An unknown group name falls back to the current group instead of throwing.
        s.group = Group.byName(GsonHelper.m_13851_(o, "group", s.group.key), s.group);
        s.epoch = GsonHelper.m_13824_(o, "epoch", s.epoch);
        // Names are upper-cased first, so "hitscan" and "HITSCAN" both match; an unknown kind
        // throws IllegalArgumentException.
        s.kind = Kind.valueOf(GsonHelper.m_13851_(o, "kind", s.kind.name()).toUpperCase(Locale.ROOT));
        s.calibre = Calibre.byId(GsonHelper.m_13851_(o, "calibre", s.calibre.id()));
        s.magazine = GsonHelper.m_13824_(o, "magazine", s.magazine);
        s.reloadTicks = GsonHelper.m_13824_(o, "reload_ticks", s.reloadTicks);
        s.singleReload = GsonHelper.m_13855_(o, "single_reload", s.singleReload);
        // Clamped to at least 1 so two shots can never land in the same tick.
        s.fireInterval = Math.max(1, GsonHelper.m_13824_(o, "fire_interval", s.fireInterval));
        if (o.has("modes")) {
            List<FireMode> modes = new ArrayList<>();
            for (JsonElement e : GsonHelper.m_13933_(o, "modes")) {
                modes.add(FireMode.valueOf(e.getAsString().toUpperCase(Locale.ROOT)));
            }
            // An empty "modes" array keeps the default SEMI, so modes is never empty; an unknown
            // name throws instead.
            if (!modes.isEmpty()) {
                // The copy is immutable, so later edits to the list throw rather than change the
                // shared stats.
                s.modes = List.copyOf(modes);
            }
        }
        s.burst = GsonHelper.m_13824_(o, "burst", s.burst);
        s.damage = GsonHelper.m_13820_(o, "damage", s.damage);
        // Pellets, pierce and draw ticks are floored at 1 the same way: a 0 in JSON still fires,
        // hits or draws once.
        s.pellets = Math.max(1, GsonHelper.m_13824_(o, "pellets", s.pellets));
        s.spread = GsonHelper.m_13820_(o, "spread", s.spread);
        s.adsSpread = GsonHelper.m_13820_(o, "ads_spread", s.adsSpread);
        s.moveSpread = GsonHelper.m_13820_(o, "move_spread", s.moveSpread);
        s.bloom = GsonHelper.m_13820_(o, "bloom", s.bloom);
        s.bloomMax = GsonHelper.m_13820_(o, "bloom_max", s.bloomMax);
        s.velocity = GsonHelper.m_13820_(o, "velocity", s.velocity);
        s.gravity = GsonHelper.m_13820_(o, "gravity", s.gravity);
        s.range = GsonHelper.m_13820_(o, "range", s.range);
        s.recoil = GsonHelper.m_13820_(o, "recoil", s.recoil);
        s.recoilYaw = GsonHelper.m_13820_(o, "recoil_yaw", s.recoilYaw);
        s.headshot = GsonHelper.m_13820_(o, "headshot", s.headshot);
        if (o.has("zoom")) {
            JsonElement z = o.get("zoom");
            if (z.isJsonArray()) {
                JsonArray a = z.getAsJsonArray();
                s.zoom = new float[a.size()];
                for (int i = 0; i < a.size(); i++) {
                    // Entries below 1 are raised to 1, so a 0 or negative magnification can't
                    // shrink the view; e.g. [0.5, 4] becomes [1, 4].
                    s.zoom[i] = Math.max(1f, a.get(i).getAsFloat());
                }
                // An empty array would leave no magnification at all, so it falls back to irons
                // only, keeping zoom non-empty.
                if (s.zoom.length == 0) {
                    s.zoom = new float[]{1f};
                }
            } else {
                // A bare number is also accepted as a single magnification, so "zoom": 4 equals
                // "zoom": [4].
                s.zoom = new float[]{Math.max(1f, z.getAsFloat())};
            }
        }
        s.scope = GsonHelper.m_13855_(o, "scope", s.scope);
        s.heatPerShot = GsonHelper.m_13820_(o, "heat_per_shot", s.heatPerShot);
        // Kept at 1 or more, so dividing by the capacity never divides by zero or goes negative.
        s.heatCapacity = Math.max(1f, GsonHelper.m_13820_(o, "heat_capacity", s.heatCapacity));
        s.coolRate = GsonHelper.m_13820_(o, "cool_rate", s.coolRate);
        s.chargeTicks = GsonHelper.m_13824_(o, "charge_ticks", s.chargeTicks);
        s.pierce = Math.max(1, GsonHelper.m_13824_(o, "pierce", s.pierce));
        s.splashRadius = GsonHelper.m_13820_(o, "splash_radius", s.splashRadius);
        s.splashDamage = GsonHelper.m_13820_(o, "splash_damage", s.splashDamage);
        s.sound = GsonHelper.m_13851_(o, "sound", s.sound);
        // The parsed value is only applied when non-null; otherwise the earlier damage type stays.
        ResourceLocation dt = ResourceLocation.m_135820_(GsonHelper.m_13851_(o, "damage_type", s.damageType.toString()));
        if (dt != null) {
            s.damageType = dt;
        }
        s.drawTicks = Math.max(1, GsonHelper.m_13824_(o, "draw_ticks", s.drawTicks));
        s.mounted = GsonHelper.m_13855_(o, "mounted", s.mounted);
        s.yawLimit = GsonHelper.m_13820_(o, "yaw_limit", s.yawLimit);
        s.pitchMin = GsonHelper.m_13820_(o, "pitch_min", s.pitchMin);
        s.pitchMax = GsonHelper.m_13820_(o, "pitch_max", s.pitchMax);
        s.turnSpeed = GsonHelper.m_13820_(o, "turn_speed", s.turnSpeed);
        s.airOnly = GsonHelper.m_13855_(o, "air_only", s.airOnly);
        return s;
    }
}
