/*
 * Turns one prepared shot into its effect in the world, choosing a path by the weapon's kind. Ray
 * kinds trace one line per pellet through Ballistics, deal damage to each entity hit through
 * Damage.hit, run the ammunition's impact at the trace end, and send one tracer message with every
 * pellet's start and end to nearby players. Arrow and projectile kinds spawn a configured entity
 * and send a muzzle flash instead. The caller builds a Shot, sets its optional public fields, then
 * calls fire, which plays the firing sound after whichever path ran and returns a Result for
 * feedback.
 */
package de.peldedor.arsenal.weapon;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.api.ArsenalTags;
import de.peldedor.arsenal.combat.Ballistics;
import de.peldedor.arsenal.combat.Blast;
import de.peldedor.arsenal.combat.Damage;
import de.peldedor.arsenal.combat.Rules;
import de.peldedor.arsenal.entity.ArsenalArrow;
import de.peldedor.arsenal.entity.ArsenalProjectile;
import de.peldedor.arsenal.network.ModNetwork;
import de.peldedor.arsenal.network.TracerMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Turns a muzzle position and a direction into the actual shot — every gun, every ammunition type. */
public final class Shooting {
    private Shooting() {
    }

    /** The inputs of one shot. */
    public static final class Shot {
        public final ServerLevel level;
        /** The entity doing the shooting. */
        @Nullable
        public final Entity shooter;
        /** Who gets credit for the damage. */
        @Nullable
        public final Entity owner;
        public final Vec3 origin;
        public final Vec3 dir;
        public final WeaponStats stats;
        public final String weaponId;
        /**
         * The fields from here on are mutable and take effect only if set before fire is called.
         */
        public AmmoType ammo = AmmoType.STANDARD;
        public float spread;
        /**
         * Multiplies hitscan damage, arrow damage, the projectile's configured damage and the
         * blast damage of explosive rounds.
         */
        public float damageScale = 1f;
        /** Multiplier on the weapon's range. */
        public float rangeScale = 1f;
        /** Scales the rail gun's hit. */
        public float charge = 1f;
        /** A locked entity for a homing missile; null otherwise. */
        @Nullable
        public Entity lockTarget;
        /** Fire for show only; nothing is hit. */
        public boolean effectsOnly;
        /** Where the shot must end: the first pellet's end, or the fuse point of a fired projectile. */
        @Nullable
        public Vec3 forcedEnd;
        /** Entities the trace passes through; the shooter and its vehicle by default. */
        public final Set<Entity> ignore = new HashSet<>();

        /**
         * With a null shooter the ignore set starts empty, so nothing is skipped by the trace
         * unless the caller adds it.
         */
        public Shot(ServerLevel level, @Nullable Entity shooter, @Nullable Entity owner, Vec3 origin, Vec3 dir,
                WeaponStats stats) {
            this.level = level;
            this.shooter = shooter;
            this.owner = owner;
            this.origin = origin;
            this.dir = dir.m_82541_();
            this.stats = stats;
            this.weaponId = stats.id;
            if (shooter != null) {
                ignore.add(shooter);
                if (shooter.m_20202_() != null) ignore.add(shooter.m_20202_());
            }
        }
    }

    /** What the shot did, for the caller's feedback. */
    public static final class Result {
        /**
         * Holds each entity at most once, and only entities that took more than zero damage.
         */
        public final List<Entity> hit = new ArrayList<>();
        /**
         * Sum of damage dealt over all pellets and all their hits.
         */
        public float damage;
        public boolean headshot;
        /**
         * Set when a hit entity's m_6084_ was true before the hit and false after it.
         */
        public boolean kill;
        /**
         * Only the ray path sets this, and it holds the end of the last pellet traced.
         */
        @Nullable
        public Vec3 end;
        /**
         * The spawned arrow or projectile; stays null for ray kinds and for an effects-only arrow
         * shot.
         */
        @Nullable
        public Entity projectile;
    }

    /**
     * Any kind not listed in the switch spawns nothing, but the sound still plays.
     */
    public static Result fire(Shot shot) {
        WeaponStats s = shot.stats;
        Result result = new Result();
        switch (s.kind) {
            case HITSCAN, BEAM, RAIL -> hitscan(shot, result);
            case BOLT, BOW -> spawnArrow(shot, result, s.velocity);
            case ROCKET, MISSILE, PLASMA, SHELL, LOBBED -> spawnProjectile(shot, result);
        }
        // Runs for effects-only shots too, so a show shot sounds like a real one.
        sound(shot);
        return result;
    }

    // ---- hitscan family --------------------------------------------------------------------

    private static void hitscan(Shot shot, Result result) {
        WeaponStats s = shot.stats;
        // A slug fires one pellet carrying most of the spread's damage, e.g. 8 pellets of 4 become
        // one hit of 4 × 6 = 24; with 1 pellet the factor max(1, 0.75) keeps it at 1.
        boolean slug = shot.ammo == AmmoType.SLUG;
        int pellets = slug ? 1 : s.pellets;
        float dmg = s.damage * shot.damageScale * (slug ? Math.max(1f, s.pellets * 0.75f) : 1f);
        // Charge scales rail damage linearly from a quarter to full: charge 0 gives 0.25, 0.5
        // gives 0.625, 1 gives 1.0.
        if (s.kind == WeaponStats.Kind.RAIL) dmg *= 0.25f + 0.75f * shot.charge;
        float spread = slug ? shot.spread * 0.35f : shot.spread;
        double range = s.range * shot.rangeScale;
        // Non-hitscan kinds are traced with speed equal to the range and zero gravity, so they go
        // straight to full range, while plain hitscan uses the weapon's velocity and gravity.
        boolean limitless = s.kind != WeaponStats.Kind.HITSCAN;   // beams and the rail fly straight, no headshots
        // Armor-piercing adds one to the pierce count passed to the trace.
        int pierce = s.pierce + (shot.ammo == AmmoType.ARMOR_PIERCING ? 1 : 0);
        ResourceKey<net.minecraft.world.damagesource.DamageType> dmgType = damageType(s, shot.ammo);

        List<Vec3> pellet_points = new ArrayList<>();
        for (int i = 0; i < pellets; i++) {
            // Each pellet rolls its own direction from the shared spread, so a shotgun fans out.
            Vec3 dir = Ballistics.spread(shot.dir, spread, shot.level.f_46441_);
            Ballistics.Trace trace = Ballistics.trace(shot.level, shot.shooter, shot.ignore, shot.origin, dir,
                    limitless ? range : s.velocity, limitless ? 0 : s.gravity, range, pierce);
            // A forced end replaces only the first pellet's end; damage still comes from the
            // trace's hits, while the tracer and impact use the forced point.
            Vec3 end = (shot.forcedEnd != null && i == 0) ? shot.forcedEnd : trace.end();
            // Points go in pairs of start and end, one pair per pellet, as the tracer message
            // expects.
            pellet_points.add(shot.origin);
            pellet_points.add(end);
            result.end = end;

            if (!shot.effectsOnly) {
                for (Ballistics.EntityHit hit : trace.hits()) {
                    float hitDamage = dmg;
                    // Headshots need the trace to report one, the HEADSHOTS config on, and a plain
                    // hitscan weapon.
                    boolean headshot = hit.headshot() && Config.get(Config.HEADSHOTS) && !limitless;
                    if (headshot) hitDamage *= s.headshot;
                    // Read before the damage is applied so a kill can be detected by comparing
                    // with the state afterwards.
                    boolean wasAlive = hit.entity().m_6084_();
                    float dealt = Damage.hit(new Damage.Hit(shot.owner, hit.entity(), shot.shooter, dmgType,
                            shot.ammo, shot.weaponId, hit.pos(), headshot, hitDamage, false));
                    if (dealt > 0) {
                        result.damage += dealt;
                        result.headshot |= headshot;
                        if (!result.hit.contains(hit.entity())) result.hit.add(hit.entity());
                        if (wasAlive && !hit.entity().m_6084_()) result.kill = true;
                    }
                }
                // Ammunition effects at the end of the trace.
                impact(shot, trace, end);
            }
        }

        // Beams and rails keep their own look whatever the ammunition; other kinds show tracer
        // rounds, then black-powder calibre, then a plain bullet.
        TracerMessage.Style style = switch (s.kind) {
            case BEAM -> TracerMessage.Style.LASER;
            case RAIL -> TracerMessage.Style.RAIL;
            default -> shot.ammo == AmmoType.TRACER ? TracerMessage.Style.TRACER
                    : s.calibre == Calibre.BLACK_POWDER ? TracerMessage.Style.BLACK_POWDER
                    : TracerMessage.Style.BULLET;
        };
        // Sent even for effects-only shots; radius 160 around the muzzle, and -1 when there is no
        // shooter.
        ModNetwork.sendNear(shot.level, shot.origin, 160, new TracerMessage(style, pellet_points,
                shot.shooter == null ? -1 : shot.shooter.m_19879_()));
    }

    private static void impact(Shot shot, Ballistics.Trace trace, Vec3 end) {
        // Blast power grows with weapon damage, e.g. damage 20 gives 1.2 + 0.8 = 2.0, and blast
        // damage 20 × 0.5 × damageScale.
        if (shot.ammo == AmmoType.EXPLOSIVE || shot.ammo == AmmoType.HIGH_EXPLOSIVE) {
            float power = 1.2f + shot.stats.damage * 0.04f;
            Blast.explode(shot.level, null, shot.owner, end,
                    new Blast.Spec(power, shot.stats.damage * 0.5f * shot.damageScale, ArsenalTags.GRENADE,
                            shot.weaponId, Rules.BlockDamage.GRENADES, AmmoType.STANDARD, 0.4f));
        } else if (shot.ammo == AmmoType.INCENDIARY && trace.block() != null && trace.hits().isEmpty()) {
            BlockPos pos = trace.block().m_82425_().m_121945_(trace.block().m_82434_());
            // Needs m_46859_ true at the chosen position, fire block damage allowed by the rules,
            // and a draw of 0 from m_188503_(3) on the same source the spread uses.
            if (shot.level.m_46859_(pos) && Rules.blockDamage(shot.level, pos, Rules.BlockDamage.FIRE)
                    && shot.level.f_46441_.m_188503_(3) == 0) {
                shot.level.m_46597_(pos, BaseFireBlock.m_49245_(shot.level, pos));
            }
        }
    }

    // ---- projectiles -----------------------------------------------------------------------

    /** AP and HEAT swap in their own damage types. */
    public static ResourceKey<net.minecraft.world.damagesource.DamageType> damageType(WeaponStats stats,
            AmmoType ammo) {
        ResourceKey<net.minecraft.world.damagesource.DamageType> base =
                ResourceKey.m_135785_(Registries.f_268580_, stats.damageType);
        // Each swap needs both the matching ammunition and the matching base type; any other pair
        // keeps the weapon's own type.
        if (ammo == AmmoType.ARMOR_PIERCING && base.equals(ArsenalTags.BULLET)) return ArsenalTags.BULLET_AP;
        if (ammo == AmmoType.HEAT && base.equals(ArsenalTags.SHELL)) return ArsenalTags.SHELL_HEAT;
        return base;
    }

    /**
     * The speed argument sets the bolt's velocity; an effects-only shot spawns no bolt and leaves
     * Result.projectile null.
     */
    private static void spawnArrow(Shot shot, Result result, float speed) {
        if (shot.effectsOnly) {
            // Effects only: just the muzzle flash, no bolt.
            muzzle(shot);
            return;
        }
        Vec3 dir = Ballistics.spread(shot.dir, shot.spread, shot.level.f_46441_);
        // Damage is credited to the owner only when it is a LivingEntity; any other owner passes
        // null.
        ArsenalArrow arrow = ArsenalArrow.bolt(shot.level,
                shot.owner instanceof LivingEntity living ? living : null, shot.ammo,
                shot.stats.damage * shot.damageScale, shot.origin, dir.m_82490_(speed), shot.weaponId);
        // The value stored is one less than the weapon's pierce, e.g. pierce 3 stores 2; pierce 0
        // or 1 leaves the arrow unchanged, and armor-piercing ammunition adds nothing here.
        if (shot.stats.pierce > 1) arrow.m_36767_((byte) (shot.stats.pierce - 1));
        shot.level.m_7967_(arrow);
        result.projectile = arrow;
        muzzle(shot);
    }

    /**
     * Unlike arrows, an effects-only shot still spawns the projectile, marked so it does no harm.
     */
    private static void spawnProjectile(Shot shot, Result result) {
        WeaponStats s = shot.stats;
        // Cannon calibre turns a shell into a cannonball; ROCKET and any kind not listed become a
        // rocket.
        ArsenalProjectile.Variant variant = switch (s.kind) {
            case MISSILE -> ArsenalProjectile.Variant.MISSILE;
            case PLASMA -> ArsenalProjectile.Variant.PLASMA;
            case SHELL -> s.calibre == Calibre.CANNONBALL
                    ? ArsenalProjectile.Variant.CANNONBALL : ArsenalProjectile.Variant.SHELL;
            case LOBBED -> ArsenalProjectile.Variant.BOULDER;
            default -> ArsenalProjectile.Variant.ROCKET;
        };
        Vec3 dir = Ballistics.spread(shot.dir, shot.spread, shot.level.f_46441_);
        ArsenalProjectile projectile = new ArsenalProjectile(shot.level, shot.owner, variant, shot.origin,
                dir.m_82490_(s.velocity));
        projectile.configure(s, shot.ammo, shot.damageScale, shot.rangeScale);
        projectile.effectsOnly = shot.effectsOnly;
        // A forced end makes the projectile fuse at that point.
        if (shot.forcedEnd != null) projectile.fuseAt(shot.forcedEnd);
        // A lock target is used only by missiles and ignored by every other variant.
        if (variant == ArsenalProjectile.Variant.MISSILE && shot.lockTarget != null) {
            projectile.setTarget(shot.lockTarget);
        }
        shot.level.m_7967_(projectile);
        result.projectile = projectile;
        muzzle(shot);
    }

    // ---- feedback --------------------------------------------------------------------------

    private static void muzzle(Shot shot) {
        // Sent within 96 blocks as a two-point line from the muzzle one direction step forward.
        ModNetwork.sendNear(shot.level, shot.origin, 96, new TracerMessage(TracerMessage.Style.MUZZLE,
                List.of(shot.origin, shot.origin.m_82549_(shot.dir)),
                shot.shooter == null ? -1 : shot.shooter.m_19879_()));
    }

    /** Plays the shot sound, louder for heavier guns. */
    private static void sound(Shot shot) {
        // The key is looked up through ModRegistry.sound, so each sound name needs a registered
        // "shot." entry.
        String id = "shot." + shot.stats.sound;
        float volume = switch (shot.stats.sound) {
            case "cannon", "siege", "heavy" -> 6f;
            case "sniper" -> 6f;
            case "plasma", "rail", "laser" -> 3f;
            case "bow", "crossbow" -> 1f;
            default -> 4f;
        };
        // A draw of 0 gives pitch 0.92 and a draw of 1 gives 1.08, so repeated shots vary
        // slightly.
        float pitch = 0.92f + shot.level.f_46441_.m_188501_() * 0.16f;
        shot.level.m_6263_(null, shot.origin.f_82479_, shot.origin.f_82480_, shot.origin.f_82481_,
                ModRegistry.sound(id), SoundSource.PLAYERS, volume, pitch);
        // Sniper and cannon shots add a far-carrying second sound.
        if (shot.stats.sound.equals("sniper") || shot.stats.sound.equals("cannon")) {
            shot.level.m_6263_(null, shot.origin.f_82479_, shot.origin.f_82480_, shot.origin.f_82481_,
                    ModRegistry.sound("shot.sniper_far"), SoundSource.PLAYERS, 12f, pitch);
        }
    }

    /** The block end of a ray from the viewer's eye, or the ray's end if nothing is hit. */
    public static Vec3 lookEnd(ServerLevel level, Entity viewer, double range) {
        Vec3 eye = viewer.m_146892_();
        Vec3 to = eye.m_82549_(viewer.m_20252_(1).m_82490_(range));
        // Collides with block shapes, ignores fluids, and passes the viewer as the context entity.
        BlockHitResult block = level.m_45547_(new ClipContext(eye, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, viewer));
        return block.m_6662_() == HitResult.Type.MISS ? to : block.m_82450_();
    }
}
