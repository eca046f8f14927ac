/*
 * Drives MountApi the way another mod would, first against a spawned mount entity and then against
 * headless Host records that implement MountHost themselves. Each Host owns its MountState and
 * AmmoFeed, so tests set up a case by writing state fields or swapping the feed, then read the
 * fields back. The game does not tick a headless host, so wherever a reload has to finish, tests
 * call MountApi.tick(h) next to g.tick(). The cases are aim limits and turn rate, arc solving,
 * reload rules and staggered group fire.
 */
package de.peldedor.arsenal.mount;

import static org.junit.jupiter.api.Assertions.*;

import de.peldedor.arsenal.Arsenal;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.TestMob;
import de.peldedor.arsenal.api.AmmoFeed;
import de.peldedor.arsenal.api.MountApi;
import de.peldedor.arsenal.api.MountHost;
import de.peldedor.arsenal.api.WeaponMount;
import de.peldedor.arsenal.entity.MountEntity;
import de.peldedor.arsenal.item.AmmoItem;
import de.peldedor.arsenal.weapon.AmmoType;
import de.peldedor.arsenal.weapon.MountState;
import example.ExampleGame;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 13: another mod drives mounts through MountApi, as entities and as headless hosts. */
class MountApiTest {
    /** An integrator's own turret record: one MountState, a fixed pivot, its own ammo feed. */
    static final class Host implements MountHost {
        final ServerLevel level;
        final Vec3 pivot;
        final WeaponMount mount;
        /**
         * Belongs to this host alone; tests write wantYaw, yaw, ammo, wantType and reloadEnd
         * directly to set up a case, then read them back.
         */
        final MountState state = new MountState();
        /**
         * Not final, so a test can put in a counting feed and later restore INFINITE; ammoFeed()
         * returns whichever feed is current at each call.
         */
        AmmoFeed feed = AmmoFeed.INFINITE;

        Host(ServerLevel level, Vec3 pivot, String mount) {
            this.level = level;
            this.pivot = pivot;
            // The mount is looked up once by id, and orElseThrow fails the test right here if the
            // id is unknown.
            this.mount = MountApi.get(Arsenal.id(mount)).orElseThrow();
        }
        @Override public ServerLevel serverLevel() { return level; }
        @Override public Vec3 pivot() { return pivot; }
        @Override public float baseYaw() { return 0f; }
        @Override public WeaponMount mount() { return mount; }
        @Override public MountState state() { return state; }
        @Override public AmmoFeed ammoFeed() { return feed; }
        /**
         * Both return null, so every shot a Host fires reaches MountApi with no operator or owner
         * entity.
         */
        @Override public Entity operator() { return null; }
        @Override public Entity owner() { return null; }
    }

    /**
     * Builds a host at (x, 65, 0.5) with a full magazine: reload() must report that loading
     * started, and the loop then runs reloadTicks + 1 rounds of game tick plus host tick so the
     * reload completes.
     */
    static Host loaded(ExampleGame g, double x, String mount) {
        Host h = new Host(g.level, new Vec3(x, 65, 0.5), mount);
        assertTrue(MountApi.reload(h));
        for (int i = 0; i <= h.stats().reloadTicks; i++) { g.tick(); MountApi.tick(h); }
        return h;
    }

    @Test
    void integratorDrivesMounts() {
        ExampleGame g = TestGame.reset();
        // A traverse of 180 matches the ±90° yaw clamp checked in
        // aimClampsToLimitsAndTurnsAtTurnRate.
        assertEquals(180f, MountApi.get(Arsenal.id("mounted_mg")).orElseThrow().traverse());
        // The ids are compared as sets, so all() must cover exactly the MOUNTED entries, in any
        // order.
        assertEquals(java.util.Arrays.stream(ModRegistry.MOUNTED).map(Arsenal::id).collect(java.util.stream.Collectors.toSet()),
                MountApi.all().stream().map(m -> m.id()).collect(java.util.stream.Collectors.toSet()));

        Entity e = MountApi.spawn(g.level, new BlockPos(0, 63, 3), Arsenal.id("mounted_mg"), g.player.m_20148_());
        MountEntity m = (MountEntity) e;
        assertTrue(g.level.entities().contains(m));
        assertEquals(64.0, m.m_20186_());
        // These 20 rounds go into storage, not the magazine, so the first fire below has nothing
        // loaded.
        m.addAmmo(AmmoItem.stack(ModRegistry.HEAVY_RIFLE_AMMO.get(), AmmoType.ARMOR_PIERCING, 20));
        TestMob mob = TestMob.at(0.5, 64, 12.5);
        Vec3 at = mob.m_20191_().m_82399_();
        // Nothing is loaded yet, so no shot goes off.
        assertSame(MountApi.ShotResult.NONE, MountApi.fire(m, at, AmmoType.ARMOR_PIERCING));
        // Waits out the reload with two ticks of margin; 20 rounds load, and the one shot that
        // follows leaves 19.
        g.tick(m.stats().reloadTicks + 2);
        MountApi.ShotResult r = MountApi.fire(m, at, AmmoType.ARMOR_PIERCING);
        assertTrue(r.fired() && r.hit().contains(mob));
        assertEquals(19, m.state().ammo);

        Host h = loaded(g, 4.5, "mounted_mg");
        // Puts the mob back to its m_21233_ value, so the host's hit shows up as a drop below it.
        mob.m_21153_(mob.m_21233_());
        MountApi.aimAt(h, at);
        while (!MountApi.onTarget(h, 0.5f)) MountApi.tick(h);
        // With null, the shot follows the host's current angles, which the loop above brought onto
        // the mob.
        assertTrue(MountApi.fire(h, null).hit().contains(mob));
        assertTrue(mob.m_21223_() < mob.m_21233_());

        List<Host> group = List.of(h, loaded(g, 6.5, "mounted_mg"));
        int a0 = group.get(0).state.ammo, a1 = group.get(1).state.ammo;
        // h fired just above, so five game ticks let it be ready before the group shot.
        g.tick(5);
        // Stagger 4: host 0 fires at once, and host 1's shot runs on game ticks alone on the 4th
        // tick, which is why 3 ticks leave its ammo unchanged and one more drops it.
        MountApi.fireGroup(group, 4);
        assertEquals(a0 - 1, group.get(0).state.ammo);
        g.tick(3);
        assertEquals(a1, group.get(1).state.ammo);
        g.tick();
        assertEquals(a1 - 1, group.get(1).state.ammo);
        // Only the ordering is checked: for the same base value and ammo type, a third argument of
        // 10 yields more than 0.
        assertTrue(MountApi.modify(10f, AmmoType.ARMOR_PIERCING, 10f, false) > MountApi.modify(10f, AmmoType.ARMOR_PIERCING, 0f, false));
    }

    @Test
    void aimClampsToLimitsAndTurnsAtTurnRate() {
        ExampleGame g = TestGame.reset();
        Host mg = new Host(g.level, new Vec3(0.5, 65, 0.5), "mounted_mg"); // ±90°, -20..40°, 8°/tick
        // Wanted angles are clamped to the arc, so yaw 135 becomes 90 and pitch 60 becomes 40; on
        // the other side -100 and -45 become -90 and -20.
        MountApi.aim(mg, 135f, 60f);
        assertEquals(90f, mg.state.wantYaw);
        assertEquals(40f, mg.state.wantPitch);
        MountApi.aim(mg, -100f, -45f);
        assertEquals(-90f, mg.state.wantYaw);
        assertEquals(-20f, mg.state.wantPitch);
        // One tick turns at most 8 on each axis from 0, so both angles reach -8 on the way to -90
        // and -20.
        MountApi.tick(mg);
        assertEquals(-8f, mg.state.yaw);
        assertEquals(-8f, mg.state.pitch);
        // A limited mount turns back through its arc, never across the blind side.
        mg.state.yaw = 80f;
        // The short way from 80 to -80 passes through ±180, so the mount steps 80 − 8 = 72 instead
        // of 88.
        MountApi.aim(mg, -80f, 0f);
        MountApi.tick(mg);
        assertEquals(72f, mg.state.yaw);
        // 152 degrees still to go is far outside a tolerance of 5.
        assertFalse(MountApi.onTarget(mg, 5f));
        // A full-circle mount takes the short way round.
        Host pod = new Host(g.level, new Vec3(0.5, 65, 0.5), "missile_pod"); // 360°, 5°/tick
        pod.state.yaw = 170f;
        // From 170 to -170 is 20 degrees through 180, so one 5-degree step gives 175 rather than
        // 165.
        MountApi.aim(pod, -170f, 0f);
        MountApi.tick(pod);
        assertEquals(175f, pod.state.yaw);
    }

    @Test
    void aimAtSolvesTheArc() {
        ExampleGame g = TestGame.reset();
        Host mg = new Host(g.level, new Vec3(0.5, 65, 0.5), "mounted_mg");
        // The target is 5 up and 10 ahead along +z, so yaw is 0 and pitch is atan(5/10) ≈ 26.565,
        // a straight line with no drop.
        MountApi.aimAt(mg, new Vec3(0.5, 70, 10.5));
        assertEquals(0f, mg.state.wantYaw, 1e-3f);
        assertEquals(26.565f, mg.state.wantPitch, 1e-2f);
        Host treb = new Host(g.level, new Vec3(0.5, 65, 0.5), "trebuchet"); // lobbed, v 2.4, g 0.05
        MountApi.aimAt(treb, new Vec3(-59.5, 65, 0.5)); // 90° left, beyond its ±30° arc
        // The target lies toward -x and the wanted yaw stops at the +30 edge.
        assertEquals(30f, treb.state.wantYaw, 1e-3f);
        // The pitch is solved for the true 60-block range: 2.4² / 0.05 = 115.2, and 115.2·sin 2θ =
        // 60 gives θ ≈ 15.7 or 74.3, of which the higher lob is chosen.
        assertEquals(74.3f, treb.state.wantPitch, 0.1f);
        MountApi.aimAt(treb, new Vec3(0.5, 65, 200.5)); // out of reach: fixed 60°
        // The longest reach, 115.2 at 45°, is short of 200, so with no solution the pitch falls
        // back to 60.
        assertEquals(60f, treb.state.wantPitch, 1e-3f);
    }

    @Test
    void reloadRules() {
        ExampleGame g = TestGame.reset();
        Host h = new Host(g.level, new Vec3(0.5, 65, 0.5), "mounted_mg");
        // An array, so the lambda can lower the count it captures.
        int[] ap = {30};
        // This feed holds only armour-piercing rounds; with sim true it reports what it could
        // give, and only with sim false does it remove them.
        h.feed = (c, t, want, sim) -> {
            if (t != AmmoType.ARMOR_PIERCING) return 0;
            int n = Math.min(want, ap[0]);
            if (!sim) ap[0] -= n;
            return n;
        };
        // Empty trigger pull: no shot, but a reload starts on the stocked type.
        assertFalse(MountApi.fire(h, null).fired());
        // reloadEnd now lies in the future, so the reload request just below is refused while this
        // one runs.
        assertTrue(h.state.reloadEnd > 0);
        assertFalse(MountApi.reload(h));
        for (int i = 0; i <= h.stats().reloadTicks; i++) { g.tick(); MountApi.tick(h); }
        // The magazine takes 100, but the feed held only 30, so 30 load and the counter drops to
        // 0.
        assertEquals(30, h.state.ammo);
        assertEquals(AmmoType.ARMOR_PIERCING, h.state.type);
        assertFalse(MountApi.reload(h)); // nothing left in the feed
        h.feed = AmmoFeed.INFINITE;
        h.state.wantType = AmmoType.TRACER;
        // A wantType different from the loaded type makes reload accept even though rounds are
        // still loaded.
        assertTrue(MountApi.reload(h));
        assertEquals(0, h.state.ammo); // a type switch flushes the old rounds
        for (int i = 0; i <= h.stats().reloadTicks; i++) { g.tick(); MountApi.tick(h); }
        // The infinite feed fills the mounted_mg magazine to 100.
        assertEquals(100, h.state.ammo);
        assertFalse(MountApi.reload(h)); // full, same type
    }

    @Test
    void fireGroupStaggersAndDropsBlockedShots() {
        ExampleGame g = TestGame.reset();
        List<Host> group = List.of(loaded(g, 0.5, "mounted_mg"), loaded(g, 2.5, "mounted_mg"), loaded(g, 4.5, "mounted_mg"));
        // Puts the middle host into a reload lasting 100 more ticks.
        group.get(1).state.reloadEnd = g.level.m_46467_() + 100;
        // Stagger 3: host 0 fires now, host 1's turn at tick 3 finds it reloading and is dropped,
        // and host 2 fires on the 6th tick.
        MountApi.fireGroup(group, 3);
        assertEquals(List.of(99, 100, 100), group.stream().map(x -> x.state.ammo).toList());
        g.tick(5);
        assertEquals(List.of(99, 100, 100), group.stream().map(x -> x.state.ammo).toList());
        g.tick();
        assertEquals(List.of(99, 100, 99), group.stream().map(x -> x.state.ammo).toList());
        // Clearing the reload does not bring the dropped shot back: ten ticks later host 1 still
        // has 100.
        group.get(1).state.reloadEnd = 0;
        g.tick(10);
        assertEquals(100, group.get(1).state.ammo);
    }
}
