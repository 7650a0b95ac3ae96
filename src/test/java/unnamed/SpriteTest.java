/*
 * Checks loading sprites and fonts from cache files and drawing them into Graphics2's target.
 * serving() stands in for a CacheArchive that returns one byte array. spriteFile() writes the
 * layout the loaders read: each frame's flags and pixel bytes first, then the palette, then a
 * trailer holding the full size, the palette count, the per-frame fields and finally the frame
 * count. The drawing tests install an int array as the target with flushPixels, set a clip, draw,
 * and read back the pixel at x + y * width.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class SpriteTest {

	// An archive that serves one file, the same under every group, file and name.
	static CacheArchive serving(byte[] file) {
		// Returning null from both lookups makes the loaders return null, which the tests check.
		return new CacheArchive(false, false) {
			@Override
			public byte[] getFile(int groupId, int fileId, int dummy) {
				return file;
			}

			@Override
			public byte[] getFileBytesByName(String group, String name, byte dummy) {
				return file;
			}
		};
	}

	/**
	 * A sprite file in the cache layout: each frame is {x, y, width, height, flags} with its
	 * palette indices as stored; frames share the palette (from index 1) and a 5 x 4 full size.
	 */
	static byte[] spriteFile(int[][] frames, byte[][] indices, int... palette) {
		PacketBuffer2 out = new PacketBuffer2(new byte[4096]);
		for (int i = 0; i < frames.length; i++) {
			// Flag bit 2 marks alpha bytes. Frame 0 of the indexed test uses flags 3 for column
			// order with alpha.
			out.writeByte(frames[i][4], (byte) 0);
			out.writeBytes(indices[i], 0, indices[i].length, 0);
			if ((frames[i][4] & 2) != 0) {
				out.position += indices[i].length; // one alpha byte a pixel
			}
		}
		for (int colour : palette) {
			// Three bytes for each colour.
			out.writeMedium(colour, 0);
		}
		out.writeShort(5, (short) 0);
		out.writeShort(4, (short) 0);
		out.writeByte(palette.length, (byte) 0);
		// Each field is written for every frame in turn: all the x values, then all the y values,
		// then widths, then heights.
		for (int field = 0; field < 4; field++) {
			for (int[] frame : frames) {
				out.writeShort(frame[field], (short) 0);
			}
		}
		// The frame count comes last in the file.
		out.writeShort(frames.length, (short) 0);
		return java.util.Arrays.copyOf(out.buffer, out.position);
	}

	@Test
	void spriteFromTheArchiveDrawsAtItsOffsetSkippingSeeThroughPixels() {
		// A 3 x 2 frame at (1, 1): red, clear, black / black, red, clear.
		byte[] file = spriteFile(new int[][] {{1, 1, 3, 2, 0}}, new byte[][] {{1, 0, 2, 2, 1, 0}}, 0xff0000, 0);
		Model3 sprite = CollisionMap2.loadSpriteArray(serving(file), 0, 0, 0)[0];
		assertEquals(5, sprite.width);
		assertEquals(4, sprite.height);
		int[] target = new int[6 * 5];
		java.util.Arrays.fill(target, 0x777777);
		// The target is 6 pixels wide and 5 high.
		Graphics2.flushPixels(target, 6, 5, null);
		// Only x 0 to 3 can be drawn.
		Graphics2.setClip(0, 0, 4, 5);
		sprite.draw(1, 1);
		// The frame's top left lands at (2, 2) and the clip cuts it at x 4; black is kept as 1,
		// as 0 means see-through.
		assertArrayEquals(new int[] {0xff0000, 0x777777, 0x777777, 0x777777}, java.util.Arrays.copyOfRange(target, 2 + 2 * 6, 6 + 2 * 6));
		assertArrayEquals(new int[] {1, 0xff0000, 0x777777, 0x777777}, java.util.Arrays.copyOfRange(target, 2 + 3 * 6, 6 + 3 * 6));
		// With no file there is no sprite array.
		assertNull(CollisionMap2.loadSpriteArray(serving(null), 0, 0, 0));
	}

	@Test
	void columnOrderAndAlphaBytesDecodeIntoIndexedFramesThatClip() {
		// Frame 0 is stored column by column with alpha bytes; frame 1 row by row follows it.
		byte[] file = spriteFile(new int[][] {{0, 0, 2, 2, 3}, {0, 0, 2, 1, 0}},
				new byte[][] {{1, 2, 3, 4}, {4, 3}}, 0x10, 0x20, 0x30, 0x40);
		IndexedSprite[] frames = SpriteFactory.createAll(serving(file), "frames", "");
		// Stored columns 1, 2 and 3, 4 become rows 1, 3 and 2, 4.
		assertArrayEquals(new byte[] {1, 3, 2, 4}, frames[0].pixels);
		assertArrayEquals(new byte[] {4, 3}, frames[1].pixels);
		int[] target = new int[4 * 4];
		Graphics2.flushPixels(target, 4, 4, null);
		Graphics2.setClip(1, 1, 4, 4);
		// Drawn at (0, 0), only the frame's bottom right pixel is inside the clip.
		frames[0].draw(0, 0);
		// Pixel (1, 1) sits at index 1 + 1 * 4 = 5. It holds index 4, which is palette colour
		// 0x40.
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0x40, 0, 0}, java.util.Arrays.copyOf(target, 8));
	}

	@Test
	void fontMeasuresTaggedTextAndDrawsGlyphsOnTheBaseline() {
		byte[] metrics = new byte[257];
		metrics['A'] = 6;
		metrics['<'] = 4;
		// Entries 0 to 255 are each character's advance.
		metrics[256] = 10; // ascent
		// 66 entries are enough for 'A' at index 65.
		int[][] glyphs = new int[66][5];
		glyphs['A'] = new int[] {1, 7, 2, 2, 0}; // 2 x 2 at (1, 7) in its cell
		byte[][] indices = new byte[66][0];
		indices['A'] = new byte[] {1, 1, 1, 1};
		MessageBox font = Rect.loadSprite(serving(spriteFile(glyphs, indices, 0xffffff)), serving(metrics), 0, 0, 0);
		// Tags add no width, and <lt> is measured as '<', giving 6 + 6 + 4.
		assertEquals(6 + 6 + 4, font.stringWidth("A<col=ff0000>A</col><lt>"));
		assertEquals(9, font.lineHeight);
		int[] target = new int[8 * 12];
		Graphics2.flushPixels(target, 8, 12, null);
		// Baseline 11: the cell's top is at 1, the glyph at (3..4, 8..9); the shadow one further.
		font.drawString("A", 2, 11, 0xff0000, 0x0000ff);
		assertEquals(0xff0000, target[3 + 8 * 8]);
		assertEquals(0xff0000, target[4 + 9 * 8]);
		// The glyph's last pixel at (4, 9), plus one in each direction, is the shadow at (5, 10).
		assertEquals(0x0000ff, target[5 + 10 * 8]);
		// Pixel (2, 8) is left of the glyph and stays untouched.
		assertEquals(0, target[2 + 8 * 8]);
		// A closing tag goes back to the colour and shadow the text was drawn with.
		target = new int[20 * 12];
		Graphics2.flushPixels(target, 20, 12, null);
		font.drawString("<col=ff0000><shad=ffff00>A</shad></col>A", 0, 11, 0x00ff00, 0x0000ff);
		assertEquals(0xff0000, target[1 + 8 * 20]);
		// The second A starts after an advance of 6, at x 7, in the restored green.
		assertEquals(0x00ff00, target[7 + 8 * 20]);
		// The second A's shadow is at (9, 10), in the restored blue.
		assertEquals(0x0000ff, target[9 + 10 * 20]);
		// With no sprite file, no font is made.
		assertNull(Rect.loadSprite(serving(null), serving(metrics), 0, 0, 0));
	}
}
