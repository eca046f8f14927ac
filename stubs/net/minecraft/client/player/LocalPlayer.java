// Stand-in for Minecraft's LocalPlayer (the real one is not on Maven Central).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The client's player: mirrors one server player. Its state reads come from that player (same id, UUID,
 * inventory, effects, item use, vehicle, position); motion and rotation written here go to it too, as the
 * vanilla client owns its player's movement. Minecraft pulls the position each tick/frame and pushes the
 * fall distance and old rotation back.
 */
public class LocalPlayer extends Player {
    /** Host hook: the server player this client player shows. */
    public final ServerPlayer mirrored;
    private float pulledFall, pulledXRotO, pulledYRotO;

    /**
     * Unlike vanilla, whose constructor takes the client, the connection, stats and recipe book,
     * this one takes only the level and a server player, whose game profile it borrows.
     */
    public LocalPlayer(ClientLevel level, ServerPlayer mirrored) {
        super(level, mirrored.m_36316_());
        this.mirrored = mirrored;
    }

    /** Host hook: copy position, rotation, motion and fall distance from the server player. */
    public void pull() {
        ServerPlayer m = mirrored;
        super.m_6034_(m.m_20185_(), m.m_20186_(), m.m_20189_());
        super.m_146922_(m.m_146908_());
        super.m_146926_(m.m_146909_());
        super.m_20256_(m.m_20184_());
        f_19860_ = pulledXRotO = m.f_19860_;
        f_19859_ = pulledYRotO = m.f_19859_;
        f_20883_ = m.f_20883_;
        f_20884_ = m.f_20884_;
        f_19789_ = pulledFall = m.f_19789_;
    }

    /** Host hook: hand back to the server player what the client changed in its own fields since pull(). */
    public void push() {
        if (f_19789_ != pulledFall) mirrored.f_19789_ = f_19789_;
        if (f_19860_ != pulledXRotO) mirrored.f_19860_ = f_19860_;
        if (f_19859_ != pulledYRotO) mirrored.f_19859_ = f_19859_;
    }

    /**
     * The mirrored player is still null while the Player constructor runs, so overrides called
     * from it fall back to the inherited behaviour.
     */
    private boolean early() { return mirrored == null; }

    // writes go to the server player as well
    @Override public void m_20256_(Vec3 v) { super.m_20256_(v); if (!early()) mirrored.m_20256_(v); }
    @Override public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }
    @Override public void m_146922_(float yaw) { super.m_146922_(yaw); if (!early()) mirrored.m_146922_(yaw); }
    @Override public void m_146926_(float pitch) { super.m_146926_(pitch); if (!early()) mirrored.m_146926_(pitch); }
    /**
     * Vanilla shows the message in the client's chat or action bar; here, once mirrored is set, it
     * goes to the server player instead.
     */
    @Override public void m_5661_(Component msg, boolean actionBar) { if (early()) super.m_5661_(msg, actionBar); else mirrored.m_5661_(msg, actionBar); }

    // reads come from the server player
    @Override public int m_19879_() { return early() ? super.m_19879_() : mirrored.m_19879_(); }
    @Override public UUID m_20148_() { return early() ? super.m_20148_() : mirrored.m_20148_(); }
    @Override public GameProfile m_36316_() { return early() ? super.m_36316_() : mirrored.m_36316_(); }
    @Override public Inventory m_150109_() { return early() ? super.m_150109_() : mirrored.m_150109_(); }
    @Override public Abilities m_150110_() { return early() ? super.m_150110_() : mirrored.m_150110_(); }
    @Override public ItemCooldowns m_36335_() { return early() ? super.m_36335_() : mirrored.m_36335_(); }
    @Override public ItemStack m_6844_(EquipmentSlot slot) { return early() ? super.m_6844_(slot) : mirrored.m_6844_(slot); }
    @Override public ItemStack m_21120_(InteractionHand hand) { return early() ? super.m_21120_(hand) : mirrored.m_21120_(hand); }
    @Override public ItemStack m_21205_() { return early() ? super.m_21205_() : mirrored.m_21205_(); }
    @Override public ItemStack m_21206_() { return early() ? super.m_21206_() : mirrored.m_21206_(); }
    @Override public HumanoidArm m_5737_() { return early() ? super.m_5737_() : mirrored.m_5737_(); }
    @Override public ItemStack m_21211_() { return early() ? super.m_21211_() : mirrored.m_21211_(); }
    @Override public boolean m_6117_() { return early() ? super.m_6117_() : mirrored.m_6117_(); }
    @Override public int m_21212_() { return early() ? super.m_21212_() : mirrored.m_21212_(); }
    @Override public int m_21252_() { return early() ? super.m_21252_() : mirrored.m_21252_(); }
    @Override public boolean m_21023_(MobEffect e) { return early() ? super.m_21023_(e) : mirrored.m_21023_(e); }
    @Override public MobEffectInstance m_21124_(MobEffect e) { return early() ? super.m_21124_(e) : mirrored.m_21124_(e); }
    @Override public float m_21223_() { return early() ? super.m_21223_() : mirrored.m_21223_(); }
    @Override public float m_21233_() { return early() ? super.m_21233_() : mirrored.m_21233_(); }
    @Override public boolean m_20096_() { return early() ? super.m_20096_() : mirrored.m_20096_(); }
    @Override public boolean m_20069_() { return early() ? super.m_20069_() : mirrored.m_20069_(); }
    @Override public boolean m_20077_() { return early() ? super.m_20077_() : mirrored.m_20077_(); }
    @Override public boolean m_21255_() { return early() ? super.m_21255_() : mirrored.m_21255_(); }
    @Override public boolean m_6147_() { return early() ? super.m_6147_() : mirrored.m_6147_(); }
    @Override public boolean m_6047_() { return early() ? super.m_6047_() : mirrored.m_6047_(); }
    @Override public boolean m_7500_() { return early() ? super.m_7500_() : mirrored.m_7500_(); }
    @Override public boolean m_5833_() { return early() ? super.m_5833_() : mirrored.m_5833_(); }
    @Override public Entity m_20202_() { return early() ? super.m_20202_() : mirrored.m_20202_(); }
    @Override public boolean m_20159_() { return early() ? super.m_20159_() : mirrored.m_20159_(); }
    @Override public boolean m_213877_() { return early() ? super.m_213877_() : mirrored.m_213877_(); }
    @Override public boolean m_6084_() { return early() ? super.m_6084_() : mirrored.m_6084_(); }
    @Override public Vec3 m_20182_() { return early() ? super.m_20182_() : mirrored.m_20182_(); }
    @Override public double m_20185_() { return early() ? super.m_20185_() : mirrored.m_20185_(); }
    @Override public double m_20186_() { return early() ? super.m_20186_() : mirrored.m_20186_(); }
    @Override public double m_20189_() { return early() ? super.m_20189_() : mirrored.m_20189_(); }
    @Override public Vec3 m_20184_() { return early() ? super.m_20184_() : mirrored.m_20184_(); }
    @Override public float m_146909_() { return early() ? super.m_146909_() : mirrored.m_146909_(); }
    @Override public float m_146908_() { return early() ? super.m_146908_() : mirrored.m_146908_(); }
    @Override public Vec3 m_146892_() { return early() ? super.m_146892_() : mirrored.m_146892_(); }
    @Override public Vec3 m_20299_(float pt) { return early() ? super.m_20299_(pt) : mirrored.m_20299_(pt); }
    @Override public Vec3 m_20318_(float pt) { return early() ? super.m_20318_(pt) : mirrored.m_20318_(pt); }
    @Override public Vec3 m_20252_(float pt) { return early() ? super.m_20252_(pt) : mirrored.m_20252_(pt); }
    @Override public Vec3 m_20154_() { return early() ? super.m_20154_() : mirrored.m_20154_(); }
    @Override public AABB m_20191_() { return early() ? super.m_20191_() : mirrored.m_20191_(); }
}
