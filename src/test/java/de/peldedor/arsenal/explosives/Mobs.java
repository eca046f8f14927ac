package de.peldedor.arsenal.explosives;

import de.peldedor.arsenal.TestGame;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Enemy;

/** A plain zombie-sized hostile mob for the explosives tests. */
final class Mobs {
    private Mobs() {}

    static final EntityType<Mob> ZOMBIE = EntityType.Builder.<Mob>m_20704_(Mobs::create, MobCategory.MONSTER)
            .m_20699_(0.6F, 1.95F).m_20712_("zombie");

    /** Narrower than the 0.4 a landmine needs to trip. */
    static final EntityType<Mob> ALLAY = EntityType.Builder.<Mob>m_20704_(Mobs::create, MobCategory.CREATURE)
            .m_20699_(0.35F, 0.6F).m_20712_("allay");

    private static Mob create(EntityType<Mob> type, net.minecraft.world.level.Level level) {
        class Zombie extends Mob implements Enemy { Zombie() { super(type, level); } }
        return new Zombie();
    }

    /** A zombie standing at (x, 64, z), facing yaw. */
    static Mob zombie(double x, double z, float yaw) { return spawn(ZOMBIE, x, z, yaw); }

    static Mob spawn(EntityType<Mob> type, double x, double z, float yaw) {
        Mob m = type.create(TestGame.game().level);
        m.m_146922_(yaw);
        return TestGame.spawn(m, x, 64, z);
    }
}
