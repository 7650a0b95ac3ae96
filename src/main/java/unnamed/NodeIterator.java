/*
 * Walks every node of a NodeTableIterable's bucket array. Each bucket is a circular list whose
 * sentinel is the bucket node itself. cursor holds the next node to return and index sits one past
 * the current bucket. lastNode records the most recently returned node so that remove can unlink
 * it.
 */
package unnamed;

import java.util.Iterator;

public class NodeIterator implements Iterator {
	int index;

	LinkNode cursor;

	LinkNode lastNode = null;

	NodeTableIterable owner;

	/**
	 * Restarts from the first bucket each time, so repeated calls return the same first node.
	 */
	public LinkNode nextNode() {
		this.reset();
		return (LinkNode)this.next();
	}

	void reset() {
		this.cursor = this.owner.buckets[0].next;
		this.index = 1;
		this.lastNode = null;
	}

	@Override
	public Object next() {
		// Reaching the bucket's own sentinel means that bucket is used up.
		if (this.cursor != this.owner.buckets[this.index - 1]) {
			LinkNode current = this.cursor;
			this.cursor = current.next;
			this.lastNode = current;
			return current;
		} else {
			// Current bucket exhausted; move on to the next non-empty one
			while (true) {
				if (this.index < this.owner.bucketCount) {
					LinkNode head = this.owner.buckets[this.index++].next;
					if (head == this.owner.buckets[this.index - 1]) {
						continue;
					}

					LinkNode found = head;
					this.cursor = head.next;
					this.lastNode = found;
					return found;
				}

				// Returns null when all buckets are done, rather than throwing
				// NoSuchElementException.
				return null;
			}
		}
	}

	@Override
	public boolean hasNext() {
		if (this.cursor != this.owner.buckets[this.index - 1]) {
			return true;
		} else {
			while (this.index < this.owner.bucketCount) {
				// index is incremented before the right-hand side is read, so both sides refer to
				// the same bucket.
				if (this.owner.buckets[this.index++].next != this.owner.buckets[this.index - 1]) {
					this.cursor = this.owner.buckets[this.index - 1].next;
					return true;
				}

				// Leaves cursor on the empty bucket's sentinel, so the next call keeps scanning
				// from there.
				this.cursor = this.owner.buckets[this.index - 1];
			}

			return false;
		}
	}

	public NodeIterator(NodeTableIterable owner) {
		this.owner = owner;
		this.reset();
	}

	@Override
	public void remove() {
		// A second remove without an intervening next throws, because lastNode has been cleared.
		// Removal does not disturb iteration, since cursor already points past the removed node.
		if (this.lastNode == null) {
			throw new IllegalStateException();
		} else {
			this.lastNode.unlink();
			this.lastNode = null;
		}
	}
}
