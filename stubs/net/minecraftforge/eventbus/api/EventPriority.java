// Stand-in for Forge's EventPriority (the real one is not on Maven Central).
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
