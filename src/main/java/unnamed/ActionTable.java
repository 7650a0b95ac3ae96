package unnamed;

/**
 * A game world of the world list: its id, property flags (kind), host (text), activity (label),
 * location (min) and player count (max, -1 when offline). The statics hold the list, read from
 * the world list URL by UrlDefinitionLoader, and its sort keys.
 */
public class ActionTable {

	static ActionTable[] entries;
	static int count;
	// The next entry ComponentOps.pollBuffer returns.
	static int readIndex;
	static CacheResource loader;
	// The archives the world map and its sprites load from.
	static CacheArchive configArchive;
	static CacheArchive spriteArchive;
	// The sort keys of the list in order (see TilePos.compareBy) and, for each, 1 when reversed.
	static int[] sortMode = {1, 2, 3, 0};
	static int[] sortDirection = {1, 1, 1, 1};
	int id;
	int kind;
	String text;
	String label;
	int min;
	int max;
	// The position in the list as loaded.
	int index;

	// The world property flags, bits 0 to 3.
	boolean testA(int dummy) {
		return (this.kind & 1) != 0;
	}

	boolean testB(int dummy) {
		return (this.kind & 2) != 0;
	}

	boolean testC(byte dummy) {
		return (this.kind & 4) != 0;
	}

	boolean testD(byte dummy) {
		return (this.kind & 8) != 0;
	}

	static void load(CacheArchive configArchive, CacheArchive spriteArchive, int dummy) {
		ActionTable.configArchive = configArchive;
		ActionTable.spriteArchive = spriteArchive;
	}
}
