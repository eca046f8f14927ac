/*
 * Builds mount definitions from JSON objects where every key is optional and each missing value
 * defaults to the underlying weapon's stats or a fixed constant. fallback is parse with an empty
 * object, giving a mount that copies its weapon. The client flag selects which side's WeaponData
 * the weapon is read from. The fields are package-private and are set only inside parse.
 */
package de.peldedor.arsenal.weapon;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.peldedor.arsenal.Arsenal;
import de.peldedor.arsenal.api.WeaponMount;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.phys.Vec3;

public final class MountDefinition implements WeaponMount {
    private final ResourceLocation id;
    final String weaponId;
    final boolean client;

    int epoch;
    float traverse, elevMin, elevMax, turnRate;
    int crew = 1;
    float damageScale = 1, rangeScale = 1;
    boolean antiAir;
    String model = "turret";
    Vec3 barrelOffset = new Vec3(0, 1.0, 0.3);

    MountDefinition(ResourceLocation id, String weaponId, boolean client) {
        this.id = id;
        this.weaponId = weaponId;
        this.client = client;
    }

    public static MountDefinition parse(ResourceLocation id, JsonObject o, boolean client) {
        String w = GsonHelper.m_13851_(o, "weapon", id.m_135815_());
        ResourceLocation wr = ResourceLocation.m_135820_(w);
        // A parseable "weapon" value keeps only its path, so "arsenal:cannon" and "cannon" both
        // give "cannon"; an unparseable value is kept as written.
        MountDefinition d = new MountDefinition(id, wr == null ? w : wr.m_135815_(), client);
        // Looked up before any field is set because the defaults below read from it.
        WeaponStats s = d.weapon();
        // Defaults come from the underlying weapon, so a mount only lists what it changes.
        d.epoch = GsonHelper.m_13824_(o, "epoch", s.epoch);
        // Default is twice the weapon's yaw limit, capped at 360: yawLimit 45 gives 90, yawLimit
        // 200 gives 360.
        d.traverse = GsonHelper.m_13820_(o, "traverse", Math.min(360f, s.yawLimit * 2f));
        if (o.has("elevation")) {
            JsonArray a = GsonHelper.m_13933_(o, "elevation");
            // The array needs at least two entries; fewer throws, and MountData logs and drops the
            // mount.
            d.elevMin = a.get(0).getAsFloat();
            d.elevMax = a.get(1).getAsFloat();
        } else {
            d.elevMin = s.pitchMin;
            d.elevMax = s.pitchMax;
        }
        // Stored in degrees per second: a turnSpeed of 3 per tick becomes 60.
        d.turnRate = GsonHelper.m_13820_(o, "turnRate", s.turnSpeed * 20f);
        d.crew = GsonHelper.m_13824_(o, "crew", 1);
        d.damageScale = GsonHelper.m_13820_(o, "damageScale", 1f);
        d.rangeScale = GsonHelper.m_13820_(o, "rangeScale", 1f);
        d.antiAir = GsonHelper.m_13855_(o, "antiAir", s.airOnly);
        d.model = GsonHelper.m_13851_(o, "model", "turret");
        if (o.has("barrelOffset")) {
            JsonArray a = GsonHelper.m_13933_(o, "barrelOffset");
            // Needs three entries; without the key the field keeps its initial (0, 1.0, 0.3).
            d.barrelOffset = new Vec3(a.get(0).getAsDouble(), a.get(1).getAsDouble(), a.get(2).getAsDouble());
        }
        return d;
    }

    /** A mount directly on a catalogue weapon (no JSON). */
    public static MountDefinition fallback(String weaponId, boolean client) {
        // With an empty object every value takes its default, and the id gets the mod's namespace.
        return parse(Arsenal.id(weaponId), new JsonObject(), client);
    }

    @Override public ResourceLocation id() { return id; }
    /**
     * Looked up on every call, so it follows reloaded weapon data.
     */
    @Override public WeaponStats weapon() { return WeaponData.get(client, weaponId); }
    public String weaponId() { return weaponId; }
    @Override public int epoch() { return epoch; }
    @Override public float traverse() { return traverse; }
    @Override public float elevMin() { return elevMin; }
    @Override public float elevMax() { return elevMax; }
    @Override public float turnRate() { return turnRate; }
    @Override public float damageScale() { return damageScale; }
    @Override public float rangeScale() { return rangeScale; }
    @Override public boolean antiAir() { return antiAir; }
    @Override public int crew() { return crew; }
    @Override public String model() { return model; }
    @Override public Vec3 barrelOffset() { return barrelOffset; }
}
