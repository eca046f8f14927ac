package de.peldedor.arsenal.client;

import de.peldedor.arsenal.network.SyncMessage;

/** Server rules as last synced to this client (defaults before the first sync). */
public final class ClientRules {

    /**
     * Volatile because packet handling and the render thread may read and write it from different
     * threads.
     */
    public static volatile SyncMessage.Rules rules = SyncMessage.Rules.DEFAULT;

    private ClientRules() {}
}
