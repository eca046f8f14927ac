/*
 * Client-only effects for weapons, fed by network messages and by frame and tick hooks. addShot
 * takes a TracerMessage, moves each segment start to the shooter's current muzzle, spawns flash
 * and impact particles and queues every non-MUZZLE shot in SHOTS. At the AFTER_PARTICLES stage,
 * render draws the queued segments as camera-facing quads that fade and expire by style, then adds
 * lens glints and projects the lock target into lockScreen. recoil only sums pending rotation, and
 * frame drains it bit by bit. tick drives smoke, jetpack exhaust and the flash ringing sound,
 * while reset clears the shots, pending recoil and lockScreen.
 */
package de.peldedor.arsenal.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import de.peldedor.arsenal.Arsenal;
import de.peldedor.arsenal.Config;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.entity.SmokeCloudEntity;
import de.peldedor.arsenal.item.WeaponItem;
import de.peldedor.arsenal.network.TracerMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/** In-world client effects: tracers, scope glints, lock projection, recoil, smoke, jetpacks, ringing. */
public final class WorldFx
{
    /**
     * Texture drawn by glints through its own render type, separate from the beam buffer.
     */
    private static final ResourceLocation GLINT = Arsenal.id("textures/gui/glint.png");

    /**
     * points holds pairs: even indices are segment starts, odd ones ends. time is the level time
     * when the shot arrived, which render uses to work out its age.
     */
    private record Shot(TracerMessage.Style style, List<Vec3> points, int shooter, long time) {}

    /**
     * Shots live here until render finds them older than their style's life plus one tick, or
     * until reset clears them.
     */
    private static final List<Shot> SHOTS = new ArrayList<>();

    private WorldFx() {}

    /** Receive tracers; muzzle points are re-anchored to the shooter's CURRENT position. */
    public static void addShot(TracerMessage m)
    {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        // Copied so the even-index starts can be overwritten without touching the message's list.
        List<Vec3> pts = new ArrayList<>(m.points());
        Vec3 muzzle = muzzleOf(mc, m.shooter());
        // Each start becomes the muzzle, so beams leave the gun even if the shooter moved since
        // the points were made. If muzzleOf returns null, the received starts are kept.
        if (muzzle != null) for (int i = 0; i < pts.size(); i += 2) pts.set(i, muzzle);

        long now = mc.f_91073_.m_46467_();
        // MUZZLE shots only get flash particles here and are never queued, which matches their
        // life of 0 in render.
        if (m.style() != TracerMessage.Style.MUZZLE) SHOTS.add(new Shot(m.style(), pts, m.shooter(), now));

        // muzzle flash particles at the first muzzle point
        if (pts.isEmpty()) return;
        Vec3 start = pts.get(0);
        RandomSource r = mc.f_91073_.f_46441_;
        // shooting from first person: anchor in front of the camera, not at the third-person muzzle
        boolean ownView = m.shooter() == mc.f_91074_.m_19879_() && mc.f_91066_.m_92176_().m_90612_();
        if (ownView)
        {
            // In first person the flash sits 2.2 blocks along the look vector and 0.35 lower,
            // instead of at the muzzle point.
            Vec3 look = mc.f_91074_.m_20252_(1.0F);
            start = mc.f_91074_.m_146892_().m_82549_(look.m_82490_(2.2)).m_82520_(0, -0.35, 0);
        }
        switch (m.style())
        {
            case BLACK_POWDER -> {
                // Black powder gives six smoke puffs, each with a small random sideways drift
                // (random value × 0.03) and 0.02 upward.
                for (int i = 0; i < 6; i++)
                    mc.f_91073_.m_7106_(ModRegistry.SMOKE_PUFF.get(), start.f_82479_, start.f_82480_, start.f_82481_,
                            r.m_188583_() * 0.03, 0.02, r.m_188583_() * 0.03);
                mc.f_91073_.m_7106_(ParticleTypes.f_123744_, start.f_82479_, start.f_82480_, start.f_82481_, 0, 0, 0);
            }
            case LASER, RAIL -> mc.f_91073_.m_7106_(ParticleTypes.f_123810_, start.f_82479_, start.f_82480_, start.f_82481_, 0, 0, 0);
            default -> {
                mc.f_91073_.m_7106_(ParticleTypes.f_175834_, start.f_82479_, start.f_82480_, start.f_82481_, 0, 0, 0);
                mc.f_91073_.m_7106_(ParticleTypes.f_123762_, start.f_82479_, start.f_82480_, start.f_82481_, 0, 0.01, 0);
            }
        }

        // rail: spark trail along the beam; other styles: particles at the end point
        for (int i = 1; i < pts.size(); i += 2)
        {
            // Odd indices are segment ends. A trailing start with no end is skipped, because i
            // only reaches indices below size.
            Vec3 e = pts.get(i);
            if (m.style() == TracerMessage.Style.RAIL)
            {
                Vec3 a = pts.get(i - 1);
                // Spark count is 1.5 per unit of length, capped at 80. A 20-block rail gives 30
                // sparks, and anything past about 53 blocks gives 80. A length under 2/3 gives 0,
                // so the loop never divides by zero.
                int n = (int) Math.min(80, a.m_82554_(e) * 1.5);
                for (int k = 0; k < n; k++)
                {
                    // Fractions run from 0 to (n−1)/n, so the end point itself gets no spark.
                    Vec3 p = a.m_165921_(e, (double) k / n);
                    mc.f_91073_.m_7106_(ParticleTypes.f_175830_, p.f_82479_, p.f_82480_, p.f_82481_, 0, 0, 0);
                }
            }
            else if (m.style() != TracerMessage.Style.MUZZLE)
            {
                mc.f_91073_.m_7106_(ParticleTypes.f_123762_, e.f_82479_, e.f_82480_, e.f_82481_, 0, 0.01, 0);
                if (m.style() == TracerMessage.Style.LASER)
                    mc.f_91073_.m_7106_(ParticleTypes.f_123756_, e.f_82479_, e.f_82480_, e.f_82481_, 0, 0, 0);
            }
        }
    }

    /**
     * Returns null for a negative id, a missing entity or a non-player. Otherwise it offsets from
     * the eye along the look vector, to the right and down.
     */
    private static Vec3 muzzleOf(Minecraft mc, int shooter)
    {
        Entity e = shooter < 0 ? null : mc.f_91073_.m_6815_(shooter);
        if (!(e instanceof Player p)) return null;
        Vec3 look = p.m_20252_(1.0F);
        Vec3 right = look.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        boolean firstPerson = p == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_();
        // A scoped local player gets a centred point, 0.3 ahead and 0.25 down. The others get
        // 0.9/0.28/0.22 in first person or 1.1/0.35/0.3 otherwise, meaning forward, right and
        // down.
        if (p == mc.f_91074_ && Zoom.scoped())
            return p.m_146892_().m_82549_(look.m_82490_(0.3)).m_82520_(0, -0.25, 0);
        return p.m_146892_().m_82549_(look.m_82490_(firstPerson ? 0.9 : 1.1))
                .m_82549_(right.m_82490_(firstPerson ? 0.28 : 0.35)).m_82520_(0, firstPerson ? -0.22 : -0.3, 0);
    }

    /** Tracers, scope glints & lock projection. */
    public static void render(RenderLevelStageEvent e)
    {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // Every other stage does nothing, so beams, glints and the lock projection all happen once
        // per frame.
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES)
        {
            long now = mc.f_91073_.m_46467_();
            float pt = e.getPartialTick();
            Camera cam = e.getCamera();
            MultiBufferSource.BufferSource buf = mc.m_91269_().m_110104_();
            // One consumer is shared by all beams and flushed after glints run. Glints fetch their
            // own buffer from buf.
            VertexConsumer vc = buf.m_6299_(RenderType.m_110502_());
            PoseStack ps = e.getPoseStack();

            Iterator<Shot> it = SHOTS.iterator();
            while (it.hasNext())
            {
                Shot s = it.next();
                // Life in ticks per style. MUZZLE never reaches this list.
                int life = switch (s.style)
                {
                    case BULLET, BLACK_POWDER -> 2;
                    case TRACER -> 4;
                    case LASER -> 5;
                    case RAIL -> 10;
                    case MUZZLE -> 0;
                };
                // Age in ticks, with the partial tick included. For example, with time 100, now
                // 102 and pt 0.5, age is 2.5. A BULLET (life 2) is kept because 2.5 ≤ 3, and fade
                // becomes 1 − 2.5/3 ≈ 0.17.
                float age = now - s.time + pt;
                if (age > life + 1) { it.remove(); continue; }
                boolean always = s.style != TracerMessage.Style.BULLET && s.style != TracerMessage.Style.BLACK_POWDER;
                // Removal comes first, so bullet and black-powder shots still expire while TRACERS
                // is off. They are just not drawn.
                if (!always && !Config.get(Config.TRACERS)) continue;
                float fade = Mth.m_14036_(1f - age / (life + 1), 0f, 1f);
                for (int i = 0; i + 1 < s.points.size(); i += 2)
                {
                    Vec3 a = s.points.get(i), b = s.points.get(i + 1);
                    switch (s.style)
                    {
                        case BULLET, BLACK_POWDER -> {
                            // visible projectile: a short tail traveling start→end
                            double len = a.m_82554_(b);
                            // t0 moves from 0 to 1 over life+1 ticks, and seg is a 6-block
                            // half-length as a fraction. For a 30-block shot seg is 0.2, so at t0
                            // 0.5 the quad covers 0.3–0.7. Segments of 6 blocks or less are drawn
                            // whole, and max(1, len) keeps the division finite.
                            double t0 = Math.min(1f, age / (life + 1));
                            double seg = Math.min(1.0, 6.0 / Math.max(1.0, len)); // ~6 blocks each side
                            Vec3 p0 = a.m_165921_(b, Math.max(0, t0 - seg));
                            Vec3 p1 = a.m_165921_(b, Math.min(1, t0 + seg));
                            beam(vc, ps, cam, p0, p1, 0.018f, 1f, 0.92f, 0.6f, 0.55f * fade);
                        }
                        case LASER -> {
                            beam(vc, ps, cam, a, b, 0.07f, 1f, 0.15f, 0.15f, 0.55f * fade); // red bloom
                            beam(vc, ps, cam, a, b, 0.025f, 1f, 0.9f, 0.9f, 0.9f * fade);  // pink-white core
                        }
                        case RAIL -> {
                            // A wide, faint blue-cyan outer beam, then a narrow near-white core.
                            // Both scale with fade.
                            beam(vc, ps, cam, a, b, 0.12f, 0.2f, 0.8f, 1f, 0.45f * fade);
                            beam(vc, ps, cam, a, b, 0.035f, 0.9f, 1f, 1f, 0.9f * fade);
                        }
                        case TRACER -> beam(vc, ps, cam, a, b, 0.035f, 1f, 0.45f, 0.1f, 0.8f * fade);
                    }
                }
            }
            if (Config.get(Config.SCOPE_GLINT)) glints(mc, cam, ps, buf, pt);
            buf.m_109912_(RenderType.m_110502_());

            projectLock(mc, e, pt);
        }
    }

    /**
     * Builds a flat strip of half-width w along a→b, turned toward the camera from the segment
     * midpoint. Vertices are given relative to the camera position. The same quad is then written
     * in reverse order, so one face is always drawn whichever side faces the viewer.
     */
    private static void beam(VertexConsumer vc, PoseStack ps, Camera cam, Vec3 a, Vec3 b, float w,
                             float r, float g, float bl, float alpha)
    {
        Vec3 c = cam.m_90583_();
        Vec3 dir = b.m_82546_(a);
        // A segment with squared length below 1e-6 is skipped, because its cross product would
        // have nothing to normalise.
        if (dir.m_82556_() < 1e-6) return;
        Vec3 toCam = c.m_82546_(a.m_82549_(b).m_82490_(0.5));
        // side is perpendicular to both the beam and the view line, so the strip's width faces the
        // camera.
        Vec3 side = dir.m_82537_(toCam).m_82541_().m_82490_(w);
        Matrix4f m = ps.m_85850_().m_252922_();
        Vec3 a1 = a.m_82546_(c).m_82549_(side), a2 = a.m_82546_(c).m_82546_(side);
        Vec3 b1 = b.m_82546_(c).m_82549_(side), b2 = b.m_82546_(c).m_82546_(side);
        vc.m_252986_(m, (float) a1.f_82479_, (float) a1.f_82480_, (float) a1.f_82481_).m_85950_(r, g, bl, alpha).m_5752_();
        vc.m_252986_(m, (float) a2.f_82479_, (float) a2.f_82480_, (float) a2.f_82481_).m_85950_(r, g, bl, alpha).m_5752_();
        vc.m_252986_(m, (float) b2.f_82479_, (float) b2.f_82480_, (float) b2.f_82481_).m_85950_(r, g, bl, alpha).m_5752_();
        vc.m_252986_(m, (float) b1.f_82479_, (float) b1.f_82480_, (float) b1.f_82481_).m_85950_(r, g, bl, alpha).m_5752_();
        vc.m_252986_(m, (float) b1.f_82479_, (float) b1.f_82480_, (float) b1.f_82481_).m_85950_(r, g, bl, alpha).m_5752_();
        vc.m_252986_(m, (float) b2.f_82479_, (float) b2.f_82480_, (float) b2.f_82481_).m_85950_(r, g, bl, alpha).m_5752_();
        vc.m_252986_(m, (float) a2.f_82479_, (float) a2.f_82480_, (float) a2.f_82481_).m_85950_(r, g, bl, alpha).m_5752_();
        vc.m_252986_(m, (float) a1.f_82479_, (float) a1.f_82480_, (float) a1.f_82481_).m_85950_(r, g, bl, alpha).m_5752_();
    }

    /** Scope glint: a billboard glow at the scope lens, like light catching a lens. */
    private static void glints(Minecraft mc, Camera cam, PoseStack ps, MultiBufferSource buf, float pt)
    {
        Vec3 c = cam.m_90583_();
        // Fetched lazily, so no glint buffer is requested when no player qualifies.
        VertexConsumer vc = null;
        for (Player other : mc.f_91073_.m_6907_())
        {
            // The local player's own scope is skipped only in first person.
            if (other == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_()) continue;
            if (!other.m_6117_() || !(other.m_21211_().m_41720_() instanceof WeaponItem w) || !w.stats(true).scope)
                continue;
            Vec3 eye = other.m_20299_(pt);
            Vec3 look = other.m_20252_(pt);
            // a point ~0.45 blocks along the view direction, slightly below the eye line
            Vec3 lens = eye.m_82549_(look.m_82490_(0.45)).m_82520_(0, -0.05, 0);
            Vec3 toViewer = c.m_82546_(lens);
            double dist = toViewer.m_82553_();
            // Glints show only between 2 and 300 blocks from the camera.
            if (dist < 2 || dist > 300) continue;
            double dot = look.m_82526_(toViewer.m_82490_(1.0 / dist)); // facing toward the viewer?
            // A dot product of 0.8 or more means the look vector is within about 37° of the line
            // to the viewer.
            if (dot < 0.8) continue;
            // Strength rises from 0 at dot 0.8 to 1 at dot 1.0. For example, dot 0.9 gives 0.5.
            float strength = (float) Mth.m_14008_((dot - 0.8) / 0.2, 0, 1);
            // Size grows with distance so the glint stays visible. At 100 blocks with strength 0.5
            // it is (0.25 + 1.2) × 1.0 = 1.45.
            float size = (float) (0.25 + dist * 0.012) * (0.5f + strength);
            if (vc == null) vc = buf.m_6299_(RenderType.m_110488_(GLINT));
            Vec3 rel = lens.m_82546_(c);
            // right is horizontal and up is perpendicular to right and the view line, giving a
            // billboard that faces the viewer.
            Vec3 right = toViewer.m_82537_(new Vec3(0, 1, 0)).m_82541_().m_82490_(size);
            Vec3 up = right.m_82537_(toViewer).m_82541_().m_82490_(size);
            Matrix4f m = ps.m_85850_().m_252922_();
            int a = (int) (255 * strength);
            glintVertex(vc, m, rel.m_82546_(right).m_82546_(up), 0, 1, a);
            glintVertex(vc, m, rel.m_82549_(right).m_82546_(up), 1, 1, a);
            glintVertex(vc, m, rel.m_82549_(right).m_82549_(up), 1, 0, a);
            glintVertex(vc, m, rel.m_82546_(right).m_82549_(up), 0, 0, a);
        }
    }

    private static void glintVertex(VertexConsumer vc, Matrix4f m, Vec3 p, float u, float v, int a)
    {
        // White vertices carrying only the strength-based alpha, with a fixed light value and an
        // upward normal.
        vc.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_).m_6122_(255, 255, 255, a)
                .m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0, 1, 0).m_5752_();
    }

    /** Screen position of the lock target, projected per frame for a smooth reticle. */
    public static float[] lockScreen;

    /**
     * Clears lockScreen first, so any early return leaves no stale reticle. When set, it holds
     * {screen x, screen y, reticle size}.
     */
    private static void projectLock(Minecraft mc, RenderLevelStageEvent e, float pt)
    {
        lockScreen = null;
        if (ClientState.lockTarget < 0 || mc.f_91074_ == null || !mc.f_91074_.m_6117_()) return;
        Entity t = mc.f_91073_.m_6815_(ClientState.lockTarget);
        if (t == null) return;
        // Aims at the target's interpolated position raised by half its height, made relative to
        // the camera.
        Vec3 p = t.m_20318_(pt).m_82520_(0, t.m_20206_() * 0.5, 0).m_82546_(e.getCamera().m_90583_());
        org.joml.Vector4f v = new org.joml.Vector4f((float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_, 1f);
        // The pose matrix and then the projection matrix take the point from camera-relative space
        // into clip space.
        v.mul(e.getPoseStack().m_85850_().m_252922_());
        v.mul(e.getProjectionMatrix());
        if (v.w() <= 0.01f) return; // behind camera
        // Dividing by w gives normalised coordinates from −1 to 1.
        float nx = v.x() / v.w(), ny = v.y() / v.w();
        int gw = mc.m_91268_().m_85445_(), gh = mc.m_91268_().m_85446_();
        // reticle size from angular size: bigger when closer
        double dist = Math.sqrt(p.m_82556_());
        // Size is width × 900 / distance, clamped to 10–60. A 0.6-wide target at 20 blocks starts
        // at 27, before the m_231551_ option value, zoom and 0.9 are applied.
        float size = (float) Math.max(10, Math.min(60, t.m_20205_() * 900f / Math.max(1, dist)
                / mc.f_91066_.m_231837_().m_231551_() * Zoom.zoom(pt) * 0.9));
        // y is flipped because normalised y points up. nx = ny = 0 lands at (gw/2, gh/2).
        lockScreen = new float[]{(nx * 0.5f + 0.5f) * gw, (1f - (ny * 0.5f + 0.5f)) * gh, size};
    }

    // ====================================================================== recoil kick (smoothed)

    private static float pendingPitch, pendingYaw;

    /** Accumulate recoil; applied gradually over frames instead of a single snap. */
    public static void recoil(float pitch, float yaw)
    {
        // Adds rather than replaces, so several shots between frames stack up.
        pendingPitch += pitch;
        pendingYaw += yaw;
    }

    public static void frame()
    {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) return;
        // Stops once less than 0.01 in total is left, so tiny amounts are never applied.
        if (Math.abs(pendingPitch) + Math.abs(pendingYaw) < 0.01f) return;
        // With 5 pending, the applied steps are 2, then 1.2, then 0.72, and so on, adding up
        // toward 5.
        float dp = pendingPitch * 0.4f, dy = pendingYaw * 0.4f; // ease-out: 40% of the rest per frame
        pendingPitch -= dp;
        pendingYaw -= dy;
        // Pitch is clamped to ±90, so any part of a kick beyond the limit is lost.
        p.m_146926_(Mth.m_14036_(p.m_146909_() - dp, -90f, 90f));
        p.m_146922_(p.m_146908_() + dy);
        // Copies the new rotation into both stored fields so the two pairs agree after the change.
        p.f_19860_ = p.m_146909_();
        p.f_19859_ = p.m_146908_();
    }

    // ====================================================================== ticks

    public static void tick(Minecraft mc)
    {
        // Nothing runs without a level and a local player, or while m_91104_() is true.
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.m_91104_()) return;

        // smoke cloud particles within 160 blocks, at the configured density
        int density = Config.get(Config.SMOKE_DENSITY);
        // The measure is squared, so it is compared against 160 × 160.
        for (Entity ent : mc.f_91073_.m_104735_())
            if (ent instanceof SmokeCloudEntity c && ent.m_20280_(mc.f_91074_) < 160 * 160)
                c.clientParticles(density);

        // jetpack exhaust; sound is handled by a tickable JetpackSound per flyer
        for (int id : ClientState.ACTIVE_JETPACKS)
        {
            // The exhaust sits 0.32 behind the body facing and ±0.16 to each side. It is 0.75 up,
            // or 0.55 when m_6047_() is true.
            Entity ent = mc.f_91073_.m_6815_(id);
            if (!(ent instanceof Player p)) continue;
            double yaw = Math.toRadians(p.f_20883_); // use the BODY facing, not the head (free-look)
            double bx = Math.sin(yaw) * 0.32, bz = -Math.cos(yaw) * 0.32; // behind the player
            double sx = Math.cos(yaw) * 0.16, sz = Math.sin(yaw) * 0.16;  // sideways to either shoulder
            double y = p.m_20186_() + (p.m_6047_() ? 0.55 : 0.75);
            for (int s = -1; s <= 1; s += 2)
            {
                double x = p.m_20185_() + bx + sx * s, z = p.m_20189_() + bz + sz * s;
                mc.f_91073_.m_7106_(ParticleTypes.f_123744_, x, y, z, 0, -0.18, 0);
                // About one tick in three, each nozzle also emits a second particle 0.1 lower.
                if (mc.f_91073_.f_46441_.m_188503_(3) == 0)
                    mc.f_91073_.m_7106_(ParticleTypes.f_123762_, x, y - 0.1, z, 0, -0.05, 0);
            }
        }
        // Ids whose entity no longer resolves are pruned after the loop, not during it.
        // JetpackSound also watches this set.
        ClientState.ACTIVE_JETPACKS.removeIf(id -> mc.f_91073_.m_6815_(id) == null);

        // flashbang ringing
        boolean flashed = mc.f_91074_.m_21023_(ModRegistry.FLASHED.get());
        // A sound starts only when the effect appears, not on every tick while it lasts.
        if (flashed && !wasFlashed) mc.m_91106_().m_120367_(new RingingSound(mc.f_91074_));
        wasFlashed = flashed;
    }

    /**
     * Holds the previous tick's flash state for the edge check.
     */
    private static boolean wasFlashed;

    public static void startJetpackSound(int entity)
    {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Entity e = mc.f_91073_.m_6815_(entity);
        if (e instanceof Player p) mc.m_91106_().m_120367_(new JetpackSound(p));
    }

    /**
     * A looping sound that follows one player. It stops once the player's m_213877_() is true or
     * their id leaves ACTIVE_JETPACKS.
     */
    static final class JetpackSound extends AbstractTickableSoundInstance
    {
        private final Player player;

        JetpackSound(Player p)
        {
            super(ModRegistry.sound("jetpack.thrust"), SoundSource.PLAYERS, SoundInstance.m_235150_());
            this.player = p;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119573_ = 0.6f;
            this.f_119574_ = 0.8f;
            this.f_119575_ = p.m_20185_(); this.f_119576_ = p.m_20186_(); this.f_119577_ = p.m_20189_();
        }

        @Override
        public void m_7788_()
        {
            if (player.m_213877_() || !ClientState.ACTIVE_JETPACKS.contains(player.m_19879_()))
            {
                m_119609_();
                return;
            }
            this.f_119575_ = player.m_20185_(); this.f_119576_ = player.m_20186_(); this.f_119577_ = player.m_20189_();
            // Pitch is 0.75 plus the vertical speed, capped at 0.4, so it ranges from 0.75 to
            // 1.15.
            this.f_119574_ = 0.75f + (float) Math.min(0.4, Math.abs(player.m_20184_().f_82480_));
        }
    }

    static final class RingingSound extends AbstractTickableSoundInstance
    {
        private final Player player;
        private final int total;

        RingingSound(Player p)
        {
            super(ModRegistry.sound("flashbang.ring"), SoundSource.PLAYERS, SoundInstance.m_235150_());
            this.player = p;
            var eff = p.m_21124_(ModRegistry.FLASHED.get());
            // The reference duration is the effect's remaining time at the start, at least 20, or
            // 60 when no effect is found.
            this.total = eff == null ? 60 : Math.max(20, eff.m_19557_());
            this.f_119578_ = true;
            this.f_119582_ = true;
            this.f_119573_ = 1.0f;
            this.f_119574_ = 1.9f;
        }

        @Override
        public void m_7788_()
        {
            var eff = player.m_21124_(ModRegistry.FLASHED.get());
            // Stops as soon as the effect is gone.
            if (player.m_213877_() || eff == null) { m_119609_(); return; }
            // fades with the remaining effect duration; FLASH_INTENSITY scales the loudness
            this.f_119573_ = Mth.m_14036_((float) eff.m_19557_() / total, 0.05f, 1f)
                    * Config.get(Config.FLASH_INTENSITY) / 100f;
        }
    }

    // ====================================================================== reset

    public static void reset()
    {
        // wasFlashed and ACTIVE_JETPACKS are not touched here.
        SHOTS.clear();
        pendingPitch = pendingYaw = 0;
        lockScreen = null;
    }
}
