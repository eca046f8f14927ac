// Stand-in for Forge's ForgeEventFactory (the real one is not on Maven Central).
package net.minecraftforge.event;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;

import java.util.List;
import javax.annotation.Nullable;

public class ForgeEventFactory {
    /** True if a listener cancelled the impact. */
    public static boolean onProjectileImpact(Projectile projectile, HitResult ray) {
        return MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(projectile, ray));
    }

    /** Posts BlockEvent.EntityPlaceEvent for a block just set at pos (replacing {@code replaced}); true if cancelled. */
    public static boolean onBlockPlace(@Nullable Entity entity, Level level, BlockPos pos, BlockState replaced, BlockState placed) {
        // The replaced state is ignored in this stub, unlike Forge, whose place event also carries
        // the replaced block.
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, placed, entity));
    }

    public static void onExplosionDetonate(Level level, Explosion explosion, List<Entity> entities, double diameter) {
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, explosion, entities));
    }
}
