package de.peldedor.arsenal;

import example.ExampleGame;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;


/**
 * The example game shared by every test (registries are static, so it starts once per JVM), with
 * a reset that puts the world and the player back to the start before each test.
 */
public final class TestGame {
    private TestGame() {}

    public static ExampleGame game() {
        return ExampleGame.get();
    }

    /** A stone floor at y 63, only the player in the level, standing at (0.5, 64, 0.5), facing south, healthy and empty-handed. */
    public static ExampleGame reset() {
        ExampleGame g = ExampleGame.get();
        // Players are removed separately below, so the shared player object survives from test to
        // test.
        g.level.entities().removeIf(e -> !(e instanceof ServerPlayer));
        g.level.blocks.clear();
        g.level.blockTicks.clear();
        // The floor is 33 by 33, with x and z from -16 to 16. That covers the spawns tests place
        // up to 12.5 blocks out.
        for (int x = -16; x <= 16; x++)
            for (int z = -16; z <= 16; z++) g.level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
        ServerPlayer p = g.player;
        // Players added by earlier tests leave both the player list and the level, so only the
        // shared player remains.
        g.server.m_6846_().m_11314_().removeIf(o -> o != p);
        g.level.entities().removeIf(e -> e instanceof ServerPlayer && e != p);
        // Tests assign teams, and clearing them keeps allies from one test out of the next.
        p.team = null;
        for (var item : ForgeRegistries.ITEMS.getValues()) p.m_36335_().m_41524_(item, 0); // no cooldown left
        g.server.pvp = true;
        if (p.m_20159_()) p.m_8127_();
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) p.m_150109_().m_6836_(i, ItemStack.f_41583_);
        p.m_150109_().f_35977_ = 0;
        for (MobEffect e : ForgeRegistries.MOB_EFFECTS.getValues()) p.m_21195_(e);
        p.m_21153_(p.m_21233_());
        p.m_6034_(0.5, 64, 0.5);
        p.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        p.m_146922_(0);
        p.m_146926_(0);
        p.setCreative(false);
        p.permissionLevel = 0;
        p.chat.clear();
        p.actionBar.clear();
        de.peldedor.arsenal.weapon.Handheld.forget(p); // trigger timers (next shot, bloom)
        de.peldedor.arsenal.client.WorldFx.reset(); // pending recoil would turn the fresh view
        g.level.sounds.clear();
        g.level.particles.clear();
        g.client.f_91073_.particles.clear();
        for (var k : g.keys.keys) k.setDown(false);
        g.client.f_91066_.f_92096_.setDown(false);
        g.client.f_91066_.keyUse.setDown(false);
        g.client.f_91066_.f_92089_.setDown(false);
        g.client.f_91066_.f_92090_.setDown(false);
        g.client.f_91066_.f_92085_.setDown(false);
        de.peldedor.arsenal.client.ClientInput.hover = false;
        p.f_19789_ = 0;
        p.carried = ItemStack.f_41583_;
        for (var item : ForgeRegistries.ITEMS.getValues()) p.m_36335_().m_41524_(item, 0);
        // The client-side resets come after these two ticks, because the ticks can still deliver
        // messages that fill that state again.
        g.tick(2);
        de.peldedor.arsenal.client.ClientState.reset();
        de.peldedor.arsenal.client.ClientInput.reset();
        de.peldedor.arsenal.client.WorldFx.reset();
        // Tests read DELIVERED to see what was sent, so it must start empty.
        net.minecraftforge.network.simple.SimpleChannel.DELIVERED.clear();
        return g;
    }

    /** Adds an entity to the level at the given position. */
    public static <T extends Entity> T spawn(T e, double x, double y, double z) {
        e.m_6034_(x, y, z);
        game().level.m_7967_(e);
        return e;
    }
}
