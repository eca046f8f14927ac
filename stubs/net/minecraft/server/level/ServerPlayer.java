// Stand-in for Minecraft's ServerPlayer (the real one is not on Maven Central).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The server's player. Besides vanilla's members it has the host's actions (what the vanilla client and
 * server do on a key press): use the item in a hand, use it on a block face, interact with an entity,
 * release use, jump, sneak; plus a permission level and the messages it was sent.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    /** Host hook: operator permission level (0-4). */
    public int permissionLevel;
    /** Host hook: messages sent to the chat and to the action bar. */
    public final List<Component> chat = new ArrayList<>(), actionBar = new ArrayList<>();

    /** Host hook: an offline-mode player (UUID from the name, as vanilla's offline UUIDs). */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        f_8924_ = server;
        f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    @Override public boolean m_20310_(int level) { return permissionLevel >= level; }
    @Override public void m_5661_(Component message, boolean toActionBar) { (toActionBar ? actionBar : chat).add(message); }

    /** Host action: right-click with the item in the hand (vanilla's ServerPlayerGameMode.useItem). */
    public InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> r = stack.m_41720_().m_7203_(m_9236_(), this, hand);
        ItemStack result = r.m_19095_();
        if (result == stack && result.m_41613_() == count && result.m_41779_() <= 0) return r.m_19089_();
        if (r.m_19089_() == InteractionResult.FAIL && result.m_41779_() > 0 && !m_6117_()) return r.m_19089_();
        if (stack != result) m_21008_(hand, result);
        // Only the count is restored; vanilla's useItem also undoes the damage a creative use
        // took.
        if (m_7500_() && result != ItemStack.f_41583_) result.m_41764_(count);
        if (result.m_41619_()) m_21008_(hand, ItemStack.f_41583_);
        return r.m_19089_();
    }

    /** Host action: right-click a block face with the item in the hand (Item.useOn; creative keeps the count). */
    public InteractionResult useItemOn(BlockPos pos, Direction face, InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        Vec3 hit = Vec3.m_82512_(pos).m_82549_(Vec3.m_82528_(face.m_122436_()).m_82490_(0.5));
        UseOnContext ctx = new UseOnContext(this, hand, new BlockHitResult(hit, face, pos, false));
        int count = stack.m_41613_();
        // Goes straight to the item; vanilla first lets the clicked block's use take the click
        // unless the player sneaks holding items.
        InteractionResult r = stack.m_41720_().m_6225_(ctx);
        if (m_7500_()) stack.m_41764_(count);
        return r;
    }

    /** Host action: right-click an entity (Entity.interact, then the held item's interactLivingEntity). */
    public InteractionResult interactWith(Entity target, InteractionHand hand) {
        if (m_5833_()) return InteractionResult.PASS;
        ItemStack stack = m_21120_(hand);
        ItemStack copy = stack.m_41777_();
        InteractionResult r = target.m_6096_(this, hand);
        if (r.m_19077_()) {
            if (m_7500_() && stack == m_21120_(hand) && stack.m_41613_() < copy.m_41613_()) stack.m_41764_(copy.m_41613_());
            return r;
        }
        if (!stack.m_41619_() && target instanceof LivingEntity living) {
            ItemStack used = m_7500_() ? copy : stack;
            InteractionResult r2 = used.m_41720_().m_6880_(used, this, living, hand);
            if (r2.m_19077_()) {
                if (used.m_41619_() && !m_7500_()) m_21008_(hand, ItemStack.f_41583_);
                return r2;
            }
        }
        return InteractionResult.PASS;
    }

    /** Host action: let go of the use key. */
    public void releaseUse() { m_5810_(); }

    /** Host action: jump (only from the ground). */
    public void jump() { if (m_20096_() && !m_20159_()) jumpFromGround(); }

    /** Host action: sneak key down/up. */
    public void setSneaking(boolean sneaking) { m_20260_(sneaking); }

    /** Host hook: the stack held on the cursor in the open inventory screen. */
    public ItemStack carried = ItemStack.f_41583_;

    /** Host action: click an inventory slot with the cursor stack; the slot's item may take the click (overrideOtherStackedOnMe), else cursor and slot swap. */
    public void clickSlot(int index, net.minecraft.world.inventory.ClickAction action) {
        ItemStack here = m_150109_().m_8020_(index);
        net.minecraft.world.entity.SlotAccess cursor = new net.minecraft.world.entity.SlotAccess() {
            public ItemStack m_142196_() { return carried; }
            public boolean m_142104_(ItemStack s) { carried = s; return true; }
        };
        // Only the slot item is asked; vanilla first asks the cursor item's
        // overrideStackedOnOther, and merges matching stacks instead of swapping.
        if (!here.m_41619_() && here.m_41720_().m_142305_(here, carried,
                new net.minecraft.world.inventory.Slot(m_150109_(), index, 0, 0), action, this, cursor)) return;
        m_150109_().m_6836_(index, carried);
        carried = here;
    }
}
