/*
 * Records one file entry of a group: its path, name, suffix, a hash built from the path, and the
 * frame count and snapshot value taken at setup. Two flags are computed lazily from
 * SceneHelper.manager, loadState from the ignore list and auxState from the friend list. Each flag
 * starts as DEFAULT, is set to SECONDARY or FALLBACK on its first query, and keeps that value
 * until it is reset. Static helpers smooth an 8x8 block of the height map and update a matching
 * pending spawn.
 */
package unnamed;

public class CacheFile extends KeyedNode {

	int groupId;
	String filePath;
	String fileName;
	String pathSuffix;
	int entryCount;
	int fileIndex;
	EncodedName nameHash;

	/**
	 * DEFAULT means not yet computed. SocialManager resets this for every file in
	 * GlobalState.bufferPool when the ignore list is read or changed, so the next isLoaded call
	 * checks the list again.
	 */
	Mode loadState;
	Mode auxState;

	void resetLoadState(int timer) {
		this.loadState = Mode.DEFAULT;
	}

	final boolean isLoaded(int seed) {
		if (Mode.DEFAULT == this.loadState) {
			this.updateLoadState(2008692528);
		}

		return this.loadState == Mode.SECONDARY;
	}

	void updateLoadState(int unused) {
		if (SceneHelper.manager.ignoreList.containsKey(this.nameHash, (byte) 86)) {
			this.loadState = Mode.SECONDARY;
		} else {
			this.loadState = Mode.FALLBACK;
		}
	}

	void resetAuxState(int timer) {
		this.auxState = Mode.DEFAULT;
	}

	final boolean isAuxReady(int unused) {
		if (Mode.DEFAULT == this.auxState) {
			this.updateAuxState((byte) 1);
		}

		return this.auxState == Mode.SECONDARY;
	}

	void updateAuxState(byte unused) {
		if (SceneHelper.manager.friendList.contains(this.nameHash, (byte) 68)) {
			this.auxState = Mode.SECONDARY;
		} else {
			this.auxState = Mode.FALLBACK;
		}
	}

	CacheFile(int groupId, String filePath, String fileName, String pathSuffix) {
		this.loadState = Mode.DEFAULT;
		this.auxState = Mode.DEFAULT;
		this.setup(groupId, filePath, fileName, pathSuffix, 720927282);
	}

	void setup(int groupId, String filePath, String fileName, String pathSuffix, int unused) {
		this.fileIndex = MouseState.snapshot((short) -3257);
		this.entryCount = client.frameCounter;
		this.groupId = groupId;
		this.filePath = filePath;
		// This must follow the filePath assignment because the hash is built from this.filePath; a
		// null path gives a null hash.
		this.buildNameHash((byte) -97);
		this.fileName = fileName;
		this.pathSuffix = pathSuffix;
		// Both flags go back to DEFAULT so they are recomputed against the new hash.
		this.resetLoadState(-741973355);
		this.resetAuxState(-1931884072);
	}

	final void buildNameHash(byte unused) {
		if (null != this.filePath) {
			this.nameHash = new EncodedName(StringEncoder.encode(this.filePath, (byte) -1), CollisionMap2.lastTile);
		} else {
			this.nameHash = null;
		}

	}

	// Clears an 8x8 block, then copies the edges from the neighbouring tiles
	static final void smoothTile(int plane, int x, int y, byte unused) {
		int north;
		for (north = 0; north < 8; ++north) {
			for (int east = 0; east < 8; ++east) {
				MapRegion.heightMap[plane][north + x][y + east] = 0;
			}
		}

		// Edges are copied only when a neighbour exists, so an x or y of 0 never reads index -1.
		// Callers must keep x+7 and y+7 inside the map.
		if (x > 0) {
			for (north = 1; north < 8; ++north) {
				MapRegion.heightMap[plane][x][north + y] = MapRegion.heightMap[plane][x - 1][north + y];
			}
		}

		if (y > 0) {
			for (north = 1; north < 8; ++north) {
				MapRegion.heightMap[plane][north + x][y] = MapRegion.heightMap[plane][x + north][y - 1];
			}
		}

		// The corner takes the first non-zero height from the west, south or diagonal neighbour,
		// and stays 0 if all three are 0.
		if (x > 0 && MapRegion.heightMap[plane][x - 1][y] != 0) {
			MapRegion.heightMap[plane][x][y] = MapRegion.heightMap[plane][x - 1][y];
		} else if (y > 0 && 0 != MapRegion.heightMap[plane][x][y - 1]) {
			MapRegion.heightMap[plane][x][y] = MapRegion.heightMap[plane][x][y - 1];
		} else if (x > 0 && y > 0 && MapRegion.heightMap[plane][x - 1][y - 1] != 0) {
			MapRegion.heightMap[plane][x][y] = MapRegion.heightMap[plane][x - 1][y - 1];
		}
	}

	public static NodeList getHandle(int dummy) {
		return client.queueB;
	}

	static final boolean setMatchingFlag(int type, int groupId, int targetSlot, int subIndex, int newValue, int unused) {
		PoolCounts match = null;
		// Only the first entry that matches all four keys is updated; false means nothing in
		// client.pendingSpawns matched.
		for (PoolCounts entry = (PoolCounts) client.pendingSpawns.first(); null != entry; entry = (PoolCounts) client.pendingSpawns.next()) {
			if (type == entry.kind && entry.groupId == groupId && entry.slotId == targetSlot && entry.subIndex == subIndex) {
				match = entry;
				break;
			}
		}

		if (match != null) {
			match.value = newValue;
			return true;
		}
		return false;
	}

}
