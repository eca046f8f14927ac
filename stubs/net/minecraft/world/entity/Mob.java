// Stand-in for Minecraft's Mob (the real one is not on Maven Central).
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/** A mob: an attack target (changes go through LivingChangeTargetEvent) and a navigation. */
public abstract class Mob extends LivingEntity {
    @Nullable private LivingEntity target;
    /**
     * Real Mob builds this via createNavigation, per mob type.
     */
    private final PathNavigation navigation = new PathNavigation();

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    @Nullable public LivingEntity m_5448_() { return target; }

    public void m_6710_(@Nullable LivingEntity t) {
        LivingChangeTargetEvent e = new LivingChangeTargetEvent(this, t);
        if (MinecraftForge.EVENT_BUS.post(e)) return;
        target = e.getNewTarget();
    }

    public PathNavigation m_21573_() { return navigation; }
}
