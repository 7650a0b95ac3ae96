/*
 * Holds the two 5000-entry varp arrays, an alias of BitFlags.masks, and two helpers. One turns a
 * cache slot into bytes, and the other strips accents from a character before names are compared.
 */
package unnamed;

import java.text.Normalizer;

/**
 * The player variables (varps): values is what the client uses, current the last values the
 * server sent.
 */
public class BitMasks {
	static final int[] values = new int[5000];
	static final int[] current = new int[5000];
	// The same arrays under the names SizeDef's varbit read uses.
	static final int[] varValues = values;
	static final int[] masks = BitFlags.masks;

	// The bytes a cache slot holds: null, a byte array (copied when asked), or stored bytes
	static byte[] unwrapBytes(Object value, boolean copy, int unused) {
		if (value == null) {
			return null;
		}
		if (value instanceof byte[]) {
			byte[] bytes = (byte[]) value;
			return copy ? bytes.clone() : bytes;
		}
		// Any other non-null value must be a ByteStorage, or the cast throws ClassCastException.
		return ((ByteStorage) value).read(0);
	}

	// A letter with its accent taken off, for comparing names; other chars are kept
	static char normalize(char c, SortDirection direction, int unused) {
		// Chars below 192 are returned as they are, which covers ASCII and the Latin-1 symbols;
		// 192 is 'À', the first accented capital.
		if (c < 192) {
			return c;
		}
		String base = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
		// NFD splits 'é' into 'e' plus a combining accent, so charAt(0) is the bare letter; for
		// '×' the first char is no letter, so the char is kept.
		return Character.isLetter(base.charAt(0)) ? base.charAt(0) : c;
	}
}
