/*
 * Forwards its one call, bytes and argument unchanged, to SpriteLoader.decode.
 */
package unnamed;

/**
 * Sprite-file decoding under the name IntKeyedCache calls (see SpriteLoader.decode).
 */
public class SpriteDecoder {

	static void decode(byte[] data, int unused) {
		SpriteLoader.decode(data, unused);
	}
}
