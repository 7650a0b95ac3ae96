/*
 * Holds one shared static height value, written and read elsewhere.
 */
package unnamed;

/**
 * The full height of the last sprite file SpriteLoader decoded (as LongCodec.lastResult).
 */
public class PixelFormat {
	static int maxHeight;
}
