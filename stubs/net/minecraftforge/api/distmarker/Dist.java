// Stand-in for Forge's Dist (the real one is not on Maven Central).
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
