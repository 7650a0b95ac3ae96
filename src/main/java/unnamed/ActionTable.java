/*
 * Static state shared across the client: the world count, the resource the world list loads
 * through, and the two archives that load stores for the world map.
 */
package unnamed;

/**
 * A game world of the world list (see Sortable, which holds its fields and the list). The statics
 * hold the number of worlds, the download of the list and the archives of the world map.
 */
public class ActionTable extends Sortable {

	static int count;
	static CacheResource loader;
	// The archives the world map and its sprites load from.
	static CacheArchive configArchive;
	static CacheArchive spriteArchive;

	static void load(CacheArchive configArchive, CacheArchive spriteArchive, int dummy) {
		ActionTable.configArchive = configArchive;
		ActionTable.spriteArchive = spriteArchive;
	}
}
