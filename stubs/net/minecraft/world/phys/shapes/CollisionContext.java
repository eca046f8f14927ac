// Stand-in for Minecraft's CollisionContext (the real one is not on Maven Central).
package net.minecraft.world.phys.shapes;

/** Who asks for a shape; the plain blocks here give the same shape to everyone. */
public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {};

    static CollisionContext empty() { return EMPTY; }
}
