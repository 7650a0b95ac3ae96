/*
 * Pairs a z level with origin and target TilePos values. buildSprites turns static sprite tables
 * into Model3 objects, and pruneStaleWorlds filters client.pendingArchiveIds.
 */
package unnamed;

public class PlacedSprite {

    public int zLevel;
    public TilePos origin;
    public TilePos target;

    public PlacedSprite(int zLevel, TilePos origin, TilePos target) {
        this.zLevel = zLevel;
        this.origin = origin;
        this.target = target;
    }

    /**
     * Makes one Model3 for each of SpriteCache.count entries; all share the same width and height.
     * Scheduler.clearSpriteData runs only after every pixel has been copied.
     */
    static Model3[] buildSprites(int unused) {
		Model3[] sprites = new Model3[SpriteCache.count];

		for (int i = 0; i < SpriteCache.count; ++i) {
			Model3 sprite = sprites[i] = new Model3();
			sprite.width = EntityMarker.regionCount;
			sprite.height = LongCodec.lastResult;
			sprite.xOffset = SpriteCache.yOffsets[i];
			sprite.yOffset = ModelFlags.xOffsets[i];
			sprite.subWidth = SpriteCache.xOffsets[i];
			sprite.subHeight = SpriteCache.widths[i];
			int pixelCount = sprite.subWidth * sprite.subHeight;
			byte[] pixelIndices = SpriteCache.pixelRows[i];
			sprite.pixels = new int[pixelCount];

			// Palette indices are resolved into colour values
			for (int j = 0; j < pixelCount; ++j) {
				// & 255 turns the signed byte into an index from 0 to 255, so byte -1 reads entry
				// 255.
				sprite.pixels[j] = SpriteCache.heights[pixelIndices[j] & 255];
			}
		}

		Scheduler.clearSpriteData(-1705195685);
		return sprites;
	}

    /**
     * Removes every id whose lookup returns an ArchiveLoader, loaded or not, and keeps the ids
     * that have none (status 2).
     */
    static void pruneStaleWorlds(int unused) {
		int i = 0;

		int status;
		while(true) {
			if(i < client.pendingArchiveIds.size()) {
				ArchiveLoader archiveloader = WorldRegistry.lookup((Integer)client.pendingArchiveIds.get(i), (byte)-111);
				if(null == archiveloader) {
					status = 2;
				} else if(archiveloader.isLoaded((byte)-5)) {
					status = 0;
				} else {
					status = 1;
				}

				if(2 != status) {
					client.pendingArchiveIds.remove(i);
					// Stepping back cancels the ++i below, so the element that the removal shifted
					// into slot i is checked next.
					--i;
				}

				++i;
				continue;
			}

			return;
		}
	}
}
