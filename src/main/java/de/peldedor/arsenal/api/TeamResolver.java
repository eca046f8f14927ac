package de.peldedor.arsenal.api;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/**
 * Plug team logic into Arsenal without depending on any specific team mod.
 *
 * <p>Return {@link Boolean#TRUE} to treat the pair as allies, {@link Boolean#FALSE}
 * to treat them as enemies, or {@code null} to abstain.
 */
@FunctionalInterface
public interface TeamResolver {
    /**
     * Null means no opinion, so other resolvers or default rules can decide.
     */
    @Nullable Boolean areAllies(Entity a, Entity b);
}
