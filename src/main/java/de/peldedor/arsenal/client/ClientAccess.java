/*
 * Client-side helpers for the current world's game time, which is 0 while no world is loaded, and
 * for whether shift is held.
 */
package de.peldedor.arsenal.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Small client-side queries usable outside the client package. */
public final class ClientAccess {

    private ClientAccess() {}

    public static long gameTime() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ == null ? 0 : mc.f_91073_.m_46467_();
    }

    public static boolean shiftDown() {
        return Screen.m_96638_();
    }
}
