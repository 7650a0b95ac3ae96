package unnamed;

/**
 * A queue of KeyedNodes linked through before/after around a sentinel: sentinel.after is the
 * oldest node and sentinel.before the newest. Adding a linked node moves it to the newest end.
 */
public final class NodeStack {
	KeyedNode sentinel = new KeyedNode();
	KeyedNode cursor;

	public NodeStack() {
		this.sentinel.before = this.sentinel;
		this.sentinel.after = this.sentinel;
	}

	public void add(KeyedNode node) {
		if (node.before != null) {
			node.detach();
		}

		node.before = this.sentinel.before;
		node.after = this.sentinel;
		node.before.after = node;
		node.after.before = node;
	}

	// Puts node in old's place; the caller then detaches old.
	static void replace(KeyedNode node, KeyedNode old) {
		if (node.before != null) {
			node.detach();
		}

		node.before = old;
		node.after = old.after;
		node.before.after = node;
		node.after.before = node;
	}

	public KeyedNode removeFirst() {
		KeyedNode node = this.sentinel.after;
		if (node == this.sentinel) {
			return null;
		}

		node.detach();
		return node;
	}

	// first and next walk from oldest to newest; the walk survives detaching the node returned.
	public KeyedNode first() {
		this.cursor = this.sentinel.after;
		return this.next();
	}

	public KeyedNode next() {
		KeyedNode node = this.cursor;
		if (node == null || node == this.sentinel) {
			this.cursor = null;
			return null;
		}

		this.cursor = node.after;
		return node;
	}

	public void clear() {
		while (this.sentinel.after != this.sentinel) {
			this.sentinel.after.detach();
		}
	}
}
