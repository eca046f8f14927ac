// Stand-in for Forge's NamedGuiOverlay (the real one is not on Maven Central).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id, IGuiOverlay overlay) {}
