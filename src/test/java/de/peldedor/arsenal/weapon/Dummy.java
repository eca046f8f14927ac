package de.peldedor.arsenal.weapon;

import de.peldedor.arsenal.TestGame;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A zombie-sized mob with plain health, the target of the weapon tests. */
public class Dummy extends Mob {
    static final EntityType<Dummy> TYPE =
            EntityType.Builder.<Dummy>m_20704_(Dummy::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_("dummy");

    Dummy(EntityType<Dummy> type, Level level) { super(type, level); }

    /** A dummy with the given health standing 4 blocks in front of the player (who faces south). */
    public static Dummy ahead(float health) {
        Dummy d = new Dummy(TYPE, TestGame.game().level);
        d.m_21051_(Attributes.MAX_HEALTH).m_22100_(health);
        d.m_21153_(health);
        return TestGame.spawn(d, 0.5, 64, 4.5);
    }
}
