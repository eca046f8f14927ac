// Stand-in for Minecraft's Screen (the real one is not on Maven Central).
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;

/** An open menu; while Minecraft.screen is set, game keys are not read. */
public class Screen {
    public final Component title;

    public Screen(Component title) { this.title = title; }

    /** Left (340) or right (344) shift held. */
    public static boolean m_96638_() { return InputConstants.m_84830_(1L, 340) || InputConstants.m_84830_(1L, 344); }
}
