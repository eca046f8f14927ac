// Stand-in for Minecraft's EnderDragon (the real one is not on Maven Central).
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob implements Enemy {
    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH).m_22100_(200.0);
        m_21153_(200.0F);
        m_20242_(true);
    }
}
