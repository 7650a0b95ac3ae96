/*
 * Supplies a synchronized millisecond clock that does not fall below its previous result when the
 * system clock is set back. It also inserts or updates pending spawn records in the client's list,
 * each matched on four key values.
 */
package unnamed;

public final class Clock {

	int index;
	int hour;
	int minute;
	int second2;
	int day;
	int month;
	public SceneNode first;
	public SceneNode second;

	public long lastTick;

	/**
	 * When the system time is behind the last reading, the gap is added to the stored offset so
	 * the result holds steady instead of dropping; e.g. last reading 1000 with offset 0, now 900:
	 * the offset becomes 100 and the result stays 1000.
	 */
	public static final synchronized long currentTime(int unused) {
		long currentTime = System.currentTimeMillis();
		if(currentTime < LoaderUtil.lastLoadTimeB) {
			LoaderUtil.lastLoadTimeA += LoaderUtil.lastLoadTimeB - currentTime;
		}

		LoaderUtil.lastLoadTimeB = currentTime;
		return currentTime + LoaderUtil.lastLoadTimeA;
	}

	Clock() {
		this.lastTick = 0L;
		this.index = 0;
	}

	static final void updateSpawnEntry(int key, int count, int priorMax, int maxCount, int freeCount, int limit, int type, int id, int zoneLevel, int udata, int unused) {
		PoolCounts entry = null;

		// Linear search for an entry whose type, id, slot and group equal key, count, priorMax and
		// maxCount. The loop leaves entry null when none matches, and a new entry is then created,
		// registered and appended.
		for(entry = (PoolCounts)client.pendingSpawns.first(); null != entry; entry = (PoolCounts)client.pendingSpawns.next()) {
			if(entry.type == key && count == entry.id && priorMax == entry.slot && maxCount == entry.group) {
				break;
			}
		}

		if(null == entry) {
			entry = new PoolCounts();
			entry.type = key;
			entry.group = maxCount;
			entry.id = count;
			entry.slot = priorMax;
			entry.index = -1;
			ScriptRunner.register(entry, (byte)-74);
			client.pendingSpawns.addLast(entry);
		}

		entry.count = limit;
		entry.capacity = type;
		entry.maxCount = zoneLevel;
		entry.freeCount = freeCount;
		entry.extra = udata;
		entry.setLimit(id, -2117639418);
	}
}
