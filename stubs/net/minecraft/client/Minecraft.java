// Stand-in for Minecraft's Minecraft (the real one is not on Maven Central).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.InteractionResult;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** The one client: its player mirrors a server player, its level shows the server level. */
public class Minecraft {
    private static Minecraft instance;

    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final Options f_91066_ = new Options();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    /** Host hooks: mouse input, pause flag, GUI, and what the last frame/ticks produced. */
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final ParticleEngine particleEngine = new ParticleEngine();
    public boolean paused;
    public final ForgeGui gui = new ForgeGui(this);
    public GuiGraphics lastGui;
    /** Host hook: the entities the last frame rendered. */
    public java.util.List<Entity> lastRendered = java.util.List.of();
    public double fov;
    public boolean handRendered;
    public int attacks;
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityModelSet entityModels = new EntityModelSet();
    /** Host hook: renders the level's entities each frame (the host fills it with createRenderers). */
    public final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(f_91063_.m_109153_());

    public static Minecraft m_91087_() { return instance; }

    /** Host hook: opens the client on the integrated server's level, playing as the given server player. */
    public static Minecraft start(ServerPlayer mirrored, ServerLevel level) {
        Minecraft mc = new Minecraft();
        instance = mc;
        mc.f_91073_ = new ClientLevel(level);
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, mirrored);
        mc.f_91074_.pull();
        return mc;
    }

    /** Host hook: leaves the server (posts ClientPlayerNetworkEvent.LoggingOut, drops player and level). */
    public void logout() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        f_91074_ = null;
        f_91073_ = null;
    }

    public Window m_91268_() { return window; }
    public SoundManager m_91106_() { return soundManager; }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public EntityModelSet m_167973_() { return entityModels; }
    public boolean m_91104_() { return paused; }

    /** Host hook: one client tick (mirror the player, vanilla key handling, particles, sounds, ClientTickEvent START/END). */
    public void clientTick() {
        IEventBus bus = MinecraftForge.EVENT_BUS;
        if (f_91074_ != null) f_91074_.pull();
        ClientLevel.runAs(f_91073_, () -> bus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START)));
        // vanilla sends these as packets: the server carries them out
        if (f_91074_ != null && f_91080_ == null && !paused) handleKeys(f_91074_, bus);
        ClientLevel.runAs(f_91073_, () -> {
            if (!paused && f_91073_ != null) tickEntities();
            if (!paused) particleEngine.tick();
            soundManager.tick();
            bus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        });
        if (f_91074_ != null) f_91074_.push();
    }

    /**
     * The client's tick of each entity it sees but the players. The stand-in shares one entity
     * object between the sides, so what the tick changes is put back after it: the server's world
     * comes out of a client tick unchanged. Fields named client* are the client's own view of the
     * entity (the mod names them so) and keep what the tick made of them.
     */
    private void tickEntities() {
        for (Entity e : new java.util.ArrayList<>(f_91073_.entities())) {
            if (e instanceof net.minecraft.world.entity.player.Player || e.m_213877_()) continue;
            Runnable back = keep(e);
            try {
                if (e.m_20159_()) e.m_6083_(); else e.m_8119_();
            } finally {
                back.run();
            }
        }
    }

    /** How to put the object's fields back as they are now: collections, maps, arrays and synched data by content. */
    private static Runnable keep(Object o) {
        java.util.List<Runnable> back = new java.util.ArrayList<>();
        try {
            for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass())
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (java.lang.reflect.Modifier.isStatic(mod) || f.getName().startsWith("client")) continue;
                    f.setAccessible(true);
                    Object v = f.get(o);
                    if (v instanceof java.util.Map<?, ?> m) {
                        var copy = new java.util.LinkedHashMap<Object, Object>(m);
                        @SuppressWarnings("unchecked") var live = (java.util.Map<Object, Object>) m;
                        back.add(() -> { if (!live.equals(copy)) { live.clear(); live.putAll(copy); } });
                    } else if (v instanceof java.util.Collection<?> col) {
                        var copy = new java.util.ArrayList<Object>(col);
                        @SuppressWarnings("unchecked") var live = (java.util.Collection<Object>) col;
                        back.add(() -> { if (!new java.util.ArrayList<>(live).equals(copy)) { live.clear(); live.addAll(copy); } });
                    } else if (v instanceof Object[] a) {
                        Object[] copy = a.clone();
                        back.add(() -> System.arraycopy(copy, 0, a, 0, a.length));
                    } else if (v instanceof net.minecraft.network.syncher.SynchedEntityData d) {
                        back.add(keep(d));
                    }
                    if (!java.lang.reflect.Modifier.isFinal(mod)) back.add(() -> {
                        try { f.set(o, v); } catch (IllegalAccessException x) { throw new IllegalStateException(x); }
                    });
                }
        } catch (IllegalAccessException x) {
            throw new IllegalStateException(x);
        }
        return () -> back.forEach(Runnable::run);
    }

    /** What vanilla does with its own keys: attack and use clicks (InteractionKeyMappingTriggered first), release, sneak, jump. */
    private void handleKeys(LocalPlayer p, IEventBus bus) {
        Options o = f_91066_;
        ServerPlayer sp = p.mirrored;
        // Attack clicks count here even while an item is in use; Minecraft discards them then.
        while (o.f_92096_.m_90859_())
            if (!bus.post(new InputEvent.InteractionKeyMappingTriggered(0, o.f_92096_, InteractionHand.MAIN_HAND))) attacks++;
        while (o.keyUse.m_90859_()) {
            if (p.m_6117_()) continue;
            for (InteractionHand hand : InteractionHand.values()) {
                if (bus.post(new InputEvent.InteractionKeyMappingTriggered(1, o.keyUse, hand))) break;
                // Any result but PASS ends the loop; Minecraft still tries the off hand after
                // FAIL.
                if (sp.useItem(hand) != InteractionResult.PASS) break;
            }
        }
        if (p.m_6117_() && !o.keyUse.m_90857_()) sp.releaseUse();
        sp.setSneaking(o.f_92090_.m_90857_());
        if (o.f_92089_.m_90857_() && p.m_20096_() && !p.m_20159_()) sp.jump();
    }

    /** Host hook: one frame (RenderTickEvent START, FOV, world stage, hand, GUI overlays, RenderTickEvent END). */
    public void renderFrame(float partialTick) {
        ClientLevel.runAs(f_91073_, () -> frame(partialTick));
    }

    private void frame(float partialTick) {
        IEventBus bus = MinecraftForge.EVENT_BUS;
        LocalPlayer p = f_91074_;
        if (p != null) p.pull();
        bus.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTick));
        if (p != null) p.push();
        if (p != null && f_91073_ != null) {
            Camera cam = f_91063_.m_109153_();
            cam.setup(p, partialTick, f_91066_.m_92176_());
            ViewportEvent.ComputeFov fe = new ViewportEvent.ComputeFov(cam, partialTick, f_91066_.m_231837_().m_231551_(), true);
            bus.post(fe);
            fov = fe.getFOV();
            PoseStack pose = new PoseStack();
            pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(cam.xRot)));
            pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(cam.yRot + 180)));
            Matrix4f proj = new Matrix4f().setPerspective((float) Math.toRadians(fov),
                    (float) window.width / window.height, 0.05f, 1024f);
            // The level's entities, as the client sees them; the camera's own entity only in third person.
            lastRendered = new java.util.ArrayList<>();
            // Every entity is drawn at full brightness with no culling; Minecraft lights each by
            // its position and skips those out of view.
            for (Entity e : f_91073_.m_104735_())
                if ((e != p || !f_91066_.m_92176_().m_90612_())
                        && entityRenderDispatcher.render(e, partialTick, pose, renderBuffers.m_110104_(), 15728880))
                    lastRendered.add(e);
            renderBuffers.m_110104_().endBatch();
            // Only this stage is posted; Minecraft posts each level stage in turn, sky and blocks
            // first.
            bus.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, proj, partialTick, cam));
            renderBuffers.m_110104_().endBatch(); // the level render ends: whatever is still buffered is drawn
            // Only the main hand's event is posted; Minecraft posts one per hand.
            handRendered = f_91066_.m_92176_().m_90612_() && !f_91066_.f_92062_
                    && !bus.post(new RenderHandEvent(InteractionHand.MAIN_HAND, p.m_21205_(), partialTick));
            GuiGraphics g = new GuiGraphics();
            lastGui = g;
            int w = window.m_85445_(), h = window.m_85446_();
            // Overlays are drawn even when the GUI is hidden; Minecraft skips them then.
            for (NamedGuiOverlay o : RegisterGuiOverlaysEvent.OVERLAYS) {
                if (bus.post(new RenderGuiOverlayEvent.Pre(g, partialTick, o))) continue;
                o.overlay().render(gui, g, partialTick, w, h);
                bus.post(new RenderGuiOverlayEvent.Post(g, partialTick, o));
            }
        }
        bus.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTick));
    }
}
