/*
 * Throws a GrenadeEntity of the item's kind on right-click once the rule group for that kind
 * allows it. group maps each kind to its rule group, and kinds not listed fall back to the general
 * grenade group. The cooldown and the stack shrink run on client and server alike, while the
 * entity and its sound are created only on the server.
 */
package de.peldedor.arsenal.item;

import de.peldedor.arsenal.Group;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.combat.Rules;
import de.peldedor.arsenal.entity.GrenadeEntity;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Thrown on right-click. Non-creative players consume one item; creative keeps the stack.
 */
public class GrenadeItem extends Item {

    public final GrenadeEntity.Kind kind;

    public GrenadeItem(GrenadeEntity.Kind kind, Properties props) {
        super(props);
        this.kind = kind;
    }

    /** Rule group that gates this grenade type. */
    public Group group() {
        switch (kind) {
            case FLASH: return Group.FLASHBANG;
            case SMOKE: return Group.SMOKE;
            case IMPLOSION: return Group.IMPLOSION;
            case EMP: return Group.EMP;
            case C4: return Group.EXPLOSIVES;
            default: return Group.GRENADES;
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            // A denied throw returns fail before the cooldown and the item cost, so on the server
            // the stack is kept.
            if (!Rules.mayUse(player, group(), true)) {
                return InteractionResultHolder.m_19100_(stack);
            }
            GrenadeEntity g = new GrenadeEntity(level, player, kind);
            // C4 and crouched throws are tossed gently
            float speed = kind == GrenadeEntity.Kind.C4 ? 0.6f : (player.m_36341_() ? 0.55f : 1.25f);
            // The throw follows the player's rotation with a -6 offset and 0.6 inaccuracy; speed
            // is 0.6 for C4, 0.55 when crouched and 1.25 otherwise.
            g.m_37251_(player, player.m_146909_(), player.m_146908_(), -6.0f, speed, 0.6f);
            level.m_7967_(g);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModRegistry.sound("grenade.pin"), SoundSource.PLAYERS, 0.7f, 1.1f);
        }
        player.m_36335_().m_41524_(this, 12);
        // Creative players keep the item; everyone else loses one per throw.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("tooltip.rkdarsenal.grenade." + kind.name().toLowerCase(Locale.ROOT))
                .m_130940_(ChatFormatting.GRAY));
    }
}
