// Stand-in for Minecraft's ProfilerFiller (the real one is not on Maven Central).
package net.minecraft.util.profiling;

/** Nothing is profiled here. */
public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {};
}
