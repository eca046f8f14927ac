/*
 * A small floor block that arms itself on a scheduled tick after placement, then goes off on a
 * second, short scheduled tick once a large enough living entity touches it. Two boolean state
 * properties carry the phase: unarmed, then armed, then triggered, and the scheduled-tick handler
 * picks its action from them. The placer's UUID is kept in the companion block entity, so the
 * contact check can spare the owner's allies and the blast can be credited to the owner.
 */
package de.peldedor.arsenal.block;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.api.ArsenalTags;
import de.peldedor.arsenal.combat.Blast;
import de.peldedor.arsenal.combat.Rules;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Pressure-triggered mine that arms shortly after placement. */
public class LandmineBlock extends BaseEntityBlock {

    /**
     * Becomes true on the first scheduled tick after placement; until then contact does nothing.
     */
    public static final BooleanProperty ARMED = BooleanProperty.m_61465_("armed");
    /**
     * Once true, further contact is ignored and the next scheduled tick explodes the mine instead
     * of arming it.
     */
    public static final BooleanProperty TRIGGERED = BooleanProperty.m_61465_("triggered");

    /**
     * Coordinates are out of 16 per block, giving a 10 by 10 footprint centred in the block and
     * 2.5 units tall.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(3, 0, 3, 13, 2.5, 13);

    public LandmineBlock(BlockBehaviour.Properties props) {
        super(props);
        // Both flags start false, so a freshly placed mine stays inert until its first scheduled
        // tick.
        m_49959_(f_49792_.m_61090_().m_61124_(ARMED, false).m_61124_(TRIGGERED, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ARMED, TRIGGERED);
    }

    @Override public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
        return SHAPE;
    }

    @Override public RenderShape m_7514_(BlockState s) { return RenderShape.MODEL; }

    @Override public boolean m_7898_(BlockState s, LevelReader level, BlockPos pos) {
        // The mine stays only if the block below passes the support check for its upward face.
        return m_49863_(level, pos.m_7495_(), Direction.UP);
    }

    @Nullable @Override public BlockState m_5573_(BlockPlaceContext c) {
        BlockState s = m_49966_();
        // Returning null rejects the placement when the block below cannot hold the mine.
        return m_7898_(s, c.m_43725_(), c.m_8083_()) ? s : null;
    }

    @Override public void m_6402_(Level level, BlockPos pos, BlockState s,
                                  @Nullable LivingEntity placer, ItemStack stack) {
        // The owner is recorded only when a living placer is known; without one the ally check in
        // the contact handler is skipped.
        if (level.m_7702_(pos) instanceof LandmineBlockEntity be && placer != null) {
            be.owner = placer.m_20148_();
            // Flags the block entity as changed so the new owner is saved with it.
            be.m_6596_();
        }
        // 40 ticks is two seconds at the usual 20 ticks per second; since both flags are still
        // false, that tick takes the arming branch below.
        level.m_186460_(pos, this, 40); // arms after a couple of seconds
    }

    /**
     * A triggered mine explodes and an unarmed one arms with a quiet click. An armed, untriggered
     * mine ignores the tick, so a stray tick neither re-arms nor detonates it.
     */
    @Override public void m_213897_(BlockState s, ServerLevel level, BlockPos pos, RandomSource r) {
        if (s.m_61143_(TRIGGERED)) {
            explode(level, pos);
        } else if (!s.m_61143_(ARMED)) {
            // Flag 3 updates neighbours and sends the change to clients.
            level.m_7731_(pos, s.m_61124_(ARMED, true), 3);
            level.m_5594_(null, pos, ModRegistry.sound("mine.click"),
                    SoundSource.BLOCKS, 0.4f, 2.0f);
        }
    }

    @Override public void m_7892_(BlockState s, Level level, BlockPos pos, Entity entity) {
        // Only the server side of an armed, not yet triggered mine reacts to contact.
        if (level.f_46443_ || !s.m_61143_(ARMED) || s.m_61143_(TRIGGERED)) return;
        if (!(entity instanceof LivingEntity le) || le.m_20205_() < 0.4f) return; // too small to trip it
        // Players in any of these three checked states never set it off.
        if (entity instanceof Player p && (p.m_6047_() || p.m_7500_() || p.m_5833_())) return;
        Entity owner = owner(level, pos);
        if (owner != null && Rules.allies(owner, entity)) return; // don't blow up your own team
        // Setting TRIGGERED first makes the guard above return early for the rest of the fuse, so
        // repeated contact cannot schedule more ticks.
        level.m_7731_(pos, s.m_61124_(TRIGGERED, true), 3);
        level.m_5594_(null, pos, ModRegistry.sound("mine.click"),
                SoundSource.BLOCKS, 1.0f, 1.2f);
        // When this tick fires, the handler sees TRIGGERED and calls explode.
        level.m_186460_(pos, this, 6); // short fuse
    }

    /**
     * Resolves the stored UUID through the server level; returns null on the client, when no owner
     * was stored, or when the lookup finds no entity.
     */
    @Nullable private static Entity owner(Level level, BlockPos pos) {
        if (level.m_7702_(pos) instanceof LandmineBlockEntity be && be.owner != null
                && level instanceof ServerLevel sl) return sl.m_8791_(be.owner);
        return null;
    }

    public static void explode(ServerLevel level, BlockPos pos) {
        // The owner must be read before the block is removed, because removing the block also
        // removes the block entity that holds the UUID.
        Entity owner = owner(level, pos);
        level.m_7471_(pos, false);
        // The blast is centred on the block with power 3.5 and the configured mine damage, and
        // carries the resolved owner, which may be null.
        Blast.explode(level, null, owner, Vec3.m_82512_(pos),
                Blast.Spec.of(3.5f, Config.get(Config.MINE_DAMAGE).intValue(),
                        ArsenalTags.MINE, "landmine", Rules.BlockDamage.EXPLOSIVES));
    }

    public static Group group() {
        return Group.EXPLOSIVES;
    }
    /**
     * Each mine gets its own block entity to hold its owner.
     */
    @Nullable @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new LandmineBlockEntity(pos, state);
    }
}
