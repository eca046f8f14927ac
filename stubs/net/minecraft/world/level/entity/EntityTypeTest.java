// Stand-in for Minecraft's EntityTypeTest (the real one is not on Maven Central).
package net.minecraft.world.level.entity;

import javax.annotation.Nullable;

/** Type filter for entity queries (EntityType implements it). */
public interface EntityTypeTest<B, T extends B> {
    /** The entity as T when it passes the test, else null. */
    @Nullable T tryCast(B entity);
}
