// Stand-in for Forge's RenderHandEvent (the real one is not on Maven Central).
package net.minecraftforge.client.event;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** A first-person hand is about to be drawn; cancel to hide it. */
@Cancelable
public class RenderHandEvent extends Event {
    public final InteractionHand hand;
    public final ItemStack itemStack;
    public final float partialTick;

    public RenderHandEvent(InteractionHand hand, ItemStack itemStack, float partialTick) {
        this.hand = hand;
        this.itemStack = itemStack;
        this.partialTick = partialTick;
    }
}
