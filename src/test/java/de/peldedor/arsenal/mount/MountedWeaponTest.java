/*
 * Plays a mounted weapon through a player's actions: placing the item, loading ammo, riding,
 * firing with a held key, auto mode, damage, breaking and saving. Each test starts from
 * TestGame.reset(), drives input through g.player and the client key bindings, and advances with
 * g.tick(). A mount enters the world in one of two ways: place() puts it there by using the item
 * on a block, while spawnMount() calls MountEntity.create and TestGame.spawn. Every
 * Config.override hands back a Runnable that the test runs in finally, so the setting is restored
 * even when an assertion fails.
 */
package de.peldedor.arsenal.mount;

import static org.junit.jupiter.api.Assertions.*;

import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.TestMob;
import de.peldedor.arsenal.entity.MountEntity;
import example.ExampleGame;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.combat.Emp;
import de.peldedor.arsenal.entity.ArsenalProjectile;
import de.peldedor.arsenal.item.AmmoItem;
import de.peldedor.arsenal.weapon.AmmoType;
import java.util.UUID;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 12: a mounted weapon placed, loaded, ridden, fired, switched to auto, saved and loaded. */
class MountedWeaponTest {
    /** A plain hostile mob to shoot at. */
    static MountEntity place(ExampleGame g, float yaw) {
        // The yaw is applied to the player before the item is used, so the placement can read it;
        // 37 comes out as 30.
        g.player.m_146922_(yaw);
        g.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.MOUNTED_WEAPONS.get("mounted_mg").get()));
        // The item is used on the top face of (0, 63, 3); the asserted 0.5 and 3.5 are that
        // block's centre.
        g.player.useItemOn(new BlockPos(0, 63, 3), Direction.UP, InteractionHand.MAIN_HAND);
        // Returns the first MountEntity in the level; after a reset, that is the one just placed.
        return g.level.entities().stream().filter(e -> e instanceof MountEntity).map(e -> (MountEntity) e).findFirst().orElseThrow();
    }

    @Test
    void placeLoadRideFireAutoSave() {
        ExampleGame g = TestGame.reset();
        MountEntity m = place(g, 37f);
        assertEquals(30f, m.m_146908_()); // the placer's facing in 15° steps
        assertEquals(0.5, m.m_20185_(), 1e-6);
        assertEquals(3.5, m.m_20189_(), 1e-6);
        // Placing used up the held item.
        assertTrue(g.player.m_21205_().m_41619_());

        g.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.HEAVY_RIFLE_AMMO.get(), 64));
        // With ammo in hand, the first interaction moves the whole stack into the mount, and the
        // second, now empty-handed, mounts it.
        g.player.interactWith(m, InteractionHand.MAIN_HAND);
        assertTrue(g.player.m_21205_().m_41619_());
        g.player.interactWith(m, InteractionHand.MAIN_HAND);
        assertSame(m, g.player.m_20202_());
        // 85 ticks lets the 64 stored rounds finish loading.
        g.tick(85);
        assertEquals(64, m.state().ammo);

        double a = Math.toRadians(60);
        // The target is 10 blocks from the mount at 60 degrees: x = 0.5 − 10·sin 60 ≈ −8.16 and z
        // = 3.5 + 10·cos 60 = 8.5.
        TestMob mob = TestMob.at(0.5 - 10 * Math.sin(a), 64, 3.5 + 10 * Math.cos(a));
        g.player.m_146922_(60f);
        g.tick(6);
        // The state's yaw is counted from the placed facing, so 60 − 30 = 30, which 6 ticks at 8
        // per tick is enough to reach.
        assertEquals(30f, m.state().yaw, 0.01f);
        // This key fires while held; it is released after 10 ticks.
        g.client.f_91066_.f_92096_.setDown(true);
        g.tick(10);
        g.client.f_91066_.f_92096_.setDown(false);
        g.tick(4);
        assertTrue(mob.m_21223_() < mob.m_21233_(), "mob hit");
        assertEquals(59, m.state().ammo); // held for 10 ticks: one round every 2 ticks
        int left = m.state().ammo;

        g.player.setSneaking(true); // sneaking dismounts
        g.tick();
        assertNull(g.player.m_20202_());
        g.player.setSneaking(true);
        // Sneak-interacting while not riding toggles auto mode instead of mounting.
        g.player.interactWith(m, InteractionHand.MAIN_HAND);
        g.player.setSneaking(false);
        assertTrue(m.auto());
        mob.m_21153_(mob.m_21233_());
        // With auto on and no rider, the mount finds and hits the mob by itself within 20 ticks.
        g.tick(20);
        assertTrue(mob.m_21223_() < mob.m_21233_(), "auto fire hit");
        assertTrue(m.state().ammo < left);

        // These 5 rounds stay in storage, so the save has to carry storage as well as the loaded
        // state.
        m.addAmmo(new ItemStack(ModRegistry.HEAVY_RIFLE_AMMO.get(), 5));
        var tag = m.m_20240_(new net.minecraft.nbt.CompoundTag());
        MountEntity copy = new MountEntity(ModRegistry.MOUNT.get(), g.level);
        // The tag written by m_20240_ is read back by m_20258_ into a fresh entity, after which
        // ammo, the auto flag, storage slot 0 and the owner must all match.
        copy.m_20258_(tag);
        assertEquals(m.state().ammo, copy.state().ammo);
        assertTrue(copy.auto());
        assertEquals(5, copy.storage.m_8020_(0).m_41613_());
        assertSame(g.player, copy.owner());
    }

    static MountEntity spawnMount(ExampleGame g, String id, UUID owner) {
        // Creates a mount directly and puts it at 0.5, 64, 3.5; owner may be null or the UUID of a
        // player who isn't there.
        return TestGame.spawn(MountEntity.create(g.level, de.peldedor.arsenal.Arsenal.id(id), Vec3.f_82478_, 0f, owner), 0.5, 64, 3.5);
    }

    @Test
    void placementNeedsRoomAndPermission() {
        ExampleGame g = TestGame.reset();
        // A block at y 65 above the target spot leaves no room, so the first placement fails.
        g.level.m_46597_(new BlockPos(0, 65, 3), net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
        g.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.MOUNTED_WEAPONS.get("mounted_mg").get()));
        assertEquals(InteractionResult.FAIL, g.player.useItemOn(new BlockPos(0, 63, 3), Direction.UP, InteractionHand.MAIN_HAND));
        // With the MOUNTED group switched OFF, placement fails even on a clear spot.
        Runnable undo = Config.override(Config.AVAILABILITY.get(de.peldedor.arsenal.Group.MOUNTED), Config.Availability.OFF);
        try {
            assertEquals(InteractionResult.FAIL, g.player.useItemOn(new BlockPos(2, 63, 3), Direction.UP, InteractionHand.MAIN_HAND));
        } finally {
            undo.run();
        }
        // Neither attempt spawned a mount or used up the item, and the player got the disabled
        // message on the action bar.
        assertFalse(g.level.entities().stream().anyMatch(e -> e instanceof MountEntity));
        assertEquals(1, g.player.m_21205_().m_41613_());
        assertEquals(net.minecraft.network.chat.Component.m_237115_("message.rkdarsenal.disabled").getString(), g.player.actionBar.get(0).getString());
    }

    @Test
    void onlyOwnerAlliesOrOpsControlIt() {
        ExampleGame g = TestGame.reset();
        // The rival owns the first mount; the finally block removes the rival from the level
        // again.
        ServerPlayer rival = TestGame.spawn(new ServerPlayer(g.server, g.level, "Rival"), 5.5, 64, 5.5);
        try {
            MountEntity m = spawnMount(g, "mounted_mg", rival.m_20148_());
            // A player who is neither owner nor op gets PASS and is not mounted.
            assertEquals(InteractionResult.PASS, g.player.interactWith(m, InteractionHand.MAIN_HAND));
            assertNull(g.player.m_20202_());
            g.player.setSneaking(true);
            g.player.interactWith(m, InteractionHand.MAIN_HAND);
            assertFalse(m.auto());
            // At permission level 2, the same sneak-interaction now toggles auto.
            g.player.permissionLevel = 2;
            g.player.interactWith(m, InteractionHand.MAIN_HAND);
            assertTrue(m.auto());
            g.player.setSneaking(false);
            // An owner who is not online does not block mounting.
            MountEntity orphan = spawnMount(g, "mounted_mg", UUID.randomUUID());
            g.player.interactWith(orphan, InteractionHand.MAIN_HAND);
            assertSame(orphan, g.player.m_20202_());
        } finally {
            g.player.setSneaking(false);
            g.level.entities().remove(rival);
        }
    }

    @Test
    void hurtBreaksAndSpills() {
        ExampleGame g = TestGame.reset();
        // Resolves the damage type held in generic, so the sources below can name either the mob
        // or the player as the attacker.
        var generic = g.level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_268433_);
        TestMob mob = TestMob.at(3.5, 64, 3.5);
        MountEntity m = spawnMount(g, "mounted_mg", UUID.randomUUID());
        m.addAmmo(new ItemStack(ModRegistry.HEAVY_RIFLE_AMMO.get(), 20));
        // From a non-owner, 59 damage is taken without breaking the mount, and one more point
        // breaks it, dropping both the mount item and its stored ammo.
        assertTrue(m.m_6469_(new DamageSource(generic, mob), 59f));
        assertFalse(m.m_213877_());
        m.m_6469_(new DamageSource(generic, mob), 1f);
        assertTrue(m.m_213877_());
        assertTrue(drops(g).contains("rkdarsenal:mounted_mg") && drops(g).contains("rkdarsenal:heavy_rifle_ammo"));
        // The owner breaks it with one direct hit; a creative player gets no item back.
        g.level.entities().removeIf(e -> e instanceof ItemEntity);
        MountEntity own = spawnMount(g, "mounted_mg", g.player.m_20148_());
        own.m_6469_(new DamageSource(generic, g.player), 1f);
        assertTrue(own.m_213877_());
        assertEquals(java.util.List.of("rkdarsenal:mounted_mg"), drops(g));
        g.level.entities().removeIf(e -> e instanceof ItemEntity);
        g.player.setCreative(true);
        MountEntity other = spawnMount(g, "mounted_mg", UUID.randomUUID());
        other.m_6469_(new DamageSource(generic, g.player), 1f);
        assertTrue(other.m_213877_());
        assertTrue(drops(g).isEmpty());
    }

    static java.util.List<String> drops(ExampleGame g) {
        // Lists the registry id of each dropped item entity's stack, in the order the level holds
        // them.
        return g.level.entities().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).m_32055_())
                .map(s -> net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(s.m_41720_()).toString()).toList();
    }

    @Test
    void ammoAndReloadKeysWhileRiding() {
        ExampleGame g = TestGame.reset();
        MountEntity m = spawnMount(g, "mounted_mg", g.player.m_20148_());
        m.addAmmo(new ItemStack(ModRegistry.HEAVY_RIFLE_AMMO.get(), 30));
        m.addAmmo(AmmoItem.stack(ModRegistry.HEAVY_RIFLE_AMMO.get(), AmmoType.ARMOR_PIERCING, 10));
        g.player.interactWith(m, InteractionHand.MAIN_HAND);
        // 30 standard and 10 armour-piercing are stored, and after 82 ticks the 30 standard are
        // loaded.
        g.tick(82);
        assertEquals(30, m.state().ammo);
        // Key 1 switches ammo type: wantType becomes armour-piercing, and the loaded standard
        // rounds are flushed on the very next tick.
        g.keys.keys.get(1).click();
        g.tick();
        assertEquals(AmmoType.ARMOR_PIERCING, m.state().wantType);
        assertEquals(0, m.state().ammo);
        g.tick(82);
        assertEquals(10, m.state().ammo);
        assertEquals(AmmoType.ARMOR_PIERCING, m.loadedType());
        // Reload key: nothing of the loaded type is left, so it falls back to the standard rounds.
        m.addAmmo(new ItemStack(ModRegistry.HEAVY_RIFLE_AMMO.get(), 5));
        g.keys.keys.get(0).click();
        g.tick(82);
        assertEquals(5, m.state().ammo);
        assertEquals(AmmoType.STANDARD, m.loadedType());
    }

    @Test
    void loadingAnEmptyMountWantsTheFirstStoredType() {
        ExampleGame g = TestGame.reset();
        MountEntity m = spawnMount(g, "mounted_mg", g.player.m_20148_());
        m.addAmmo(AmmoItem.stack(ModRegistry.HEAVY_RIFLE_AMMO.get(), AmmoType.ARMOR_PIERCING, 10));
        g.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.HEAVY_RIFLE_AMMO.get(), 30));
        g.player.interactWith(m, InteractionHand.MAIN_HAND);
        // The standard rounds in hand go into storage, but wantType stays armour-piercing, the
        // type already stored.
        assertTrue(g.player.m_21205_().m_41619_());
        assertEquals(AmmoType.ARMOR_PIERCING, m.state().wantType);
    }

    @Test
    void empStopsAutoFire() {
        ExampleGame g = TestGame.reset();
        MountEntity m = spawnMount(g, "mounted_mg", null);
        m.setAuto(true);
        // 50 rounds are written straight into the state, so auto fire needs no reload.
        m.state().ammo = 50;
        TestMob mob = TestMob.at(0.5, 64, 14.5);
        // The burst is centred on the mount itself; for 40 ticks it fires nothing.
        Emp.burst(g.level, m.m_20182_(), null, null);
        g.tick(40);
        assertEquals(50, m.state().ammo);
        // The configured EMP time is in seconds, so times 20 gives ticks; once it has passed, auto
        // fire resumes.
        g.tick(Config.get(Config.EMP_SECONDS) * 20);
        assertTrue(m.state().ammo < 50);
        assertTrue(mob.m_21223_() < mob.m_21233_());
    }

    @Test
    void aHeldTriggerFiresANonAutoMountOnce() {
        ExampleGame g = TestGame.reset();
        MountEntity m = spawnMount(g, "tank_cannon", g.player.m_20148_());
        m.state().ammo = 5;
        g.player.interactWith(m, InteractionHand.MAIN_HAND);
        g.client.f_91066_.f_92096_.setDown(true);
        g.tick(200);
        // tank_cannon does not repeat on a held trigger: 200 ticks held spend only one of five
        // rounds.
        assertEquals(4, m.state().ammo);
    }

    @Test
    void missileMountLocksOnRidersLook() {
        ExampleGame g = TestGame.reset();
        MountEntity m = spawnMount(g, "missile_pod", g.player.m_20148_());
        m.state().ammo = 4;
        g.player.interactWith(m, InteractionHand.MAIN_HAND);
        TestMob mob = TestMob.at(0.5, 64, 15.5);
        mob.m_20242_(true);
        mob.m_6034_(0.5, 70, 15.5);
        // The value passed is −atan2(6.3, 12) ≈ −27.7, with 12 being the z distance from the mount
        // at 3.5 to the mob at 15.5.
        g.player.m_146926_(-(float) Math.toDegrees(Math.atan2(6.3, 12)));
        // The look is held for the configured lock time plus a 20-tick margin.
        g.tick(Config.get(Config.LOCK_TICKS) + 20);
        g.client.f_91066_.f_92096_.setDown(true);
        g.tick(2);
        g.client.f_91066_.f_92096_.setDown(false);
        g.tick();
        // The first projectile in the level carries the locked mob as its target, and one of the
        // four rounds is spent.
        ArsenalProjectile missile = (ArsenalProjectile) g.level.entities().stream().filter(e -> e instanceof ArsenalProjectile).findFirst().orElseThrow();
        assertSame(mob, missile.target());
        assertEquals(3, m.state().ammo);
    }
}
