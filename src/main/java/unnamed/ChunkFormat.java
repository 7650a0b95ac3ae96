/*
 * One constant bound to ChatMode2.PUBLIC, so both names compare equal.
 */
package unnamed;

/**
 * The format tag of a chunk's map data, the same value as its header's (ChatMode2.PUBLIC).
 */
public class ChunkFormat {
	static final ChatMode2 CHUNK = ChatMode2.PUBLIC;
}
