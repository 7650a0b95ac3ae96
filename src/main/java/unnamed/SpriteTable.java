/*
 * Static fields only: SpriteLoader.decode sets them, and its clear sets them back to null.
 */
package unnamed;

/**
 * The tables of the last sprite file SpriteLoader decoded, under the names Tier reads them by
 * (the same arrays as SpriteCache's).
 */
public class SpriteTable {
	static int[] offsetsX;
	static int[] widths;
	static int[] heights;
	static int[] palette;
	static byte[][] pixelIndices;
}
