/*
 * All drawing state is static. flushPixels points every alias at one buffer, and every fill below
 * goes through fillRectAlpha, which intersects its rectangle with the clip before touching pixels.
 * Row offsets use width as the stride, so pixels must hold at least width * height ints. The clip
 * is shared by all drawing, so code that narrows it should save it with saveClip and put it back
 * afterwards.
 */
package unnamed;

/**
 * The 2D drawing target: one int RGB buffer with its width, height and optional depth buffer,
 * and a clip rectangle (left and top inclusive, right and bottom exclusive) that every primitive
 * here keeps to. Sprites and the 3D backends extend it to reach the same state.
 */
public abstract class Graphics2 {

	public static int[] pixels;
	public static int width;
	public static int height;
	// One slot per pixel plus one, or null when the target has none
	public static float[] depthBuffer;
	// The same target under the other names the drawing code reads it by; flushPixels sets them
	// together with the ones above.
	static int[] pixelBuffer;
	static int[] savedPixels;
	static int stride;
	static int pitch;
	static int clipWidth;
	static int savedWidth;
	static int savedHeight;
	static float[] savedDepth;
	static float[] acceleratorHandle;
	/**
	 * All zero until flushPixels or resetClip runs, so fills made before then touch nothing.
	 */
	public static int clipLeft = 0;
	public static int clipTop = 0;
	public static int clipRight = 0;
	public static int clipBottom = 0;

	// Makes the given buffer the drawing target and clips to all of it.
	static void flushPixels(int[] target, int targetWidth, int targetHeight, float[] depth) {
		pixels = pixelBuffer = savedPixels = target;
		width = stride = pitch = clipWidth = savedWidth = targetWidth;
		height = savedHeight = targetHeight;
		depthBuffer = savedDepth = acceleratorHandle = depth;
		// The clip is set last, after width and height change, because setClip clamps against
		// them.
		setClip(0, 0, targetWidth, targetHeight);
	}

	public static void resetClip() {
		clipLeft = 0;
		clipTop = 0;
		// Uses the current width and height, so it reflects whichever target flushPixels set last.
		clipRight = width;
		clipBottom = height;
	}

	// The edges are kept inside the target; for example setClip(-5, 0, 900, 10) on a 765 wide
	// target clips to 0..765.
	public static void setClip(int left, int top, int right, int bottom) {
		// The edges are not reordered, so a right edge below the left one gives an empty clip
		// rather than an error.
		clipLeft = Math.max(left, 0);
		clipTop = Math.max(top, 0);
		clipRight = Math.min(right, width);
		clipBottom = Math.min(bottom, height);
	}

	// Copies left, top, right and bottom into the first four slots.
	public static void saveClip(int[] clip) {
		// clip needs at least four slots; only the first four are written.
		clip[0] = clipLeft;
		clip[1] = clipTop;
		clip[2] = clipRight;
		clip[3] = clipBottom;
	}

	public static void restoreClip(int[] clip) {
		// Unlike setClip, the saved values are applied as they are, without clamping.
		clipLeft = clip[0];
		clipTop = clip[1];
		clipRight = clip[2];
		clipBottom = clip[3];
	}

	// Clips to the whole target again: client.drawOverlays calls it after the widgets, which leave
	// their clips behind, before it draws the cursor cross and the tooltip.
	public static void clear() {
		resetClip();
	}

	// Clears the whole target to black, ignoring the clip.
	public static void blank() {
		// Only the first width * height ints are cleared; the depth buffer is left untouched.
		java.util.Arrays.fill(pixels, 0, width * height, 0);
	}

	// Resets the depth inside the clip, so that what is drawn next is not hidden by the scene.
	static void flushOverlay() {
		// Targets without a depth buffer skip the reset.
		if (depthBuffer != null) {
			for (int y = clipTop; y < clipBottom; y++) {
				// Zero is written as the reset depth. Rows and columns outside the clip keep their
				// values.
				java.util.Arrays.fill(depthBuffer, clipLeft + y * width, clipRight + y * width, 0.0F);
			}
		}
	}

	public static void fillRect(int x, int y, int w, int h, int color) {
		fillRectAlpha(x, y, w, h, color, 256);
	}

	// alpha runs from 0 (unchanged) to 256 (color only); 128 mixes both halves.
	public static void fillRectAlpha(int x, int y, int w, int h, int color, int alpha) {
		// The rectangle is intersected with the clip, so a zero or negative w or h leaves nothing
		// to fill.
		int left = Math.max(x, clipLeft);
		int top = Math.max(y, clipTop);
		int right = Math.min(x + w, clipRight);
		int bottom = Math.min(y + h, clipBottom);
		for (int row = top; row < bottom; row++) {
			// Each row starts at row * width, so width must match the buffer's row length.
			for (int index = left + row * width; index < right + row * width; index++) {
				pixels[index] = blend(color, pixels[index], alpha);
			}
		}
	}

	static int blend(int color, int under, int alpha) {
		// Full alpha returns color without mixing, and any alpha above 256 acts like 256.
		if (alpha >= 256) {
			return color;
		}
		// Red and blue are mixed in one multiply. Each product stays within 16 bits (at most 255 *
		// 256), so neither spills into the other, and the mask keeps the high byte of each.
		int rb = (color & 0xff00ff) * alpha + (under & 0xff00ff) * (256 - alpha) & 0xff00ff00;
		// Green sits between red and blue, so it is mixed on its own with the same bound.
		int g = (color & 0xff00) * alpha + (under & 0xff00) * (256 - alpha) & 0xff0000;
		// Shifting by 8 divides each mix by 256. White over black at alpha 128 gives 255 * 128 /
		// 256 = 127 per channel.
		return (rb | g) >>> 8;
	}

	public static void drawHLine(int x, int y, int length, int color) {
		fillRect(x, y, length, 1, color);
	}

	public static void drawVLine(int x, int y, int length, int color) {
		fillRect(x, y, 1, length, color);
	}

	// One pixel outline just inside x..x+w-1, y..y+h-1.
	public static void drawRect(int x, int y, int w, int h, int color) {
		drawDirtyRect(x, y, w, h, color, 256);
	}

	public static void drawDirtyRect(int x, int y, int w, int h, int color, int alpha) {
		// Top and bottom span the full width, while the sides span h - 2, so corners are not
		// blended twice.
		fillRectAlpha(x, y, w, 1, color, alpha);
		// With h of 1 the top and bottom calls hit the same row, and the side heights become -1,
		// which fill nothing.
		fillRectAlpha(x, y + h - 1, w, 1, color, alpha);
		fillRectAlpha(x, y + 1, 1, h - 2, color, alpha);
		fillRectAlpha(x + w - 1, y + 1, 1, h - 2, color, alpha);
	}

	// Fills every pixel whose centre lies within radius of (x, y).
	public static void fillCircle(int x, int y, int radius, int color, int alpha) {
		for (int dy = -radius; dy <= radius; dy++) {
			// half is the row's half-width, truncated. For radius 2 the rows are 1, 3, 5, 3, 1
			// pixels wide.
			int half = (int) Math.sqrt((double) (radius * radius - dy * dy));
			fillRectAlpha(x - half, y + dy, 2 * half + 1, 1, color, alpha);
		}
	}

	// Row r, from y down, is filled from x + starts[r] for widths[r] pixels.
	public static void fillMasked(int x, int y, int color, int[] starts, int[] widths) {
		// The length of starts sets the row count, so widths must be at least as long.
		for (int row = 0; row < starts.length; row++) {
			fillRect(x + starts[row], y + row, widths[row], 1, color);
		}
	}

	// The callers' other names for the methods above.
	static void fillRectangle(int x, int y, int w, int h, int color) {
		fillRect(x, y, w, h, color);
	}

	static void fillGradient(int x, int y, int w, int h, int color) {
		fillRect(x, y, w, h, color);
	}

	static void setClip(int x, int y, int w, int h, int color) {
		fillRect(x, y, w, h, color);
	}

	static void fillBackground(int x, int y, int color, int[] starts, int[] widths) {
		fillMasked(x, y, color, starts, widths);
	}

	static void drawCircle(int x, int y, int radius, int color, int alpha) {
		fillCircle(x, y, radius, color, alpha);
	}

	static void setClipRect(int left, int top, int right, int bottom) {
		setClip(left, top, right, bottom);
	}

	/**
	 * Goes through setClip, so these edges are clamped, unlike restoreClip(int[]).
	 */
	static void restoreClip(int left, int top, int right, int bottom) {
		setClip(left, top, right, bottom);
	}

	static void getClip(int[] clip) {
		saveClip(clip);
	}

	static void saveState(int[] clip) {
		saveClip(clip);
	}

	static void setClip(int[] clip) {
		restoreClip(clip);
	}

	static void restoreState(int[] clip) {
		restoreClip(clip);
	}

	static void resetState() {
		resetClip();
	}
}
