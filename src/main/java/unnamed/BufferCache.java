/*
 * Holds the disk cache file handles, an index file count and a three-level array of spare byte
 * buffers. It also has two small helpers: the sort weight of a char, and the repeat timing of one
 * key-binding slot on a widget.
 */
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
		// Every char weighs its own code, so direction changes nothing.
		return c;
	}

	/**
	 * The timing of key binding slot of widget (script ops 1352/1353): a held key fires the slot
	 * every rate frames (statsA; 0 fires it once until released), the first repeat after delay more.
	 */
	static void setOptionTiming(Widget widget, int slot, int rate, int delay, int unused) {
		// Timing needs the widget's key bindings to exist first (CacheConfig.setKeyBindings
		// creates dataBlocksB), or this throws.
		if (widget.dataBlocksB == null) {
			throw new RuntimeException();
		}
		// statsB is made lazily with 11 entries, one per binding slot; statsA needs no check,
		// because setKeyBindings creates it together with dataBlocksB.
		if (widget.statsB == null) {
			widget.statsB = new int[11];
		}
		widget.statsA[slot] = rate;
		widget.statsB[slot] = delay;
	}
}
