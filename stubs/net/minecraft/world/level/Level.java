// Stand-in for Minecraft's Level (the real one is not on Maven Central).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/** A world: blocks (a map, air elsewhere), block entities, entities, game time, scheduled block ticks. */
public abstract class Level implements LevelAccessor {
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    /** Host hook: game time in ticks (ServerLevel.tick advances it). */
    public long gameTime;
    /** Host hook: the set blocks (absent = air). */
    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /** Host hook: pending block ticks (pos, block, due game time). */
    public final List<Object[]> blockTicks = new ArrayList<>();

    /** The one dimension here. */
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "dimension")), new ResourceLocation("minecraft", "overworld"));

    protected Level(boolean clientSide) { f_46443_ = clientSide; }

    /** Dimension key (always the overworld here). */
    public ResourceKey<Level> m_46472_() { return OVERWORLD; }

    /** Host hook: all loaded entities incl. players (live list). */
    public List<Entity> entities() { return entities; }

    public long m_46467_() { return gameTime; }
    @Override public RandomSource m_213780_() { return f_46441_; }
    @Override public RegistryAccess m_9598_() { return RegistryAccess.get(); }

    // ---- blocks ----
    @Override public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s == null ? Blocks.f_50016_.m_49966_() : s;
    }
    @Override @Nullable public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /** Sets the state; a new block drops the old block entity and creates its own (EntityBlock). */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        // The flags argument is ignored, so no neighbour updates, client sync or place and remove
        // callbacks run, unlike Minecraft, where flags 1 and 2 trigger them.
        if (old == state) return false;
        if (state.m_60795_()) blocks.remove(pos); else blocks.put(pos, state);
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity be = eb.m_142194_(pos, state);
                if (be != null) blockEntities.put(pos, be);
            }
        }
        return true;
    }
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }
    /**
     * The position always becomes air and isMoving is ignored, whereas Minecraft leaves the
     * block's fluid in place, so a waterlogged block becomes water.
     */
    public boolean m_7471_(BlockPos pos, boolean isMoving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }

    @Override public void m_186460_(BlockPos pos, Block block, int delay) {
        for (Object[] t : blockTicks) if (t[0].equals(pos) && t[1] == block) return;
        blockTicks.add(new Object[]{pos, block, gameTime + delay});
    }

    @Override public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored and only solid blocks count for every type, whereas
        // Minecraft's types differ, WORLD_SURFACE for one counting any non-air block.
        int top = m_141937_();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.m_123341_() == x && p.m_123343_() == z && p.m_123342_() + 1 > top && e.getValue().isSolid()) top = p.m_123342_() + 1;
        }
        return top;
    }

    @Override public boolean m_45772_(AABB box) {
        int x0 = (int) Math.floor(box.f_82288_), y0 = (int) Math.floor(box.f_82289_), z0 = (int) Math.floor(box.f_82290_);
        int x1 = (int) Math.floor(box.f_82291_), y1 = (int) Math.floor(box.f_82292_), z1 = (int) Math.floor(box.f_82293_);
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockPos p = new BlockPos(x, y, z);
            BlockState s = m_8055_(p);
            if (s.m_60795_()) continue;
            for (AABB b : s.getBlock().collisionShape(s, this, p).boxes())
                if (b.m_82386_(x, y, z).m_82381_(box)) return false;
        }
        for (Entity e : entities()) if (!e.m_213877_() && e.m_5829_() && e.m_20191_().m_82381_(box)) return false;
        return true;
    }

    /** Creates and runs an explosion (entities hurt and pushed, blocks broken when the interaction allows). */
    public Explosion m_254877_(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calc,
                               double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // The damage calculator is ignored, whereas Minecraft uses it for block resistance and for
        // whether each block breaks.
        Explosion e = new Explosion(this, source, damageSource, x, y, z, radius, fire, interaction);
        e.explode();
        e.finalizeExplosion();
        return e;
    }

    // ---- entities ----
    public boolean m_7967_(Entity e) {
        // This always returns true and adds the entity only if absent, whereas Minecraft returns
        // false when the entity cannot be added, as with a duplicate UUID.
        if (!entities().contains(e)) entities().add(e);
        return true;
    }
    @Nullable public Entity m_6815_(int id) {
        for (Entity e : entities()) if (e.m_19879_() == id) return e;
        return null;
    }
    @Override public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities())
            if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        return out;
    }
    @Override public <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities()) {
            T t = e.m_213877_() ? null : type.tryCast(e);
            if (t != null && e.m_20191_().m_82381_(box) && filter.test(t)) out.add(t);
        }
        return out;
    }
    @Override public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities())
            if (cls.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(cls.cast(e))) out.add(cls.cast(e));
        return out;
    }
    @Override public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities()) if (e instanceof Player p && !p.m_213877_()) out.add(p);
        return out;
    }

    // ---- effects (the server level records them; the base level has no listener) ----
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    @Override public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }
    public void m_7106_(ParticleOptions p, double x, double y, double z, double xd, double yd, double zd) {}

    /** Runs the block ticks that are due. */
    protected void runBlockTicks() {
        List<Object[]> due = new ArrayList<>();
        for (Iterator<Object[]> it = blockTicks.iterator(); it.hasNext(); ) {
            Object[] t = it.next();
            if ((long) t[2] <= gameTime) { due.add(t); it.remove(); }
        }
        for (Object[] t : due) {
            BlockPos pos = (BlockPos) t[0];
            BlockState s = m_8055_(pos);
            if (s.getBlock() == t[1] && this instanceof net.minecraft.server.level.ServerLevel sl) s.getBlock().m_213897_(s, sl, pos, f_46441_);
        }
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }
}
