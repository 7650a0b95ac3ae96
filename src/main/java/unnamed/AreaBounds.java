/*
 * Maps one 8x8 block of tiles on a range of levels onto another 8x8 block, as one of the area
 * shapes a MapObject holds. readScene must run first to fill every field. checkBounds and
 * getRegionData then work on the source block, and isAvailable and getTile on the target block.
 * attachOverlay widens the owner's region bounds to cover the target region.
 */
package unnamed;

public class AreaBounds implements SceneLoader {

    public static MessageBox sharedPool;
    int localX;
    int localY;
    int localZ;
    int localSpan;
    int width;
    int worldY;
    int worldX;
    int plane;
    int baseTileX;
    int baseTileY;

    AreaBounds() {
    }

    @Override
    public void attachOverlay(MapObject mapObject, int unused) {
        // Only the target region (baseTileY, worldY) enters the owner's min/max bounds, which
        // containsLocation uses to reject points quickly.
        if (mapObject.minChunkX > this.baseTileY) {
            mapObject.minChunkX = this.baseTileY;
        }

        if (mapObject.maxChunkX < this.baseTileY) {
            mapObject.maxChunkX = this.baseTileY;
        }

        if (mapObject.minChunkY > this.worldY) {
            mapObject.minChunkY = this.worldY;
        }

        if (mapObject.maxChunkY < this.worldY) {
            mapObject.maxChunkY = this.worldY;
        }

    }

    @Override
    public boolean checkBounds(int level, int tileX, int tileY, byte unused) {
        // Levels plane through plane + width - 1 match, e.g. plane 1 with width 2 accepts levels 1
        // and 2.
        if (level >= this.plane && level < this.plane + this.width) {
            // Region indices are shifted by 6 (64 tiles) and block indices by 3 (8 tiles), so
            // baseTileX 50 with localX 2 covers tileX 3216..3223.
            return tileX >= (this.baseTileX << 6) + (this.localX << 3) && tileX <= (this.localX << 3) + (this.baseTileX << 6) + 7
                    && tileY >= (this.worldX << 6) + (this.localSpan << 3)
                    && tileY <= (this.worldX << 6) + (this.localSpan << 3) + 7;
        } else {
            return false;
        }
    }

    @Override
    public boolean isAvailable(int x, int y, int unused) {
        return x >= (this.localY << 3) + (this.baseTileY << 6)
                && x <= (this.localY << 3) + (this.baseTileY << 6) + 7
                && y >= (this.localZ << 3) + (this.worldY << 6)
                && y <= (this.worldY << 6) + (this.localZ << 3) + 7;
    }

    @Override
    public int[] getRegionData(int level, int tileX, int tileY, int unused) {
        if (!this.checkBounds(level, tileX, tileY, (byte) 4)) {
            return null;
        } else {
            // Adds the offset between the two blocks: with the source block at 3216 and the target
            // at 648 (region 10, block 1), tileX 3218 maps to 650; the level is not returned.
            int[] result = new int[]{
                    this.baseTileY * 64 - this.baseTileX * 64 + tileX + (this.localY * 8 - this.localX * 8),
                    this.localZ * 8 - this.localSpan * 8 + (tileY + (this.worldY * 64 - this.worldX * 64))};
            return result;
        }
    }

    @Override
    public TilePos getTile(int x, int y, int unused) {
        if (!this.isAvailable(x, y, -1662207402)) {
            return null;
        } else {
            // Inverse of getRegionData; the result always takes this area's plane, the lowest
            // level of its range.
            int tileX = this.baseTileX * 64 - this.baseTileY * 64 + x + (this.localX * 8 - this.localY * 8);
            int tileY = y + (this.worldX * 64 - this.worldY * 64) + (this.localSpan * 8 - this.localZ * 8);
            return new TilePos(this.plane, tileX, tileY);
        }
    }

    @Override
    public void readScene(PacketBuffer2 buffer, int unused) {
        // Wire order: plane and level count, then a region and a block for source X, source Y,
        // target X and target Y.
        this.plane = buffer.readUnsignedByte(-1022579664);
        this.width = buffer.readUnsignedByte(-1377395831);
        this.baseTileX = buffer.readUnsignedShort(617446783);
        this.localX = buffer.readUnsignedByte(-2095013608);
        this.worldX = buffer.readUnsignedShort(1483615398);
        this.localSpan = buffer.readUnsignedByte(-1233224283);
        this.baseTileY = buffer.readUnsignedShort(1690787192);
        this.localY = buffer.readUnsignedByte(-640578752);
        this.worldY = buffer.readUnsignedShort(717473519);
        this.localZ = buffer.readUnsignedByte(-552751506);
        this.computeDerived(1761590084);
    }

    void computeDerived(int unused) {
    }

}
