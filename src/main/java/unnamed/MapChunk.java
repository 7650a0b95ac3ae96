/*
 * Reads the header and the terrain of one 8x8 chunk within a 64x64 map region. read must run
 * first, because decodeTerrain relies on the region coordinates, the chunk coordinates and the
 * plane count that read stores. decodeTerrain rejects data whose own coordinates differ and writes
 * the chunk's 64 tiles into full-region arrays. equals and hashCode identify a chunk by its region
 * and chunk coordinates only.
 */
package unnamed;

public class MapChunk extends TerrainData {

    int level;
    int chunkY;
    int rawA;
    int chunkX;

    MapChunk() {
    }

    void read(PacketBuffer2 buffer, short unused) {
        // A leading byte other than ChatMode2.PUBLIC.value throws IllegalStateException before any
        // field is set.
        if (buffer.readUnsignedByte(-1280425277) != ChatMode2.PUBLIC.value) {
            throw new IllegalStateException("");
        } else {
            this.sizeY = buffer.readUnsignedByte(157567274);
            this.originY = buffer.readUnsignedByte(-206240618);
            this.tileCount = buffer.readUnsignedShort(2109547060);
            this.planeCount = buffer.readUnsignedShort(531658648);
            this.rawA = buffer.readUnsignedByte(-1947026640);
            this.level = buffer.readUnsignedByte(-1857583213);
            this.regionX = buffer.readUnsignedShort(344779838);
            this.regionY = buffer.readUnsignedShort(-1238805902);
            this.chunkX = buffer.readUnsignedByte(-1677484710);
            this.chunkY = buffer.readUnsignedByte(-1685801635);
            this.planeIndex = buffer.readSmartOrMinusOne((byte) 8);
            this.regionId = buffer.readSmartOrMinusOne((byte) -77);
        }
    }

    @Override
    void decodeTerrain(PacketBuffer2 buffer, short unused) {
        // At most four planes are allocated, though overlayTypes always has a single plane.
        this.originY = Math.min(this.originY, 4);
        this.overlayTypes = new short[1][64][64];
        this.overlayIds = new short[this.originY][64][64];
        this.heights = new byte[this.originY][64][64];
        this.slopes = new byte[this.originY][64][64];
        this.locations = new LocObject[this.originY][64][64][];
        if (buffer.readUnsignedByte(-312897184) != ChunkFormat.CHUNK.value) {
            throw new IllegalStateException("");
        } else {
            int readRegionX = buffer.readUnsignedByte(-779968113);
            int readRegionY = buffer.readUnsignedByte(-1095797005);
            int readChunkX = buffer.readUnsignedByte(-1618134982);
            int readChunkY = buffer.readUnsignedByte(-1104422022);
            // Any mismatch with the coordinates stored by read throws, so terrain for another
            // chunk is never written.
            if (readRegionX == this.regionX && this.regionY == readRegionY && this.chunkX == readChunkX && this.chunkY == readChunkY) {
                for (int x = 0; x < 8; ++x) {
                    for (int y = 0; y < 8; ++y) {
                        // Tiles go to region-relative positions, e.g. chunkX 3 covers x 24..31.
                        this.readTile(x + this.chunkX * 8, y + this.chunkY * 8, buffer, (byte) 3);
                    }
                }
            } else {
                throw new IllegalStateException("");
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MapChunk)) {
            return false;
        } else {
            MapChunk chunk = (MapChunk) other;
            return this.regionX == chunk.regionX && this.regionY == chunk.regionY
                    ? chunk.chunkX == this.chunkX && chunk.chunkY == this.chunkY
                    : false;
        }
    }

    @Override
    public int hashCode() {
        // Each coordinate fills its own byte when below 256, e.g. (50, 40, 3, 5) hashes to 50 +
        // 40*256 + 3*65536 + 5*16777216 = 84092978.
        return this.regionX | this.regionY << 8 | this.chunkX << 16 | this.chunkY << 24;
    }

    int getRawA(short unused) {
        return this.rawA;
    }

    int getLevel(int unused) {
        return this.level;
    }

    int getRegionX(int unused) {
        return this.regionX;
    }

    int getRegionY(int unused) {
        return this.regionY;
    }

    int getChunkX(int unused) {
        return this.chunkX;
    }

    int getChunkY(int unused) {
        return this.chunkY;
    }
}
