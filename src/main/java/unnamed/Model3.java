/*
 * Only the drawn sub-rectangle of a sprite's frame is stored, with offsets placing it in the
 * frame. The transforms rewrite pixels, sizes and offsets in place, while copy and snapshot give
 * independent Sprite3s. Each drawing method maps target points to pixel indices, skips zero pixels
 * and stays inside Graphics2's clip, writing into Graphics2.pixels with Graphics2.width as the row
 * stride. The rotated paths share drawRotatedRow, which walks the destination and samples the
 * source through 16.16 fixed-point sin and cos.
 */
package unnamed;

/**
 * An RGB sprite: pixels holds subWidth x subHeight colours (0 is see-through), placed at
 * xOffset,yOffset inside a width x height frame. It draws onto the Graphics2 target, within its
 * clip. Most files know it as Model3; those that load sprites from the archive make Sprite3s.
 */
public class Model3 extends KeyedNode {
	/**
	 * Row-major with subWidth pixels per row, so pixel (x, y) of the sub-rectangle is at x + y *
	 * subWidth.
	 */
	public int[] pixels;
	public int width;
	public int height;
	public int subWidth;
	public int subHeight;
	/**
	 * Where the sub-rectangle's top-left lies within the frame.
	 */
	public int xOffset;
	public int yOffset;

	Model3() {
	}

	// A blank sprite that fills its whole frame.
	Model3(int width, int height) {
		this.pixels = new int[width * height];
		this.width = this.subWidth = width;
		this.height = this.subHeight = height;
	}

	// A sprite over the given pixels, filling its whole frame.
	Model3(int[] pixels, int width, int height) {
		this.pixels = pixels;
		this.width = this.subWidth = width;
		this.height = this.subHeight = height;
	}

	Sprite3 copy() {
		Sprite3 sprite = new Sprite3();
		// Cloned, so later changes to the copy's pixels leave this sprite's untouched.
		sprite.pixels = this.pixels.clone();
		sprite.width = this.width;
		sprite.height = this.height;
		sprite.subWidth = this.subWidth;
		sprite.subHeight = this.subHeight;
		sprite.xOffset = this.xOffset;
		sprite.yOffset = this.yOffset;
		return sprite;
	}

	// A copy whose pixels fill the whole frame.
	Sprite3 snapshot() {
		Sprite3 sprite = this.copy();
		sprite.reset();
		return sprite;
	}

	// Expands the pixels to the whole frame, so the offsets become 0.
	void reset() {
		// A sprite that already fills its frame keeps its array. Otherwise each row goes to its
		// place in a zeroed frame-sized array: with width 10, xOffset 2 and yOffset 3, sub row 0
		// starts at 2 + 3 * 10 = 32.
		if (this.subWidth != this.width || this.subHeight != this.height) {
			int[] full = new int[this.width * this.height];
			for (int y = 0; y < this.subHeight; ++y) {
				System.arraycopy(this.pixels, y * this.subWidth, full, this.xOffset + (y + this.yOffset) * this.width, this.subWidth);
			}

			this.pixels = full;
			this.subWidth = this.width;
			this.subHeight = this.height;
			this.xOffset = 0;
			this.yOffset = 0;
		}
	}

	// Makes this sprite the target that Graphics2 draws into.
	void prepare() {
		// The target takes the sub-rectangle's size, so when the offsets are not 0 it is smaller
		// than the frame.
		Graphics2.flushPixels(this.pixels, this.subWidth, this.subHeight, null);
	}

	// Mirrors the sprite left to right.
	void setFlagA() {
		for (int y = 0; y < this.subHeight; ++y) {
			// Swaps pixels from both ends of a row toward the middle, so an odd width leaves the
			// centre pixel in place.
			for (int left = y * this.subWidth, right = left + this.subWidth - 1; left < right; ++left, --right) {
				int pixel = this.pixels[left];
				this.pixels[left] = this.pixels[right];
				this.pixels[right] = pixel;
			}
		}

		// The sub-rectangle mirrors within the frame as well. With width 20, subWidth 8 and
		// xOffset 3, the right gap was 9, and the new xOffset is 20 - 8 - 3 = 9.
		this.xOffset = this.width - this.subWidth - this.xOffset;
	}

	// Mirrors the sprite top to bottom.
	void setFlagB() {
		// One row of scratch space for swapping a top row with its bottom partner; the middle row
		// of an odd height stays put.
		int[] row = new int[this.subWidth];
		for (int top = 0, bottom = this.subHeight - 1; top < bottom; ++top, --bottom) {
			System.arraycopy(this.pixels, top * this.subWidth, row, 0, this.subWidth);
			System.arraycopy(this.pixels, bottom * this.subWidth, this.pixels, top * this.subWidth, this.subWidth);
			System.arraycopy(row, 0, this.pixels, bottom * this.subWidth, this.subWidth);
		}

		this.yOffset = this.height - this.subHeight - this.yOffset;
	}

	// Grows pixels and frame by amount on every side, leaving room for an outline.
	void setBrightness(int amount) {
		// With amount 1, a 4 x 3 sprite becomes 6 x 5, and each old row is copied one row down and
		// one column in. The offsets are unchanged, so content drawn at the same x, y now lands
		// amount pixels further right and down.
		int grownWidth = this.subWidth + amount * 2;
		int[] grown = new int[grownWidth * (this.subHeight + amount * 2)];
		for (int y = 0; y < this.subHeight; ++y) {
			System.arraycopy(this.pixels, y * this.subWidth, grown, amount + (y + amount) * grownWidth, this.subWidth);
		}

		this.pixels = grown;
		this.subWidth = grownWidth;
		this.subHeight += amount * 2;
		this.width += amount * 2;
		this.height += amount * 2;
	}

	// Outlines the sprite: every see-through pixel next to a drawn one takes color.
	void setShade(int color) {
		// Tests read the unchanged original while writes go to the clone, so outline pixels added
		// in this pass never seed more outline.
		int[] outlined = this.pixels.clone();
		for (int y = 0; y < this.subHeight; ++y) {
			for (int x = 0; x < this.subWidth; ++x) {
				int i = x + y * this.subWidth;
				// Only the four edge neighbours count, not diagonals. The x bounds checks keep a
				// row's ends from reading into the neighbouring row.
				if (this.pixels[i] == 0 && (x > 0 && this.pixels[i - 1] != 0 || x < this.subWidth - 1 && this.pixels[i + 1] != 0 || y > 0 && this.pixels[i - this.subWidth] != 0 || y < this.subHeight - 1 && this.pixels[i + this.subWidth] != 0)) {
					outlined[i] = color;
				}
			}
		}

		this.pixels = outlined;
	}

	// Casts a shadow one pixel down and right: see-through pixels below-right of drawn ones take
	// color.
	void setTint(int color) {
		// Walks from bottom-right to top-left, so each test reads its up-left source before this
		// pass could colour it and the shadow never cascades. Row 0 and column 0 never change.
		for (int y = this.subHeight - 1; y > 0; --y) {
			for (int x = this.subWidth - 1; x > 0; --x) {
				int i = x + y * this.subWidth;
				if (this.pixels[i] == 0 && this.pixels[i - 1 - this.subWidth] != 0) {
					this.pixels[i] = color;
				}
			}
		}
	}

	// Draws the frame's top-left at (x, y), skipping see-through pixels.
	void draw(int x, int y) {
		this.drawAlpha(x, y, 256);
	}

	// As draw, mixed with what is below by alpha of 256.
	void drawAlpha(int x, int y, int alpha) {
		// The offsets move the sub-rectangle to its place in the frame.
		x += this.xOffset;
		y += this.yOffset;
		// Rows and columns start past the clip's top and left edges and stop at its bottom and
		// right, so only in-clip target pixels are touched. For example, clipTop 10 with y 4
		// starts at row 6.
		for (int row = Math.max(0, Graphics2.clipTop - y); row < this.subHeight && y + row < Graphics2.clipBottom; ++row) {
			for (int col = Math.max(0, Graphics2.clipLeft - x); col < this.subWidth && x + col < Graphics2.clipRight; ++col) {
				int pixel = this.pixels[col + row * this.subWidth];
				if (pixel != 0) {
					int index = x + col + (y + row) * Graphics2.width;
					Graphics2.pixels[index] = Graphics2.blend(pixel, Graphics2.pixels[index], alpha);
				}
			}
		}
	}

	// Draws the frame stretched to w x h at (x, y).
	void draw(int x, int y, int w, int h) {
		this.drawScaledAlpha(x, y, w, h, 256);
	}

	/**
	 * As draw(x, y, w, h), mixed by alpha. Sampling is nearest-neighbour, and integer division
	 * picks the source pixel.
	 */
	void drawScaledAlpha(int x, int y, int w, int h, int alpha) {
		for (int row = Math.max(0, Graphics2.clipTop - y); row < h && y + row < Graphics2.clipBottom; ++row) {
			// Maps the destination row back to a frame row, then into the sub-rectangle. With
			// height 16 and h 32, row 10 samples frame row 5, which is sub row 3 when yOffset is
			// 2. Rows that fall outside the sub-rectangle draw nothing.
			int sy = row * this.height / h - this.yOffset;
			if (sy < 0 || sy >= this.subHeight) {
				continue;
			}

			for (int col = Math.max(0, Graphics2.clipLeft - x); col < w && x + col < Graphics2.clipRight; ++col) {
				int sx = col * this.width / w - this.xOffset;
				if (sx >= 0 && sx < this.subWidth) {
					int pixel = this.pixels[sx + sy * this.subWidth];
					if (pixel != 0) {
						int index = x + col + (y + row) * Graphics2.width;
						Graphics2.pixels[index] = Graphics2.blend(pixel, Graphics2.pixels[index], alpha);
					}
				}
			}
		}
	}

	/**
	 * Draws at (x, y) within a mask whose top-left is at (left, top) on the target: mask row r
	 * covers columns starts[r] to starts[r] + widths[r], for rows 0 to maskHeight.
	 */
	void drawScaled(int x, int y, int left, int top, int maskWidth, int maskHeight, int[] starts, int[] widths) {
		x += this.xOffset;
		y += this.yOffset;
		// Only maskHeight is bounded here, and columns are limited by the mask row's span. starts
		// and widths are indexed by the mask row my, so they need maskHeight entries. plot applies
		// the Graphics2 clip on top.
		for (int row = Math.max(0, -y); row < this.subHeight && y + row < maskHeight; ++row) {
			int my = y + row;
			for (int col = 0; col < this.subWidth; ++col) {
				int mx = x + col;
				int pixel = this.pixels[col + row * this.subWidth];
				if (pixel != 0 && mx >= starts[my] && mx < starts[my] + widths[my]) {
					this.plot(left + mx, top + my, pixel);
				}
			}
		}
	}

	/**
	 * Fills the masked area at (x, y) (row r covers starts[r] to starts[r] + widths[r], of h
	 * rows) with the sprite turned by angle (2048 a turn) and scaled by zoom / 256 about the frame
	 * point (anchorX, anchorY), which lands at the area's centre.
	 */
	void drawRotated(int x, int y, int w, int h, int anchorX, int anchorY, int angle, int zoom, int[] starts, int[] widths) {
		// The angle is taken modulo 2048 by the mask. Dividing by zoom after the shift makes zoom
		// 512 halve the source step, so the sprite draws twice as large, while zoom 256 keeps the
		// tables' scale. zoom must not be 0.
		int sin = (GraphicsRasterizer.sinTable[angle & 2047] << 8) / zoom;
		int cos = (GraphicsRasterizer.cosTable[angle & 2047] << 8) / zoom;
		for (int row = 0; row < h; ++row) {
			// Each row passes its own mask span, so starts and widths need h entries.
			this.drawRotatedRow(x, y, w, h, anchorX, anchorY, sin, cos, row, starts[row], starts[row] + widths[row]);
		}
	}

	// As drawRotated over the whole w x h area, with angle in radians.
	void drawSprite(int x, int y, int w, int h, int anchorX, int anchorY, double angle, int zoom) {
		// Multiplying by 65536 makes sin and cos 16.16 fixed point, matching the >> 16 in
		// drawRotatedRow. The 256 / zoom factor scales the same way as in drawRotated.
		int sin = (int) (Math.sin(angle) * 65536.0D * 256.0D / (double) zoom);
		int cos = (int) (Math.cos(angle) * 65536.0D * 256.0D / (double) zoom);
		for (int row = 0; row < h; ++row) {
			this.drawRotatedRow(x, y, w, h, anchorX, anchorY, sin, cos, row, 0, w);
		}
	}

	void drawRotatedRow(int x, int y, int w, int h, int anchorX, int anchorY, int sin, int cos, int row, int from, int to) {
		// Offsets are measured from the destination area's centre; w 9 gives dx from -4 to 4.
		int dy = row - h / 2;
		for (int col = from; col < to; ++col) {
			int dx = col - w / 2;
			// Turns the destination offset back into source space, drops the 16 fraction bits and
			// adds the anchor. With angle 0 and zoom 256 in drawSprite, cos is 65536 and sin is 0,
			// so sx = anchorX + dx - xOffset and the anchor lands at the centre.
			int sx = anchorX + (dx * cos + dy * sin >> 16) - this.xOffset;
			int sy = anchorY + (dy * cos - dx * sin >> 16) - this.yOffset;
			if (sx >= 0 && sy >= 0 && sx < this.subWidth && sy < this.subHeight) {
				int pixel = this.pixels[sx + sy * this.subWidth];
				if (pixel != 0) {
					this.plot(x + col, y + row, pixel);
				}
			}
		}
	}

	/**
	 * Writes the pixel as it is, without blending, and drops points outside the clip.
	 */
	void plot(int x, int y, int pixel) {
		if (x >= Graphics2.clipLeft && x < Graphics2.clipRight && y >= Graphics2.clipTop && y < Graphics2.clipBottom) {
			Graphics2.pixels[x + y * Graphics2.width] = pixel;
		}
	}

	// The names other files draw and tint under.
	void drawAt(int x, int y) {
		this.draw(x, y);
	}

	void setOrigin(int x, int y) {
		this.draw(x, y);
	}

	void setPosition(int x, int y) {
		this.draw(x, y);
	}

	void setBounds(int x, int y, int w, int h) {
		this.draw(x, y, w, h);
	}

	void tint(int color) {
		this.setShade(color);
	}

	void shade(int color) {
		this.setTint(color);
	}

	void drawRotatedMasked(int x, int y, int w, int h, int anchorX, int anchorY, int angle, int zoom, int[] starts, int[] widths) {
		this.drawRotated(x, y, w, h, anchorX, anchorY, angle, zoom, starts, widths);
	}
}
