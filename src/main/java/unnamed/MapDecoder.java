/*
 * A comparator link in a chain that sorts list entries by name in the chosen direction.
 */
package unnamed;

// Orders two online list entries (count not 0) by name; any other pair goes to the next
// comparator in the chain.
public class MapDecoder extends ChainedComparator {
	final boolean ascending;

	MapDecoder(boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public int compare(Object first, Object second) {
		SortNode a = (SortNode) first;
		SortNode b = (SortNode) second;
		// A count of 0 on either side hands the pair to compareNodes, so this link decides only
		// between two nonzero entries.
		if (a.count == 0 || b.count == 0) {
			return this.compareNodes(a, b, 0);
		}

		// Descending order swaps the arguments rather than negating the result.
		return this.ascending ? a.compareKeys(b, 0) : b.compareKeys(a, 0);
	}
}
