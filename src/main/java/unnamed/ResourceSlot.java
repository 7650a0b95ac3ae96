/*
 * Keyed node with a fixed size, whose readiness and value subclasses supply.
 */
package unnamed;

public abstract class ResourceSlot extends KeyedNode {
    final int size;

    ResourceSlot(int length) {
        size = length;
    }

    abstract boolean isReady();

    abstract Object getValue();
}
