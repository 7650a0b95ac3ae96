/*
 * Keeps a binary min-heap of distinct elements, ordered by the comparator or else by their natural
 * ordering, so peek and poll give the smallest. Each element sits in a HeapNode that records its
 * current array slot, and indexMap maps element to node, so contains is a hash lookup and remove
 * finds any element's slot without scanning. Every move in siftUp and siftDown rewrites the node's
 * index to keep the map and the array in step. Two static helpers also store a screen state in
 * CacheConfig.
 */
package unnamed;

import java.util.AbstractQueue;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/* Indexed heap queue with O(log n) removal via indexMap */
public class IndexedHeapQueue extends AbstractQueue {
	int count;
	int modCount = 0;
	/* element -> node for O(1) lookup */
	Map indexMap;
	HeapNode[] heap; /* binary heap array */
	final Comparator comparator;

	public IndexedHeapQueue(int initialCapacity) {
		this(initialCapacity, null);
	}

	public IndexedHeapQueue(int initialCapacity, Comparator comparator) {
		heap = new HeapNode[initialCapacity];
		indexMap = new HashMap();
		this.comparator = comparator;
	}

	/**
	 * Capacity grows from n to 2n+1, e.g. 4 to 9, so even an initial capacity of 0 grows to 1.
	 */
	void grow(byte i) {
		int newCapacity = 1 + (heap.length << 1);
		heap = (HeapNode[]) Arrays.copyOf(heap, newCapacity);
	}

	@Override
	public int size() {
		return count;
	}

	@Override
	public boolean offer(Object object) {
		// Elements must be unique because indexMap is keyed on them; offering one that is already
		// queued throws rather than replacing its node.
		if (indexMap.containsKey(object)) {
			throw new IllegalArgumentException("");
		} else {
			this.modCount++;
			int index = this.count;
			if (index >= this.heap.length) {
				this.grow((byte) 2);
			}

			this.count++;
			// A lone root has no parent, so no sift is needed.
			if (index == 0) {
				this.heap[0] = new HeapNode(object, 0);
				this.indexMap.put(object, this.heap[0]);
			} else {
				this.heap[index] = new HeapNode(object, index);
				this.indexMap.put(object, this.heap[index]);
				this.siftUp(index, 980463966);
			}

			return true;
		}
	}

	@Override
	public Object peek() {
		if (0 == this.count) {
			return null;
		} else {
			return this.heap[0].element;
		}
	}

	@Override
	public Object poll() {
		if (this.count == 0) {
			return null;
		} else {
			this.modCount++;
			Object object = this.heap[0].element;
			this.indexMap.remove(object);
			this.count--;
			if (this.count == 0) {
				this.heap[this.count] = null;
			} else {
				// Moves the last node into the root and sifts it down, which keeps the array
				// filled from slot 0 with no gaps.
				this.heap[0] = this.heap[this.count];
				this.heap[0].index = 0;
				this.heap[this.count] = null;
				this.siftDown(0, (byte) 22);
			}

			return object;
		}
	}

	@Override
	public boolean remove(Object object) {
		HeapNode node = (HeapNode) this.indexMap.remove(object);
		if (node == null) {
			return false;
		} else {
			this.modCount++;
			this.count--;
			// Removing the node in the last slot needs no reordering.
			if (this.count == node.index) {
				this.heap[this.count] = null;
			} else {
				HeapNode last = this.heap[this.count];
				this.heap[this.count] = null;
				this.heap[node.index] = last;
				this.heap[node.index].index = node.index;
				this.siftDown(node.index, (byte) 87);
				// If siftDown left the moved node where it was, it came from another branch and
				// may be smaller than its new parent, so it is sifted up instead.
				if (last == this.heap[node.index]) {
					this.siftUp(node.index, 980463966);
				}
			}

			return true;
		}
	}

	void siftUp(int index, int i) {
		HeapNode node = this.heap[index];

		while (index > 0) {
			// The parent of slot i is (i-1)/2, e.g. slots 5 and 6 both map to slot 2.
			int parentIndex = index - 1 >>> 1;
			HeapNode parent = this.heap[parentIndex];
			boolean cmp = null != this.comparator ? this.comparator.compare(node.element, parent.element) >= 0
					: ((Comparable) node.element).compareTo(parent.element) >= 0;
			// Stops on ties as well, so a node never passes a parent that compares equal.
			if (cmp) {
				break;
			}

			this.heap[index] = parent;
			this.heap[index].index = index;
			index = parentIndex;
		}

		this.heap[index] = node;
		this.heap[index].index = index;
	}

	void siftDown(int index, byte b) {
		HeapNode node = this.heap[index];
		// Slots at or past count/2 are leaves; with count 7, only slots 0 to 2 have children.
		int half = this.count >>> 1;

		while (index < half) {
			int child = 1 + (index << 1);
			HeapNode leftChild = this.heap[child];
			int right = 2 + (index << 1);
			HeapNode rightChild = this.heap[right];
			int smallerChild;
			if (this.comparator != null) {
				// The right child counts only when right < count; on a tie the left child is
				// chosen.
				if (right < this.count && this.comparator.compare(leftChild.element, rightChild.element) > 0) {
					smallerChild = right;
				} else {
					smallerChild = child;
				}
			} else if (right < this.count && ((Comparable) leftChild.element).compareTo(rightChild.element) > 0) {
				smallerChild = right;
			} else {
				smallerChild = child;
			}

			boolean cmp = null != this.comparator ? this.comparator.compare(node.element, this.heap[smallerChild].element) <= 0
					: ((Comparable) node.element).compareTo(this.heap[smallerChild].element) <= 0;
			if (cmp) {
				break;
			}

			this.heap[index] = this.heap[smallerChild];
			this.heap[index].index = index;
			index = smallerChild;
		}

		this.heap[index] = node;
		this.heap[index].index = index;
	}

	@Override
	public boolean contains(Object object) {
		return this.indexMap.containsKey(object);
	}

	@Override
	public Object[] toArray() {
		// Sorts the copy so callers get priority order rather than the heap's internal array
		// order.
		Object[] arr = super.toArray();
		if (null != this.comparator) {
			Arrays.sort(arr, this.comparator);
		} else {
			Arrays.sort(arr);
		}

		return arr;
	}

	@Override
	public Iterator iterator() {
		return new ListIterator(this);
	}

	// Same as setLimit; client.java calls it under this name.
	static void showScreen(int limit, byte b) {
		setLimit(limit, b);
	}

	static void setLimit(int limit, byte b) {
		if (CacheConfig.screenState != limit) {
			CacheConfig.screenState = limit;
		}
	}
}
