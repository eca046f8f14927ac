// Stand-in for Minecraft's MobEffects (the real one is not on Maven Central).
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class MobEffects {
    /**
     * The first three ids differ from Minecraft's, which registers these effects as speed,
     * slowness and jump_boost.
     */
    public static final MobEffect f_19596_ = reg("movement_speed", new MobEffect(MobEffectCategory.BENEFICIAL, 0x33EBFF));
    public static final MobEffect f_19597_ = reg("movement_slowdown", new MobEffect(MobEffectCategory.HARMFUL, 0x8BAFE0));
    public static final MobEffect f_19603_ = reg("jump", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFDFF84));
    public static final MobEffect f_19605_ = reg("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB));
    public static final MobEffect f_19614_ = reg("poison", new MobEffect(MobEffectCategory.HARMFUL, 0x87A363));
    public static final MobEffect f_19619_ = reg("glowing", new MobEffect(MobEffectCategory.NEUTRAL, 0x94A061));

    private MobEffects() {}

    private static MobEffect reg(String name, MobEffect e) {
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft", name), e);
        return e;
    }
}
