package de.peldedor.arsenal.api;

import de.peldedor.arsenal.weapon.AmmoType;
import de.peldedor.arsenal.weapon.Calibre;

/** Source of ammunition for a mount. */
public interface AmmoFeed {
    /* (calibre, type, want, simulate) -> granted; with simulate set, only checks what is available. */
    int take(Calibre calibre, AmmoType type, int want, boolean simulate);

    /**
     * Asks for one round in simulate mode, so the check never consumes ammunition from the feed.
     */
    default boolean has(Calibre calibre, AmmoType type) { return take(calibre, type, 1, true) > 0; }

    /** Feed that always grants the full amount asked for. */
    AmmoFeed INFINITE = (calibre, type, want, simulate) -> want;
}
