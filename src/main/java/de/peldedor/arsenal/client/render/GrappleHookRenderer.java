/*
 * Draws a grappling hook entity as its item model, aimed away from the thrower, with a rope from a
 * hand point to the hook. The render method first gets the hand point from handPos. For the local
 * player in first person, that point is based on the view; otherwise it is based on body yaw. The
 * hand-to-hook vector then orients the item and lays out the rope. Rope vertices are offsets from
 * the hook's render origin, with t = 0 at the hook and t = 1 at the hand. Culling is disabled so
 * the rope keeps drawing when the hook itself is off-screen.
 */
package de.peldedor.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.entity.GrappleHookEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Renders the hook item and a rope from the owner's hand (1st person) or body (3rd person) to the hook. */
public class GrappleHookRenderer extends EntityRenderer<GrappleHookEntity> {
    private final ItemRenderer items;

    public GrappleHookRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.items = ctx.m_174025_();
    }

    @Override
    public void m_7392_(GrappleHookEntity e, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int light) {
        Entity owner = e.m_19749_();
        Vec3 hookPos = e.m_20318_(pt);
        // A null or non-player owner fails the instanceof test, so the rope then ends one block
        // above the hook.
        Vec3 hand = owner instanceof Player p ? handPos(p, pt) : hookPos.m_82520_(0, 1, 0);
        Vec3 away = hookPos.m_82546_(hand);

        ps.m_85836_();
        // Point the hook along the away-direction (stick in target).
        float ry = (float) Math.toDegrees(Math.atan2(away.f_82479_, away.f_82481_));
        // For a straight-down vector (0, -1, 0), ry is atan2(0, 0) = 0 and rx is -90.
        float rx = (float) Math.toDegrees(Math.atan2(away.f_82480_,
                Math.sqrt(away.f_82479_ * away.f_82479_ + away.f_82481_ * away.f_82481_)));
        ps.m_252781_(Axis.f_252436_.m_252977_(ry - 90));
        ps.m_252781_(Axis.f_252403_.m_252977_(rx));
        ps.m_252781_(Axis.f_252403_.m_252977_(-45));
        ps.m_85841_(0.7f, 0.7f, 0.7f);
        items.m_269128_(new ItemStack(ModRegistry.GRAPPLE_HOOK.get()), ItemDisplayContext.NONE,
                light, OverlayTexture.f_118083_, ps, buf, e.m_9236_(), e.m_19879_());
        // Popping here drops the hook's rotation and 0.7 scale, so the matrix taken for the rope
        // below is the unrotated entity pose.
        ps.m_85849_();

        // Rope: from hand to hook, taut once the hook state is non-zero and not swinging, otherwise sagging.
        Vec3 d = hand.m_82546_(hookPos);
        // A state of 0 or an active swing leaves the rope sagging.
        boolean taut = e.state() != 0 && !e.swing();
        VertexConsumer vc = buf.m_6299_(RenderType.m_110475_());
        Matrix4f m = ps.m_85850_().m_252922_();
        int segs = 24;
        float w = 0.035f;
        // The rope is drawn as two crossed strips; alternating shade per segment gives a chain-link look.
        Vec3 side = d.m_82537_(new Vec3(0, 1, 0));
        // A vertical rope makes the cross product with up nearly zero, which cannot be normalized,
        // so a fixed X offset of width w is used instead. Otherwise side is the unit horizontal
        // perpendicular scaled to w.
        side = side.m_82556_() < 1.0e-6 ? new Vec3(w, 0, 0) : side.m_82541_().m_82490_(w);
        for (int pass = 0; pass < 2; pass++) {            // two orthogonal strips
            // Each strip emits segs + 1 = 25 points, with two vertices per point.
            for (int i = 0; i <= segs; i++) {
                int k = pass == 0 ? i : segs - i;          // second strip runs back from hook to hand
                float t = (float) k / segs;
                // Sag peaks mid-rope: for a 10-block rope at t = 0.5 it is sin(π/2) · min(1, 0.5)
                // = 0.5 blocks, and from 20 blocks on it is capped at 1 block.
                double sag = taut ? 0
                        : Math.sin(t * Math.PI) * Math.min(1.0, d.m_82553_() * 0.05);
                Vec3 p = d.m_82490_(t).m_82520_(0, -sag, 0);
                // The first strip is widened sideways and the second vertically, so the strips
                // cross at right angles and the rope shows width from more viewing angles.
                Vec3 off = pass == 0 ? side : new Vec3(0, w, 0);
                // Shade depends on k rather than i, so both strips darken the same positions along
                // the rope.
                float shade = (k % 2 == 0) ? 1.0f : 0.80f;   // alternate per segment → chain link
                float r = 0.55f * shade;
                float g = 0.42f * shade;
                float b = 0.28f * shade;
                vc.m_252986_(m, (float) (p.f_82479_ + off.f_82479_), (float) (p.f_82480_ + off.f_82480_),
                                (float) (p.f_82481_ + off.f_82481_))
                        .m_85950_(r, g, b, 1f).m_85969_(light).m_5752_();
                vc.m_252986_(m, (float) (p.f_82479_ - off.f_82479_), (float) (p.f_82480_ - off.f_82480_),
                                (float) (p.f_82481_ - off.f_82481_))
                        .m_85950_(r, g, b, 1f).m_85969_(light).m_5752_();
            }
        }
        super.m_7392_(e, yaw, pt, ps, buf, light);
    }

    private Vec3 handPos(Player p, float pt) {
        Minecraft mc = Minecraft.m_91087_();
        boolean main = p.m_21205_().m_150930_(ModRegistry.GRAPPLING_GUN.get());
        // The value is +1 when the gun is in the right hand, meaning the main hand holds it with a
        // right main arm, or the off hand holds it with a left main arm; otherwise it is -1.
        int side = (p.m_5737_() == HumanoidArm.RIGHT) == main ? 1 : -1;
        // The local player in 1st person: hand position from the view.
        if (p == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_()) {
            Vec3 look = p.m_20252_(pt);
            Vec3 right = look.m_82537_(new Vec3(0, 1, 0)).m_82541_();
            Vec3 up = right.m_82537_(look).m_82541_();
            return p.m_20299_(pt).m_82549_(look.m_82490_(0.6)).m_82549_(right.m_82490_(0.3 * side))
                    .m_82549_(up.m_82490_(-0.22));
        }
        // Third person: approximate — to the side, at waist height.
        float body = Mth.m_14179_(pt, p.f_20884_, p.f_20883_) * 0.017453292f;
        double sx = -Math.cos(body) * 0.36 * side;
        double sz = -Math.sin(body) * 0.36 * side;
        double fx = -Math.sin(body) * 0.5;   // a bit forward (where the gun points)
        double fz = Math.cos(body) * 0.5;
        // The point is 0.36 to the gun side and 0.5 forward of the body yaw, at height 1.0 when
        // m_6047_ is true and 1.3 otherwise.
        return p.m_20318_(pt).m_82520_(sx + fx, p.m_6047_() ? 1.0 : 1.3, sz + fz);
    }

    @Override
    public boolean m_5523_(GrappleHookEntity e, Frustum f, double x, double y, double z) {
        // Returning true for every frustum keeps the hook and rope drawn even when the entity's
        // box is out of view.
        return true;
    }

    @Override
    public ResourceLocation m_5478_(GrappleHookEntity e) {
        // The block atlas is returned here because the hook is drawn through the item renderer and
        // the rope uses vertex colours only.
        return TextureAtlas.f_118259_;
    }
}
