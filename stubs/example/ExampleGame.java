// The example start: does Forge's part (and only that) so the mod runs on the stand-in.
package example;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/** One mod loaded, one server level with one player on a stone floor, and the client. */
public final class ExampleGame {
    private static ExampleGame game;

    public final String modId;
    public final Object mod;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public Minecraft client;
    public final RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
    public final EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
    public final EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
    public final RegisterParticleProvidersEvent particles = new RegisterParticleProvidersEvent();
    public final RegisterColorHandlersEvent.Item colors = new RegisterColorHandlersEvent.Item();
    public final List<ItemStack> tabEntries = new ArrayList<>();

    /** The game of this JVM, started on first use (registries are static, so only once). */
    public static synchronized ExampleGame get() {
        if (game == null) game = new ExampleGame();
        return game;
    }

    private ExampleGame() {
        modId = readModId();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        try {
            mod = findModClass(modId).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot construct the mod " + modId, e);
        }
        // Vanilla content is registered when its holders load; then the mod's registers are filled.
        Stream.of(Blocks.class, net.minecraft.world.item.Items.class, net.minecraft.sounds.SoundEvents.class,
                net.minecraft.world.effect.MobEffects.class, net.minecraft.core.particles.ParticleTypes.class,
                net.minecraft.world.entity.EntityType.class).forEach(ExampleGame::load);
        RegisterEvent.fireAll(modBus);
        modBus.post(new FMLClientSetupEvent());
        modBus.post(keys);
        modBus.post(layers);
        modBus.post(renderers);
        modBus.post(particles);
        modBus.post(colors);
        modBus.post(new RegisterGuiOverlaysEvent(modId));
        modBus.post(new ModelEvent.BakingCompleted());
        for (CreativeModeTab tab : CreativeModeTab.all()) tabEntries.addAll(tab.displayItems());

        Path packs = Path.of("datapacks");
        if (Files.isDirectory(packs)) {
            try (Stream<Path> s = Files.list(packs)) {
                s.filter(Files::isDirectory).forEach(ResourceManager.CLASSPATH.packs::add);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        AddReloadListenerEvent.reloadAll();

        server = new MinecraftServer();
        ServerLifecycleHooks.setServer(server);
        level = server.m_129783_();
        for (int x = -16; x <= 16; x++)
            for (int z = -16; z <= 16; z++) level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
        player = new ServerPlayer(server, level, "Dev");
        player.m_6034_(0.5, 64, 0.5);
        server.m_6846_().add(player);
        join();
    }

    /** The client connects: the player logs in and gets the server's data. */
    public void join() {
        client = Minecraft.start(player, level);
        client.particleEngine.register(particles.providers);
        client.entityRenderDispatcher.createRenderers(renderers.renderers);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(player));
    }

    /** The client disconnects: the server sees the player log out, the client leaves. */
    public void logout() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        client.logout();
    }

    /** A data reload, as /reload does: the listeners read the data again, then every player is synced. */
    public void reload() {
        AddReloadListenerEvent.reloadAll();
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(null));
    }

    /** One game tick: the server, then the client, then one frame. */
    public void tick() {
        server.tickServer();
        client.clientTick();
        client.renderFrame(0f);
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** The mod id of the first [[mods]] entry of META-INF/mods.toml. */
    static String readModId() {
        try (InputStream in = ExampleGame.class.getResourceAsStream("/META-INF/mods.toml")) {
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\[\\[mods]]", 2)[1]);
            if (!m.find()) throw new IllegalStateException("mods.toml names no modId");
            return m.group(1);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Finds the class annotated @Mod(modId) among the classes beside mods.toml, as Forge's scan does. */
    static Class<?> findModClass(String modId) throws ClassNotFoundException {
        URL toml = ExampleGame.class.getResource("/META-INF/mods.toml");
        try {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            List<Path> classes;
            try (Stream<Path> s = Files.walk(root)) {
                classes = s.filter(p -> p.toString().endsWith(".class")).toList();
            }
            byte[] marker = "Lnet/minecraftforge/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
            for (Path p : classes) {
                if (!contains(Files.readAllBytes(p), marker)) continue;
                String name = root.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
                Class<?> c = Class.forName(name, false, ExampleGame.class.getClassLoader());
                Mod a = c.getAnnotation(Mod.class);
                if (a != null && a.value().equals(modId)) return c;
            }
        } catch (Exception e) {
            throw new ClassNotFoundException("scan for @Mod(" + modId + ") failed", e);
        }
        throw new ClassNotFoundException("no class is annotated @Mod(\"" + modId + "\")");
    }

    private static boolean contains(byte[] data, byte[] marker) {
        outer:
        for (int i = 0; i + marker.length <= data.length; i++) {
            for (int j = 0; j < marker.length; j++) if (data[i + j] != marker[j]) continue outer;
            return true;
        }
        return false;
    }

    private static void load(Class<?> c) {
        try {
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> void print(String what, Iterable<ResourceLocation> ids) {
        List<String> mine = new ArrayList<>();
        for (ResourceLocation id : ids) if (id.m_135827_().equals(get().modId)) mine.add(id.m_135815_());
        System.out.println(what + " (" + mine.size() + "): " + String.join(", ", mine));
    }

    public static void main(String[] args) {
        ExampleGame g = get();
        System.out.println("Loaded " + g.mod.getClass().getName() + " as " + g.modId);
        print("items", ForgeRegistries.ITEMS.getKeys());
        print("blocks", ForgeRegistries.BLOCKS.getKeys());
        print("block entity types", ForgeRegistries.BLOCK_ENTITY_TYPES.getKeys());
        print("entity types", ForgeRegistries.ENTITY_TYPES.getKeys());
        print("effects", ForgeRegistries.MOB_EFFECTS.getKeys());
        print("particles", ForgeRegistries.PARTICLE_TYPES.getKeys());
        print("sounds", ForgeRegistries.SOUND_EVENTS.getKeys());
        System.out.println("creative tab entries (" + g.tabEntries.size() + ")");
        System.out.println("network channels: " + NetworkRegistry.CHANNELS);
        System.out.println("keys (" + g.keys.keys.size() + "): "
                + String.join(", ", g.keys.keys.stream().map(k -> k.m_90860_()).toList()));
        System.out.println("overlays: " + String.join(", ",
                RegisterGuiOverlaysEvent.OVERLAYS.stream().map(o -> o.id().toString()).toList()));
        System.out.println("entity renderers (" + g.renderers.renderers.size() + "), particle providers ("
                + g.particles.providers.size() + "), item tints (" + g.colors.colors.size() + ")");
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 200;
        g.tick(ticks);
        System.out.println("ran " + ticks + " ticks; player " + g.player.m_7755_().getString() + " at "
                + g.player.m_20182_() + ", health " + g.player.m_21223_());
    }
}
