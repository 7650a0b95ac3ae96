/*
 * Builds IndexedSprite frames by decoding a named file through SpriteLoader, copying each frame's
 * values out of the shared static tables, then clearing those tables. Decoding, copying and
 * clearing run back to back, since another decode in between would overwrite the tables.
 */
package unnamed;

/**
 * Loads palette sprites by name from a sprite archive.
 */
public class SpriteFactory {

	// The first frame of the sprite file, or null while it is not in the archive.
	static IndexedSprite create(CacheArchive archive, String group, String file, byte dummy) {
		IndexedSprite[] frames = createAll(archive, group, file);
		return frames != null ? frames[0] : null;
	}

	// Every frame of the sprite file, or null.
	static IndexedSprite[] createAll(CacheArchive archive, String group, String file) {
		byte[] data = archive.getFileBytesByName(group, file, (byte) 0);
		if (data == null) {
			return null;
		}
		SpriteLoader.decode(data, 0);
		// The table names do not match their contents: SpriteCache.yOffsets holds x offsets,
		// xOffsets widths, widths heights and heights the palette, as SpriteLoader.decode assigns
		// them.
		IndexedSprite[] frames = new IndexedSprite[SpriteCache.count];
		for (int i = 0; i < frames.length; i++) {
			IndexedSprite frame = frames[i] = new IndexedSprite();
			frame.fullWidth = EntityMarker.regionCount;
			frame.fullHeight = LongCodec.lastResult;
			frame.xOffset = SpriteCache.yOffsets[i];
			frame.yOffset = ModelFlags.offsetsY[i];
			frame.width = SpriteCache.xOffsets[i];
			frame.height = SpriteCache.widths[i];
			// Every frame gets the same palette array, not a copy.
			frame.palette = SpriteCache.heights;
			frame.pixels = SpriteCache.pixelRows[i];
		}
		SpriteLoader.clear(0);
		return frames;
	}
}
