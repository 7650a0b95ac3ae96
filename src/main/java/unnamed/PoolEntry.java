package unnamed;

public class PoolEntry extends LinkNode {
	/**
	 * The pool holds at most 300 entries. Each entry must be returned only once, because a second
	 * return stores it twice.
	 */
	static PoolEntry[] pool = new PoolEntry[300];
	static int poolSize = 0;
	public PacketBuffer payload;
	ModelType type;
	public int ticks;
	int slot;

	PoolEntry() {
	}

	public void returnToPool(int unused) {
		// When the pool is full, the entry is dropped and left for the garbage collector.
		if (poolSize >= this.pool.length) {
			return;
		}

		this.pool[poolSize++] = this;
	}

	static int computeBarWidth(int parentId, int childId, int unused) {
		// The key packs the parent into the high 16 bits. A match gives 1 to 100 from how far the
		// response buffer is filled: position 5 of 10 bytes with kind 0 gives 1 + 495 / 10 = 50.
		return SceneHelper.network != null && SceneHelper.network.key == (parentId << 16) + childId ? 1 + RotationUtil.pending.position * 99 / (RotationUtil.pending.buffer.length - SceneHelper.network.kind) : 0;
	}

	static final void applyPendingState(int unused) {
		client.qsCycle = client.cycleCounter;
	}
}
