/*
 * An item container node, held by id in a 32-bucket table, whose keys and values start as one
 * empty slot.
 */
package unnamed;

/**
 * An item container: keys holds the item ids and values the amounts, slot by slot; an empty slot
 * has key -1. cache holds the containers by id (ShadeUtil is the same container).
 */
public class Buffers extends LinkNode {
	static NodeTable3 cache = new NodeTable3(32);
	int[] keys = {-1};
	int[] values = {0};

	// Drops this container from the cache.
	void release() {
		// Unlinking removes it from whichever table holds it.
		this.unlink();
	}
}
