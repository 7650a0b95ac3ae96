/*
 * Parses the format from the end backwards: the last two bytes give the frame count, the count
 * locates the fixed-size header, the header's palette size locates the palette, and only then are
 * pixels read from offset 0. Results live only in static fields, so a caller copies them out
 * before the next decode or clear.
 */
package unnamed;

/**
 * Decodes a sprite file (frames that share one palette) into the shared tables that the sprite
 * builders copy from, and clears those tables again afterwards. The builders read the tables
 * under several names (SpriteCache, SpriteTable, ModelFlags, ColorSpace, PixelFormat,
 * EntityMarker, LongCodec); each name is set to the same array or value here.
 */
public class SpriteLoader {

	/**
	 * The last two bytes hold the frame count. Before them lie the full width and height, the
	 * palette size less one, then the x offsets, y offsets, widths and heights of all frames;
	 * the palette (3 bytes a colour, from index 1) comes before that block. Each frame's pixels
	 * follow from the start of the file: a flags byte, then one palette index per pixel, row by
	 * row, or column by column when bit 1 is set; bit 2 adds one alpha byte per pixel, not kept.
	 */
	static void decode(byte[] data, int unused) {
		PacketBuffer2 buffer = new PacketBuffer2(data);
		buffer.position = data.length - 2;
		int count = SpriteCache.count = buffer.readUnsignedShort(0);
		int[] xOffsets = SpriteCache.yOffsets = SpriteTable.offsetsX = new int[count];
		int[] yOffsets = ModelFlags.flags = ModelFlags.offsetsY = ModelFlags.spriteYOffsets = ModelFlags.xOffsets = new int[count];
		int[] widths = SpriteCache.xOffsets = SpriteTable.widths = new int[count];
		int[] heights = SpriteCache.widths = SpriteTable.heights = new int[count];
		byte[][] pixelRows = SpriteCache.pixelRows = SpriteTable.pixelIndices = new byte[count][];
		// The header is 7 + 8 × count bytes: 2 width, 2 height, 1 palette size, 8 per frame for
		// the four short arrays, then the 2-byte count. With 2 frames in 100 bytes it starts at 77
		// and the offsets begin at 82.
		buffer.position = data.length - 7 - count * 8;
		EntityMarker.regionCount = ColorSpace.regionCount = ColorSpace.maxWidth = buffer.readUnsignedShort(0);
		LongCodec.lastResult = PixelFormat.maxHeight = buffer.readUnsignedShort(0);
		int colors = buffer.readUnsignedByte(0) + 1;
		// All x offsets come first, then all y offsets, widths and heights, not each frame's four
		// values together.
		for (int[] values : new int[][]{xOffsets, yOffsets, widths, heights}) {
			for (int i = 0; i < count; i++) {
				values[i] = buffer.readUnsignedShort(0);
			}
		}
		// The palette ends where the header starts: 4 colours (size byte 3) in that 100-byte file
		// begin at 68. Index 0 is never read and stays 0.
		buffer.position = data.length - 7 - count * 8 - (colors - 1) * 3;
		int[] palette = SpriteCache.heights = SpriteTable.palette = new int[colors];
		for (int c = 1; c < colors; c++) {
			// Black is stored as 1, since 0 marks a see-through pixel.
			palette[c] = Math.max(buffer.readMedium(0), 1);
		}
		buffer.position = 0;
		for (int i = 0; i < count; i++) {
			int width = widths[i];
			int height = heights[i];
			byte[] pixels = pixelRows[i] = new byte[width * height];
			int flags = buffer.readUnsignedByte(0);
			for (int a = 0; a < width * height; a++) {
				// With bit 1 set the bytes run down columns: a / height is the column and a %
				// height the row, so for width 3 and height 2, a = 3 lands at index 1 + 1 × 3 = 4.
				pixels[(flags & 1) == 0 ? a : a / height + a % height * width] = buffer.readByte((byte) 0);
			}
			if ((flags & 2) != 0) {
				// Skipping the alpha bytes lines the buffer up on the next frame's flags byte.
				buffer.position += width * height;
			}
		}
	}

	// Drops the tables once a builder has copied what it needs.
	static void clear(int unused) {
		// The count, the full width and height, and frames already built keep their values; only
		// these array references are dropped.
		SpriteCache.yOffsets = SpriteTable.offsetsX = null;
		ModelFlags.flags = ModelFlags.offsetsY = ModelFlags.spriteYOffsets = ModelFlags.xOffsets = null;
		SpriteCache.xOffsets = SpriteTable.widths = null;
		SpriteCache.widths = SpriteTable.heights = null;
		SpriteCache.heights = SpriteTable.palette = null;
		SpriteCache.pixelRows = SpriteTable.pixelIndices = null;
	}
}
