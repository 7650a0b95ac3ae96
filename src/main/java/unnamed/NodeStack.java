/*
 * Names push and pop for stack use, forwarding to addFirst and removeFirst.
 */
package unnamed;

// The LRU order of LruCache: a LinkedQueue used from its head (push adds at the head, pop takes
// the head).
public class NodeStack extends LinkedQueue {

	// Same as addFirst.
	public void push(KeyedNode node) {
		this.addFirst(node);
	}

	// Same as removeFirst.
	public KeyedNode pop() {
		return this.removeFirst();
	}
}
