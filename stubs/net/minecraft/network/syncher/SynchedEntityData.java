// Stand-in for Minecraft's SynchedEntityData (the real one is not on Maven Central).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

/** An entity's synched values by key id; ids are numbered per class after its superclasses' ids. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /**
     * Vanilla throws when an id would exceed 254. Ids here have no cap.
     */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id = 0;
        if (LAST_ID.containsKey(clazz)) id = LAST_ID.get(clazz) + 1;
        else for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass())
            if (LAST_ID.containsKey(c)) { id = LAST_ID.get(c) + 1; break; }
        LAST_ID.put(clazz, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id() + " in " + entity.getClass());
        values.put(key.id(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown data id " + key.id() + " in " + entity.getClass());
        return (T) values.get(key.id());
    }

    /**
     * Vanilla calls the entity's onSyncedDataUpdated and marks the entry dirty when the new value
     * differs. This stub only stores the value.
     */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown data id " + key.id() + " in " + entity.getClass());
        values.put(key.id(), value);
    }
}
