/*
 * Forwards its one call, argument unchanged, to SpriteLoader.clear.
 */
package unnamed;

/**
 * Clearing of the sprite tables under the name IntKeyedCache calls (see SpriteLoader.clear).
 */
public class SpriteBuffers {

	static void clear(int unused) {
		SpriteLoader.clear(unused);
	}
}
