/*
 * Writes straight into Graphics2.pixels, picking one of two colours per pixel from a scaled byte
 * mask.
 */
package unnamed;

/**
 * Fills a block of the 2D target through a shape mask (see CollisionMap2).
 */
public class MaskRasterizer {

	/**
	 * Fills width by height pixels at (x, y): where the size by size mask holds -1 with over,
	 * elsewhere with under (the mask is stretched to the block). With skipBlack set, a colour of
	 * 0 leaves its pixels as they are. The clip of Graphics2 applies.
	 */
	static void fillMasked(int x, int y, int width, int height, int under, int over, byte[] mask, int size, boolean skipBlack) {
		// Both loops stay inside the clip, so parts of the block outside it are never written.
		for (int row = Math.max(y, Graphics2.clipTop); row < Math.min(y + height, Graphics2.clipBottom); row++) {
			for (int column = Math.max(x, Graphics2.clipLeft); column < Math.min(x + width, Graphics2.clipRight); column++) {
				// The block maps onto the mask by integer scaling: with size 4 and height 8, row
				// offset 5 gives mask row 5 * 4 / 8 = 2, so index 2 * 4 plus the column term.
				int color = mask[(row - y) * size / height * size + (column - x) * size / width] == -1 ? over : under;
				if (color != 0 || !skipBlack) {
					Graphics2.pixels[column + row * Graphics2.width] = color;
				}
			}
		}
	}
}
