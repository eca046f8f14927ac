package de.peldedor.arsenal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

/** A plain zombie-sized hostile mob (20 health) for the tests to shoot, blast, lock on to and mount against. */
public class TestMob extends Mob implements Enemy {
    /**
     * A hostile mob 0.6 wide, the default target size for the tests.
     */
    public static final EntityType<TestMob> TYPE =
            EntityType.Builder.<TestMob>m_20704_(TestMob::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_("test_mob");
    /** Narrower than the 0.4 a landmine needs to trip. */
    public static final EntityType<TestMob> SMALL =
            EntityType.Builder.<TestMob>m_20704_(TestMob::new, MobCategory.CREATURE).m_20699_(0.35F, 0.6F).m_20712_("small_test_mob");

    TestMob(EntityType<TestMob> type, Level level) { super(type, level); }

    /**
     * Spawned at exactly the given position, with the type's default health.
     */
    public static TestMob at(double x, double y, double z) {
        return TestGame.spawn(new TestMob(TYPE, TestGame.game().level), x, y, z);
    }

    /** A mob standing at (x, 64, z), facing yaw. */
    public static TestMob standing(EntityType<TestMob> type, double x, double z, float yaw) {
        TestMob m = new TestMob(type, TestGame.game().level);
        m.m_146922_(yaw);
        return TestGame.spawn(m, x, 64, z);
    }

    /** A mob with the given health standing 4 blocks in front of the player (who faces south). */
    public static TestMob ahead(float health) {
        TestMob m = new TestMob(TYPE, TestGame.game().level);
        // The maximum is raised before the current value is set, so a health above the default 20
        // is not capped.
        m.m_21051_(Attributes.MAX_HEALTH).m_22100_(health);
        m.m_21153_(health);
        // At z 4.5 the mob stands 4 blocks south of the player's reset spot at z 0.5.
        return TestGame.spawn(m, 0.5, 64, 4.5);
    }
}
