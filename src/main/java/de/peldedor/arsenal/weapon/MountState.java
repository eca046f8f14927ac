package de.peldedor.arsenal.weapon;

import net.minecraft.nbt.CompoundTag;

/**
 * Mutable runtime state of one mounted weapon, saved and loaded via NBT.
 */
public final class MountState {
    /** Current barrel yaw/pitch, relative to the mount base [deg]. */
    public float yaw, pitch;
    /** Desired yaw/pitch the barrels slew towards [deg]. */
    public float wantYaw, wantPitch;
    /** Rounds left in the current magazine. */
    public int ammo;
    /** Ammo type currently loaded (flushed on type change). */
    public AmmoType type = AmmoType.STANDARD;
    /** Desired ammo type. */
    public AmmoType wantType = AmmoType.STANDARD;
    /** Game tick when the current reload finishes (0 = not reloading). */
    public long reloadEnd;
    /** Heat & overheat (if defined for the weapon). */
    public float heat;
    /**
     * Heat is stored as of heatTime and cooled lazily by heatNow, never per tick.
     */
    public long heatTime;        // tick heat was last settled
    public boolean overheat;
    /** Earliest next shot (server gametime). */
    public long nextShot;

    public float heatNow(WeaponStats st, long now) {
        // With 40 heat, a cool rate of 0.5 and 30 ticks gone: 40 - 15 = 25.
        float cooled = (now - heatTime) * st.coolRate;
        return Math.max(0f, heat - cooled);
    }

    /**
     * nextShot is not saved, so after a load it reads zero and the mount can fire at once.
     */
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128350_("Yaw", yaw);
        t.m_128350_("Pitch", pitch);
        t.m_128350_("WantYaw", wantYaw);
        t.m_128350_("WantPitch", wantPitch);
        t.m_128405_("Ammo", ammo);
        t.m_128359_("Type", type.id());
        t.m_128359_("WantType", wantType.id());
        t.m_128356_("ReloadEnd", reloadEnd);
        t.m_128350_("Heat", heat);
        t.m_128356_("HeatTime", heatTime);
        t.m_128379_("Overheat", overheat);
        return t;
    }

    public void load(CompoundTag t) {
        yaw = t.m_128457_("Yaw");
        pitch = t.m_128457_("Pitch");
        wantYaw = t.m_128457_("WantYaw");
        wantPitch = t.m_128457_("WantPitch");
        ammo = t.m_128451_("Ammo");
        // Types are stored by id and rebuilt through AmmoType.byId.
        type = AmmoType.byId(t.m_128461_("Type"));
        wantType = AmmoType.byId(t.m_128461_("WantType"));
        // A saved reloadEnd uses absolute game time, so a pending reload still completes after a
        // load.
        reloadEnd = t.m_128454_("ReloadEnd");
        heat = t.m_128457_("Heat");
        heatTime = t.m_128454_("HeatTime");
        overheat = t.m_128471_("Overheat");
    }
}
