/*
 * Three static forwarders to TextOpcode. getUpperNibble and lookup make the same call under two
 * names, so changing one alone would make the table script ops and LazyLoader disagree.
 */
package unnamed;

// The db-table id helpers under the names the table script ops and LazyLoader call (see
// TextOpcode, which holds them).
public class CameraStateZ {

	// Same as TextOpcode.getUpperNibble: the table id of a packed table/column id.
	public static int getUpperNibble(int value, short unused) {
		return TextOpcode.getUpperNibble(value, unused);
	}

	// Same as TextOpcode.getUpperNibble; LazyLoader reads a column's table id under this name.
	public static int lookup(int value, short unused) {
		return TextOpcode.getUpperNibble(value, unused);
	}

	// Same as TextOpcode.loadDefinition.
	public static ArrayPairDecoder loadDefinition(int id, byte unused) {
		return TextOpcode.loadDefinition(id, unused);
	}
}
