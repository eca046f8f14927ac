/*
 * Lists the weapon and gadget families; each key is both the config path suffix of that family's
 * availability option and a second name that lookups accept.
 */
package de.peldedor.arsenal;

/** Weapon/gadget families with one availability switch each. */
public enum Group {
    JETPACK("jetpack"),
    GRAPPLE("grapplingGun"),
    GRENADES("grenades"),
    FLASHBANG("flashbangs"),
    SMOKE("smokeGrenades"),
    IMPLOSION("implosionGrenades"),
    EMP("empGrenades"),
    BOWS("bows"),
    CROSSBOWS("crossbows"),
    BLACK_POWDER("blackPowder"),
    PISTOLS("pistols"),
    SMGS("smgs"),
    SHOTGUNS("shotguns"),
    RIFLES("rifles"),
    SNIPERS("snipers"),
    LMGS("lmgs"),
    LAUNCHERS("launchers"),
    ENERGY("energy"),
    EXPLOSIVES("explosives"),
    MEDICAL("medical"),
    BINOCULARS("binoculars"),
    MOUNTED("mountedWeapons"),
    DOUBLE_JUMP("jumpItems");

    public final String key;

    Group(String key) {
        this.key = key;
    }

    /**
     * Returns the first family, in declaration order, whose constant name or key equals name
     * ignoring case; otherwise it returns fallback, which also covers a null name. Example:
     * "grapple" and "grapplinggun" both give GRAPPLE.
     */
    public static Group byName(String name, Group fallback) {
        for (Group g : values()) {
            if (g.name().equalsIgnoreCase(name) || g.key.equalsIgnoreCase(name)) {
                return g;
            }
        }
        return fallback;
    }
}
