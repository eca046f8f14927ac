// Stand-in for Forge's ForgeGui (the real one is not on Maven Central).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;

/** The in-game GUI the overlays are drawn for. */
public class ForgeGui {
    private final Minecraft minecraft;

    public ForgeGui(Minecraft minecraft) { this.minecraft = minecraft; }

    public Minecraft getMinecraft() { return minecraft; }
}
