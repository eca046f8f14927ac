package de.peldedor.arsenal;

import com.mojang.logging.LogUtils;

import de.peldedor.arsenal.client.ClientSetup;
import de.peldedor.arsenal.network.ModNetwork;
import de.peldedor.arsenal.preset.LoadoutPresetType;
import de.peldedor.arsenal.server.ServerEvents;
import de.peldedor.core.preset.PresetTypes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Weapon and gadget pack. Registers the content, the config, the network channel, the server
 * events and the loadout preset type.
 */
@Mod("rkdarsenal")
public class Arsenal {
    public static final String MOD_ID = "rkdarsenal";
    public static final Logger LOGGER = LogUtils.getLogger();

    public Arsenal() {
        // The mod event bus is fetched once and handed to both the content registry and the client
        // setup, so both register on the same bus.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModRegistry.register(modBus);
        Config.register();
        ModNetwork.register();
        ServerEvents.register();
        // The loadout preset type registers last, after the content, config and network it refers
        // to exist.
        PresetTypes.register(LoadoutPresetType.INSTANCE);

        // The client classes exist only on the client; referencing them this way keeps the
        // dedicated server from ever loading them.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSetup.init(modBus));
    }

    /**
     * Builds a location in this mod's namespace; "pistol" becomes "rkdarsenal:pistol".
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}
