/*
 * Decodes an animated texture definition from a buffer, then builds its square pixel array from
 * one to four indexed sprites in an archive. The build tints sprite palettes with each frame's
 * colour, gamma-corrects them, and resizes between 64 and 128 wide when the sizes differ. scroll
 * then shifts that array each call by mode and speed. The constructor must run first, and
 * loadPixels must succeed before scroll has anything to move. clearPixels drops the array again. A
 * single static scratch array is shared by every instance and swapped with each texture's pixels
 * as it scrolls.
 */
package unnamed;

public class AnimatedTexture extends LinkNode {

	int scrollSpeed;
	int scrollMode;
	boolean looping = false;
	int duration;
	int[] spriteIds;
	int[] frameAlphas;
	int[] frameColors;
	int[] pixels;
	/**
	 * Shared by all instances. scroll swaps it with pixels, so one texture's old array becomes the
	 * next call's scratch space, and no allocation happens once it is large enough.
	 */
	static int[] scratchBuffer;
	/**
	 * Holds an offset for each frame after the first. loadPixels only draws a frame whose offset
	 * is zero, and frame 0 always counts as zero.
	 */
	int[] frameOffsets;
	boolean transparent;

	/**
	 * Fields must be read in this exact stream order: duration, transparency flag (1 means true),
	 * frame count, sprite ids, frameCount-1 offsets, frameCount-1 alphas, frameCount colours,
	 * scroll mode, then scroll speed.
	 */
	AnimatedTexture(PacketBuffer2 buffer) {
		this.duration = buffer.readUnsignedShort(-880324317);
		this.transparent = buffer.readUnsignedByte(-269277642) == 1;
		int frameCount = buffer.readUnsignedByte(-881861352);
		// A count outside 1..4 aborts decoding with a RuntimeException and leaves the buffer
		// partly read.
		if (frameCount < 1 || frameCount > 4) {
			throw new RuntimeException();
		}
		this.spriteIds = new int[frameCount];
		for (int i = 0; i < frameCount; i++) {
			this.spriteIds[i] = buffer.readUnsignedShort(218731442);
		}
		// A one-frame texture reads no offsets or alphas, so both arrays stay null.
		if (frameCount > 1) {
			this.frameOffsets = new int[frameCount - 1];
			for (int i = 0; i < frameCount - 1; i++) {
				this.frameOffsets[i] = buffer.readUnsignedByte(-675080280);
			}
		}
		if (frameCount > 1) {
			this.frameAlphas = new int[frameCount - 1];
			for (int i = 0; i < frameCount - 1; i++) {
				this.frameAlphas[i] = buffer.readUnsignedByte(-1379715348);
			}
		}
		this.frameColors = new int[frameCount];
		for (int i = 0; i < frameCount; i++) {
			this.frameColors[i] = buffer.readInt(-1972624456);
		}
		this.scrollMode = buffer.readUnsignedByte(-1799680584);
		this.scrollSpeed = buffer.readUnsignedByte(-964372874);
		this.pixels = null;
	}

	/**
	 * Returns false, before allocating anything, if any sprite's bytes are still null in the
	 * archive. Otherwise it fills a size×size array of palette colours and returns true.
	 */
	boolean loadPixels(double brightness, int size, CacheArchive materialsArchive) {
		for (int i = 0; i < this.spriteIds.length; i++) {
			if (materialsArchive.getFileBytesByIndex(this.spriteIds[i], (byte) -25) == null) {
				return false;
			}
		}
		int pixelCount = size * size;
		this.pixels = new int[pixelCount];
		// Each frame that is drawn overwrites the whole array, so the last frame with a zero
		// offset decides the result.
		for (int frame = 0; frame < this.spriteIds.length; frame++) {
			IndexedSprite sprite;
			if (!ResourceRequest.loadArchive(materialsArchive, this.spriteIds[frame], 1801207784)) {
				sprite = null;
			} else {
				IndexedSprite newSprite = new IndexedSprite();
				newSprite.fullWidth = EntityMarker.regionCount;
				newSprite.fullHeight = LongCodec.lastResult;
				newSprite.xOffset = SpriteCache.yOffsets[0];
				newSprite.yOffset = ModelFlags.spriteYOffsets[0];
				newSprite.width = SpriteCache.xOffsets[0];
				newSprite.height = SpriteCache.widths[0];
				newSprite.palette = SpriteCache.heights;
				newSprite.pixels = SpriteCache.pixelRows[0];
				Scheduler.resetSpriteBuffers(-1705195685);
				sprite = newSprite;
			}
			IndexedSprite currentSprite = sprite;
			currentSprite.expandToFull();
			byte[] spritePixels = currentSprite.pixels;
			int[] palette = currentSprite.palette;
			int frameColor = this.frameColors[frame];
			// a top byte of 3 tints the grey palette entries with the frame colour
			if ((frameColor & ~0xffffff) == 50331648) {
				// Worked example: colour 0x03FF8000 on grey 0x808080 gives intensity 128. Red
				// becomes 0xFF*128>>8 = 0x7F, green 0x80*128>>8 = 0x40, and blue 0, giving
				// 0x7F4000.
				int redAndBlue = frameColor & 0xff00ff;
				int green = frameColor >> 8 & 0xff;
				for (int p = 0; p < palette.length; p++) {
					int paletteColor = palette[p];
					// For an entry whose top byte is zero, this holds only when red, green and
					// blue are equal; the blue byte then acts as the intensity.
					if ((paletteColor & 0xffff) == paletteColor >> 8) {
						int alpha = paletteColor & 255;
						palette[p] = redAndBlue * alpha >> 8 & 0xff00ff | green * alpha & 0xff00;
					}
				}
			}
			for (int p = 0; p < palette.length; p++) {
				// Gamma correction runs on every palette entry, after tinting, using the caller's
				// brightness.
				palette[p] = GraphicsRasterizer.gammaCorrect(palette[p], brightness);
			}
			int frameOffset;
			if (frame == 0) {
				frameOffset = 0;
			} else {
				frameOffset = this.frameOffsets[frame - 1];
			}
			if (frameOffset == 0) {
				if (currentSprite.width == size) {
					for (int k = 0; k < pixelCount; k++) {
						this.pixels[k] = palette[spritePixels[k] & 0xff];
					}
				} else if (currentSprite.width == 64 && size == 128) {
					// A 64-wide sprite is stretched into 128 by filling a 2×2 block from each
					// source pixel. For example, output (5,3) reads source (2,1), which is index
					// 2+64.
					int outIndex = 0;
					for (int y = 0; y < size; y++) {
						for (int x = 0; x < size; x++) {
							this.pixels[outIndex++] = palette[spritePixels[(x >> 1) + (y >> 1 << 6)] & 0xff];
						}
					}
				} else {
					// Only 128 to 64 is left here; any other pairing of width and size throws.
					if (currentSprite.width != 128 || size != 64) {
						throw new RuntimeException();
					}
					int outIndex = 0;
					for (int y = 0; y < size; y++) {
						for (int x = 0; x < size; x++) {
							// Downscaling keeps every second pixel of every second row. For
							// example, output (5,3) reads source (10,6), which is index 10+768.
							this.pixels[outIndex++] = palette[spritePixels[(x << 1) + (y << 1 << 7)] & 0xff];
						}
					}
				}
			}
		}
		return true;
	}

	void clearPixels() {
		this.pixels = null;
	}

	/**
	 * Does nothing until loadPixels has filled pixels. Rows are 64 wide for a 4096-pixel texture
	 * and 128 otherwise, and cycle times scrollSpeed sets how far the content moves.
	 */
	void scroll(int cycle) {
		if (this.pixels == null) {
			return;
		}
		// Modes 1 and 3 shift whole rows and wrap from top to bottom. Masking with length-1 wraps
		// correctly because both sizes are powers of two.
		if (this.scrollMode == 1 || this.scrollMode == 3) {
			if (scratchBuffer == null || scratchBuffer.length < this.pixels.length) {
				scratchBuffer = new int[this.pixels.length];
			}
			int rowSize;
			if (this.pixels.length == 4096) {
				rowSize = 64;
			} else {
				rowSize = 128;
			}
			int length = this.pixels.length;
			int offset = rowSize * cycle * this.scrollSpeed;
			int mask = length - 1;
			// Mode 1 reads from behind, so content moves toward higher rows; mode 3 moves it the
			// other way. Example: a 64×64 texture with cycle 1, speed 1 and mode 1 gets offset
			// -64, and k=0 reads -64 & 4095 = 4032, the last row.
			if (this.scrollMode == 1) {
				offset = -offset;
			}
			for (int k = 0; k < length; k++) {
				scratchBuffer[k] = this.pixels[k + offset & mask];
			}
			// Swapping instead of copying turns the old array into the shared scratch space for
			// the next call.
			int[] pixels = this.pixels;
			this.pixels = scratchBuffer;
			scratchBuffer = pixels;
		}
		// Modes 2 and 4 shift each row sideways by cycle*scrollSpeed columns, wrapping within the
		// row through rowSize-1. Mode 2 negates the shift, as mode 1 does.
		if (this.scrollMode == 2 || this.scrollMode == 4) {
			if (scratchBuffer == null || scratchBuffer.length < this.pixels.length) {
				scratchBuffer = new int[this.pixels.length];
			}
			int rowSize;
			if (this.pixels.length == 4096) {
				rowSize = 64;
			} else {
				rowSize = 128;
			}
			int length = this.pixels.length;
			int offset = cycle * this.scrollSpeed;
			int mask = rowSize - 1;
			if (this.scrollMode == 2) {
				offset = -offset;
			}
			for (int rowStart = 0; rowStart < length; rowStart += rowSize) {
				for (int col = 0; col < rowSize; col++) {
					// Example: in a 128-wide texture with offset -3, column 0 reads column -3 &
					// 127 = 125 of the same row.
					scratchBuffer[rowStart + col] = this.pixels[rowStart + (col + offset & mask)];
				}
			}
			int[] pixels = this.pixels;
			this.pixels = scratchBuffer;
			scratchBuffer = pixels;
		}
	}
}
