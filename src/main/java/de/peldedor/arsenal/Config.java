/*
 * Holds every tunable value of the pack as static config options, created once by register() from
 * the Arsenal constructor and read afterwards through get() and availability(). Server options
 * cover where items work, per-family availability, combat, explosions, block damage and gadget
 * tuning, while client options cover HUD, display and controls. Until register() runs, every
 * option field is null and AVAILABILITY is empty, so reads must come after mod construction. get()
 * lays a concurrent override map over the stored values, so code can swap a value for a while with
 * override() and undo it with the returned Runnable.
 */
package de.peldedor.arsenal;

import de.peldedor.core.config.ConfigOption;
import de.peldedor.core.config.PeldedorConfig;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Config {

    /** Where the gadgets and weapons work at all. */
    public enum Usage { EVERYWHERE, ARENAS_ONLY, CREATIVE_ONLY }

    /** Per family: normal, creative-only or off. */
    public enum Availability { ON, CREATIVE_ONLY, OFF }

    /**
     * Default EVERYWHERE; read it through get(USAGE) so that an active override() takes precedence
     * over the stored value.
     */
    public static ConfigOption<Usage> USAGE;

    /**
     * Holds one entry per Group, each stored under "availability." plus the family's key, for
     * example availability.grapplingGun for GRAPPLE. The map reference is final, but register() is
     * what fills it.
     */
    public static final Map<Group, ConfigOption<Availability>> AVAILABILITY = new EnumMap<>(Group.class);

    // Combat
    public static ConfigOption<Boolean> FRIENDLY_FIRE;
    public static ConfigOption<Boolean> RESPECT_PVP;
    public static ConfigOption<Boolean> SELF_DAMAGE;
    public static ConfigOption<Boolean> HEADSHOTS;
    /**
     * Percent of the weapon values, per its description: 100 leaves them unchanged and 50 halves
     * them.
     */
    public static ConfigOption<Integer> DAMAGE_PERCENT;
    public static ConfigOption<Integer> MOB_DAMAGE_PERCENT;
    public static ConfigOption<Boolean> CREATIVE_FREE_AMMO;

    // Explosions
    public static ConfigOption<Integer> GRENADE_DAMAGE;
    public static ConfigOption<Integer> GRENADE_RADIUS;
    public static ConfigOption<Integer> MINE_DAMAGE;
    public static ConfigOption<Integer> C4_DAMAGE;

    // Block damage
    public static ConfigOption<Boolean> BLOCKS_GRENADES;
    public static ConfigOption<Boolean> BLOCKS_LAUNCHERS;
    public static ConfigOption<Boolean> BLOCKS_EXPLOSIVES;
    public static ConfigOption<Boolean> BLOCKS_IMPLOSION;
    public static ConfigOption<Boolean> BLOCKS_FIRE;
    public static ConfigOption<Boolean> BLOCKS_IN_ARENAS;

    // Movement
    public static ConfigOption<Integer> JETPACK_CAPACITY;
    public static ConfigOption<Integer> JETPACK_THRUST;
    public static ConfigOption<Boolean> JETPACK_AUTO_REFUEL;
    public static ConfigOption<Integer> GRAPPLE_RANGE;
    public static ConfigOption<Integer> GRAPPLE_COOLDOWN;
    public static ConfigOption<Integer> GRAPPLE_MAX_PULL_HEALTH;

    // Effect grenades
    public static ConfigOption<Integer> FLASH_RADIUS;
    public static ConfigOption<Integer> FLASH_SECONDS;
    public static ConfigOption<Integer> SMOKE_SECONDS;
    public static ConfigOption<Integer> SMOKE_RADIUS;
    public static ConfigOption<Integer> IMPLOSION_RADIUS;
    public static ConfigOption<Integer> IMPLOSION_CORE;
    public static ConfigOption<Integer> EMP_RADIUS;
    public static ConfigOption<Integer> EMP_SECONDS;

    // Guided missiles and binoculars
    public static ConfigOption<Integer> LOCK_TICKS;
    public static ConfigOption<Integer> MISSILE_TURN_RATE;
    public static ConfigOption<Integer> MISSILE_RANGE;
    public static ConfigOption<Integer> MARK_SECONDS;

    // Loadouts
    public static ConfigOption<Boolean> LOADOUT_SURVIVAL_CREATE;

    // Double jump
    public static ConfigOption<Integer> JUMPS_BOOTS;
    public static ConfigOption<Integer> JUMPS_CHARM;
    public static ConfigOption<Integer> JUMPS_MAX;
    public static ConfigOption<Integer> JUMP_POWER;

    // Client display
    public static ConfigOption<Boolean> HUD_AMMO;
    public static ConfigOption<Boolean> HUD_JETPACK;
    public static ConfigOption<Boolean> HUD_HIT_MARKER;
    public static ConfigOption<Boolean> HUD_DAMAGE_NUMBERS;
    public static ConfigOption<Boolean> TRACERS;
    public static ConfigOption<Boolean> SCOPE_GLINT;
    public static ConfigOption<Integer> FLASH_INTENSITY;
    public static ConfigOption<Integer> SMOKE_DENSITY;
    public static ConfigOption<Integer> SCOPE_SENSITIVITY;
    public static ConfigOption<Boolean> RECOIL;

    private Config() {
    }

    /**
     * Creates each option on a single PeldedorConfig for this mod id, stores it in its static
     * field, and then registers the config. It runs once, from the Arsenal constructor.
     */
    static void register() {
        PeldedorConfig cfg = PeldedorConfig.create(Arsenal.MOD_ID);

        // Server options take a path key, a default and a description. The integer variants also
        // pass two bounds between the default and the text, for example 0 and 1000 for the damage
        // percent.
        USAGE = cfg.serverEnum("general.usage", Usage.EVERYWHERE,
                "Where the gadgets and weapons work: EVERYWHERE, ARENAS_ONLY ([RKD] Command arenas) "
                        + "or CREATIVE_ONLY (creative players and operators).");

        // Every family gets its own option, and all of them default to ON, so a new Group constant
        // gets a config entry without any other change here.
        for (Group g : Group.values()) {
            AVAILABILITY.put(g, cfg.serverEnum("availability." + g.key, Availability.ON,
                    "Family '" + g.key + "': ON, CREATIVE_ONLY (not in survival) or OFF."));
        }

        FRIENDLY_FIRE = cfg.serverBool("combat.friendlyFire", false,
                "Hits on team mates (scoreboard teams, own pets, [RKD] Command teams) do damage.");
        RESPECT_PVP = cfg.serverBool("combat.respectPvp", true,
                "Players cannot hurt players when PvP is off on the server or between allied teams.");
        SELF_DAMAGE = cfg.serverBool("combat.selfDamage", true, "Your own explosions can hurt you.");
        HEADSHOTS = cfg.serverBool("combat.headshots", true,
                "Bullets hitting the head do extra damage (weapon value 'headshot').");
        DAMAGE_PERCENT = cfg.serverInt("combat.damagePercent", 100, 0, 1000,
                "Damage of all weapons in percent of the weapon values.");
        MOB_DAMAGE_PERCENT = cfg.serverInt("combat.mobDamagePercent", 100, 0, 1000,
                "Extra factor (percent) for damage against non-player creatures.");
        CREATIVE_FREE_AMMO = cfg.serverBool("combat.creativeFreeAmmo", true,
                "Players in creative mode reload without ammo and refuel without fuel.");

        GRENADE_DAMAGE = cfg.serverInt("explosions.grenadeDamage", 20, 0, 200,
                "Damage (half hearts) in the centre of a frag grenade.");
        GRENADE_RADIUS = cfg.serverInt("explosions.grenadeRadius", 5, 1, 16, "Radius of frag grenades in blocks.");
        MINE_DAMAGE = cfg.serverInt("explosions.mineDamage", 24, 0, 200,
                "Damage in the centre of a landmine.");
        C4_DAMAGE = cfg.serverInt("explosions.c4Damage", 40, 0, 400,
                "Damage in the centre of a C4 charge.");

        BLOCKS_GRENADES = cfg.serverBool("blockDamage.grenades", false,
                "Grenades and explosive ammo break blocks (outside [RKD] Command arenas).");
        BLOCKS_LAUNCHERS = cfg.serverBool("blockDamage.launchers", false,
                "Rockets, missiles and plasma break blocks (outside arenas).");
        BLOCKS_EXPLOSIVES = cfg.serverBool("blockDamage.explosives", false,
                "Landmines and C4 break blocks (outside arenas).");
        BLOCKS_IMPLOSION = cfg.serverBool("blockDamage.implosion", false,
                "Implosion grenades remove the blocks in their core (outside arenas).");
        BLOCKS_FIRE = cfg.serverBool("blockDamage.fire", false,
                "Incendiary grenades, ammo and arrows place fire (outside arenas).");
        BLOCKS_IN_ARENAS = cfg.serverBool("blockDamage.inArenas", true,
                "Inside [RKD] Command arenas all of the above break blocks.");

        // Per the description, one unit is one tick of hovering and thrust spends two. At 20 ticks
        // per second, the default 8000 lasts 8000 ticks (400 s) of hovering or 4000 ticks (200 s)
        // of thrust.
        JETPACK_CAPACITY = cfg.serverInt("jetpack.fuelCapacity", 8000, 100, 1000000,
                "Fuel of a full jetpack (1 = one tick of hovering, thrust uses 2).");
        JETPACK_THRUST = cfg.serverInt("jetpack.thrustPercent", 100, 10, 300, "Thrust of the jetpack in percent.");
        JETPACK_AUTO_REFUEL = cfg.serverBool("jetpack.autoRefuel", true,
                "A nearly empty jetpack takes fuel (coal, blaze powder, redstone, fuel cells) from the inventory.");

        GRAPPLE_RANGE = cfg.serverInt("grapple.range", 40, 4, 128, "Rope length of the grappling gun in blocks.");
        GRAPPLE_COOLDOWN = cfg.serverInt("grapple.cooldownTicks", 15, 0, 200,
                "Cooldown of the grappling gun after a shot (ticks).");
        // Per its description, 0 turns off pulling creatures. With the default 40, a creature
        // whose maximum health is 40 or less is pulled to the player, and a heavier one pulls the
        // player to it.
        GRAPPLE_MAX_PULL_HEALTH = cfg.serverInt("grapple.maxPullHealth", 40, 0, 1024,
                "Creatures up to this maximum health are pulled to you; heavier ones pull you to them "
                        + "(0 = never pull creatures).");

        FLASH_RADIUS = cfg.serverInt("flashbang.radius", 18, 2, 64, "Radius of flashbangs in blocks.");
        FLASH_SECONDS = cfg.serverInt("flashbang.maxSeconds", 6, 1, 30,
                "Longest blinding (looking straight at it, close).");
        SMOKE_SECONDS = cfg.serverInt("smoke.seconds", 20, 2, 120, "How long a smoke cloud lasts.");
        SMOKE_RADIUS = cfg.serverInt("smoke.radius", 5, 2, 12, "Radius of a smoke cloud.");
        IMPLOSION_RADIUS = cfg.serverInt("implosion.pullRadius", 8, 2, 24,
                "Implosion grenades pull creatures and items within this radius.");
        IMPLOSION_CORE = cfg.serverInt("implosion.coreRadius", 2, 1, 6,
                "Radius of the collapsing core (damage and, if allowed, removed blocks).");
        EMP_RADIUS = cfg.serverInt("emp.radius", 8, 2, 32, "Radius of EMP grenades.");
        EMP_SECONDS = cfg.serverInt("emp.seconds", 8, 1, 60, "How long jetpacks, energy weapons and lock-on stay disrupted.");

        // The default 30 ticks is a 1.5 s lock at 20 ticks per second.
        LOCK_TICKS = cfg.serverInt("missile.lockTicks", 30, 1, 200,
                "Ticks the missile launcher must aim at a target to lock on (20 ticks = 1 s).");
        MISSILE_TURN_RATE = cfg.serverInt("missile.turnRate", 6, 1, 45,
                "Highest turn rate of guided missiles in degrees per tick.");
        MISSILE_RANGE = cfg.serverInt("missile.range", 160, 16, 512, "Lock-on range in blocks.");
        MARK_SECONDS = cfg.serverInt("binoculars.markSeconds", 10, 1, 120,
                "How long a target marked with the binoculars glows.");

        LOADOUT_SURVIVAL_CREATE = cfg.serverBool("loadouts.survivalCreate", false,
                "Survival players may create the items of a loadout preset from nothing "
                        + "(otherwise survival only sorts own items into the loadout).");

        JUMPS_BOOTS = cfg.serverInt("doubleJump.bootsJumps", 1, 0, 3, "Extra jumps in the air with jump boots.");
        JUMPS_CHARM = cfg.serverInt("doubleJump.charmJumps", 1, 0, 3,
                "Extra jumps with a jump charm anywhere in the inventory.");
        // Per the descriptions, boots and charm add up under this cap. The defaults give 1 + 1 = 2
        // extra jumps, and with both set to 3 the sum of 6 is held to 3.
        JUMPS_MAX = cfg.serverInt("doubleJump.maxJumps", 3, 0, 3,
                "Most extra jumps in total (boots and charm add up).");
        JUMP_POWER = cfg.serverInt("doubleJump.powerPercent", 100, 50, 200,
                "Height of an extra jump in percent of a normal jump.");

        // Client side
        HUD_AMMO = cfg.clientBool("hud.ammo", true, "Show ammo, heat and reload next to the crosshair.", false);
        HUD_JETPACK = cfg.clientBool("hud.jetpack", true, "Show the jetpack fuel gauge.", false);
        HUD_HIT_MARKER = cfg.clientBool("hud.hitMarker", true, "Show a hit marker when your shot hits.", true);
        HUD_DAMAGE_NUMBERS = cfg.clientBool("hud.damageNumbers", true,
                "Show the damage of your hits as numbers.", true);
        TRACERS = cfg.clientBool("display.tracers", true,
                "Show bullet tracers (tracer ammo and energy beams are always shown).", false);
        SCOPE_GLINT = cfg.clientBool("display.scopeGlint", true,
                "Show the glint of enemy scopes that aim at you.", true);
        FLASH_INTENSITY = cfg.clientInt("display.flashIntensity", 100, 20, 100,
                "Brightness of the flashbang effect in percent.", true);
        SMOKE_DENSITY = cfg.clientInt("display.smokeDensity", 100, 25, 200,
                "Particle density of smoke clouds in percent.", false);
        SCOPE_SENSITIVITY = cfg.clientInt("controls.scopeSensitivity", 100, 10, 200,
                "Mouse sensitivity while zoomed in, in percent (100 = matches the zoom).", false);
        RECOIL = cfg.clientBool("controls.recoil", true, "Recoil moves the view.", true);

        // This comes last, after every server and client option has been created on cfg.
        cfg.register();
    }

    /**
     * Reads through get(), so an override() on a family's option also changes this result. It
     * needs register() first: without an entry, EnumMap.get returns null, and that null reaches
     * the ConcurrentHashMap lookup in get(), which throws NullPointerException for a null key.
     */
    public static Availability availability(Group g) {
        return get(AVAILABILITY.get(g));
    }
    /**
     * Shared across threads; ConcurrentHashMap allows put, get and remove from several threads
     * without outside locking. It rejects null keys and values, so a stored override is never
     * null.
     */
    private static final Map<ConfigOption<?>, Object> OVERRIDES =
        new ConcurrentHashMap<>();

    /**
     * A present override wins over the stored value; otherwise the option's own get() supplies it.
     * The unchecked cast holds because override() only accepts a value of the option's own type T.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(ConfigOption<T> option) {
        Object v = OVERRIDES.get(option);
        return v != null ? (T) v : option.get();
    }

    /**
     * Overrides a config value; get() returns the override until the returned Runnable is run,
     * which removes the override again.
     */
    public static <T> Runnable override(ConfigOption<T> option, T value) {
        // Keyed by the option object, so a second override on the same option replaces the first,
        // and running either returned Runnable removes whatever override is current. Example:
        // override(X, a), then override(X, b), then running b's Runnable leaves no override, and
        // get(X) falls back to the stored value rather than a. A null value makes put throw
        // NullPointerException.
        OVERRIDES.put(option, value);
        return () -> OVERRIDES.remove(option);
    }
}
