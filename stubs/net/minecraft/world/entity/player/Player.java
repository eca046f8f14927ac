// Stand-in for Minecraft's Player (the real one is not on Maven Central).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * A player: 41-slot inventory (its hands and armor are inventory slots), abilities, item cooldowns,
 * statistics, game profile. Its tick posts PlayerTickEvent START and END around the living tick,
 * the inventory tick (Item.inventoryTick) and the cooldown tick.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** Host hook: statistics awarded (awardStat), by stat. */
    public final Map<Stat<?>, Integer> stats = new HashMap<>();
    private boolean creative;

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        m_20084_(profile.getId());
    }

    public GameProfile m_36316_() { return profile; }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    @Override public Component m_7755_() { return Component.m_237113_(profile.getName()); }

    public boolean m_7500_() { return creative; }
    /** Host hook: creative (instabuild, may fly, invulnerable) or survival. */
    public void setCreative(boolean c) {
        creative = c;
        abilities.f_35937_ = abilities.f_35936_ = abilities.f_35934_ = c;
        if (!c) abilities.f_35935_ = false;
    }

    public boolean m_36341_() { return isShiftKeyDown(); }
    public void m_5661_(Component message, boolean actionBar) {}
    /** False only for a team mate when the team does not allow friendly fire. */
    public boolean m_7099_(Player other) { return !m_7307_(other) || team.allowFriendlyFire; }
    public void m_36246_(Stat<?> stat) { stats.merge(stat, 1, Integer::sum); }

    @Override protected float eyeHeight() { return m_6047_() ? 1.27F : 1.62F; }
    @Override protected boolean isFlying() { return abilities.f_35935_; }

    // ---- equipment lives in the inventory ----
    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.m_8020_(Inventory.OFFHAND);
            default -> inventory.m_8020_(Inventory.ARMOR + slot.m_20749_());
        };
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.m_6836_(inventory.f_35977_, stack);
            case OFFHAND -> inventory.m_6836_(Inventory.OFFHAND, stack);
            default -> inventory.m_6836_(Inventory.ARMOR + slot.m_20749_(), stack);
        }
    }

    // ---- damage ----
    @Override public boolean m_6673_(DamageSource source) { return super.m_6673_(source) || abilities.f_35934_; }
    @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return !abilities.f_35936_ && super.m_142535_(distance, multiplier, source);
    }

    /** Throws the stack from the eyes along the look (pickup delay 40); null for an empty stack. */
    @Nullable public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        // Ignores includeThrowerName and adds no random spread; real drops set the thrower and
        // jitter the throw.
        ItemEntity e = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        e.m_32010_(40);
        Vec3 look = m_20154_();
        e.m_20256_(look.m_82490_(0.3).m_82520_(0, 0.1, 0));
        if (!m_9236_().f_46443_) m_9236_().m_7967_(e);
        return e;
    }

    // ---- tick ----
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        inventory.m_36068_();
        cooldowns.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** Sneaking while riding dismounts (vanilla's wantsToStopRiding). */
    @Override
    public void m_6083_() {
        if (!m_9236_().f_46443_ && isShiftKeyDown() && m_20159_()) {
            m_8127_();
            m_20260_(false);
        }
        // Runs even after dismounting; the real player calls this only when it stays mounted.
        super.m_6083_();
    }

    // ---- NBT ----
    @Override protected void m_7380_(CompoundTag t) {
        super.m_7380_(t);
        t.m_128365_("Inventory", inventory.m_36026_(new net.minecraft.nbt.ListTag()));
        t.m_128405_("SelectedItemSlot", inventory.f_35977_);
        // Real players keep abilities in an abilities compound and game mode in playerGameType,
        // not these keys.
        t.m_128379_("Creative", creative);
        t.m_128379_("Flying", abilities.f_35935_);
    }
    @Override protected void m_7378_(CompoundTag t) {
        super.m_7378_(t);
        inventory.m_36035_(t.m_128437_("Inventory", 10));
        inventory.f_35977_ = t.m_128451_("SelectedItemSlot");
        setCreative(t.m_128471_("Creative"));
        abilities.f_35935_ = t.m_128471_("Flying");
    }
}
