// Stand-in for Minecraft's ExplosionDamageCalculator (the real one is not on Maven Central).
package net.minecraft.world.level;

/** Custom explosion rules; the plain explosion uses block resistance as is. */
public class ExplosionDamageCalculator {
}
