/*
 * Both methods hand the bytes straight to SpriteLoader.decode, so they behave identically.
 */
package unnamed;

/**
 * Sprite-file decoding under the names Tier and ArchiveLoader call (see SpriteLoader.decode).
 */
public class ByteUtil {

	static void decodeSprites(byte[] data, int unused) {
		SpriteLoader.decode(data, unused);
	}

	static void decompress(byte[] data, int unused) {
		SpriteLoader.decode(data, unused);
	}
}
