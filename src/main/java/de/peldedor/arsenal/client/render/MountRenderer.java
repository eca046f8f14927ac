/*
 * Draws a mounted weapon entity from two item models: an optional turret base and the weapon item
 * looked up by the mount's weapon id. The whole stack is turned by the entity's yaw first. The
 * weapon is then moved to the barrel offset and turned by the aim, interpolated from the previous
 * to the current client values, so the aim is layered on top of the body rotation. The weapon's
 * scale and whether a base is drawn both depend on the mount's model string.
 */
package de.peldedor.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import de.peldedor.arsenal.Arsenal;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.api.WeaponMount;
import de.peldedor.arsenal.entity.MountEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Renders a mounted weapon: base (if present) + the weapon oriented after the client turret aim.
 * Turret orientation is interpolated between the entity's previous and current client aim.
 */
public class MountRenderer extends EntityRenderer<MountEntity> {
    private final ItemRenderer items;

    public MountRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.items = ctx.m_174025_();
        this.f_114477_ = 0.6f;
    }

    @Override
    public void m_7392_(MountEntity e, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int light) {
        WeaponMount m = e.mount();
        String model = m.model();

        ps.m_85836_();
        // The outer push at 358 is balanced by the pop at 387, so the body yaw and aim transforms
        // never leak into the base renderer call.
        ps.m_252781_(Axis.f_252436_.m_252977_(-e.m_146908_()));   // entity body yaw

        // Turret base, except for the siege and ship models.
        if (!model.equals("siege") && !model.equals("ship")) {
            // The inner push and pop keep the base's lift and squash out of the weapon transform
            // that follows.
            ps.m_85836_();
            ps.m_85837_(0, 0.3, 0);
            // The base is lifted 0.3 blocks and flattened to 60% of its height.
            ps.m_85841_(1f, 0.6f, 1f);
            items.m_269128_(new ItemStack(ModRegistry.TURRET_BASE.get()), ItemDisplayContext.NONE,
                    light, OverlayTexture.f_118083_, ps, buf, e.m_9236_(), e.m_19879_());
            ps.m_85849_();
        }

        // Turret orientation from the aim interpolation.
        float aimYaw = Mth.m_14189_(pt, e.clientYawO, e.clientYaw);
        float aimPitch = Mth.m_14179_(pt, e.clientPitchO, e.clientPitch);
        Vec3 o = m.barrelOffset();
        // X is negated and Z is scaled to 30%: for example, an offset of (0.5, 1.2, 1.0)
        // translates by (-0.5, 1.2, 0.3).
        ps.m_85837_(-o.f_82479_, o.f_82480_, o.f_82481_ * 0.3);
        ps.m_252781_(Axis.f_252436_.m_252977_(-aimYaw));
        ps.m_252781_(Axis.f_252529_.m_252977_(-aimPitch));
        // The extra -90 degree yaw turns the item model's own axis onto the aim direction.
        ps.m_252781_(Axis.f_252436_.m_252977_(-90));            // item barrel forward

        // The "siege" model gets 2.6, "pod" gets 1.6, and any other model gets 2.0. Z is stretched
        // a further 1.8 times, so a default weapon is 3.6 long.
        float s = model.equals("siege") ? 2.6f : model.equals("pod") ? 1.6f : 2.0f;
        ps.m_85841_(s, s, s * 1.8f);
        Item item = ForgeRegistries.ITEMS.getValue(Arsenal.id(m.weapon().id));
        // An id with no registered item draws no weapon; the base is still drawn.
        if (item != null) {
            items.m_269128_(new ItemStack(item), ItemDisplayContext.NONE,
                    light, OverlayTexture.f_118083_, ps, buf, e.m_9236_(), e.m_19879_());
        }
        ps.m_85849_();
        super.m_7392_(e, yaw, pt, ps, buf, light);
    }

    @Override
    public ResourceLocation m_5478_(MountEntity e) {
        return TextureAtlas.f_118259_;
    }
}
