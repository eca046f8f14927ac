// Stand-in for Minecraft's BlockBehaviour (the real one is not on Maven Central).
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** What a block does: shapes, survival, entity contact, scheduled ticks. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties props) { properties = props; }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.block(); }
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) { return true; }
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {}
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    /** Collision shape: the outline shape, or empty for blocks without collision. */
    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return properties.hasCollision ? m_5940_(state, level, pos, CollisionContext.empty()) : Shapes.empty();
    }
    /**
     * Unlike vanilla, which returns the stored resistance, this stub returns -1 for any block
     * whose destroy time is negative, such as bedrock.
     */
    public float explosionResistance() { return properties.destroyTime < 0 ? -1 : properties.explosionResistance; }
    public SoundType soundType() { return properties.soundType; }

    public static class Properties {
        float destroyTime, explosionResistance;
        boolean hasCollision = true, isAir, replaceable;
        MapColor mapColor;
        SoundType soundType = SoundType.STONE;

        public static Properties m_284310_() { return new Properties(); }
        public Properties m_284180_(MapColor c) { mapColor = c; return this; }
        /**
         * Sets both values to the raw strength; vanilla clamps the explosion resistance at zero,
         * while here a negative strength stays negative.
         */
        public Properties m_60978_(float strength) { destroyTime = explosionResistance = strength; return this; }
        public Properties m_60918_(SoundType s) { soundType = s; return this; }
        /**
         * Does nothing in this stub; vanilla marks the block as not occluding.
         */
        public Properties m_60955_() { return this; }
        public Properties m_60910_() { hasCollision = false; return this; }
        public Properties air() { isAir = replaceable = true; return this; }
        public Properties replaceable() { replaceable = true; return this; }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

        public Block getBlock() { return owner; }
        public boolean m_60713_(Block b) { return owner == b; }
        public boolean m_60795_() { return owner.properties.isAir; }
        public float m_60800_(BlockGetter level, BlockPos pos) { return owner.properties.destroyTime; }
        /** Host hook: a solid full block (stops movement). */
        public boolean isSolid() { return !m_60795_() && owner.properties.hasCollision && owner.m_5940_(asState(), null, null, CollisionContext.empty()) == Shapes.block(); }
        /** Host hook: may be placed over (air, fire). */
        public boolean canBeReplaced() { return owner.properties.replaceable; }
    }
}
