/*
 * Forwards a cached KeyedListTable lookup by id to LazyLoader, passing the extra byte through
 * unchanged, and holds one static counter.
 */
package unnamed;

// The db-table lookup under the name the table script ops call (see LazyLoader).
public class ArchiveIndex {

	// The follow camera's yaw, kept by FrameSetDefinition while the scripted camera runs.
	static int loadCounter;

	// Same as LazyLoader.getCachedDefinition.
	static KeyedListTable getCachedDefinition(int id, byte dummy) {
		return LazyLoader.getCachedDefinition(id, dummy);
	}
}
