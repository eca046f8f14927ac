// Stand-in for Forge's IKeyConflictContext (the real one is not on Maven Central).
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();
    boolean conflicts(IKeyConflictContext other);
}
