package unnamed;

// The db-table lookup under the name the table script ops call (see LazyLoader).
public class ArchiveIndex {

	// Same as LazyLoader.getCachedDefinition.
	static KeyedListTable getCachedDefinition(int id, byte dummy) {
		return LazyLoader.getCachedDefinition(id, dummy);
	}
}
