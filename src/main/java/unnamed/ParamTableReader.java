/*
 * Forwards readEntries to GameState.readEntries with every argument unchanged and returns its
 * table.
 */
package unnamed;

// The parameter table decoder under the name ObjectDefinition calls (see GameState.readEntries).
public class ParamTableReader {

	// Same as GameState.readEntries.
	static final NodeTableIterable readEntries(PacketBuffer2 buffer, NodeTableIterable table, int unused) {
		return GameState.readEntries(buffer, table, unused);
	}
}
