// Stand-in for Minecraft's LivingEntity (the real one is not on Maven Central).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A living entity: health with max-health/armor/toughness/knockback attributes, vanilla hurt rules
 * (invulnerability ticks, armor per CombatRules, absorption, death at 0), effects, hands and armor slots,
 * the item-use lifecycle, and walking physics (gravity 0.08, drag) with fall damage.
 */
public abstract class LivingEntity extends Entity {
    private static final TagKey<DamageType> BYPASSES_ARMOR = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", "bypasses_armor"));

    public float f_20883_, f_20884_;
    public float yHeadRot;
    public int deathTime;
    /**
     * Any attribute is created on first request here, whereas Minecraft's getAttribute returns
     * null for an attribute the entity type does not support.
     */
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final ItemStack[] hands = {ItemStack.f_41583_, ItemStack.f_41583_};
    private final ItemStack[] armor = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
    private float health, absorption, lastHurt;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    protected boolean fallFlying;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = m_21233_();
    }

    @Override protected void m_8097_() {}

    // ---- attributes and health ----
    public AttributeInstance m_21051_(Attribute a) { return attributes.computeIfAbsent(a, AttributeInstance::new); }

    /** Base value plus what worn armor adds (defense to ARMOR, toughness to ARMOR_TOUGHNESS). */
    public double m_21133_(Attribute a) {
        double v = m_21051_(a).m_22135_();
        if (a == Attributes.ARMOR || a == Attributes.f_22285_)
            for (EquipmentSlot slot : EquipmentSlot.values())
                if (slot.m_20743_() == EquipmentSlot.Type.ARMOR && m_6844_(slot).m_41720_() instanceof ArmorItem ai)
                    v += a == Attributes.ARMOR ? ai.getDefense() : ai.getToughness();
        return v;
    }

    public float m_21233_() { return (float) m_21133_(Attributes.MAX_HEALTH); }
    public float m_21223_() { return health; }
    public void m_21153_(float h) { health = Math.max(0.0F, Math.min(m_21233_(), h)); }
    public void m_5634_(float amount) { if (health > 0) m_21153_(health + amount); }
    public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.ARMOR)); }
    public float m_6103_() { return absorption; }
    public boolean m_21224_() { return health <= 0.0F; }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0.0F; }
    @Override public boolean m_6087_() { return !m_213877_(); }
    @Override public boolean m_6094_() { return m_6084_(); }

    // ---- damage ----
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            actuallyHurt(source, amount);
        }
        f_19864_ = true;
        return true;
    }

    /** Armor (unless the type bypasses it), then absorption, then health. */
    protected void actuallyHurt(DamageSource source, float amount) {
        // Only armor and absorption reduce the damage here, while Minecraft also lowers it for the
        // Resistance effect and protection enchantments before absorption is spent.
        if (!source.m_269533_(BYPASSES_ARMOR))
            amount = CombatRules.m_19272_(amount, m_21230_(), (float) m_21133_(Attributes.f_22285_));
        float rest = Math.max(amount - absorption, 0.0F);
        absorption = Math.max(0.0F, absorption - (amount - rest));
        if (rest != 0.0F) m_21153_(health - rest);
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        MobEffectInstance jump = m_21124_(MobEffects.f_19603_);
        int dmg = (int) Math.ceil((distance - 3.0F - (jump == null ? 0 : jump.m_19564_() + 1)) * multiplier);
        if (dmg <= 0) return false;
        m_6469_(source, dmg);
        return true;
    }

    // ---- effects ----
    public boolean m_7292_(MobEffectInstance e) { return m_147207_(e, null); }
    public boolean m_147207_(MobEffectInstance e, @Nullable Entity source) {
        MobEffectInstance old = effects.get(e.m_19544_());
        if (old == null) { effects.put(e.m_19544_(), e); return true; }
        return old.update(e);
    }
    public boolean m_21023_(MobEffect e) { return effects.containsKey(e); }
    @Nullable public MobEffectInstance m_21124_(MobEffect e) { return effects.get(e); }
    public boolean m_21195_(MobEffect e) { return effects.remove(e) != null; }
    @Override public boolean m_142038_() { return super.m_142038_() || m_21023_(MobEffects.f_19619_); }

    // ---- equipment ----
    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? hands[slot.m_20749_()] : armor[slot.m_20749_()];
    }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) hands[slot.m_20749_()] = stack; else armor[slot.m_20749_()] = stack;
    }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }
    /**
     * The main arm is always RIGHT in this stub, while in Minecraft it is abstract in LivingEntity
     * and each subclass decides it, so mobs can be left-handed.
     */
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }

    // ---- item use ----
    public void m_6672_(InteractionHand hand) {
        ItemStack s = m_21120_(hand);
        if (s.m_41619_() || m_6117_()) return;
        useItem = s;
        useItemRemaining = s.m_41779_();
        usedHand = hand;
    }
    public boolean m_6117_() { return !useItem.m_41619_(); }
    public ItemStack m_21211_() { return useItem; }
    public int m_21212_() { return useItemRemaining; }
    public int m_21252_() { return m_6117_() ? useItem.m_41779_() - useItemRemaining : 0; }

    /** Each tick while using: onUseTick, then finishUsingItem when the count reaches 0 (stops if the hand changed item). */
    protected void updatingUsingItem() {
        if (!m_6117_()) return;
        ItemStack inHand = m_21120_(usedHand);
        if (inHand.m_41619_() || inHand.m_41720_() != useItem.m_41720_()) { stopUsingItem(); return; }
        useItem = inHand;
        useItem.m_41720_().m_5929_(m_9236_(), this, useItem, useItemRemaining);
        if (m_6117_() && --useItemRemaining == 0 && !m_9236_().f_46443_) completeUsingItem();
    }

    protected void completeUsingItem() {
        ItemStack used = useItem;
        InteractionHand hand = usedHand;
        ItemStack result = used.m_41720_().m_5922_(used, m_9236_(), this);
        if (result != used) m_21008_(hand, result);
        stopUsingItem();
    }

    public void m_5810_() {
        if (!useItem.m_41619_()) useItem.m_41720_().m_5551_(useItem, m_9236_(), this, useItemRemaining);
        stopUsingItem();
    }

    public void stopUsingItem() { useItem = ItemStack.f_41583_; useItemRemaining = 0; }

    // ---- movement ----
    public boolean m_6147_() {
        if (m_5833_()) return false;
        var s = m_9236_().m_8055_(m_20183_());
        ResourceLocation id = s.m_60795_() ? null : ForgeRegistries.BLOCKS.getKey(s.getBlock());
        // Climbing is decided by matching block id paths here, whereas Minecraft checks whether
        // the block is in the climbable block tag.
        return id != null && (id.m_135815_().equals("ladder") || id.m_135815_().endsWith("vines") || id.m_135815_().equals("vine") || id.m_135815_().equals("scaffolding"));
    }
    public boolean m_21255_() { return fallFlying; }
    @Override public void m_5616_(float yaw) { yHeadRot = yaw; }

    /** Vanilla jump: 0.42 up plus 0.1 per Jump Boost level. */
    public void jumpFromGround() {
        MobEffectInstance jump = m_21124_(MobEffects.f_19603_);
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_, 0.42 + (jump == null ? 0 : 0.1 * (jump.m_19564_() + 1)), v.f_82481_);
    }

    // ---- riding ----
    @Override
    public void m_8127_() {
        Entity old = m_20202_();
        super.m_8127_();
        if (old != null && !m_213877_()) m_146884_(old.m_7688_(this));
    }

    // ---- tick ----
    @Override
    public void m_6075_() {
        f_20884_ = f_20883_;
        super.m_6075_();
        if (f_19802_ > 0) f_19802_--;
        if (m_21224_() && ++deathTime >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) m_146870_();
        if (!m_9236_().f_46443_)
            for (MobEffect e : new ArrayList<>(effects.keySet())) {
                MobEffectInstance i = effects.get(e);
                if (i != null && !i.tick(this)) effects.remove(e, i);
            }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        updatingUsingItem();
        if (!m_20159_() && !m_21224_()) travel();
        f_20883_ = m_146908_();
    }

    /** Move by the motion, then gravity 0.08 (unless no-gravity or flying) and drag (0.91 in air, 0.546 on ground, 0.98 vertical). */
    protected void travel() {
        Vec3 v = m_20184_();
        m_20334_(Math.abs(v.f_82479_) < 0.003 ? 0 : v.f_82479_, Math.abs(v.f_82480_) < 0.003 ? 0 : v.f_82480_, Math.abs(v.f_82481_) < 0.003 ? 0 : v.f_82481_);
        m_6478_(MoverType.SELF, m_20184_());
        if (m_20096_()) fallFlying = false;
        v = m_20184_();
        boolean flying = isFlying();
        // Ground drag is fixed at 0.546 (0.6 × 0.91), while Minecraft multiplies 0.91 by the
        // friction of the block below, and this stub handles no water, lava or movement input.
        double y = flying ? v.f_82480_ * 0.6 : (m_20068_() ? v.f_82480_ : v.f_82480_ - 0.08) * 0.98;
        double f = m_20096_() ? 0.546 : 0.91;
        m_20334_(v.f_82479_ * f, y, v.f_82481_ * f);
    }

    protected boolean isFlying() { return false; }

    // ---- NBT ----
    @Override
    protected void m_7380_(CompoundTag t) {
        t.m_128350_("Health", health);
        t.m_128350_("AbsorptionAmount", absorption);
        t.m_128376_("DeathTime", (short) deathTime);
        // Only the max-health and armor base values are saved, under keys of this stub's own,
        // whereas Minecraft writes every attribute into an Attributes list.
        t.m_128347_("MaxHealthBase", m_21051_(Attributes.MAX_HEALTH).m_22115_());
        t.m_128347_("ArmorBase", m_21051_(Attributes.ARMOR).m_22115_());
        ListTag list = new ListTag();
        for (MobEffectInstance e : effects.values()) {
            CompoundTag c = new CompoundTag();
            c.m_128359_("Id", String.valueOf(ForgeRegistries.MOB_EFFECTS.getKey(e.m_19544_())));
            c.m_128405_("Amplifier", e.m_19564_());
            c.m_128405_("Duration", e.m_19557_());
            list.add(c);
        }
        t.m_128365_("ActiveEffects", list);
        if (!(this instanceof net.minecraft.world.entity.player.Player)) {
            // Equipment goes into one Equipment list, hands then armor, for every non-player,
            // whereas in Minecraft it is Mob that saves HandItems and ArmorItems lists.
            ListTag items = new ListTag();
            for (ItemStack s : hands) items.add(s.m_41739_(new CompoundTag()));
            for (ItemStack s : armor) items.add(s.m_41739_(new CompoundTag()));
            t.m_128365_("Equipment", items);
        }
    }

    @Override
    protected void m_7378_(CompoundTag t) {
        if (t.m_128441_("MaxHealthBase")) m_21051_(Attributes.MAX_HEALTH).m_22100_(t.m_128459_("MaxHealthBase"));
        if (t.m_128441_("ArmorBase")) m_21051_(Attributes.ARMOR).m_22100_(t.m_128459_("ArmorBase"));
        if (t.m_128441_("Health")) health = t.m_128457_("Health");
        absorption = t.m_128457_("AbsorptionAmount");
        deathTime = t.m_128448_("DeathTime");
        effects.clear();
        ListTag list = t.m_128437_("ActiveEffects", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag c = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(c.m_128461_("Id"));
            MobEffect e = id == null ? null : ForgeRegistries.MOB_EFFECTS.getValue(id);
            if (e != null) effects.put(e, new MobEffectInstance(e, c.m_128451_("Duration"), c.m_128451_("Amplifier")));
        }
        ListTag items = t.m_128437_("Equipment", 10);
        for (int i = 0; i < items.size() && i < 6; i++) {
            ItemStack s = ItemStack.m_41712_(items.m_128728_(i));
            if (i < 2) hands[i] = s; else armor[i - 2] = s;
        }
    }
}
