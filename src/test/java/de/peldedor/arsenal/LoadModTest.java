/*
 * Checks that starting the example game registers the mod's content. It counts registry keys in
 * the mod's namespace and the client hooks the game collected. It ends by ticking the world and
 * checking that the player still has full health.
 */
package de.peldedor.arsenal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.peldedor.core.preset.PresetTypes;
import de.peldedor.core.client.preset.PresetClientTypes;
import de.peldedor.arsenal.preset.LoadoutPresetType;
import example.ExampleGame;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Job 1: the example loads the mod as Forge would, and everything it registers is there. */
class LoadModTest {
    /**
     * Counts only ids whose m_135827_() equals the mod id, so entries from the game itself or
     * other mods don't change the numbers.
     */
    private static long mine(Iterable<net.minecraft.resources.ResourceLocation> ids) {
        long n = 0;
        for (var id : ids) if (id.m_135827_().equals(Arsenal.MOD_ID)) n++;
        return n;
    }

    @Test
    void loadsEverything() {
        ExampleGame g = TestGame.reset();
        assertEquals(Arsenal.MOD_ID, g.modId);
        assertEquals(76, mine(ForgeRegistries.ITEMS.getKeys()));
        assertEquals(1, mine(ForgeRegistries.BLOCKS.getKeys()));
        assertEquals(1, mine(ForgeRegistries.BLOCK_ENTITY_TYPES.getKeys()));
        assertEquals(6, mine(ForgeRegistries.ENTITY_TYPES.getKeys()));
        assertEquals(2, mine(ForgeRegistries.MOB_EFFECTS.getKeys()));
        assertEquals(1, mine(ForgeRegistries.PARTICLE_TYPES.getKeys()));
        // Sounds get only a lower bound, so adding a sound does not break this test.
        assertTrue(mine(ForgeRegistries.SOUND_EVENTS.getKeys()) >= 38);
        assertTrue(g.tabEntries.stream().anyMatch(s -> s.m_41720_() == ModRegistry.MOUNTED_WEAPONS.get("mounted_mg").get()));
        assertTrue(g.tabEntries.stream().anyMatch(s -> s.m_41720_() == ModRegistry.JETPACK.get()));
        // Nine is the number of messages ModNetwork.register() puts on its channel, which is the
        // first registered channel.
        assertEquals(9, NetworkRegistry.CHANNELS.get(0).size());
        assertEquals(4, g.keys.keys.size());
        assertEquals(6, g.renderers.renderers.size());
        assertEquals(1, g.layers.layers.size());
        assertEquals(1, g.particles.providers.size());
        assertEquals(10, g.colors.colors.size());
        assertEquals(3, RegisterGuiOverlaysEvent.OVERLAYS.stream()
                .filter(o -> o.id().m_135827_().equals(Arsenal.MOD_ID)).count());
        assertNotNull(ItemProperties.get(ModRegistry.WEAPONS.get("short_bow").get(), Arsenal.id("pull")));
        assertNotNull(Config.LOCK_TICKS);
        assertNotNull(PresetTypes.get(LoadoutPresetType.ID));
        assertNotNull(PresetClientTypes.context(LoadoutPresetType.ID));
        // Twenty idle ticks in the freshly reset world must leave m_21223_() at 20, so nothing the
        // mod registered hurts a player who just stands there.
        g.tick(20);
        assertEquals(20f, g.player.m_21223_());
    }
}
