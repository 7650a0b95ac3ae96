/*
 * Forwards to DefinitionSortKeyComparator.repeatChar with every argument unchanged.
 */
package unnamed;

// Repeats a character under the name the login screen masks the password with.
class OdAnComparator {

	static String repeatChar(char c, int count, byte unused) {
		return DefinitionSortKeyComparator.repeatChar(c, count, unused);
	}
}
