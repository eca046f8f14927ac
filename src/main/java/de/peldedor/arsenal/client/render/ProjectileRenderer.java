package de.peldedor.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import de.peldedor.arsenal.entity.ArsenalProjectile;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders a fired projectile as its look item, oriented along its flight; rockets spin, boulders tumble.
 * Not rendered within the first two ticks while it is within two blocks of the camera.
 */
public class ProjectileRenderer extends EntityRenderer<ArsenalProjectile> {
    private final ItemRenderer items;

    public ProjectileRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.items = ctx.m_174025_();
    }

    @Override
    public void m_7392_(ArsenalProjectile e, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int light) {
        ItemStack look = e.look();
        // Skip a fresh round close to the camera — it would fill up the field of view.
        if (look.m_41619_() || (e.f_19797_ < 2
                && f_114476_.f_114358_.m_90583_().m_82557_(e.m_20318_(pt)) < 4.0)) return;
        ps.m_85836_();
        float yRot = Mth.m_14179_(pt, e.f_19859_, e.m_146908_());
        float xRot = Mth.m_14179_(pt, e.f_19860_, e.m_146909_());
        // Applies the interpolated flight yaw and pitch so the item points where the projectile
        // travels.
        ps.m_252781_(Axis.f_252436_.m_252977_(yRot - 90));
        ps.m_252781_(Axis.f_252403_.m_252977_(xRot));
        switch (e.variant()) {
            case ROCKET, MISSILE -> {                           // rocket: rotates around its own axis
                // Spins 20 degrees per tick around the flight axis, using the partial tick so the
                // spin stays smooth.
                ps.m_252781_(Axis.f_252529_.m_252977_((e.f_19797_ + pt) * 20f));
                // Tilts the diagonal item icon onto the flight axis.
                ps.m_252781_(Axis.f_252403_.m_252977_(-45));
                ps.m_85841_(0.9f, 0.9f, 0.9f);
            }
            case SHELL -> {
                ps.m_252781_(Axis.f_252403_.m_252977_(-90));
                ps.m_85841_(0.9f, 0.9f, 0.9f);
            }
            case CANNONBALL -> ps.m_85841_(0.7f, 0.7f, 0.7f);
            case BOULDER -> {                                   // tumbling rock
                // Tumbles at 9 degrees per tick, slower than rockets.
                ps.m_252781_(Axis.f_252529_.m_252977_((e.f_19797_ + pt) * 9f));
                ps.m_85841_(1.1f, 1.1f, 1.1f);
            }
            default -> { }                                      // other variants keep the flight orientation
        }
        items.m_269128_(look, ItemDisplayContext.NONE, light, OverlayTexture.f_118083_,
                ps, buf, e.m_9236_(), e.m_19879_());
        ps.m_85849_();
        // Parent call adds nametags and similar extras.
        super.m_7392_(e, yaw, pt, ps, buf, light);
    }

    @Override
    public ResourceLocation m_5478_(ArsenalProjectile e) {
        // Not used for drawing; the item renderer binds its own atlas.
        return TextureAtlas.f_118259_;
    }
}
