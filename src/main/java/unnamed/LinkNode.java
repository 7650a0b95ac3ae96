/*
 * Intrusive doubly linked node with a long key. unlink splices the node's neighbours together and
 * clears its links, which makes isLinked false.
 */
package unnamed;

public class LinkNode {
	public long key;

	public LinkNode next;

	public LinkNode previous;

	public void unlink() {
		// An unlinked node has a null previous, so unlinking it twice does no harm. When previous
		// is set, next must be set too.
		if (this.previous == null) {
			;
		} else {
			this.previous.next = this.next;
			this.next.previous = this.previous;
			this.next = null;
			this.previous = null;
		}
	}

	public boolean isLinked() {
		return this.previous != null;
	}
}
