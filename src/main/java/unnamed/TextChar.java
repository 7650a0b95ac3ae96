/*
 * Holds a character with its laid-out position, and packs scene keys into one long.
 */
package unnamed;

/**
 * One character of a TextDocument with its laid-out position; also the scene key packer and the
 * login reply length.
 */
public class TextChar {
	// Length of the login reply that client.java waits for.
	static int messageLength;
	char character;
	// Pixel x within the line, and the line's top y (stored times 111129813).
	int x;
	int y;

	TextChar(char value) {
		this.character = value;
	}

	/**
	 * A scene key: x in bits 0-6, y in bits 7-13, the type in bits 14-15, bit 16 set for a
	 * non-interactive entry, and the id from bit 17.
	 */
	static long makeKey(int x, int y, int type, boolean noninteractive, int id, byte dummy) {
		// Each part is masked, so x 200 keeps 72 and a negative id fills bits 17 to 48. x 5, y 3,
		// type 2, id 1 gives 164229, or 229765 when non-interactive.
		long key = (long) (x & 127) | (long) (y & 127) << 7 | (long) (type & 3) << 14 | ((long) id & 4294967295L) << 17;
		return noninteractive ? key | 65536L : key;
	}

	// Same as makeKey; TileLoadTask packs ground item keys under this name.
	static long packTileKey(int x, int y, int type, boolean noninteractive, int id, byte dummy) {
		return makeKey(x, y, type, noninteractive, id, dummy);
	}
}
