// Stand-in for the core library's PresetType (small working replacement).
package de.peldedor.core.preset;

import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A kind of preset; the host library calls create ("give") and apply on the server, describe on the client. */
public abstract class PresetType {
    public final ResourceLocation id;

    protected PresetType(ResourceLocation id) { this.id = id; }

    public ItemStack icon(Preset preset) { return preset.icon; }
    public boolean canCreate() { return false; }
    public boolean canApply() { return false; }
    public abstract Component createLabel();
    public abstract Component applyLabel();
    public abstract PresetResult create(ServerPlayer player, Preset preset, CompoundTag options);
    public abstract PresetResult apply(ServerPlayer player, Preset preset, CompoundTag options);
    public CompoundTag clientInfo(ServerPlayer player) { return new CompoundTag(); }
    public abstract List<Component> describe(Player player, Preset preset, CompoundTag info);
}
