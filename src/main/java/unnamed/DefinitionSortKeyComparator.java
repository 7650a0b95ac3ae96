/*
 * Orders Definition objects by ascending timestamp, and DefinitionList uses it as bySortKey; it
 * also builds strings of one repeated character.
 */
package unnamed;

import java.util.Comparator;

final class DefinitionSortKeyComparator implements Comparator {

	int compareSortKey(Definition first, Definition second, int unused) {
		// Compares instead of subtracting, so extreme timestamps cannot overflow and flip the
		// sign.
		return first.timestamp < second.timestamp ? -1 : (first.timestamp == second.timestamp ? 0 : 1);
	}

	public static String repeatChar(char c, int count, byte unused) {
		// A negative count throws NegativeArraySizeException, and a count of zero gives an empty
		// string.
		char[] str = new char[count];
		for (int i = 0; i < count; i++) {
			str[i] = c;
		}

		return new String(str);
	}

	@Override
	public int compare(Object first, Object second) {
		return compareSortKey((Definition) first, (Definition) second, 1963540389);
	}

	@Override
	public boolean equals(Object other) {
		return super.equals(other);
	}

}
