/*
 * Exercises bows and crossbows through the simulated client. draw holds the use key for a set
 * number of ticks, and shoot builds on it with a long bow in the main hand, a special arrow in the
 * OFF_HAND and two Items.f_42412_ in slot 5. Each test then ticks a few more times for the flight
 * and checks a TestMob's health against its starting 20, the ammo counts left over and the
 * entities in the level. The crossbow test instead holds f_92096_ for two ticks and reads ammo
 * from WeaponState on the stack.
 */
package de.peldedor.arsenal.launchers;

import static org.junit.jupiter.api.Assertions.*;

import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.TestMob;
import de.peldedor.arsenal.entity.ArsenalArrow;
import de.peldedor.arsenal.item.AmmoItem;
import de.peldedor.arsenal.weapon.AmmoType;
import de.peldedor.arsenal.weapon.WeaponState;
import example.ExampleGame;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Job 6: bows, crossbows and special arrows. */
class BowTest {
    /**
     * click gives the press that starts the use, and setDown keeps it held for the given ticks.
     * Callers tick again afterwards for the arrow's flight.
     */
    static void draw(ExampleGame g, int ticks) {
        var use = g.client.f_91066_.keyUse;
        use.setDown(true);
        use.click();
        g.tick(ticks);
        use.setDown(false);
    }

    @Test
    void longBowShotHurtsMobAndUsesOneArrow() {
        ExampleGame g = TestGame.reset();
        g.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.WEAPONS.get("long_bow").get()));
        g.player.m_150109_().m_6836_(5, new ItemStack(Items.f_42412_, 2));
        TestMob mob = TestMob.at(0.5, 64, 8.5);
        // A 27-tick draw is long enough to fire. The 6 extra ticks carry the arrow to the mob at z
        // 8.5.
        draw(g, 27);
        g.tick(6);
        assertTrue(mob.m_21223_() < 20f);
        // Of the two in slot 5, exactly one is spent by the shot.
        assertEquals(1, g.player.m_150109_().m_8020_(5).m_41613_());
    }

    /** Draws the long bow fully with {@code arrow} in the off hand (tried before the plain arrows in slot 5). */
    static TestMob shoot(ExampleGame g, Item arrow, double mobZ) {
        // The mob is returned so callers can add more mobs and keep ticking.
        g.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.WEAPONS.get("long_bow").get()));
        g.player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(arrow));
        g.player.m_150109_().m_6836_(5, new ItemStack(Items.f_42412_, 2));
        TestMob mob = TestMob.at(0.5, 64, mobZ);
        draw(g, 27);
        return mob;
    }

    @Test
    void fireArrowSetsAlightPoisonArrowPoisons() {
        ExampleGame g = TestGame.reset();
        TestMob mob = shoot(g, ModRegistry.FIRE_ARROW.get(), 8.5);
        g.tick(5);
        assertTrue(mob.m_6060_());
        assertTrue(g.player.m_21206_().m_41619_(), "the off-hand fire arrow is used, not the plain ones");
        // Slot 5 still holds 2, so the off-hand arrow was taken first.
        assertEquals(2, g.player.m_150109_().m_8020_(5).m_41613_());
        // The poison shot runs on a freshly reset game, and the test keeps ticking through g
        // afterwards.
        mob = shoot(TestGame.reset(), ModRegistry.POISON_ARROW.get(), 8.5);
        g.tick(5);
        assertNotNull(mob.m_21124_(MobEffects.f_19614_));
    }

    @Test
    void explosiveArrowBlastsBesideTheMobItHits() {
        ExampleGame g = TestGame.reset();
        shoot(g, ModRegistry.EXPLOSIVE_ARROW.get(), 8.5);
        // Spawned after the shot at x 1.7, 1.2 to the side of the target, so only the blast can
        // reach it.
        TestMob beside = TestMob.at(1.7, 64, 8.5);
        g.tick(5);
        assertTrue(beside.m_21223_() < 20f, "the blast hurts the mob beside the one hit");
        assertTrue(g.level.sounds.contains("minecraft:entity.generic.explode"));
        // No ArsenalArrow is left in the level after the explosive one hits.
        assertTrue(g.level.entities().stream().noneMatch(e -> e instanceof ArsenalArrow));
    }

    @Test
    void piercingArrowPassesThroughTwoMobs() {
        ExampleGame g = TestGame.reset();
        // The mobs stand 3 blocks apart on the same line at z 6.5 and 9.5. Both losing health
        // shows the arrow went on past the first.
        TestMob first = shoot(g, ModRegistry.PIERCING_ARROW.get(), 6.5);
        TestMob second = TestMob.at(0.5, 64, 9.5);
        g.tick(5);
        assertTrue(first.m_21223_() < 20f);
        assertTrue(second.m_21223_() < 20f);
    }

    @Test
    void shortDrawFiresNothing() {
        ExampleGame g = TestGame.reset();
        g.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.WEAPONS.get("long_bow").get()));
        g.player.m_150109_().m_6836_(5, new ItemStack(Items.f_42412_, 2));
        // A 3-tick draw is too short. The stack stays at 2 and the level still holds a single
        // entity, so no arrow was added.
        draw(g, 3);
        g.tick(2);
        assertEquals(2, g.player.m_150109_().m_8020_(5).m_41613_());
        assertEquals(1, g.level.entities().size(), "no arrow");
    }

    @Test
    void creativeFiresWithoutArrowsOnlySurvivalNeedsThem() {
        ExampleGame g = TestGame.reset();
        g.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.WEAPONS.get("long_bow").get()));
        draw(g, 27);
        g.tick(2);
        assertEquals(1, g.level.entities().size(), "survival without arrows cannot draw");
        // In creative the same draw fires without arrows. The arrow's pickup rule is
        // CREATIVE_ONLY, so the free arrow cannot be collected for survival use.
        g.player.setCreative(true);
        draw(g, 27);
        g.tick(2);
        var arrow = (AbstractArrow) g.level.entities().stream()
                .filter(e -> e instanceof AbstractArrow).findFirst().orElseThrow();
        assertEquals(AbstractArrow.Pickup.CREATIVE_ONLY, arrow.f_36705_);
    }

    @Test
    void heavyCrossbowFiresArmorPiercingBolt() {
        ExampleGame g = TestGame.reset();
        ItemStack bow = new ItemStack(ModRegistry.WEAPONS.get("heavy_crossbow").get());
        // One ARMOR_PIERCING round is written straight into the stack's WeaponState, so no reload
        // is needed before firing.
        WeaponState.setAmmo(bow, 1);
        WeaponState.setType(bow, AmmoType.ARMOR_PIERCING);
        g.player.m_21008_(InteractionHand.MAIN_HAND, bow);
        TestMob mob = TestMob.at(0.5, 64, 8.5);
        // A 5 by 4 wall of Blocks.f_50069_ at z 12, behind the mob at z 8.5, gives the bolt
        // something to stick in after piercing.
        for (int y = 64; y < 68; y++) for (int x = -2; x <= 2; x++)
            g.level.m_46597_(new BlockPos(x, y, 12), Blocks.f_50069_.m_49966_());
        // Holding f_92096_ for 2 ticks fires the crossbow, the same key pattern fireRocket and
        // MissileTest.fire use.
        g.client.f_91066_.f_92096_.setDown(true);
        g.tick(2);
        g.client.f_91066_.f_92096_.setDown(false);
        ArsenalArrow bolt = (ArsenalArrow) g.level.entities().stream().filter(e -> e instanceof ArsenalArrow).findFirst().orElseThrow();
        assertEquals(AmmoType.ARMOR_PIERCING, bolt.ammo);
        assertEquals(ArsenalArrow.Type.BOLT, bolt.arrowType());
        g.tick(4);
        // Health under 10 from a start of 20 means more than 10 damage landed.
        assertTrue(mob.m_21223_() < 20f - 10f, "a 14-damage bolt lands");
        assertEquals(0, WeaponState.ammo(bow));
        assertFalse(bolt.m_213877_(), "it pierced the mob and stuck in the wall");
        // The player is placed one block short of the bolt in z and given 8 ticks to collect it.
        // The bolt is then removed, and slot 1 holds a CROSSBOW_BOLT that still carries
        // ARMOR_PIERCING.
        g.player.m_6034_(bolt.m_20185_(), 64, bolt.m_20189_() - 1);
        g.tick(8);
        assertTrue(bolt.m_213877_());
        ItemStack picked = g.player.m_150109_().m_8020_(1);
        assertSame(ModRegistry.CROSSBOW_BOLT.get(), picked.m_41720_());
        assertEquals(AmmoType.ARMOR_PIERCING, AmmoItem.typeOf(picked));
    }
}
