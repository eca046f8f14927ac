// Stand-in for Minecraft's PlayerTeam (the real one is not on Maven Central).
package net.minecraft.world.scores;

/** A scoreboard team as the host makes one: its members are allies; friendly fire is allowed unless turned off. */
public class PlayerTeam {
    public final String name;
    /** Host hook: whether members may hurt each other (vanilla's default: yes). */
    public boolean allowFriendlyFire = true;

    public PlayerTeam(String name) { this.name = name; }
}
