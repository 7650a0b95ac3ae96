/*
 * Sorts definitions by label with String.compareTo, which is case-sensitive and compares UTF-16
 * code units.
 */
package unnamed;

import java.util.Comparator;

// Orders Definitions by label. orderList holds the list that the server sent last, or null.
final class DefaultOrderComparator implements Comparator {
	static DefinitionList orderList;

	@Override
	public int compare(Object first, Object second) {
		// A null label throws NullPointerException, so every definition compared needs a label.
		return ((Definition) first).getLabel((byte) 0).compareTo(((Definition) second).getLabel((byte) 0));
	}
}
