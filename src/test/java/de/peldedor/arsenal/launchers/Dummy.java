package de.peldedor.arsenal.launchers;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

/** A plain hostile mob (0.6 x 1.8, 20 health) to shoot at. */
class Dummy extends Mob implements Enemy {
    static final EntityType<Dummy> TYPE =
            EntityType.Builder.<Dummy>m_20704_(Dummy::new, MobCategory.MONSTER).m_20699_(0.6F, 1.8F).m_20712_("dummy");

    Dummy(EntityType<Dummy> type, Level level) { super(type, level); }

    static Dummy at(double x, double y, double z) {
        return de.peldedor.arsenal.TestGame.spawn(new Dummy(TYPE, de.peldedor.arsenal.TestGame.game().level), x, y, z);
    }
}
