/*
 * Tests the combat rules in Rules together with the team and arena hooks of ArsenalApi. The
 * questions are who may harm whom, who counts as allies, who may use a weapon group, and where
 * blocks may take damage. Settings change through Config.override, and its undo runs in a finally
 * block. Registered resolvers and arenas are removed the same way, so no test leaves them in place
 * for the next one. Two tests fire real items through the game loop; the rest call Rules directly.
 */
package de.peldedor.arsenal.rules;

import static org.junit.jupiter.api.Assertions.*;

import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.api.ArsenalApi;
import de.peldedor.arsenal.api.TeamResolver;
import de.peldedor.arsenal.combat.Rules;
import de.peldedor.arsenal.entity.GrenadeEntity;
import de.peldedor.arsenal.weapon.WeaponState;
import example.ExampleGame;
import java.util.function.BiPredicate;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;
import org.junit.jupiter.api.Test;

/** Job 19: the combat rules and the ArsenalApi hooks. */
class RulesTest {
    /** An armor stand that belongs to an owner, as a tamed pet does. */
    static class Pet extends ArmorStand implements OwnableEntity {
        /**
         * Returned as the owner below, so an arrow shot by the pet traces back to this entity.
         */
        LivingEntity owner;
        Pet(Level level, LivingEntity owner) { super(EntityType.ARMOR_STAND, level); this.owner = owner; }
        @Override public LivingEntity m_269323_() { return owner; }
    }

    /**
     * Spawns a second player at x 0.5, y 64 and the given z, and adds it to the server as well.
     */
    private static ServerPlayer other(ExampleGame g, double z) {
        ServerPlayer o = TestGame.spawn(new ServerPlayer(g.server, g.level, "Other"), 0.5, 64, z);
        g.server.m_6846_().add(o);
        return o;
    }

    @Test
    void teamResolverStopsShotsBetweenAlliesUnlessFriendlyFire() {
        ExampleGame g = TestGame.reset();
        ServerPlayer o = other(g, 4.5);
        // Calls any two players allies and returns null for any other pair, which leaves that pair
        // to later resolvers or to the teams.
        TeamResolver allied = (a, b) -> a instanceof ServerPlayer && b instanceof ServerPlayer ? Boolean.TRUE : null;
        ItemStack gun = new ItemStack(ModRegistry.WEAPONS.get("pistol").get());
        WeaponState.setAmmo(gun, 10);
        g.player.m_150109_().m_6836_(0, gun);
        g.player.m_146926_(9);
        ArsenalApi.registerTeamResolver(allied);
        Runnable ff = null;
        try {
            assertTrue(ArsenalApi.areAllies(g.player, o));
            shoot(g);
            // A round is spent, 10 down to 9, yet the ally stays at 20 health: the resolver stops
            // the hit, not the shot.
            assertEquals(9, WeaponState.ammo(gun));
            assertEquals(20f, o.m_21223_());
            ff = Config.override(Config.FRIENDLY_FIRE, true);
            shoot(g);
            // With friendly fire on, the next hit lands: 20 - 6 = 14.
            assertEquals(14f, o.m_21223_(), 0.01f);
        } finally {
            ArsenalApi.unregisterTeamResolver(allied);
            if (ff != null) ff.run();
        }
    }

    private static void shoot(ExampleGame g) {
        // Holds the attack input for two ticks, then lets go and runs five more ticks before the
        // caller checks.
        g.client.f_91066_.f_92096_.setDown(true);
        g.tick(2);
        g.client.f_91066_.f_92096_.setDown(false);
        g.tick(5);
    }

    @Test
    void grenadesOffOrOutsideArenasRefuseSurvivalButNotOps() {
        ExampleGame g = TestGame.reset();
        // Counts (0, 64, 200) as inside an arena and (0, 64, 0) as outside, as the positions in
        // these tests show.
        BiPredicate<Level, BlockPos> arena = (l, p) -> p.m_123343_() > 100;
        Runnable off = Config.override(Config.AVAILABILITY.get(Group.GRENADES), Config.Availability.OFF);
        Runnable usage = null;
        ArsenalApi.registerArena(arena);
        try {
            // With grenades OFF, a survival player is refused with an action-bar notice, and so is
            // an op. With availability restored and usage set to arenas only, an op may throw
            // outside an arena and a survival player may not. Once moved to z 200.5, the survival
            // player may throw.
            assertFalse(throwGrenade(g));
            assertEquals("This can't be used here", g.player.actionBar.get(0).getString());
            g.player.permissionLevel = 2;
            assertFalse(throwGrenade(g), "OFF refuses even ops");
            off.run();
            usage = Config.override(Config.USAGE, Config.Usage.ARENAS_ONLY);
            assertTrue(throwGrenade(g), "op outside an arena");
            g.player.permissionLevel = 0;
            assertFalse(throwGrenade(g));
            g.player.m_6034_(0.5, 64, 200.5);
            assertTrue(throwGrenade(g), "survival inside an arena");
        } finally {
            off.run();
            if (usage != null) usage.run();
            ArsenalApi.unregisterArena(arena);
        }
    }

    private static boolean throwGrenade(ExampleGame g) {
        // Removes grenades left from earlier throws so that anyMatch sees only a new one. The
        // cooldown is cleared so one throw does not block the next.
        g.level.entities().removeIf(e -> e instanceof GrenadeEntity);
        g.player.m_36335_().m_41524_(ModRegistry.FRAG_GRENADE.get(), 0); // the throw cooldown is not under test
        g.player.m_150109_().m_6836_(0, new ItemStack(ModRegistry.FRAG_GRENADE.get(), 4));
        g.player.useItem(InteractionHand.MAIN_HAND);
        boolean thrown = g.level.entities().stream().anyMatch(e -> e instanceof GrenadeEntity);
        // A throw uses one of the four grenades; a refusal must leave all four.
        assertEquals(thrown ? 3 : 4, g.player.m_21205_().m_41613_());
        return thrown;
    }

    @Test
    void canHarmSelfPvpAndFriendlyFire() {
        ExampleGame g = TestGame.reset();
        ServerPlayer me = g.player, o = other(g, 4.5);
        Arrow mine = TestGame.spawn(new Arrow(g.level, me), 0.5, 65, 1.5);
        ArmorStand stand = TestGame.spawn(new ArmorStand(EntityType.ARMOR_STAND, g.level), 3.5, 64, 0.5);
        assertTrue(Rules.canHarm(null, o, false));
        // self: only own explosions, only with selfDamage
        assertFalse(Rules.canHarm(mine, me, false));
        assertTrue(Rules.canHarm(mine, me, true));
        Runnable self = Config.override(Config.SELF_DAMAGE, false);
        try { assertFalse(Rules.canHarm(mine, me, true)); } finally { self.run(); }
        // PvP off on the server stops players, not hits on creatures; respectPvp off ignores it
        g.server.pvp = false;
        assertFalse(Rules.canHarm(mine, o, false));
        assertTrue(Rules.canHarm(mine, stand, false));
        Runnable pvp = Config.override(Config.RESPECT_PVP, false);
        try { assertTrue(Rules.canHarm(mine, o, false)); } finally { pvp.run(); }
        g.server.pvp = true;
        // a scoreboard team without friendly fire: friendlyFire does not lift the PvP rule
        PlayerTeam red = new PlayerTeam("red");
        red.allowFriendlyFire = false;
        me.team = red;
        o.team = red;
        Runnable ff = Config.override(Config.FRIENDLY_FIRE, true);
        try {
            assertFalse(Rules.canHarm(mine, o, false));
            red.allowFriendlyFire = true;
            // When the team allows friendly fire and FRIENDLY_FIRE is on, the hit goes through.
            // Undoing the option makes team mates allies again, and the hit is refused.
            assertTrue(Rules.canHarm(mine, o, false));
            ff.run();
            assertFalse(Rules.canHarm(mine, o, false), "team mates are allies");
        } finally { ff.run(); }
        o.m_20331_(true);
        assertFalse(Rules.canHarm(null, o, false), "invulnerable");
    }

    @Test
    void alliesFollowOwnerChainsAndAskResolversBeforeTeams() {
        ExampleGame g = TestGame.reset();
        ServerPlayer me = g.player, o = other(g, 4.5);
        Pet pet = TestGame.spawn(new Pet(g.level, me), 2.5, 64, 0.5);
        Arrow petsArrow = TestGame.spawn(new Arrow(g.level, pet), 2.5, 65, 1.5);
        // responsible follows the arrow to its shooter, the pet, and then to the pet's owner.
        assertSame(me, Rules.responsible(petsArrow));
        assertTrue(Rules.allies(petsArrow, me));
        assertFalse(Rules.canHarm(petsArrow, me, false), "own pet's arrow");
        assertFalse(Rules.allies(pet, o));
        PlayerTeam red = new PlayerTeam("red");
        me.team = red;
        o.team = red;
        assertTrue(Rules.allies(pet, o), "scoreboard team of the owner");
        TeamResolver abstain = (a, b) -> null, enemies = (a, b) -> Boolean.FALSE;
        // The abstaining resolver returns null, so the next one is asked. Its FALSE then outranks
        // the shared team.
        ArsenalApi.registerTeamResolver(abstain);
        ArsenalApi.registerTeamResolver(enemies);
        try {
            assertFalse(Rules.allies(pet, o), "a resolver's verdict comes before the teams");
            assertTrue(Rules.allies(pet, me), "the same owner needs no resolver");
        } finally {
            ArsenalApi.unregisterTeamResolver(abstain);
            ArsenalApi.unregisterTeamResolver(enemies);
        }
    }

    @Test
    void mayUseMatrix() {
        ExampleGame g = TestGame.reset();
        ServerPlayer p = g.player;
        Runnable avail = Config.override(Config.AVAILABILITY.get(Group.MEDICAL), Config.Availability.CREATIVE_ONLY);
        try {
            assertTrue(Rules.mayUse(p, Group.PISTOLS, true));
            assertFalse(Rules.mayUse(p, Group.MEDICAL, false));
            // With false as the third argument, the refusal adds nothing to the action bar.
            assertTrue(p.actionBar.isEmpty(), "not told");
            assertTrue(Rules.mayUse(g.client.f_91074_, Group.MEDICAL, true), "the client never refuses");
            p.setCreative(true);
            assertTrue(Rules.mayUse(p, Group.MEDICAL, true));
            p.setCreative(false);
            p.permissionLevel = 2;
            // Creative mode and permission level 2 each lift the creative-only availability.
            assertTrue(Rules.mayUse(p, Group.MEDICAL, true));
            avail.run();
            // The variable now holds the undo for USAGE, which the finally block runs; the
            // availability undo has already run above.
            avail = Config.override(Config.USAGE, Config.Usage.CREATIVE_ONLY);
            assertTrue(Rules.mayUse(p, Group.PISTOLS, true));
            p.permissionLevel = 1;
            // At level 1 the creative-only usage refuses pistols, and since the third argument is
            // true, it posts one notice.
            assertFalse(Rules.mayUse(p, Group.PISTOLS, true));
            assertEquals(1, p.actionBar.size());
        } finally {
            avail.run();
        }
    }

    @Test
    void blockDamageInArenasFollowsTheArenaSwitch() {
        ExampleGame g = TestGame.reset();
        BlockPos out = new BlockPos(0, 64, 0), in = new BlockPos(0, 64, 200);
        BiPredicate<Level, BlockPos> arena = (l, p) -> p.m_123343_() > 100;
        Runnable grenades = Config.override(Config.BLOCKS_GRENADES, true);
        ArsenalApi.registerArena(arena);
        try {
            // Outside the arena the settings decide: grenade damage is on through the override,
            // and fire damage comes out false.
            assertTrue(Rules.blockDamage(g.level, out, Rules.BlockDamage.GRENADES));
            assertFalse(Rules.blockDamage(g.level, out, Rules.BlockDamage.FIRE));
            // Inside the arena, fire damage is allowed while BLOCKS_IN_ARENAS is on. Turning that
            // off stops even grenade damage there.
            assertTrue(Rules.blockDamage(g.level, in, Rules.BlockDamage.FIRE));
            Runnable inArenas = Config.override(Config.BLOCKS_IN_ARENAS, false);
            try { assertFalse(Rules.blockDamage(g.level, in, Rules.BlockDamage.GRENADES)); } finally { inArenas.run(); }
        } finally {
            grenades.run();
            ArsenalApi.unregisterArena(arena);
        }
    }
}
