/*
 * A placeable weapon entity that turns a rider's input or its own target search into calls on
 * MountLogic and mirrors the result to clients. Each server tick applies gravity and then picks
 * one of two paths. With a rider and no disruption, it aims and fires along the rider's view,
 * counting lock-on ticks for missile weapons. In auto mode with no rider, it hunts the nearest
 * visible hostile. MountLogic.tick then advances the weapon, and yaw, pitch and loaded rounds are
 * copied into synced data. Clients only ease their displayed aim toward those values. Ammo sits in
 * a nine-slot storage that players fill by using ammo on the mount, and that storage is saved with
 * owner, health and auto flag.
 */
package de.peldedor.arsenal.entity;

import de.peldedor.arsenal.Arsenal;
import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.api.AmmoFeed;
import de.peldedor.arsenal.api.MountHost;
import de.peldedor.arsenal.api.WeaponMount;
import de.peldedor.arsenal.combat.LockOn;
import de.peldedor.arsenal.combat.Rules;
import de.peldedor.arsenal.item.AmmoItem;
import de.peldedor.arsenal.weapon.AmmoInventory;
import de.peldedor.arsenal.weapon.AmmoType;
import de.peldedor.arsenal.weapon.Calibre;
import de.peldedor.arsenal.weapon.Handheld;
import de.peldedor.arsenal.weapon.MountData;
import de.peldedor.arsenal.weapon.MountLogic;
import de.peldedor.arsenal.weapon.MountState;
import de.peldedor.arsenal.weapon.WeaponStats;

import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The mounted weapon as a world entity. Operated by a player it aims along the player's look
 * and fires; in auto mode it engages hostiles on its own. {@link MountLogic} does the
 * actuation — this class only drives it with input and holds the weapon state.
 */
public class MountEntity extends Entity implements MountHost {
    /**
     * Synced entity data, written only by the server. The mount id selects the WeaponMount
     * definition, and yaw, pitch and ammo copy MountState at the end of each server tick.
     */
    private static final EntityDataAccessor<String> MOUNT_ID =
            SynchedEntityData.m_135353_(MountEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Float> AIM_YAW =
            SynchedEntityData.m_135353_(MountEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> AIM_PITCH =
            SynchedEntityData.m_135353_(MountEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> AUTO =
            SynchedEntityData.m_135353_(MountEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> AMMO =
            SynchedEntityData.m_135353_(MountEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Authoritative weapon state (aim, loaded rounds, ammo type) that MountLogic reads and
     * changes. It is persisted under "State".
     */
    private final MountState state = new MountState();
    /**
     * Nine ammo slots. The ammo feed drains them, interaction fills them, and they are dropped
     * when the mount breaks.
     */
    public final SimpleContainer storage = new SimpleContainer(9);

    /** Owner's UUID; null for ownerless mounts. */
    @Nullable
    private UUID owner;
    /**
     * Hit points. Damage subtracts from this, and reaching zero or below breaks the mount with
     * drops.
     */
    private float health = 60f;
    /** Game time until which the mount ignores its operator and does not auto-fire. */
    private long disruptedUntil;
    /**
     * Entity id of the current lock or auto target, or -1 for none. lockTicks counts how long that
     * same target has been held.
     */
    private int targetId = -1;
    private int lockTicks;

    /**
     * Client-only smoothed aim. The *O fields hold the previous tick's values, saved before each
     * update.
     */
    public float clientYaw, clientPitch, clientYawO, clientPitchO;

    public MountEntity(EntityType<? extends MountEntity> type, Level level) {
        super(type, level);
        // Marks the entity as blocking block placement in its space.
        this.f_19850_ = true;
    }

    public static MountEntity create(Level level, ResourceLocation mount, Vec3 pos, float yaw,
                                     @Nullable UUID owner) {
        MountEntity e = new MountEntity(ModRegistry.MOUNT.get(), level);
        e.f_19804_.m_135381_(MOUNT_ID, mount.toString());
        e.m_146884_(pos);
        e.m_146922_(yaw);
        // Setting the previous yaw too keeps the first rendered frame from swinging in from zero.
        e.f_19859_ = yaw;
        e.owner = owner;
        return e;
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(MOUNT_ID, Arsenal.id("mounted_mg").toString());
        f_19804_.m_135372_(AIM_YAW, 0f);
        f_19804_.m_135372_(AIM_PITCH, 0f);
        f_19804_.m_135372_(AUTO, false);
        f_19804_.m_135372_(AMMO, 0);
    }

    public ResourceLocation mountId() {
        // An unparsable stored id falls back to the default mounted MG rather than returning null.
        ResourceLocation rl = ResourceLocation.m_135820_(f_19804_.m_135370_(MOUNT_ID));
        return rl == null ? Arsenal.id("mounted_mg") : rl;
    }

    // ---- MountHost ----

    @Override
    public ServerLevel serverLevel() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public Vec3 pivot() {
        // Rotates the mount's barrel offset by the body yaw, with local z as forward. For example,
        // at yaw 90 (fx=-1, fz≈0) an offset of x=0.5, y=1, z=2 becomes world x -2, y +1, z -0.5.
        Vec3 o = mount().barrelOffset();
        double yaw = Math.toRadians(m_146908_());
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        return m_20182_().m_82520_(fx * o.f_82481_ - fz * o.f_82479_, o.f_82480_,
                fz * o.f_82481_ + fx * o.f_82479_);
    }

    @Override
    public float baseYaw() {
        return m_146908_();
    }

    @Override
    public WeaponMount mount() {
        return MountData.get(m_9236_().f_46443_, mountId());
    }

    @Override
    public MountState state() {
        return state;
    }

    @Override
    public AmmoFeed ammoFeed() {
        // Pulls up to max matching rounds across slots in order. With max 30 and two stacks of 20,
        // it takes 20 and then 10 and returns 30. With simulate set, it only counts and leaves the
        // stacks untouched.
        return (calibre, type, max, simulate) -> {
            // Creative owners with free-ammo rules feed the mount without using stacks.
            if (ownerIsCreative()) return max;
            Predicate<ItemStack> match = AmmoInventory.matcher(calibre, type);
            int got = 0;
            for (int i = 0; i < storage.m_6643_() && got < max; i++) {
                ItemStack s = storage.m_8020_(i);
                if (s.m_41619_() || !match.test(s)) continue;
                int n = Math.min(s.m_41613_(), max - got);
                if (!simulate) s.m_41774_(n);
                got += n;
            }
            // The container is marked changed only when stacks were actually shrunk.
            if (got > 0 && !simulate) storage.m_6596_();
            return got;
        };
    }

    /** True when the owner is in creative and the rules grant free ammo. */
    private boolean ownerIsCreative() {
        Entity o = owner();
        return o instanceof Player p
                && (p.m_150110_().f_35937_ && Rules.freeAmmo(p));
    }

    @Override
    @Nullable
    public Entity operator() {
        return m_146895_();
    }

    /** The owning entity (not necessarily the current operator); server side only. */
    @Override
    @Nullable
    public Entity owner() {
        // Returns null on the client and also whenever the owner's entity cannot be found in this
        // server level.
        return owner == null || m_9236_().f_46443_ ? null : serverLevel().m_8791_(owner);
    }

    public void setAuto(boolean on) {
        f_19804_.m_135381_(AUTO, on);
    }

    public boolean auto() {
        return f_19804_.m_135370_(AUTO);
    }

    /** Loaded rounds as last synced from the server. */
    public int ammoShown() {
        return f_19804_.m_135370_(AMMO);
    }

    public float aimYaw() {
        return f_19804_.m_135370_(AIM_YAW);
    }

    public float aimPitch() {
        return f_19804_.m_135370_(AIM_PITCH);
    }

    /** Disables operator control and auto fire for the given number of ticks. */
    public void disrupt(int ticks) {
        // Stores an absolute game time, so repeated calls replace the deadline rather than add to
        // it.
        disruptedUntil = m_9236_().m_46467_() + ticks;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            clientYawO = clientYaw;
            clientPitchO = clientPitch;
            // Each tick closes half of the remaining gap: a 10° difference becomes 5° and then
            // 2.5°. Yaw uses the wrapped difference so it turns the short way across ±180.
            clientYaw += Mth.m_14177_(aimYaw() - clientYaw) * 0.5f;
            clientPitch += (aimPitch() - clientPitch) * 0.5f;
            return;
        }
        // Falls under gravity while not on the ground.
        if (!m_20096_() && !m_20068_()) {
            // Adds 0.08 of downward speed, then damps the whole velocity by 0.9 before moving.
            m_20256_(m_20184_().m_82520_(0, -0.08, 0).m_82490_(0.9));
            m_6478_(MoverType.SELF, m_20184_());
        }

        // Disruption only blocks rider control and auto fire. Gravity, MountLogic.tick and the
        // data sync below still run.
        final boolean disrupted = m_9236_().m_46467_() < disruptedUntil;
        Entity op = operator();
        var st = stats();
        if (op instanceof ServerPlayer p && !disrupted) {
            // Minecraft pitch is positive when looking down, so it is negated to give positive-up
            // elevation.
            MountLogic.aim(this, p.m_146908_(), -p.m_146909_());
            Handheld.Trigger t = Handheld.trigger(p);
            if (Rules.mayUse(p, Group.MOUNTED, false)) {
                // Lock-on tracking runs only for missile weapons and follows the rider's view
                // direction.
                if (st.kind == WeaponStats.Kind.MISSILE) lockFor(p.m_20252_(1f));
                boolean auto = st.modes.contains(WeaponStats.FireMode.AUTO);
                // Weapons without AUTO mode fire once per trigger press, because firedThisPress is
                // set on the first shot. A locked target is passed only after the lock has been
                // held for the configured number of ticks; otherwise the shot gets null.
                if (t.down && (auto || !t.firedThisPress)) {
                    t.firedThisPress = true;
                    MountLogic.fire(this, lockTicks >= Config.get(Config.LOCK_TICKS).intValue()
                            ? lockedTarget() : null);
                }
            }
        } else if (auto() && op == null && !disrupted && f_19797_ % 2 == 0) {
            autoFire(st);
        }

        // Runs after input so that the aim and fire requests of this tick are applied before the
        // state is synced.
        MountLogic.tick(this);

        f_19804_.m_135381_(AIM_YAW, state.yaw);
        f_19804_.m_135381_(AIM_PITCH, state.pitch);
        f_19804_.m_135381_(AMMO, state.ammo);
    }

    @Nullable
    private Entity lockedTarget() {
        // Resolves the stored id each call, so a despawned target simply yields null.
        return targetId < 0 ? null : m_9236_().m_6815_(targetId);
    }

    private void lockFor(Vec3 look) {
        // Search range is the weapon range scaled by the mount's factor.
        Entity t = LockOn.findTarget(m_9236_(), operator(), pivot(), look,
                stats().range * mount().rangeScale(), 9.0, mount().antiAir());
        int id = t == null ? -1 : t.m_19879_();
        // Any change of target, including losing it, restarts the lock count. Holding the same
        // target adds one per tick.
        if (id != targetId) {
            targetId = id;
            lockTicks = 0;
        } else if (id >= 0) {
            lockTicks++;
        }
    }

    /** Auto-mode turret: engage the nearest hostile in range it can actually see. */
    private void autoFire(WeaponStats st) {
        double range = st.range * mount().rangeScale();
        Entity target = lockedTarget();
        // Re-searches every tenth tick or when the current target is gone or dead. Changing to a
        // different target resets the lock count.
        if (f_19797_ % 10 == 0 || target == null || !target.m_6084_()) {
            target = findAutoTarget(range);
            int id = target == null ? -1 : target.m_19879_();
            if (id != targetId) lockTicks = 0;
            targetId = id;
        }
        if (target == null) return;
        // Adds two because this method runs only every second tick, so the count still tracks game
        // ticks against LOCK_TICKS.
        lockTicks += 2;
        MountLogic.aimAt(this, target.m_20191_().m_82399_());
        // Missiles fire within a looser 15° aim tolerance but need a full lock. Other weapons need
        // 3° and fire at once, with no target handed to MountLogic.
        if (MountLogic.onTarget(this, st.kind == WeaponStats.Kind.MISSILE ? 15f : 3f)
                && (st.kind != WeaponStats.Kind.MISSILE
                    || lockTicks >= Config.get(Config.LOCK_TICKS).intValue())) {
            MountLogic.fire(this, st.kind == WeaponStats.Kind.MISSILE ? target : null);
        }
    }

    @Nullable
    private Entity findAutoTarget(double range) {
        Entity ownerE = owner();
        Entity best = null;
        double bestD = Double.MAX_VALUE;
        boolean air = mount().antiAir();
        // The cube around the mount is only a coarse filter. The squared-distance check below
        // trims the result to a sphere of the given range.
        for (Entity e : m_9236_().m_6249_(this,
                new AABB(m_20182_(), m_20182_()).m_82400_(range),
                candidate -> candidate instanceof LivingEntity)) {
            // Monsters count as hostile. With a loaded owner, players the owner may harm and is
            // not allied with count too, and an owner's harm rules veto any candidate.
            boolean hostile = e instanceof Enemy || (ownerE != null && e instanceof Player
                    && Rules.canHarm(ownerE, e, false) && !Rules.allies(ownerE, e));
            if (!hostile || !LockOn.lockable(e, ownerE != null ? ownerE : this, air)
                    || (ownerE != null && !Rules.canHarm(ownerE, e, false))) continue;
            Vec3 c = e.m_20191_().m_82399_();
            double d = c.m_82557_(pivot());
            // Keeps the closest candidate that the mount can turn toward and that LockOn reports
            // visible from the pivot.
            if (d < bestD && d <= range * range && withinLimits(c)
                    && LockOn.visible(m_9236_(), this, pivot(), c)) {
                best = e;
                bestD = d;
            }
        }
        return best;
    }

    /** Can the mount physically turn toward this point (traverse, plus elevation 5° lenient)? */
    private boolean withinLimits(Vec3 c) {
        Vec3 d = c.m_82546_(pivot());
        // Uses the same yaw convention as the body: a point straight along +z gives yaw 0. The
        // angle is then taken relative to the body yaw.
        float yaw = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
        float rel = Mth.m_14177_(yaw - baseYaw());
        float elev = (float) Math.toDegrees(Math.atan2(d.f_82480_,
                Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)));
        WeaponMount m = mount();
        // A traverse of 360 or more allows any heading; otherwise the point must lie within half
        // the traverse on either side. With traverse 90, elevMin -10 and elevMax 30, points from
        // -45° to 45° across and -15° to 35° up pass.
        return (m.traverse() >= 360f || Math.abs(rel) <= m.traverse() / 2f)
                && elev >= m.elevMin() - 5f && elev <= m.elevMax() + 5f;
    }

    // ---- interaction ----

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        // The client reports success without acting; the server decides what actually happens.
        if (m_9236_().f_46443_) return InteractionResult.SUCCESS;
        var st = stats();
        // Loading takes priority over the sneak toggle. Accepted items are ammo of the weapon's
        // calibre, or the one listed item for STONE-calibre mounts.
        if (held.m_41720_() instanceof AmmoItem ammoItem && ammoItem.calibre == st.calibre
                || st.calibre == Calibre.STONE
                    && held.m_150930_(Items.f_42594_)) {
            boolean ammo = held.m_41720_() instanceof AmmoItem;
            // The held stack is reduced to whatever did not fit into storage.
            ItemStack rest = storage.m_19173_(held.m_41777_());
            held.m_41764_(rest.m_41613_());
            player.m_5661_(Component.m_237110_("message.rkdarsenal.mount_loaded",
                    countAmmo()), true);
            // An empty mount starts reloading right away. When real ammo was added, its type is
            // taken from the first non-empty slot.
            if (state.ammo == 0) {
                if (ammo) {
                    state.wantType = AmmoItem.typeOf(storageFirst());
                }
                MountLogic.reload(this);
            }
            return InteractionResult.CONSUME;
        }
        if (player.m_36341_()) {
            // Only the owner or a permission-level-2 player may toggle auto mode.
            if (owner != null && !owner.equals(player.m_20148_())
                    && !player.m_20310_(2)) return InteractionResult.FAIL;
            f_19804_.m_135381_(AUTO, !auto());
            player.m_5661_(Component.m_237115_(auto()
                    ? "message.rkdarsenal.mount_auto_on" : "message.rkdarsenal.mount_auto_off"), true);
            return InteractionResult.CONSUME;
        }
        // Only one rider is allowed. A non-owner is refused only when they are not allied with the
        // mount and the owner is loaded and not allied with them either.
        if (m_20197_().isEmpty()) {
            if (owner != null && !owner.equals(player.m_20148_())
                    && !Rules.allies(player, this)
                    && (owner() != null && !Rules.allies(player, owner()))) {
                return InteractionResult.PASS;
            }
            player.m_20329_(this);
            // Mounting an empty weapon starts a reload immediately.
            if (state.ammo == 0) MountLogic.reload(this);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    private ItemStack storageFirst() {
        for (int i = 0; i < storage.m_6643_(); i++) {
            if (!storage.m_8020_(i).m_41619_()) return storage.m_8020_(i);
        }
        return ItemStack.f_41583_;
    }

    private int countAmmo() {
        int n = 0;
        // Counts every item in storage, without checking calibre.
        for (int i = 0; i < storage.m_6643_(); i++) n += storage.m_8020_(i).m_41613_();
        return n;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Ignores damage the entity is invulnerable to, damage on the client, and damage after
        // removal.
        if (m_6673_(source) || m_9236_().f_46443_ || m_213877_()) return false;
        Entity by = source.m_7639_();
        // Direct hits by a creative player or the owner break it at once; creative drops nothing.
        if (by instanceof Player p && source.m_7640_() == p
                && (p.m_150110_().f_35937_ || owner == null || owner.equals(p.m_20148_()))) {
            breakApart(!p.m_150110_().f_35937_);
            return true;
        }
        health -= amount;
        if (health <= 0) breakApart(true);
        return true;
    }

    private void breakApart(boolean drop) {
        if (drop) {
            // The dropped item is looked up by the weapon id in the mod namespace. Nothing drops
            // when that id has no item.
            Item item = ForgeRegistries.ITEMS
                    .getValue(Arsenal.id(mount().weapon().id));
            if (item != null && item != Items.f_41852_) m_19983_(new ItemStack(item));
        }
        // Storage contents are dropped in both cases, then riders are ejected before the entity is
        // discarded.
        Containers.m_19002_(m_9236_(), m_20183_(), storage);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                SoundEvents.f_11664_, SoundSource.BLOCKS, 0.6f, 1.4f);
        m_20153_();
        m_146870_();
    }

    @Override
    public boolean m_6087_() {
        // Stays targetable for hits and interaction until removed.
        return !m_213877_();
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected boolean m_7310_(Entity e) {
        // Accepts a passenger only while no one is riding.
        return m_20197_().isEmpty();
    }

    @Override
    public double m_6048_() {
        return 0.25;
    }

    @Override
    protected void m_19956_(Entity passenger, Entity.MoveFunction move) {
        double yaw = Math.toRadians(m_146908_());
        // Seat the passenger a little behind the mount.
        double back = 0.85;
        // (sin, -cos) of the yaw points opposite the pivot's forward vector, so the rider sits
        // 0.85 blocks behind the mount.
        move.m_20372_(passenger, m_20185_() + Math.sin(yaw) * back,
                m_20186_() + m_6048_() + passenger.m_6049_(), m_20189_() - Math.cos(yaw) * back);
    }

    @Override
    public Vec3 m_7688_(LivingEntity passenger) {
        double yaw = Math.toRadians(m_146908_());
        // Dismounting places the rider 1.4 blocks behind, at the mount's base height.
        return new Vec3(m_20185_() + Math.sin(yaw) * 1.4, m_20186_(),
                m_20189_() - Math.cos(yaw) * 1.4);
    }

    @Override
    protected void m_7378_(CompoundTag t) {
        f_19804_.m_135381_(MOUNT_ID, t.m_128461_("Mount"));
        state.load(t.m_128469_("State"));
        f_19804_.m_135381_(AUTO, t.m_128471_("Auto"));
        // Saves without health restore the default 60.
        health = t.m_128441_("Health") ? t.m_128457_("Health") : 60f;
        // Without a stored owner, the field keeps its current value, which is null for a new
        // entity.
        if (t.m_128403_("Owner")) owner = t.m_128342_("Owner");
        ListTag items = t.m_128437_("Storage", 10);
        // Reads at most nine entries by index, so extra saved entries are ignored.
        for (int i = 0; i < items.size() && i < storage.m_6643_(); i++) {
            storage.m_6836_(i, ItemStack.m_41712_(items.m_128728_(i)));
        }
    }

    @Override
    protected void m_7380_(CompoundTag t) {
        t.m_128359_("Mount", mountId().toString());
        t.m_128365_("State", state.save());
        t.m_128379_("Auto", auto());
        t.m_128350_("Health", health);
        if (owner != null) t.m_128362_("Owner", owner);
        ListTag items = new ListTag();
        // Writes every slot, empty ones included, so slot positions survive a reload.
        for (int i = 0; i < storage.m_6643_(); i++) {
            items.add(storage.m_8020_(i).m_41739_(new CompoundTag()));
        }
        t.m_128365_("Storage", items);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    /** Puts ammo into the mount's storage. */
    public void addAmmo(ItemStack stack) {
        // Any part that does not fit in storage is discarded.
        storage.m_19173_(stack);
    }

    public AmmoType loadedType() {
        // Reads the server-side state, which is not one of the synced values.
        return state.type;
    }
}
