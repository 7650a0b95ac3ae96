/*
 * Decodes one region's map data in two steps: read takes the header fields, then decodeTerrain
 * sizes the per-plane arrays and reads every tile through readTile. decodeTerrain depends on
 * fields that read sets, so read must run first.
 */
package unnamed;

/**
 * The map data of one whole 64x64 region (MapChunk holds one 8x8 chunk): the header says where
 * the region's tiles come from and where they are shown; decodeTerrain reads the tiles.
 */
public class ParentTerrain extends TerrainData {

	ParentTerrain() {
	}

	/**
	 * The first byte is the format tag (0 for a region); any other value throws
	 * IllegalStateException.
	 */
	void read(PacketBuffer2 buffer, int unused) {
		if (buffer.readUnsignedByte(-1280425277) != ChatMode2.NONE.value) {
			throw new IllegalStateException("");
		}
		// The header fields come in this fixed order; moving one read shifts every later field.
		this.sizeY = buffer.readUnsignedByte(157567274);
		this.originY = buffer.readUnsignedByte(-206240618);
		this.tileCount = buffer.readUnsignedShort(2109547060);
		this.planeCount = buffer.readUnsignedShort(531658648);
		this.regionX = buffer.readUnsignedShort(344779838);
		this.regionY = buffer.readUnsignedShort(-1238805902);
		this.planeIndex = buffer.readSmartOrMinusOne((byte) 8);
		this.regionId = buffer.readSmartOrMinusOne((byte) -77);
	}

	// Like MapChunk's, for all 64x64 tiles; the data repeats the region, which must match.
	@Override
	void decodeTerrain(PacketBuffer2 buffer, short unused) {
		// originY sizes the per-plane arrays and is capped at 4, so a larger header value still
		// yields four planes.
		this.originY = Math.min(this.originY, 4);
		// overlayTypes keeps one plane while the other arrays take one per plane.
		this.overlayTypes = new short[1][64][64];
		this.overlayIds = new short[this.originY][64][64];
		this.heights = new byte[this.originY][64][64];
		this.slopes = new byte[this.originY][64][64];
		this.locations = new LocObject[this.originY][64][64][];
		if (buffer.readUnsignedByte(-312897184) != ChatMode2.NONE.value || buffer.readUnsignedByte(-779968113) != this.regionX
				|| buffer.readUnsignedByte(-1095797005) != this.regionY) {
			throw new IllegalStateException("");
		}
		// Tiles come x-major: all 64 y values of column 0, then column 1, through column 63.
		for (int x = 0; x < 64; ++x) {
			for (int y = 0; y < 64; ++y) {
				this.readTile(x, y, buffer, (byte) 3);
			}
		}
	}

}
