/*
 * A circular list: the empty sentinel links to itself, so adding and unlinking need no special
 * cases at the ends. The links live in the nodes, so a node's membership moves with it. The cursor
 * is a single field, so two walks over one list at once disturb each other. Removing the node just
 * returned is fine, because the cursor already points past it.
 */
package unnamed;

/**
 * A doubly linked list of nodes around a sentinel head: head.next is the first node and
 * head.previous the last. first/next and last/previous walk it with one shared cursor.
 */
public class NodeList {

	public LinkNode head = new LinkNode();
	LinkNode cursor;

	public NodeList() {
		// An empty list is the head linked to itself.
		this.head.next = this.head;
		this.head.previous = this.head;
	}

	public void clear() {
		// Repeats until the head links to itself again.
		while (this.head.next != this.head) {
			this.head.next.unlink();
		}
	}

	public boolean isEmpty() {
		return this.head.next == this.head;
	}

	// A node already in a list leaves it first, so it is never in two lists at once.
	public void addLast(LinkNode node) {
		if (node.previous != null) {
			node.unlink();
		}
		linkBefore(node, this.head);
	}

	// Links node in just before the given position node.
	static void linkBefore(LinkNode node, LinkNode position) {
		// linkBefore(node, head) appends, because head.previous is the last node.
		if (node.previous != null) {
			node.unlink();
		}
		// The node's own links are set first; then its neighbours are pointed at it.
		node.previous = position.previous;
		node.next = position;
		node.previous.next = node;
		node.next.previous = node;
	}

	// Takes the first node out of the list, or null when it is empty.
	public LinkNode removeFirst() {
		LinkNode node = this.head.next;
		if (node == this.head) {
			return null;
		}
		node.unlink();
		return node;
	}

	public LinkNode first() {
		return this.walk(this.head.next, true);
	}

	public LinkNode next() {
		return this.walk(this.cursor, true);
	}

	public LinkNode last() {
		return this.walk(this.head.previous, false);
	}

	public LinkNode previous() {
		return this.walk(this.cursor, false);
	}

	// Returns node (null at the head) and moves the cursor one step past it.
	LinkNode walk(LinkNode node, boolean forward) {
		// A null cursor and the head both end the walk, so next after the last node gives null,
		// and so does every later call until first or last starts a new walk.
		if (node == null || node == this.head) {
			this.cursor = null;
			return null;
		}
		this.cursor = forward ? node.next : node.previous;
		return node;
	}

	// The names other files call addLast, first and next by.
	public void add(LinkNode node) {
		this.addLast(node);
	}

	public void submit(LinkNode node) {
		this.addLast(node);
	}

	public void enqueue(LinkNode node) {
		this.addLast(node);
	}

	public LinkNode head() {
		return this.first();
	}

	public LinkNode getFirst() {
		return this.first();
	}

	public LinkNode peekFirst() {
		return this.first();
	}

	public LinkNode getNext() {
		return this.next();
	}
}
