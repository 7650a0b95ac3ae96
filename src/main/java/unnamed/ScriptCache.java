/*
 * Keeps entries in a LinkedHashMap in access order, so each get or put of a key moves it to the
 * newest end. After every put, removeEldestEntry drops the oldest entry once the size passes
 * capacity. The static buffer and sheets have nothing to do with the map.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of at most capacity objects by key; when full, the least recently used entry goes.
 * The class also holds the cache-service index buffer and the run sprites.
 */
public class ScriptCache {

	// The reply that holds every archive's index header (see ResourceResolver.writeHeader)
	static PacketBuffer2 buffer;
	static IndexedSprite[] sheets;
	final Map entries;

	// order is the eviction order; only its default (least recently used first) exists.
	ScriptCache(final int capacity, ColorTable order) {
		// 16 and 0.75 are the initial size and load factor; true selects access order, which makes
		// the eldest entry the least recently used.
		this.entries = new LinkedHashMap(16, 0.75F, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry eldest) {
				// With capacity 2: put A, put B, get A, then put C. The size reaches 3, so B, now
				// the eldest, is removed.
				return this.size() > capacity;
			}
		};
	}

	/**
	 * Returns null for a missing key; a hit counts as a use and protects the entry from the next
	 * eviction.
	 */
	Object get(Object key, byte unused) {
		return this.entries.get(key);
	}

	void put(Object key, Object value, int unused) {
		this.entries.put(key, value);
	}
}
