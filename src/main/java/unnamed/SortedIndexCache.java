/*
 * removeEntry rebuilds Sortable's four-entry key and value table with the given pair first and
 * re-sorts Sortable.items by it. setListeners stores two archives and a flag in LocType's statics.
 */
package unnamed;

public class SortedIndexCache {

	ComponentDef handler;
	int index = -1;
	int[] values;
	String[] names;
	static int cacheSizeA;
	static int cacheSizeB;
	static MinimapController sharedSet;

	static void removeEntry(int key, int value, int dummy) {
		int[] keys = new int[4];
		int[] values = new int[4];
		keys[0] = key;
		values[0] = value;
		int next = 1;

		// Move the given key to the front, keeping the others in order.
		for(int slot = 0; slot < 4; ++slot) {
			if (key != Sortable.keys[slot]) {
				keys[next] = Sortable.keys[slot];
				values[next] = Sortable.values[slot];
				++next;
			}
		}

		// New arrays replace the static ones before the sort, so HoverState.sort reads the updated
		// order.
		Sortable.keys = keys;
		Sortable.values = values;
		HoverState.sort(Sortable.items, 0, Sortable.items.length - 1, Sortable.keys, Sortable.values, 9521762);
	}

	SortedIndexCache() {
	}

	public static void setListeners(Archive frameCache, Archive archive, boolean initialized, int dummy) {
		LocType.frameCache = frameCache;
		LocType.archive = archive;
		LocType.initialized = initialized;
	}
}
