/*
 * Orders Definition objects by ascending modelId through Comparator, casting both arguments, and
 * exposes a lookup into a cosine table.
 */
package unnamed;

import java.util.Comparator;

final class DefinitionModelIdComparator implements Comparator {

	int compareModelId(Definition first, Definition second, byte unused) {
		return first.modelId < second.modelId ? -1 : (first.modelId == second.modelId ? 0 : 1);
	}

	public static int lookupEntry(int index, int unused) {
		// Masking with 0x3fff wraps any index, negative ones included, into 0 to 16383.
		return FineTrigTables.cosTable[index & 0x3fff];
	}

	@Override
	public int compare(Object first, Object second) {
		return compareModelId((Definition) first, (Definition) second, (byte) 25);
	}

	@Override
	public boolean equals(Object other) {
		return super.equals(other);
	}

}
