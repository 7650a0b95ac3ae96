/*
 * Adds two alias methods over LinkedQueue.addFirst and nothing else.
 */
package unnamed;

// A LinkedQueue under the name ObjectCache and GlobalState give it; add puts a node at the head
// (the most recent end).
public class tooltipMode extends LinkedQueue {

	// Same as addFirst.
	public void add(KeyedNode node) {
		this.addFirst(node);
	}

	// Same as addFirst; SceneHelper adds the chat messages under this name.
	public void register(KeyedNode node) {
		this.addFirst(node);
	}
}
