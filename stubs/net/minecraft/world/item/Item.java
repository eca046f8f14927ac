// Stand-in for Minecraft's Item (the real one is not on Maven Central).
package net.minecraft.world.item;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

/** An item kind; the overridable hooks have vanilla's plain defaults. */
public class Item implements ItemLike {
    private final int maxStackSize;
    private final Rarity rarity;
    int maxDamage;
    private String descriptionId;
    private IClientItemExtensions clientExtensions;

    public Item(Properties props) { maxStackSize = props.maxStackSize; rarity = props.rarity; }

    @Override public Item asItem() { return this; }

    /**
     * Always passes here; Minecraft's default starts eating an edible item the player can eat.
     */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }
    public InteractionResult m_6225_(UseOnContext ctx) { return InteractionResult.PASS; }
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { return InteractionResult.PASS; }
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int timeLeft) {}
    /**
     * Returns the stack unchanged here; Minecraft's default eats it first when the item is edible.
     */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity user) { return stack; }
    public void m_5929_(Level level, LivingEntity user, ItemStack stack, int remaining) {}
    /**
     * Always 0, with NONE below; Minecraft's defaults give an edible item 32 ticks (16 if fast)
     * and the EAT animation.
     */
    public int m_8105_(ItemStack stack) { return 0; }
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.NONE; }
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}
    public boolean m_142305_(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess access) { return false; }
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {}
    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) { return true; }
    /** Durability bar (durability is not modelled: never damaged, full green bar). */
    public boolean m_142522_(ItemStack stack) { return false; }
    public int m_142158_(ItemStack stack) { return 13; }
    public int m_142159_(ItemStack stack) { return 0x00FF00; }

    public int m_41459_() { return maxStackSize; }
    public Rarity rarity() { return rarity; }
    public String m_5524_() {
        if (descriptionId == null) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
            if (id == null) return "item.unregistered";
            descriptionId = "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }
    public Component m_41466_() { return Component.m_237115_(m_5524_()); }
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5524_()); }

    // ---- Forge IForgeItem defaults ----
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) { return false; }
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return slotChanged || oldStack.m_41720_() != newStack.m_41720_() || oldStack.m_41613_() != newStack.m_41613_()
                || !Objects.equals(oldStack.m_41783_(), newStack.m_41783_());
    }
    public boolean shouldCauseBlockBreakReset(ItemStack oldStack, ItemStack newStack) {
        return oldStack.m_41720_() != newStack.m_41720_() || !Objects.equals(oldStack.m_41783_(), newStack.m_41783_());
    }
    public boolean isDamageable(ItemStack stack) { return maxDamage > 0; }
    @Nullable public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) { return null; }
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {}

    /** Host hook: the client extensions given by initializeClient (asked once, as Forge does on the client). */
    @Nullable public IClientItemExtensions clientExtensions() {
        if (clientExtensions == null) initializeClient(e -> clientExtensions = e);
        return clientExtensions;
    }

    @Override public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? getClass().getSimpleName() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        Rarity rarity = Rarity.COMMON;

        public Properties m_41487_(int max) { maxStackSize = max; return this; }
        public Properties m_41497_(Rarity r) { rarity = r; return this; }
    }
}
