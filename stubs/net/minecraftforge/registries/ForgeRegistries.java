// Stand-in for Forge's ForgeRegistries (the real one is not on Maven Central).
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Each registry loads its vanilla holder class (whose constants register themselves) before the first read. */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS =
            make(ResourceKey.m_135788_(new ResourceLocation("minecraft", "block")), "net.minecraft.world.level.block.Blocks", "air");
    public static final IForgeRegistry<Item> ITEMS = make(Registries.f_256913_, "net.minecraft.world.item.Items", "air");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES =
            make(Registries.f_256939_, "net.minecraft.world.entity.EntityType", null);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            make(ResourceKey.m_135788_(new ResourceLocation("minecraft", "block_entity_type")), "net.minecraft.world.level.block.entity.BlockEntityType", null);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS =
            make(ResourceKey.m_135788_(new ResourceLocation("minecraft", "mob_effect")), "net.minecraft.world.effect.MobEffects", null);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES =
            make(ResourceKey.m_135788_(new ResourceLocation("minecraft", "particle_type")), "net.minecraft.core.particles.ParticleTypes", null);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS =
            make(ResourceKey.m_135788_(new ResourceLocation("minecraft", "sound_event")), "net.minecraft.sounds.SoundEvents", null);

    /**
     * Registries here start empty and get vanilla entries only by loading the named holder class,
     * and a missing class just leaves the registry empty, whereas Forge's registries hold the
     * vanilla entries from bootstrap.
     */
    private static <T> IForgeRegistry<T> make(ResourceKey<Registry<T>> key, String vanilla, String defaultKey) {
        return ForgeRegistry.of(key).filledBy(() -> {
            try {
                Class.forName(vanilla, true, ForgeRegistries.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
                // no vanilla entries in this stand-in
            }
        }, defaultKey);
    }
}
