// Stand-in for Minecraft's SoundEvents (the real one is not on Maven Central).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla sounds the mod names, registered into ForgeRegistries.SOUND_EVENTS at class init. */
public final class SoundEvents {
    public static final SoundEvent f_11664_ = reg("block.anvil.break");
    public static final SoundEvent f_11669_ = reg("block.anvil.place");
    public static final SoundEvent f_11677_ = reg("item.armor.equip_iron");
    public static final SoundEvent f_11678_ = reg("item.armor.equip_leather");
    public static final SoundEvent f_11783_ = reg("item.bucket.fill_lava");
    public static final SoundEvent f_11874_ = reg("item.firecharge.use");
    public static final SoundEvent f_11937_ = reg("block.fire.extinguish");
    public static final SoundEvent f_12392_ = reg("block.slime_block.place");

    private SoundEvents() {}

    private static SoundEvent reg(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        SoundEvent e = SoundEvent.m_262824_(id);
        ForgeRegistries.SOUND_EVENTS.register(id, e);
        return e;
    }
}
