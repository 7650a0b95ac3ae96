/*
 * A single static array, shared, with no code of its own.
 */
package unnamed;

public class ChecksumTable {
	// The cache's index files, one per archive, opened with the data file in BufferCache.storage
	static BufferedRandomAccess[] sizes;
}
