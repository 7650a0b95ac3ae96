/*
 * Forwards lookupEntry to DefinitionModelIdComparator with both arguments unchanged.
 */
package unnamed;

public class OdAtComparator {
	// Same as DefinitionModelIdComparator.lookupEntry (script op 4033).
	static int lookupEntry(int index, int unused) {
		return DefinitionModelIdComparator.lookupEntry(index, unused);
	}
}
