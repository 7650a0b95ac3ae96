package unnamed;

/**
 * The cache files on disk: the shared data file, the index of the archive indexes (255), the
 * random-id file, and how many archive index files there are (ChecksumTable.sizes).
 */
public class BufferCache {
	static BufferedRandomAccess storage;
	static BufferedRandomAccess cacheB;
	static BufferedRandomAccess cacheC;
	static int cacheCount;
}
