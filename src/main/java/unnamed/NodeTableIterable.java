/*
 * Long-keyed LinkNode hash table built like NodeTable3, with sentinel-headed circular lists per
 * bucket and a shared first/next cursor. It adds clear, and Iterable support through NodeIterator.
 */
package unnamed;

import java.util.Iterator;

public final class NodeTableIterable implements Iterable {
	int bucketCount;
	int bucketIndex = 0;
	LinkNode nextNode;
	LinkNode cursor;
	LinkNode[] buckets;

	public NodeTableIterable(int bucketCount) {
		this.bucketCount = bucketCount;
		this.buckets = new LinkNode[bucketCount];

		for(int index = 0; index < bucketCount; ++index) {
			LinkNode bucket = this.buckets[index] = new LinkNode();
			bucket.next = bucket;
			bucket.previous = bucket;
		}

	}

	// Same as get; the definition loaders and switch tables read it under this name.
	public LinkNode getNode(long key) {
		return get(key);
	}

	// Same as get; script op 60 reads switch tables under this name.
	public LinkNode getValue(long key) {
		return get(key);
	}

	public LinkNode get(long key) {
		// Key bits above bucketCount - 1 are dropped, so bucketCount needs to be a power of two to
		// reach every bucket.
		LinkNode bucket = this.buckets[(int) (key & (long)(this.bucketCount - 1))];

		for(this.cursor = bucket.next; this.cursor != bucket; this.cursor = this.cursor.next) {
			// Returns the oldest node with the key and leaves cursor on its successor; a miss sets
			// cursor to null.
			if(this.cursor.key == key) {
				LinkNode found = this.cursor;
				this.cursor = this.cursor.next;
				return found;
			}
		}

		this.cursor = null;
		return null;
	}

	public void put(LinkNode node, long key) {
		// Unlinking first keeps a reused node from sitting in two lists; the node then goes to the
		// tail of its bucket.
		if(node.previous != null) {
			node.unlink();
		}

		LinkNode bucket = this.buckets[(int) (key & (long)(this.bucketCount - 1))];
		node.previous = bucket.previous;
		node.next = bucket;
		node.previous.next = node;
		node.next.previous = node;
		node.key = key;
	}

	public void clear() {
		for(int index = 0; index < this.bucketCount; ++index) {
			LinkNode bucket = this.buckets[index];

			// Each bucket is emptied by unlinking its first node until the sentinel points back to
			// itself.
			while(true) {
				LinkNode next = bucket.next;
				if(next == bucket) {
					break;
				}

				next.unlink();
			}
		}

		// Resetting the cursors stops an earlier lookup or walk from continuing into removed
		// nodes.
		this.cursor = null;
		this.nextNode = null;
	}

	public LinkNode first() {
		this.bucketIndex = 0;
		return this.next();
	}

	public LinkNode next() {
		// nextNode equal to the previous bucket's sentinel means that bucket is finished.
		if(this.bucketIndex > 0 && this.nextNode != this.buckets[this.bucketIndex - 1]) {
			LinkNode node = this.nextNode;
			this.nextNode = node.next;
			return node;
		} else {
			while(this.bucketIndex < this.bucketCount) {
				LinkNode candidate = this.buckets[this.bucketIndex++].next;
				if(candidate != this.buckets[this.bucketIndex - 1]) {
					this.nextNode = candidate.next;
					return candidate;
				}
			}

			return null;
		}
	}

	@Override
	public Iterator iterator() {
		// Each call returns a new NodeIterator over this table.
		return new NodeIterator(this);
	}
}
