// Stand-in for the core library's PresetResult (small working replacement).
package de.peldedor.core.preset;

import net.minecraft.network.chat.Component;

/** Outcome of creating or applying a preset. */
public record PresetResult(boolean success, Component message) {
    public static PresetResult ok(Component message) { return new PresetResult(true, message); }
    public static PresetResult fail(Component message) { return new PresetResult(false, message); }
}
