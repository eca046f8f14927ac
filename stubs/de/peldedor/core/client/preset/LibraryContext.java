// Stand-in for the core library's LibraryContext (small working replacement).
package de.peldedor.core.client.preset;

import java.util.function.Supplier;
import de.peldedor.core.preset.Preset;

/** Client hooks of one preset type for the preset library screen; saveCurrent builds a preset from the current state. */
public final class LibraryContext {
    public Supplier<Preset> saveCurrent;
}
