/*
 * A comparator for list nodes that orders them by altKey, ascending or descending as the
 * constructor fixes. When either node lacks a key, it falls back to the rest of the comparator
 * chain. It also passes sprite decoding on under another name.
 */
package unnamed;

// Orders list entries by their previous name; entries where either has none go to the next
// comparator in the chain.
public class ArchiveReader extends ChainedComparator {
	final boolean ascending;

	ArchiveReader(boolean ascending) {
		this.ascending = ascending;
	}

	// Same as SpriteLoader.decode; ResourceRequest.loadArchive calls it under this name.
	static void decode(byte[] data, int unused) {
		SpriteLoader.decode(data, unused);
	}

	@Override
	public int compare(Object first, Object second) {
		SortableNode a = (SortableNode) first;
		SortableNode b = (SortableNode) second;
		// A null key on either side defers to compareNodes, so compareEncoded is never called on
		// or with null.
		if (a.altKey == null || b.altKey == null) {
			return this.compareNodes(a, b, 0);
		}

		// Descending order swaps the operands instead of negating the result.
		return this.ascending ? a.altKey.compareEncoded(b.altKey, (byte) 0) : b.altKey.compareEncoded(a.altKey, (byte) 0);
	}
}
