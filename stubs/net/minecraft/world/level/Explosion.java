// Stand-in for Minecraft's Explosion (the real one is not on Maven Central).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

/** A blast: rays from the centre pick the blocks to break; entities in 2*radius take damage by exposure and are pushed. */
public class Explosion {
    private static final SoundEvent SOUND = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.generic.explode"));
    private final Level level;
    @Nullable private final Entity source;
    @Nullable private final DamageSource damageSource;
    private final double x, y, z;
    private final float radius;
    private final boolean fire;
    private final Level.ExplosionInteraction interaction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, @Nullable DamageSource damageSource, double x, double y, double z,
                     float radius, boolean fire, Level.ExplosionInteraction interaction) {
        this.level = level; this.source = source; this.damageSource = damageSource;
        this.x = x; this.y = y; this.z = z; this.radius = radius; this.fire = fire; this.interaction = interaction;
    }

    /** Blocks chosen to break (the Detonate event's block list). */
    public List<BlockPos> m_46081_() { return toBlow; }

    /** Fraction (0..1) of sample points on the entity's box with a clear block ray to pos. */
    public static float m_46064_(Vec3 pos, Entity e) {
        AABB b = e.m_20191_();
        double sx = 1 / ((b.f_82291_ - b.f_82288_) * 2 + 1), sy = 1 / ((b.f_82292_ - b.f_82289_) * 2 + 1), sz = 1 / ((b.f_82293_ - b.f_82290_) * 2 + 1);
        double ox = (1 - Math.floor(1 / sx) * sx) / 2, oz = (1 - Math.floor(1 / sz) * sz) / 2;
        int seen = 0, all = 0;
        for (double i = 0; i <= 1; i += sx) for (double j = 0; j <= 1; j += sy) for (double k = 0; k <= 1; k += sz) {
            Vec3 p = new Vec3(b.f_82288_ + (b.f_82291_ - b.f_82288_) * i + ox, b.f_82289_ + (b.f_82292_ - b.f_82289_) * j,
                    b.f_82290_ + (b.f_82293_ - b.f_82290_) * k + oz);
            if (e.m_9236_().m_45547_(new ClipContext(p, pos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, e)).m_6662_() == HitResult.Type.MISS) seen++;
            all++;
        }
        return all == 0 ? 0 : (float) seen / all;
    }

    /** Picks the blocks, collects the entities, posts ExplosionEvent.Detonate, then hurts and pushes the entities left. */
    public void explode() {
        Set<BlockPos> set = new LinkedHashSet<>();
        for (int i = 0; i < 16; i++) for (int j = 0; j < 16; j++) for (int k = 0; k < 16; k++) {
            if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
            double dx = i / 15.0 * 2 - 1, dy = j / 15.0 * 2 - 1, dz = k / 15.0 * 2 - 1, len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            dx = dx / len * 0.3; dy = dy / len * 0.3; dz = dz / len * 0.3;
            float power = radius * (0.7F + level.f_46441_.m_188501_() * 0.6F);
            for (double px = x, py = y, pz = z; power > 0; px += dx, py += dy, pz += dz, power -= 0.22500001F) {
                BlockPos p = BlockPos.m_274561_(px, py, pz);
                // A ray stops only below the lowest build Y here, whereas Minecraft's explode ends
                // a ray at any point outside the world bounds, above the build height too.
                if (p.m_123342_() < level.m_141937_()) break;
                BlockState s = level.m_8055_(p);
                if (!s.m_60795_()) {
                    // Only the block's own resistance counts here, whereas Minecraft also weighs
                    // the fluid's resistance and asks the damage calculator.
                    float res = s.getBlock().explosionResistance();
                    if (res < 0) break;
                    power -= (res + 0.3F) * 0.3F;
                    if (power > 0) set.add(p);
                }
            }
        }
        toBlow.addAll(set);
        double d = radius * 2;
        List<Entity> list = level.m_6249_(source, new AABB(x - d - 1, y - d - 1, z - d - 1, x + d + 1, y + d + 1, z + d + 1), e -> true);
        ForgeEventFactory.onExplosionDetonate(level, this, list, d);
        Vec3 center = new Vec3(x, y, z);
        for (Entity e : list) {
            if (e.m_6128_()) continue;
            double dist = Math.sqrt(e.m_20182_().m_82557_(center)) / d;
            if (dist > 1) continue;
            // The eye height is used for every entity, whereas Minecraft measures primed TNT from
            // its feet.
            Vec3 dir = new Vec3(e.m_20185_() - x, e.m_20188_() - y, e.m_20189_() - z);
            if (dir.m_82553_() == 0) continue;
            dir = dir.m_82541_();
            double impact = (1 - dist) * m_46064_(center, e);
            e.m_6469_(damageSource(), (float) (int) ((impact * impact + impact) / 2 * 7 * d + 1));
            double kb = e instanceof LivingEntity le ? impact * (1 - le.m_21133_(Attributes.f_22278_)) : impact;
            e.m_20256_(e.m_20184_().m_82549_(dir.m_82490_(kb)));
        }
    }

    /** Breaks the chosen blocks (unless the interaction is NONE), lights fires if asked, records the sound. */
    public void finalizeExplosion() {
        level.m_6263_(null, x, y, z, SOUND, SoundSource.BLOCKS, 4.0F, 0.7F + level.f_46441_.m_188501_() * 0.2F);
        if (level instanceof ServerLevel sl) sl.particles.add(radius >= 2 && interaction != Level.ExplosionInteraction.NONE ? "minecraft:explosion_emitter" : "minecraft:explosion");
        if (interaction != Level.ExplosionInteraction.NONE)
            for (BlockPos p : toBlow) if (!level.m_8055_(p).m_60795_()) level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        if (fire)
            for (BlockPos p : toBlow)
                if (level.f_46441_.m_188503_(3) == 0 && level.m_46859_(p) && BaseFireBlock.m_49255_(level, p, net.minecraft.core.Direction.UP))
                    level.m_46597_(p, BaseFireBlock.m_49245_(level, p));
    }

    private DamageSource damageSource() {
        if (damageSource != null) return damageSource;
        var reg = level.m_9598_().m_175515_(Registries.f_268580_);
        var holder = reg.m_203636_(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", "explosion")))
                .orElseGet(() -> reg.m_246971_(DamageTypes.f_268433_));
        // This is always the plain explosion type, with the source as both the direct and the
        // causing entity, whereas Minecraft uses player_explosion when a player caused the blast.
        return new DamageSource(holder, source, source);
    }
}
