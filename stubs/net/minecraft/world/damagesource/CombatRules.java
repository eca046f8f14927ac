// Stand-in for Minecraft's CombatRules (the real one is not on Maven Central).
package net.minecraft.world.damagesource;

import net.minecraft.util.Mth;

public final class CombatRules {
    private CombatRules() {}

    /** Armor reduces damage by 4% per effective point; toughness keeps big hits from cutting armor down (min 20% of armor). */
    public static float m_19272_(float damage, float armor, float toughness) {
        float t = 2.0F + toughness / 4.0F;
        float effective = Mth.m_14036_(armor - damage / t, armor * 0.2F, 20.0F);
        return damage * (1.0F - effective / 25.0F);
    }
}
