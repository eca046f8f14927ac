package de.peldedor.arsenal.combat;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.api.ArsenalTags;
import de.peldedor.arsenal.entity.MountEntity;
import de.peldedor.arsenal.weapon.AmmoType;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Vacuum physics for the implosion grenade: entities inside the field accelerate toward the core,
 * and the final collapse damages what is caught at the core and carves out the blocks around it.
 */
public final class Implosion {
    private Implosion() {}

    /** Max pull speed per tick. */
    public static final double MAX_PULL_SPEED = 0.9;

    /** Delta-movement change that drags an object at {@code pos} toward {@code center}. Falls off
     *  toward the rim and is zero outside the radius and right at the centre. */
    public static Vec3 pullVector(Vec3 pos, Vec3 center, double radius) {
        Vec3 d = center.m_82546_(pos);
        double dist = d.m_82553_();
        // Inside 0.3 blocks the pull returns zero, which avoids dividing by a near-zero distance
        // and stops jitter at the core.
        if (dist > radius || dist < 0.3) return Vec3.f_82478_;
        // Strength runs from 0.22 at the core down to 0.08 at the rim; halfway out on radius 6 it
        // is 0.08 + 0.14 * 0.5 = 0.15.
        double strength = 0.08 + 0.14 * (1.0 - dist / radius); // stronger near the core
        // Dividing by dist makes d a unit vector, so the result's length equals strength.
        return d.m_82490_(strength / dist);
    }

    /** Clamps a per-tick pull so entities drift rather than slingshot through the core. */
    public static Vec3 capped(Vec3 v) {
        double l = v.m_82553_();
        // Only the length is scaled, so the direction is kept; a length of 1.8 becomes 0.9.
        return l > MAX_PULL_SPEED ? v.m_82490_(MAX_PULL_SPEED / l) : v;
    }

    /** One tick of pull on a server level: returns how many entities were accelerated. */
    public static int pull(ServerLevel level, Vec3 center, double radius, @Nullable Entity source) {
        int pulled = 0;
        for (Entity e : level.m_6249_(source, new AABB(center, center).m_82400_(radius),
                Implosion::pullable)) {
            // Pulls from mid-height rather than the feet, so tall entities are drawn toward the
            // core and not under it.
            Vec3 add = pullVector(e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0), center, radius);
            // Identity test against the shared zero constant, which pullVector returns for
            // anything out of range or already at the core.
            if (add == Vec3.f_82478_) continue;
            e.m_20256_(capped(e.m_20184_().m_82549_(add)));
            e.f_19864_ = true; // sync the new velocity to clients
            // Resetting fall distance keeps an entity lifted by the pull from taking fall damage
            // when it lands.
            e.f_19789_ = 0;
            pulled++;
        }
        return pulled;
    }

    private static boolean pullable(Entity e) {
        // Projectiles, mounts, passengers, creative players and flying players are never dragged.
        return e.m_6084_() && !e.m_5833_() && !(e instanceof net.minecraft.world.entity.projectile.Projectile)
                && !(e instanceof MountEntity)
                && !e.m_20159_()
                && !(e instanceof Player p && (p.m_7500_() || p.m_150110_().f_35935_));
    }

    /** The implosion collapse at the end of the field: massive impact damage on everything caught
     *  at the core, then a sterile pit carved out of the breakable blocks around the centre.
     *  Returns the number of blocks removed. */
    public static int collapse(ServerLevel level, Vec3 center, @Nullable Entity source,
                               @Nullable Entity owner) {
        double core = Config.get(Config.IMPLOSION_CORE);
        // The search box is one block wider than the core, but only entities whose centre lies
        // within core + 0.5 are hit.
        for (Entity e : level.m_6249_(source, new AABB(center, center).m_82400_(core + 1.0),
                Blast::affected)) {
            double dist = e.m_20191_().m_82399_().m_82554_(center);
            if (dist <= core + 0.5) {
                Damage.hit(new Damage.Hit(owner, e, source, ArsenalTags.IMPLOSION,
                        AmmoType.STANDARD, "implosion_grenade", center, false,
                        18f * (float) (1.0 - dist / (core + 1.5)), true));
            }
        }
        BlockPos c = BlockPos.m_274446_(center);
        // Entity damage has already been dealt, so a disabled block rule skips only the pit.
        if (!Rules.blockDamage(level, c, Rules.BlockDamage.IMPLOSION)) return 0;
        int removed = 0;
        int r = (int) Math.ceil(core);
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-r, -r, -r), c.m_7918_(r, r, r))) {
            // Trims the cube to a sphere of radius core, measured against the exact centre.
            if (p.m_203193_(center) > core * core) continue;
            BlockState st = level.m_8055_(p);
            // Air and unbreakable blocks (negative hardness) are left in place.
            if (st.m_60795_() || st.m_60800_(level, p) < 0) continue;
            // Blocks holding a block entity are kept, so their stored contents are never
            // destroyed.
            if (level.m_7702_(p) != null) continue;
            // Flag 3 updates neighbours and sends the change to clients.
            level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
            removed++;
        }
        return removed;
    }
}
