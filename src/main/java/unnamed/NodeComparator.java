/*
 * Orders PendingWave objects by ascending sortKey: keys 3 and 7 compare as -4, so 3 sorts first.
 */
package unnamed;

import java.util.Comparator;

public class NodeComparator implements Comparator {
	int compareKey(PendingWave first, PendingWave second, int unused) {
		return first.sortKey - second.sortKey;
	}

	NodeComparator() {
	}

	@Override
	public boolean equals(Object other) {
		return super.equals(other);
	}

	@Override
	public int compare(Object arg1, Object arg2) {
		return this.compareKey((PendingWave) arg1, (PendingWave) arg2, 1537862345);
	}
}
