/*
 * Checks the client-side looks of the mod's items through their registered hooks: ammo colour
 * handlers, the long bow's pull and pulling properties, arm poses from the client item extensions,
 * and the jetpack's armor model. The bow is drawn for real by holding use over ticks, and its
 * properties are read from the stack in use.
 */
package de.peldedor.arsenal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.peldedor.arsenal.Arsenal;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.TestGame;
import de.peldedor.arsenal.client.render.JetpackModel;
import de.peldedor.arsenal.item.AmmoItem;
import de.peldedor.arsenal.weapon.AmmoType;
import example.ExampleGame;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.junit.jupiter.api.Test;

/** Job 25's item side: ammo tints, bow draw properties, arm poses and the jetpack armor model. */
class ItemLooksTest {
    @Test
    void tintsPosesDrawAndJetpackModel() {
        ExampleGame g = TestGame.reset();
        Item ammo = ModRegistry.PISTOL_AMMO.get();
        ItemStack ap = AmmoItem.stack(ammo, AmmoType.ARMOR_PIERCING, 1);
        // Tint index 1 gets the armor-piercing colour with a full alpha byte ORed in; index 0 gets
        // -1, all bits set, so that layer is left untinted.
        assertEquals(0xff000000 | AmmoType.ARMOR_PIERCING.color, g.colors.colors.get(ammo).getColor(ap, 1));
        assertEquals(-1, g.colors.colors.get(ammo).getColor(ap, 0));

        Item bow = ModRegistry.WEAPONS.get("long_bow").get();
        ItemStack held = new ItemStack(bow);
        g.player.m_21008_(InteractionHand.MAIN_HAND, held);
        g.player.m_150109_().m_6836_(9, new ItemStack(Items.f_42412_, 8));
        var pull = ItemProperties.get(bow, Arsenal.id("pull"));
        var pulling = ItemProperties.get(bow, Arsenal.id("pulling"));
        g.client.f_91066_.keyUse.setDown(true);
        // Thirteen ticks of holding use leave the bow partly drawn, so pull must lie strictly
        // between 0.2 and 0.8.
        g.tick(13);
        ItemStack using = g.client.f_91074_.m_21211_();
        float half = pull.call(using, g.client.f_91073_, g.client.f_91074_, 0);
        assertTrue(half > 0.2f && half < 0.8f, "half drawn: " + half);
        assertEquals(1f, pulling.call(using, g.client.f_91073_, g.client.f_91074_, 0));
        // A stack that is not in use reads 0 pull.
        assertEquals(0f, pull.call(new ItemStack(bow), g.client.f_91073_, g.client.f_91074_, 0));
        // Null means the bow sets no arm pose of its own while being drawn.
        assertNull(IClientItemExtensions.of(bow).getArmPose(g.client.f_91074_, InteractionHand.MAIN_HAND, using));
        g.client.f_91066_.keyUse.setDown(false);
        g.tick(2);

        var pistol = IClientItemExtensions.of(ModRegistry.WEAPONS.get("pistol").get());
        var rifle = IClientItemExtensions.of(ModRegistry.WEAPONS.get("assault_rifle").get());
        // The pistol uses the plain ITEM pose, and the assault rifle uses CROSSBOW_HOLD.
        assertEquals(HumanoidModel.ArmPose.ITEM, pistol.getArmPose(g.player, InteractionHand.MAIN_HAND, ItemStack.f_41583_));
        assertEquals(HumanoidModel.ArmPose.CROSSBOW_HOLD, rifle.getArmPose(g.player, InteractionHand.MAIN_HAND, ItemStack.f_41583_));

        var jetpack = IClientItemExtensions.of(ModRegistry.JETPACK.get());
        ItemStack pack = new ItemStack(ModRegistry.JETPACK.get());
        HumanoidModel<?> model = jetpack.getHumanoidArmorModel(g.player, pack, EquipmentSlot.CHEST, null);
        assertTrue(model instanceof JetpackModel);
        assertEquals(9, model.body.getChild("pack").cubes.size());
        // The model is cached: asking again returns the same instance.
        assertSame(model, jetpack.getHumanoidArmorModel(g.player, pack, EquipmentSlot.CHEST, null));
        // Posting BakingCompleted on the mod bus drops the cached model, so the next request
        // builds a new one.
        FMLJavaModLoadingContext.get().getModEventBus().post(new ModelEvent.BakingCompleted());
        assertNotSame(model, jetpack.getHumanoidArmorModel(g.player, pack, EquipmentSlot.CHEST, null));
    }
}
