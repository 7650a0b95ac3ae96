package unnamed;

// The parameter table decoder under the name ObjectDefinition calls (see GameState.readEntries).
public class ParamTableReader {

	// Same as GameState.readEntries.
	static final <T extends ParamMap> T readEntries(Buffer buffer, T table, int unused) {
		return GameState.readEntries(buffer, table, unused);
	}
}
