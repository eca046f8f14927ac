// Stand-in for the core library's Preset (small working replacement).
package de.peldedor.core.preset;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A saved preset of one PresetType: its type id, a name, an icon, the type's NBT payload and the mod versions it needs. */
public final class Preset {
    public final ResourceLocation type;
    public String name = "";
    public ItemStack icon = ItemStack.f_41583_;
    public final CompoundTag payload = new CompoundTag();
    public final Map<String, String> requires = new LinkedHashMap<>();

    public Preset(ResourceLocation type) { this.type = type; }
}
