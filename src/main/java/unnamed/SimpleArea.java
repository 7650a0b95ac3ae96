/*
 * readScene fills a source block and a display block from one record. checkBounds and
 * getRegionData then map a tile to its map position; isAvailable and getTile map a map position
 * back; and attachOverlay widens the owner's bounds. Every check shifts coordinates right by
 * shift, so bounds compare in whole units. The offset between the blocks is therefore always a
 * whole number of units, and a tile keeps its position inside its unit.
 */
package unnamed;

/**
 * A map area of type 0: a block of whole 64-tile regions on levels plane to plane + count - 1,
 * shown on the map as another block of the same size.
 */
public class SimpleArea implements SceneLoader {

	// Bounds are in units of 1 << shift tiles: regions here, 8-tile chunks in CompoundArea.
	int shift = 6;
	int plane;
	int count;
	int srcMinX;
	int srcMinY;
	int srcMaxX;
	int srcMaxY;
	int dstMinX;
	int dstMinY;
	int dstMaxX;
	int dstMaxY;

	// One coordinate of the record.
	int readUnit(PacketBuffer2 buffer) {
		// An unsigned 16-bit value, 0 to 65535.
		return buffer.readUnsignedShort(617446783);
	}

	@Override
	public void readScene(PacketBuffer2 buffer, int unused) {
		// The record layout, in read order: plane and count as bytes, then the source bounds, then
		// the display bounds, as shorts.
		this.plane = buffer.readUnsignedByte(-1022579664);
		this.count = buffer.readUnsignedByte(-1377395831);
		this.srcMinX = this.readUnit(buffer);
		this.srcMinY = this.readUnit(buffer);
		this.srcMaxX = this.readUnit(buffer);
		this.srcMaxY = this.readUnit(buffer);
		this.dstMinX = this.readUnit(buffer);
		this.dstMinY = this.readUnit(buffer);
		this.dstMaxX = this.readUnit(buffer);
		this.dstMaxY = this.readUnit(buffer);
	}

	@Override
	public boolean checkBounds(int level, int tileX, int tileY, byte unused) {
		// Both ends are inclusive. A count of 0 matches no level.
		return level >= this.plane && level < this.plane + this.count && tileX >> this.shift >= this.srcMinX && tileX >> this.shift <= this.srcMaxX
				&& tileY >> this.shift >= this.srcMinY && tileY >> this.shift <= this.srcMaxY;
	}

	@Override
	public boolean isAvailable(int x, int y, int unused) {
		return x >> this.shift >= this.dstMinX && x >> this.shift <= this.dstMaxX && y >> this.shift >= this.dstMinY && y >> this.shift <= this.dstMaxY;
	}

	// Tile to map position: both blocks keep the same offsets inside them.
	@Override
	public int[] getRegionData(int level, int tileX, int tileY, int unused) {
		if (!this.checkBounds(level, tileX, tileY, (byte) 4)) {
			return null;
		}
		// Subtraction binds before the shift. For example, with srcMinX 50, dstMinX 40 and shift
		// 6, the offset is -640, and tile 3205 (unit 50) maps to 2565 (unit 40).
		return new int[]{tileX + (this.dstMinX - this.srcMinX << this.shift), tileY + (this.dstMinY - this.srcMinY << this.shift)};
	}

	@Override
	public TilePos getTile(int x, int y, int unused) {
		if (!this.isAvailable(x, y, 0)) {
			return null;
		}
		// The result always takes the block's lowest level, plane, whatever level the tile came
		// from.
		return new TilePos(this.plane, x - (this.dstMinX - this.srcMinX << this.shift), y - (this.dstMinY - this.srcMinY << this.shift));
	}

	// Widens the owner's region bounds to take in the shown block.
	@Override
	public void attachOverlay(MapObject object, int unused) {
		// Units become 64-tile regions; with shift 6 the value stays as it is.
		object.minChunkX = Math.min(object.minChunkX, this.dstMinX << this.shift >> 6);
		object.maxChunkX = Math.max(object.maxChunkX, this.dstMaxX << this.shift >> 6);
		object.minChunkY = Math.min(object.minChunkY, this.dstMinY << this.shift >> 6);
		object.maxChunkY = Math.max(object.maxChunkY, this.dstMaxY << this.shift >> 6);
	}
}
