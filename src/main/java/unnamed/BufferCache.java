package unnamed;

/**
 * The cache files on disk (the shared data file, the index of the archive indexes and one more
 * file), how many archive index files there are (ChecksumTable.sizes), and the pools of spare
 * byte buffers by size class.
 */
public class BufferCache {
	static BufferedRandomAccess storage;
	static BufferedRandomAccess cacheB;
	static BufferedRandomAccess cacheC;
	static int cacheCount;
	static byte[][][] buffers;

	// The sort weight of a char when names are compared: its code
	static int charWeight(char c, SortDirection direction, int unused) {
		return c;
	}
}
