/*
 * Tests thrown C4 and the detonator. useDetonator puts a detonator in slot 0, clicks use once and
 * ticks, so each call is one detonation attempt. The tests check that only the user's own charges
 * in range go off, that a disabled group refuses use, that the damage option applies, and that a
 * charge rebuilt from saved NBT still answers its thrower.
 */
package de.peldedor.arsenal.explosives;

import static org.junit.jupiter.api.Assertions.*;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.TestMob;
import de.peldedor.arsenal.entity.GrenadeEntity;
import de.peldedor.arsenal.item.DetonatorItem;
import example.ExampleGame;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Job 10: thrown C4 sticks and waits; the detonator sets off the user's own charges in range. */
class DetonatorTest {
    static void useDetonator(ExampleGame g) {
        // Slot 0 is overwritten on every call, so whatever the player held there is replaced.
        g.player.m_150109_().m_6836_(0, new ItemStack(ModRegistry.DETONATOR.get()));
        g.client.f_91066_.keyUse.click();
        g.tick();
    }

    @Test
    void detonatorSetsOffOnlyItsUsersCharges() {
        ExampleGame g = TestGame.reset();
        g.player.m_146926_(50);
        GrenadeEntity mine = GrenadeTest.toss(g, new ItemStack(ModRegistry.C4.get()));
        // After 100 ticks the charge is still present and stuck, which shows it has no fuse.
        g.tick(100);
        assertTrue(mine.isStuck() && !mine.m_213877_(), "C4 sticks and has no fuse");
        Mob mob = TestMob.standing(TestMob.TYPE, mine.m_20185_() + 1.5, mine.m_20189_(), 0);
        ServerPlayer other = new ServerPlayer(g.server, g.level, "Other");
        // This charge belongs to another player, so it must survive the detonation.
        GrenadeEntity theirs = TestGame.spawn(new GrenadeEntity(g.level, other, GrenadeEntity.Kind.C4), -5.5, 64, 5.5);
        useDetonator(g);
        assertTrue(mine.m_213877_());
        assertFalse(theirs.m_213877_());
        assertTrue(mob.m_21223_() < 20);
        // The count in the message covers only the user's own charge.
        assertEquals("Detonated 1 charges", g.player.actionBar.get(g.player.actionBar.size() - 1).getString());
        assertTrue(g.level.sounds.contains("rkdarsenal:c4.beep"));
    }

    @Test
    void chargesOutOfRangeOrWithoutPermissionStay() {
        ExampleGame g = TestGame.reset();
        GrenadeEntity near = TestGame.spawn(new GrenadeEntity(g.level, g.player, GrenadeEntity.Kind.C4), 3.5, 64, 0.5);
        // This charge lies 2 blocks past DetonatorItem.RANGE along x.
        GrenadeEntity far = TestGame.spawn(new GrenadeEntity(g.level, g.player, GrenadeEntity.Kind.C4), DetonatorItem.RANGE + 2, 64, 0.5);
        Runnable undo = Config.override(Config.AVAILABILITY.get(Group.EXPLOSIVES), Config.Availability.OFF);
        try {
            useDetonator(g);
        } finally { undo.run(); }
        assertFalse(near.m_213877_());
        // The refusal leaves the near charge in place and shows a message.
        assertEquals("This can't be used here", g.player.actionBar.get(0).getString());
        g.tick(10);
        useDetonator(g);
        assertTrue(near.m_213877_());
        assertFalse(far.m_213877_());
    }

    @Test
    void c4DamageFollowsItsOverride() {
        ExampleGame g = TestGame.reset();
        GrenadeEntity c4 = TestGame.spawn(new GrenadeEntity(g.level, g.player, GrenadeEntity.Kind.C4), 3.5, 64, 0.5);
        Mob mob = TestMob.standing(TestMob.TYPE, 5, 0.5, 0);
        // With C4 damage at 0 the charge is still used up, yet the mob keeps all 20 health.
        Runnable undo = Config.override(Config.C4_DAMAGE, 0);
        try {
            useDetonator(g);
        } finally { undo.run(); }
        assertTrue(c4.m_213877_());
        assertEquals(20f, mob.m_21223_());
    }

    @Test
    void aReloadedChargeStillAnswersItsThrower() {
        ExampleGame g = TestGame.reset();
        GrenadeEntity c4 = new GrenadeEntity(g.level, g.player, GrenadeEntity.Kind.C4);
        c4.m_6034_(3.5, 64, 0.5);
        GrenadeEntity loaded = ModRegistry.GRENADE_ENTITY.get().create(g.level);
        // The charge is saved to a fresh tag and loaded into an entity made from the registered
        // type, as happens when a world loads.
        loaded.m_20258_(c4.m_20240_(new CompoundTag()));
        TestGame.spawn(loaded, 3.5, 64, 0.5);
        assertEquals(GrenadeEntity.Kind.C4, loaded.kind());
        // The loaded copy keeps the C4 kind and a fuse of -1, matching a charge with no fuse.
        assertEquals(-1, loaded.fuse);
        useDetonator(g);
        assertTrue(loaded.m_213877_());
    }
}
