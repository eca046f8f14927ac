// Stand-in for Minecraft's EntityDataSerializers (the real one is not on Maven Central).
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    /**
     * These serializers are empty markers that cannot encode anything, unlike vanilla's, which
     * write values to a FriendlyByteBuf.
     */
    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<String> f_135030_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {};

    private EntityDataSerializers() {}
}
