/*
 * Records a size limit and a Mode for one pool; both are fixed at construction and resetState
 * changes nothing.
 */
package unnamed;

/**
 * A pool of up to capacity objects of one kind.
 */
public class ObjectPool {
	final int capacity;
	final Mode kind;

	ObjectPool(int capacity, Mode kind) {
		this.capacity = capacity;
		this.kind = kind;
	}

	// Drops the pooled objects (SocialManager, with the other caches); no code puts objects in the
	// pool yet, so there is nothing to drop.
	void resetState(int unused) {
	}
}
