// Stand-in for Minecraft's ParticleTypes (the real one is not on Maven Central).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla particle types the mod names, registered into ForgeRegistries.PARTICLE_TYPES at class init. */
public final class ParticleTypes {
    public static final SimpleParticleType f_123796_ = simple("cloud");
    public static final SimpleParticleType f_123797_ = simple("crit");
    public static final SimpleParticleType f_175830_ = simple("electric_spark");
    public static final SimpleParticleType f_123810_ = simple("end_rod");
    public static final SimpleParticleType f_123811_ = simple("entity_effect");
    public static final SimpleParticleType f_123812_ = simple("explosion_emitter");
    public static final SimpleParticleType f_123744_ = simple("flame");
    public static final SimpleParticleType f_123747_ = simple("flash");
    public static final SimpleParticleType f_123755_ = simple("large_smoke");
    public static final SimpleParticleType f_123756_ = simple("lava");
    public static final SimpleParticleType f_123760_ = simple("portal");
    public static final SimpleParticleType f_123789_ = simple("reverse_portal");
    public static final SimpleParticleType f_175834_ = simple("small_flame");
    public static final SimpleParticleType f_123762_ = simple("smoke");
    public static final SimpleParticleType f_235902_ = simple("sonic_boom");

    private ParticleTypes() {}

    /**
     * Every type here gets overrideLimiter false; Minecraft registers some, such as
     * explosion_emitter, with true.
     */
    private static SimpleParticleType simple(String name) { return reg(name, new SimpleParticleType(false)); }

    static <T extends ParticleType<?>> T reg(String name, T type) {
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }
}
