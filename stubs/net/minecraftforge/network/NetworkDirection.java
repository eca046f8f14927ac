// Stand-in for Forge's NetworkDirection (the real one is not on Maven Central).
package net.minecraftforge.network;

public enum NetworkDirection {
    /**
     * Forge also has the two login directions.
     */
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
