/*
 * Drives a landmine through a reset ExampleGame. place hands the player two LANDMINE_ITEMs and
 * uses them on FLOOR's UP face, and each test then ticks the game and reads the
 * LandmineBlock.ARMED and TRIGGERED properties of the block state at AT. A static listener on the
 * Forge event bus copies ArsenalHitEvents into HITS, but only while listening is true. HITS and
 * listening are static, so they outlive TestGame.reset and are set and cleared around the one step
 * that needs them.
 */
package de.peldedor.arsenal.explosives;

import static org.junit.jupiter.api.Assertions.*;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.TestMob;
import de.peldedor.arsenal.api.ArsenalHitEvent;
import de.peldedor.arsenal.block.LandmineBlock;
import de.peldedor.arsenal.block.LandmineBlockEntity;
import example.ExampleGame;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

/** Job 11: a landmine placed on the floor arms, is stepped on and explodes for its placer. */
class LandmineTest {
    /**
     * Gates the bus listener. It is reset in a finally, so a failed assertion cannot leave later
     * tests recording hits.
     */
    private static boolean listening;
    private static final List<ArsenalHitEvent> HITS = new ArrayList<>();
    static {
        MinecraftForge.EVENT_BUS.addListener((ArsenalHitEvent e) -> { if (listening) HITS.add(e); });
    }
    /**
     * AT is where the mine block is expected after using an item on FLOOR's UP face.
     */
    static final BlockPos FLOOR = new BlockPos(0, 63, 4), AT = FLOOR.m_7494_();

    /**
     * Returns whether a LANDMINE block now stands at AT. The stack of two lets callers tell a
     * spent mine (1 left) from a refused placement (2 left).
     */
    static boolean place(ExampleGame g) {
        g.player.m_150109_().m_6836_(0, new ItemStack(ModRegistry.LANDMINE_ITEM.get(), 2));
        g.player.useItemOn(FLOOR, Direction.UP, InteractionHand.MAIN_HAND);
        return g.level.m_8055_(AT).getBlock() == ModRegistry.LANDMINE.get();
    }

    @Test
    void placedMineArmsAndBlowsUpUnderAMobCreditedToThePlacer() {
        ExampleGame g = TestGame.reset();
        assertTrue(place(g));
        // One of the two items given in place was used up by the placement.
        assertEquals(1, g.player.m_21205_().m_41613_());
        // The block entity at AT records the placer's id as owner, which the third test later sets
        // to null.
        assertEquals(g.player.m_20148_(), ((LandmineBlockEntity) g.level.m_7702_(AT)).owner);
        // 39 ticks leave the mine unarmed and 2 more arm it, so arming lands on tick 40 or 41
        // after placement, together with the click sound.
        g.tick(39);
        assertFalse(g.level.m_8055_(AT).m_61143_(LandmineBlock.ARMED));
        g.tick(2);
        assertTrue(g.level.m_8055_(AT).m_61143_(LandmineBlock.ARMED));
        assertTrue(g.level.sounds.contains("rkdarsenal:mine.click"));
        // The mob stands at 0.5, 4.5, the centre of the column above FLOOR's x 0 and z 4.
        Mob mob = TestMob.standing(TestMob.TYPE, 0.5, 4.5, 0);
        // Cleared before listening starts, so only hits from this explosion are counted.
        HITS.clear();
        listening = true;
        try {
            // One tick with the mob on it sets TRIGGERED, and 7 more let the blast go off and
            // leave air at AT.
            g.tick();
            assertTrue(g.level.m_8055_(AT).m_61143_(LandmineBlock.TRIGGERED));
            g.tick(7);
        } finally { listening = false; }
        assertTrue(g.level.m_8055_(AT).m_60795_());
        assertTrue(mob.m_21223_() < 20);
        assertTrue(HITS.stream().anyMatch(h -> h.target == mob && h.attacker == g.player && h.weapon.equals("landmine")));
    }

    @Test
    void onlyAPlayerWithExplosivesPermissionMayPlaceIt() {
        ExampleGame g = TestGame.reset();
        // Config.override returns an undo Runnable. Running it in finally keeps CREATIVE_ONLY from
        // leaking into later tests.
        Runnable undo = Config.override(Config.AVAILABILITY.get(Group.EXPLOSIVES), Config.Availability.CREATIVE_ONLY);
        try {
            assertFalse(place(g));
            assertEquals(2, g.player.m_21205_().m_41613_());
            assertEquals("This can't be used here", g.player.actionBar.get(0).getString());
            // Permission level 2 is enough to place in a CREATIVE_ONLY group without changing game
            // mode.
            g.player.permissionLevel = 2;
            assertTrue(place(g));
        } finally { undo.run(); }
    }

    @Test
    void anArmedMineSparesItsOwnerSneakersAndSmallCreatures() {
        ExampleGame g = TestGame.reset();
        // The player waits off the mine at 5.5, 5.5 until it has armed, then is put on its column
        // at 0.5, 4.5. As owner, the player must not set it off, and neither must the SMALL mob.
        g.player.m_6034_(5.5, 64, 5.5);
        place(g);
        g.tick(41);
        g.player.m_6034_(0.5, 64, 4.5);
        g.tick(3);
        TestMob.standing(TestMob.SMALL, 0.5, 4.5, 0);
        g.tick(3);
        assertFalse(g.level.m_8055_(AT).m_61143_(LandmineBlock.TRIGGERED), "owner or small creature set it off");
        ((LandmineBlockEntity) g.level.m_7702_(AT)).owner = null;
        g.player.m_6034_(5.5, 64, 5.5);
        // The assertion message treats holding f_92090_ as sneaking. The key is released in
        // finally so later tests start with it up.
        g.client.f_91066_.f_92090_.setDown(true);
        try {
            // The key is already held for a tick before the player reaches the mine.
            g.tick();
            g.player.m_6034_(0.5, 64, 4.5);
            g.tick(3);
            assertFalse(g.level.m_8055_(AT).m_61143_(LandmineBlock.TRIGGERED), "a sneaking player set it off");
        } finally { g.client.f_91066_.f_92090_.setDown(false); }
        // Once the key is up, the ownerless player still standing on the mine triggers it within 2
        // ticks.
        g.tick(2);
        assertTrue(g.level.m_8055_(AT).m_61143_(LandmineBlock.TRIGGERED));
    }
}
