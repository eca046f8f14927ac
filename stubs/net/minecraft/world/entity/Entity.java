// Stand-in for Minecraft's Entity (the real one is not on Maven Central).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Anything in a level: id, UUID, position, rotation, motion, box, plain movement stopped by solid blocks,
 * fall distance, fire, riding, synched data, NBT save/load, removal.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public float f_19789_;
    public boolean f_19794_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    public int f_19802_;
    protected final SynchedEntityData f_19804_;
    public boolean f_19850_;
    public float f_19859_, f_19860_;
    public boolean f_19864_;
    /** Previous-tick position (set at the start of each tick). */
    public double xo, yo, zo;

    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 motion = Vec3.f_82478_;
    private AABB box;
    private boolean onGround, noGravity, glowing, invulnerable, invisible, removed, shiftKey, inWater, inLava;
    private int fireTicks;
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0, 0, 0);
    }

    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);

    // ---- identity ----
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID id) { uuid = id; }
    public EntityType<?> m_6095_() { return type; }
    /** The level as the running side sees it: the client level while client code runs (see ClientLevel.runAs). */
    public Level m_9236_() { return net.minecraft.client.multiplayer.ClientLevel.seen(level); }
    public RandomSource m_217043_() { return f_19796_; }
    @Nullable public MinecraftServer m_20194_() { return level instanceof ServerLevel sl ? sl.m_7654_() : null; }
    public Component m_7755_() { return Component.m_237115_(type.m_20675_()); }
    public Component m_5446_() { return m_7755_(); }
    public boolean m_20310_(int level) { return false; }
    /** Host hook: the scoreboard team (null: none). */
    @Nullable public net.minecraft.world.scores.PlayerTeam team;
    /** Allied when both are in the same scoreboard team. */
    public boolean m_7307_(Entity other) { return team != null && team == other.team; }
    public boolean m_5833_() { return false; }

    // ---- position, rotation, motion ----
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public int m_146903_() { return (int) Math.floor(x); }
    public int m_146907_() { return (int) Math.floor(z); }
    public double m_20188_() { return y + eyeHeight(); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public Vec3 m_20299_(float pt) { return new Vec3(lerp(pt, xo, x), lerp(pt, yo, y) + eyeHeight(), lerp(pt, zo, z)); }
    public Vec3 m_20318_(float pt) { return new Vec3(lerp(pt, xo, x), lerp(pt, yo, y), lerp(pt, zo, z)); }
    private static double lerp(float d, double a, double b) { return a + d * (b - a); }
    /** Eye height above the feet (vanilla's default: 85% of the height). */
    protected float eyeHeight() { return type.height * 0.85F; }

    public void m_6034_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        float w = m_20205_() / 2;
        box = new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }
    public void m_146884_(Vec3 p) { m_6034_(p.f_82479_, p.f_82480_, p.f_82481_); }
    public AABB m_20191_() { return box; }
    public float m_20205_() { return type.width; }
    public float m_20206_() { return type.height; }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yaw) { yRot = yaw; }
    public void m_146926_(float pitch) { xRot = pitch; }
    public void m_5616_(float yaw) {}

    public Vec3 m_20184_() { return motion; }
    public void m_20256_(Vec3 v) { motion = v; }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }

    public Vec3 m_20154_() { return m_20252_(1.0F); }
    public Vec3 m_20252_(float pt) {
        return viewVector(pt == 1.0F ? xRot : (float) lerp(pt, f_19860_, xRot), pt == 1.0F ? yRot : (float) lerp(pt, f_19859_, yRot));
    }
    /** Unit look vector: yaw 0 faces +z, 90 faces -x; pitch 90 looks down. */
    protected static Vec3 viewVector(float xRot, float yRot) {
        double p = Math.toRadians(xRot), yw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yw) * Math.cos(p), -Math.sin(p), Math.cos(yw) * Math.cos(p));
    }

    public float m_20270_(Entity o) { return (float) Math.sqrt(m_20280_(o)); }
    public double m_20280_(Entity o) { return m_20182_().m_82557_(o.m_20182_()); }

    // ---- flags ----
    public boolean m_20096_() { return onGround; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean v) { noGravity = v; }
    public boolean m_20145_() { return invisible; }
    public boolean m_20147_() { return invulnerable; }
    public void m_20331_(boolean v) { invulnerable = v; }
    public void m_146915_(boolean v) { glowing = v; }
    public boolean m_142038_() { return glowing; }
    public boolean m_20069_() { return inWater; }
    public boolean m_20077_() { return inLava; }
    public boolean isShiftKeyDown() { return shiftKey; }
    public void m_20260_(boolean v) { shiftKey = v; }
    public boolean m_6047_() { return shiftKey; }

    // ---- fire ----
    public void m_20254_(int seconds) { if (fireTicks < seconds * 20) fireTicks = seconds * 20; }
    /**
     * The m_20254_ above sets the full time for every entity; Minecraft shortens it for living
     * entities wearing Fire Protection.
     */
    public int m_20094_() { return fireTicks; }
    public void m_7311_(int ticks) { fireTicks = ticks; }
    public boolean m_6060_() { return fireTicks > 0 && !type.fireImmune; }

    // ---- tick and movement ----
    public void m_8119_() { m_6075_(); }

    /** Per-tick bookkeeping without movement: old position/rotation, age, water/lava contact, burning. */
    public void m_6075_() {
        xo = x; yo = y; zo = z;
        f_19860_ = xRot; f_19859_ = yRot;
        f_19797_++;
        inWater = touching("water");
        inLava = touching("lava");
        if (inWater) { fireTicks = 0; f_19789_ = 0; }
        // Lava only lights the entity here; Minecraft also deals lava damage on each tick of
        // contact.
        if (inLava && !type.fireImmune) { m_20254_(15); }
        if (fireTicks > 0) {
            if (type.fireImmune) fireTicks = Math.max(0, fireTicks - 4);
            else {
                if (fireTicks % 20 == 0 && !inLava && !level.f_46443_) m_6469_(damageSource(DamageTypes.ON_FIRE), 1.0F);
                fireTicks--;
            }
        }
    }

    private boolean touching(String fluid) {
        AABB b = box.m_82400_(-0.001);
        for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274561_(b.f_82288_, b.f_82289_, b.f_82290_), BlockPos.m_274561_(b.f_82291_, b.f_82292_, b.f_82293_))) {
            var s = level.m_8055_(p);
            if (s.m_60795_()) continue;
            // Only a block whose id path is water or lava counts; Minecraft reads the fluid state,
            // so a waterlogged block also counts as water there.
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(s.getBlock());
            if (id != null && id.m_135815_().equals(fluid)) return true;
        }
        return false;
    }

    /** Moves by delta; solid blocks stop it per axis (y, then x, then z). Sets onGround and handles fall distance. */
    public void m_6478_(MoverType moverType, Vec3 d) {
        if (f_19794_) { m_6034_(x + d.f_82479_, y + d.f_82480_, z + d.f_82481_); return; }
        AABB b = box;
        double dy = clip(b, 1, d.f_82480_);
        b = b.m_82386_(0, dy, 0);
        // X is always clipped before z here; Minecraft clips z first when the z move is longer,
        // and lets an entity with a step height climb low blocks, which never happens in this
        // stub.
        double dx = clip(b, 0, d.f_82479_);
        b = b.m_82386_(dx, 0, 0);
        double dz = clip(b, 2, d.f_82481_);
        m_6034_(x + dx, y + dy, z + dz);
        boolean hitY = dy != d.f_82480_;
        onGround = hitY && d.f_82480_ < 0;
        if (dx != d.f_82479_ || hitY || dz != d.f_82481_)
            motion = new Vec3(dx != d.f_82479_ ? 0 : motion.f_82479_, hitY ? 0 : motion.f_82480_, dz != d.f_82481_ ? 0 : motion.f_82481_);
        if (onGround) {
            if (f_19789_ > 0) m_142535_(f_19789_, 1.0F, damageSource(DamageTypes.FALL));
            f_19789_ = 0;
        } else if (dy < 0) f_19789_ -= (float) dy;
    }

    /** How far the box may move along the axis (0 x, 1 y, 2 z) before it meets a solid block. */
    private double clip(AABB b, int axis, double d) {
        if (d == 0) return 0;
        double[] lo = {b.f_82288_, b.f_82289_, b.f_82290_}, hi = {b.f_82291_, b.f_82292_, b.f_82293_};
        int a1 = axis == 0 ? 1 : 0, a2 = axis == 2 ? 1 : 2;
        int l1 = (int) Math.floor(lo[a1] + 1.0E-7), h1 = (int) Math.floor(hi[a1] - 1.0E-7);
        int l2 = (int) Math.floor(lo[a2] + 1.0E-7), h2 = (int) Math.floor(hi[a2] - 1.0E-7);
        int[] c = new int[3];
        if (d > 0) {
            for (int cell = (int) Math.ceil(hi[axis] - 1.0E-7); cell <= Math.floor(hi[axis] + d); cell++)
                if (solidLayer(c, axis, cell, a1, l1, h1, a2, l2, h2)) return Math.max(0, Math.min(d, cell - hi[axis]));
        } else {
            for (int cell = (int) Math.floor(lo[axis] + 1.0E-7) - 1; cell >= Math.floor(lo[axis] + d); cell--)
                if (solidLayer(c, axis, cell, a1, l1, h1, a2, l2, h2)) return Math.min(0, Math.max(d, cell + 1 - lo[axis]));
        }
        return d;
    }

    private boolean solidLayer(int[] c, int axis, int cell, int a1, int l1, int h1, int a2, int l2, int h2) {
        c[axis] = cell;
        for (int i = l1; i <= h1; i++) for (int j = l2; j <= h2; j++) {
            c[a1] = i; c[a2] = j;
            if (level.m_8055_(new BlockPos(c[0], c[1], c[2])).isSolid()) return true;
        }
        return false;
    }

    /** Landing after a fall; living entities take damage, others nothing. */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }

    /** A damage source of a vanilla type from this entity's level. */
    public DamageSource damageSource(ResourceKey<DamageType> key) {
        return new DamageSource(level.m_9598_().<DamageType>m_175515_(Registries.f_268580_).m_246971_(key));
    }

    // ---- damage and interaction ----
    public boolean m_6673_(DamageSource source) { return removed || invulnerable; }
    /**
     * The m_6673_ above ignores the damage type; Minecraft lets damage tagged
     * bypasses_invulnerability through an invulnerable entity and spares fire-immune types from
     * fire damage.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        f_19864_ = true;
        return false;
    }
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean m_6084_() { return !removed; }
    public boolean m_6087_() { return false; }
    public boolean m_5829_() { return false; }
    public boolean m_6094_() { return false; }
    public boolean m_6128_() { return false; }
    public float m_6143_() { return 0.0F; }

    public boolean m_6783_(double distSqr) {
        double size = (box.m_82362_() + box.m_82376_() + box.m_82385_()) / 3.0;
        if (Double.isNaN(size)) size = 1.0;
        size *= 64.0;
        return distSqr < size * size;
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Every entity sound goes to PLAYERS here and plays even when the entity is silent;
        // Minecraft's Entity uses NEUTRAL and skips silent entities.
        level.m_6263_(null, x, y, z, sound, SoundSource.PLAYERS, volume, pitch);
    }

    @Nullable public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity e = new ItemEntity(level, x, y, z, stack);
        e.setDefaultPickUpDelay();
        level.m_7967_(e);
        return e;
    }

    public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }

    // ---- removal ----
    public void m_146870_() {
        if (removed) return;
        removed = true;
        m_20153_();
        m_8127_();
    }
    public boolean m_213877_() { return removed; }
    public boolean m_142391_() { return !removed && !m_20159_(); }

    // ---- riding ----
    @Nullable public Entity m_20202_() { return vehicle; }
    public boolean m_20159_() { return vehicle != null; }
    public List<Entity> m_20197_() { return Collections.unmodifiableList(passengers); }
    @Nullable public Entity m_146895_() { return passengers.isEmpty() ? null : passengers.get(0); }
    public Entity m_20201_() { Entity e = this; while (e.vehicle != null) e = e.vehicle; return e; }
    public boolean m_20365_(Entity other) { return m_20201_() == other.m_20201_(); }
    protected boolean m_7310_(Entity passenger) { return passengers.isEmpty(); }

    public boolean m_20329_(Entity v) {
        if (v == vehicle || v == this || v.removed || removed) return false;
        for (Entity e = v; e != null; e = e.vehicle) if (e == this) return false;
        if (!v.m_7310_(this)) return false;
        if (vehicle != null) m_8127_();
        vehicle = v;
        v.passengers.add(this);
        v.positionRider(this);
        return true;
    }

    public void m_8127_() {
        if (vehicle == null) return;
        Entity old = vehicle;
        vehicle = null;
        old.passengers.remove(this);
    }

    public void m_20153_() { for (Entity p : new ArrayList<>(passengers)) p.m_8127_(); }

    /** A passenger's tick: no own motion, then placed on its vehicle. */
    public void m_6083_() {
        m_20256_(Vec3.f_82478_);
        m_8119_();
        if (vehicle != null) vehicle.positionRider(this);
    }

    public void positionRider(Entity passenger) {
        if (passengers.contains(passenger)) m_19956_(passenger, Entity::m_6034_);
    }
    protected void m_19956_(Entity passenger, MoveFunction move) {
        move.m_20372_(passenger, x, y + m_6048_() + passenger.m_6049_(), z);
    }
    public double m_6048_() { return m_20206_() * 0.75; }
    public double m_6049_() { return 0.0; }
    public Vec3 m_7688_(LivingEntity passenger) { return new Vec3(x, box.f_82292_, z); }

    @FunctionalInterface
    public interface MoveFunction {
        void m_20372_(Entity passenger, double x, double y, double z);
    }

    // ---- NBT ----
    public CompoundTag m_20240_(CompoundTag t) {
        // These keys differ from Minecraft's, which stores position, motion and rotation as the
        // lists Pos, Motion and Rotation, so tags saved by the game do not load here.
        t.m_128347_("PosX", x); t.m_128347_("PosY", y); t.m_128347_("PosZ", z);
        t.m_128347_("MotionX", motion.f_82479_); t.m_128347_("MotionY", motion.f_82480_); t.m_128347_("MotionZ", motion.f_82481_);
        t.m_128350_("Yaw", yRot); t.m_128350_("Pitch", xRot);
        t.m_128350_("FallDistance", f_19789_);
        t.m_128376_("Fire", (short) fireTicks);
        t.m_128379_("OnGround", onGround);
        t.m_128379_("Invulnerable", invulnerable);
        t.m_128362_("UUID", uuid);
        if (noGravity) t.m_128379_("NoGravity", true);
        if (glowing) t.m_128379_("Glowing", true);
        m_7380_(t);
        return t;
    }

    public void m_20258_(CompoundTag t) {
        m_6034_(t.m_128459_("PosX"), t.m_128459_("PosY"), t.m_128459_("PosZ"));
        xo = x; yo = y; zo = z;
        // Motion is taken as stored; Minecraft zeroes any component whose size is over 10 when
        // loading.
        motion = new Vec3(t.m_128459_("MotionX"), t.m_128459_("MotionY"), t.m_128459_("MotionZ"));
        yRot = f_19859_ = t.m_128457_("Yaw");
        xRot = f_19860_ = t.m_128457_("Pitch");
        f_19789_ = t.m_128457_("FallDistance");
        fireTicks = t.m_128448_("Fire");
        onGround = t.m_128471_("OnGround");
        invulnerable = t.m_128471_("Invulnerable");
        if (t.m_128403_("UUID")) uuid = t.m_128342_("UUID");
        noGravity = t.m_128471_("NoGravity");
        glowing = t.m_128471_("Glowing");
        m_7378_(t);
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "[" + id + " @ " + String.format("%.2f, %.2f, %.2f", x, y, z) + "]";
    }
}
