/*
 * Comparator that orders Definition objects by their getName strings with String.compareTo, so the
 * order is case-sensitive.
 */
package unnamed;

import java.util.Comparator;

final class ObjectNameComparator implements Comparator {

	int compareByName(Definition obj0, Definition obj1, int dummy) {
		return obj0.getName(1295893712).compareTo(obj1.getName(424395673));
	}

	@Override
	public int compare(Object obj0, Object obj1) {
		return this.compareByName((Definition) obj0, (Definition) obj1, 2033249317);
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
}
