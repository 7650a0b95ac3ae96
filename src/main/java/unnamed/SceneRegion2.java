/*
 * Links two 64-tile blocks: a tile block at (tileX, tileY) and an origin block at (originX,
 * originY). readScene fills the fields. checkBounds and getRegionData map a coordinate in the tile
 * block to the same offset in the origin block, and isAvailable and getTile map the other way,
 * tagging the result with baseIndex.
 */
package unnamed;

public class SceneRegion2 implements SceneLoader {

	int count;
	int baseIndex;
	int originX;
	int originY;
	int tileX;
	int tileY;

	public static short[] shortTable;

	SceneRegion2() {
	}

	/**
	 * Only stores the archive in LoginScreen.pendingBuffer.
	 */
	public static void load(CacheArchive buffer, byte unused) {
		LoginScreen.pendingBuffer = buffer;
	}

	@Override
	public void attachOverlay(MapObject mapObject, int unused) {
		// Widens the object's chunk bounds to include the origin block; bounds that already
		// contain it are left unchanged.
		if (mapObject.minChunkX > this.originX) {
			mapObject.minChunkX = this.originX;
		}

		if (mapObject.maxChunkX < this.originX) {
			mapObject.maxChunkX = this.originX;
		}

		if (mapObject.minChunkY > this.originY) {
			mapObject.minChunkY = this.originY;
		}

		if (mapObject.maxChunkY < this.originY) {
			mapObject.maxChunkY = this.originY;
		}
	}

	@Override
	public boolean checkBounds(int id, int x, int y, byte unused) {
		// Accepts ids from baseIndex to baseIndex+count-1; a count of 0 accepts none.
		if (id < this.baseIndex || id >= this.count + this.baseIndex) {
			return false;
		}

		return this.tileX == x >> 6 && this.tileY == y >> 6;
	}

	@Override
	public boolean isAvailable(int x, int y, int unused) {
		return x >> 6 == this.originX && this.originY == y >> 6;
	}

	@Override
	public int[] getRegionData(int outsideRegionSize, int x, int y, int moveAbove) {
		if (!this.checkBounds(outsideRegionSize, x, y, (byte) 4)) {
			return null;
		} else {
			int[] coordinates = new int[2];
			// Keeps the offset within the block: with tileX 50, originX 48 and x 3205 (offset 5),
			// the result is 48*64+5 = 3077.
			coordinates[0] = this.originX * 64 - this.tileX * 64 + x;
			coordinates[1] = this.originY * 64 - this.tileY * 64 + y;
			return coordinates;
		}
	}

	@Override
	public TilePos getTile(int x, int y, int unused) {
		if (!this.isAvailable(x, y, -1327598144)) {
			return null;
		} else {
			// The inverse of getRegionData; it checks only the block, not an id range.
			int transformedX = x + (this.tileX * 64 - this.originX * 64);
			int transformedY = this.tileY * 64 - this.originY * 64 + y;
			return new TilePos(this.baseIndex, transformedX, transformedY);
		}
	}

	@Override
	public void readScene(PacketBuffer2 buffer, int fileVersion) {
		// The read order is fixed at two unsigned bytes followed by four unsigned shorts;
		// fileVersion is not read.
		this.baseIndex = buffer.readUnsignedByte(-1686950121);
		this.count = buffer.readUnsignedByte(-2083283584);
		this.tileX = buffer.readUnsignedShort(1737396037);
		this.tileY = buffer.readUnsignedShort(118682960);
		this.originX = buffer.readUnsignedShort(-1286168555);
		this.originY = buffer.readUnsignedShort(638885476);
		this.reset((byte) 10);
	}

	void reset(byte unused) {
	}

	/**
	 * synchronized serialises callers on the class; acquire is always called with false.
	 */
	public static synchronized byte[] loadCachedBytes(int size, byte unused) {
		return BufferPool.acquire(size, false, 968818845);
	}
}
