/*
 * Wires the mod's client side into Forge. init puts registration listeners on the mod bus and
 * runtime listeners on the global Forge bus. setup runs later to add bow model predicates and the
 * loadout preset context. Tick work goes to ClientInput and WorldFx, and Zoom drives the FOV, hand
 * and crosshair hiding. Logging out clears the state held by ClientState, ClientInput, WorldFx,
 * WeaponData, MountData and ClientRules.
 */
package de.peldedor.arsenal.client;

import de.peldedor.arsenal.Arsenal;
import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.client.render.ArsenalArrowRenderer;
import de.peldedor.arsenal.client.render.GrappleHookRenderer;
import de.peldedor.arsenal.client.render.JetpackModel;
import de.peldedor.arsenal.client.render.MountRenderer;
import de.peldedor.arsenal.client.render.ProjectileRenderer;
import de.peldedor.arsenal.client.render.SmokePuffParticle;
import de.peldedor.arsenal.item.AmmoItem;
import de.peldedor.arsenal.item.WeaponItem;
import de.peldedor.arsenal.network.SyncMessage;
import de.peldedor.arsenal.preset.LoadoutPresetType;
import de.peldedor.arsenal.weapon.MountData;
import de.peldedor.arsenal.weapon.WeaponData;
import de.peldedor.core.client.preset.LibraryContext;
import de.peldedor.core.client.preset.PresetClientTypes;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.RegistryObject;

/** Client side wiring: keymaps, renderers, HUD, particles, tint, model predicates. */
public final class ClientSetup {
    private ClientSetup() {}

    /**
     * Takes the mod event bus, which receives the registration and setup listeners; the runtime
     * game listeners go on MinecraftForge.EVENT_BUS instead.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener((RegisterKeyMappingsEvent e) -> {
            e.register(ClientInput.RELOAD);
            e.register(ClientInput.AMMO);
            e.register(ClientInput.MODE);
            e.register(ClientInput.HOVER);
        });
        modBus.addListener((EntityRenderersEvent.RegisterRenderers e) -> {
            e.registerEntityRenderer(ModRegistry.GRENADE_ENTITY.get(),
                    ctx -> new ThrownItemRenderer<>(ctx, 1.0f, false));
            e.registerEntityRenderer(ModRegistry.PROJECTILE.get(), ProjectileRenderer::new);
            e.registerEntityRenderer(ModRegistry.ARROW.get(), ArsenalArrowRenderer::new);
            e.registerEntityRenderer(ModRegistry.GRAPPLE_HOOK_ENTITY.get(), GrappleHookRenderer::new);
            e.registerEntityRenderer(ModRegistry.SMOKE_CLOUD.get(), NoopRenderer::new);
            e.registerEntityRenderer(ModRegistry.MOUNT.get(), MountRenderer::new);
        });
        modBus.addListener((EntityRenderersEvent.RegisterLayerDefinitions e) ->
                e.registerLayerDefinition(JetpackModel.LAYER, JetpackModel::createLayer));
        modBus.addListener((ModelEvent.BakingCompleted e) -> ArsenalItemExtensions.clearModels());
        modBus.addListener((RegisterParticleProvidersEvent e) ->
                e.registerSpriteSet(ModRegistry.SMOKE_PUFF.get(), SmokePuffParticle.Provider::new));
        modBus.addListener((RegisterColorHandlersEvent.Item e) -> {
            // Only these ten ammo items get a tint. For each one, layer 1 takes the ammo type's
            // colour made fully opaque, so 0x33AA55 becomes 0xFF33AA55. Every other layer returns
            // -1, which leaves it untinted.
            List<RegistryObject<Item>> ammo = List.of(ModRegistry.PISTOL_AMMO, ModRegistry.RIFLE_AMMO,
                    ModRegistry.HEAVY_RIFLE_AMMO, ModRegistry.ANTI_MATERIEL_AMMO, ModRegistry.SHOTGUN_SHELL,
                    ModRegistry.BLACK_POWDER_CARTRIDGE, ModRegistry.CROSSBOW_BOLT, ModRegistry.ENERGY_CELL,
                    ModRegistry.AUTOCANNON_SHELL, ModRegistry.TANK_SHELL);
            for (RegistryObject<Item> r : ammo) {
                e.register((stack, layer) -> layer == 1
                        ? 0xff000000 | AmmoItem.typeOf(stack).color : -1, r.get());
            }
        });
        modBus.addListener((RegisterGuiOverlaysEvent e) -> {
            e.registerBelowAll("scope", Hud.SCOPE_OVERLAY);
            e.registerAbove(VanillaGuiOverlay.CROSSHAIR.id(), "hud", Hud.MAIN);
            e.registerAboveAll("flash", Hud.FLASH);
        });
        // enqueueWork defers setup to the main thread, because the client setup event may be
        // dispatched in parallel and ItemProperties registration is done there.
        modBus.addListener((FMLClientSetupEvent e) -> e.enqueueWork(ClientSetup::setup));

        var bus = MinecraftForge.EVENT_BUS;
        bus.addListener((TickEvent.ClientTickEvent e) -> {
            // Only the END phase is used, so each client tick runs one input pass and then one
            // effects tick, in that order.
            if (e.phase == TickEvent.Phase.END) {
                var mc = Minecraft.m_91087_();
                ClientInput.tick(mc);
                WorldFx.tick(mc);
            }
        });
        bus.addListener((TickEvent.RenderTickEvent e) -> {
            if (e.phase == TickEvent.Phase.START) WorldFx.frame();
        });
        bus.addListener(ClientInput::onInteraction);
        bus.addListener(ClientInput::onScroll);
        bus.addListener(WorldFx::render);
        // zoom: narrow the configured FOV by the current zoom factor
        bus.addListener((ViewportEvent.ComputeFov e) -> {
            // Only the FOV computed from the configured setting is scaled.
            if (!e.usedConfiguredFov()) return;
            float z = Zoom.zoom((float) e.getPartialTick());
            // Factors at or below 1.001 count as no zoom. Above that, the FOV is divided, so 70
            // degrees at zoom 4 becomes 17.5.
            if (z > 1.001f) e.setFOV(e.getFOV() / z);
        });
        bus.addListener((RenderHandEvent e) -> {
            // While scoped, the first-person hand is hidden; the scope overlay is registered below
            // all others.
            if (Zoom.scoped()) e.setCanceled(true);
        });
        bus.addListener((RenderGuiOverlayEvent.Pre e) -> {
            // The id comparison means only the vanilla crosshair is suppressed, not the mod's hud
            // overlay stacked above it.
            if (e.getOverlay().id().equals(VanillaGuiOverlay.CROSSHAIR.id()) && Zoom.scoped()) e.setCanceled(true);
        });
        bus.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> {
            // On logout every client-held session value is cleared, so locks, effects, weapon and
            // mount data and synced rules do not carry into the next connection. Rules fall back
            // to SyncMessage.Rules.DEFAULT.
            ClientState.reset();
            ClientInput.reset();
            WorldFx.reset();
            WeaponData.clearClient();
            MountData.acceptClient(Map.of());
            ClientRules.rules = SyncMessage.Rules.DEFAULT;
        });
        // Boolean.getBoolean is true only when the system property equals true, ignoring case. The
        // test hook is then loaded by name, and any reflection failure aborts init with an
        // IllegalStateException.
        if (Boolean.getBoolean("rkdarsenal.uitest")) {
            try {
                Class.forName("de.peldedor.arsenal.gametest.UiSmokeTest").getMethod("init").invoke(null);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    private static void setup() {
        ModRegistry.WEAPONS.values().forEach(r -> {
            // Only weapons whose id ends in _bow get the pull and pulling predicates.
            if (r.get() instanceof WeaponItem w && w.id.endsWith("_bow")) {
                ItemProperties.register(w, Arsenal.id("pull"), (stack, level, entity, seed) -> {
                    // Returns 0 unless an entity is present and using exactly this stack.
                    // Otherwise the difference of the two tick counts, together with drawTicks
                    // from stats(true), goes through WeaponItem.drawPower.
                    if (entity == null || entity.m_21211_() != stack) return 0f;
                    return WeaponItem.drawPower(stack.m_41779_() - entity.m_21212_(),
                            w.stats(true).drawTicks);
                });
                // pulling is a 0-or-1 flag: it is 1 only when the entity check passes and the used
                // stack is this one.
                ItemProperties.register(w, Arsenal.id("pulling"),
                        (stack, level, entity, seed) -> entity != null && entity.m_6117_()
                                && entity.m_21211_() == stack ? 1f : 0f);
            }
        });

        LibraryContext ctx = new LibraryContext();
        // Builds the preset from the current player's inventory on demand; with no player, an
        // empty name is passed.
        ctx.saveCurrent = () -> {
            var p = Minecraft.m_91087_().f_91074_;
            return LoadoutPresetType.fromInventory(p, p == null ? "" : p.m_36316_().getName());
        };
        // Every lookup for the loadout preset type gets this same context instance.
        PresetClientTypes.registerContext(LoadoutPresetType.ID, () -> ctx);
    }
}
