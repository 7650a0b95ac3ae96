/*
 * Orders text for sorting, defines seven fixed priority constants, and computes a table-driven
 * checksum. compareText first runs both strings through ligature folding and per-direction
 * normalization, comparing them case-insensitively by charWeight. If that finds no difference, it
 * falls back to raw characters read from the end for REVERSED or from the start otherwise, then to
 * length, then to exact case from the start.
 */
package unnamed;

public class Priority
{
	public static int compareText(CharSequence first, CharSequence second, SortDirection direction, byte unused) {
		int firstLength = first.length();
		int secondLength = second.length();
		int firstIndex = 0;
		int secondIndex = 0;
		char firstPending = 0;
		char secondPending = 0;

		while(true) {
				// A nonzero pending letter always keeps its side unfinished, because the index
				// minus a positive char code stays below the length. A side with nothing left
				// sorts first.
				if (firstIndex - firstPending < firstLength || secondIndex - secondPending < secondLength) {
					if (firstIndex - firstPending >= firstLength) {
						return -1;
					}

					if (secondIndex - secondPending >= secondLength) {
						return 1;
					}

					char firstChar;
					if (0 != firstPending) {
						firstChar = firstPending;
					} else {
						firstChar = first.charAt(firstIndex++);
					}

					char secondChar;
					if (0 != secondPending) {
						secondChar = secondPending;
					} else {
						secondChar = second.charAt(secondIndex++);
					}

					// A ligature leaves its second letter for the next round
					firstPending = WidgetEvent.foldLigature(firstChar, 1705126651);
					secondPending = WidgetEvent.foldLigature(secondChar, 149285397);
					char firstNormalized = BitMasks.normalize(firstChar, direction, 1799848772);
					char secondNormalized = BitMasks.normalize(secondChar, direction, 1799848772);
					// Differences of case alone fall through here and are settled later by the
					// tie-break passes.
					if (firstNormalized != secondNormalized && Character.toUpperCase(firstNormalized) != Character.toUpperCase(secondNormalized)) {
						firstNormalized = Character.toLowerCase(firstNormalized);
						secondNormalized = Character.toLowerCase(secondNormalized);
						if (firstNormalized != secondNormalized) {
							return BufferCache.charWeight(firstNormalized, direction, 1839079513) - BufferCache.charWeight(secondNormalized, direction, 1891983337);
						}
					}
				} else {
					int minLength = Math.min(firstLength, secondLength);

					int n;
					char firstAt;
					char secondAt;
					for(n = 0; n < minLength; ++n) {
						if (direction == SortDirection.REVERSED) {
							firstAt = first.charAt(firstLength - 1 - n);
							secondAt = second.charAt(secondLength - 1 - n);
						} else {
							firstAt = first.charAt(n);
							secondAt = second.charAt(n);
						}

						if (firstAt != secondAt && Character.toUpperCase(firstAt) != Character.toUpperCase(secondAt)) {
							char firstLower = Character.toLowerCase(firstAt);
							char secondLower = Character.toLowerCase(secondAt);
							if (secondLower != firstLower) {
								return BufferCache.charWeight(firstLower, direction, 1972392533) - BufferCache.charWeight(secondLower, direction, 1954839647);
							}
						}
					}

					// Lengths can still differ at this point when folding made the first pass see
					// both strings as equal.
					n = firstLength - secondLength;
					if (n != 0) {
						return n;
					}

					// Final tie-break on exact characters: for "abc" against "ABC", the result is
					// the charWeight of 'a' minus that of 'A'.
					for(int j = 0; j < minLength; ++j) {
						firstAt = first.charAt(j);
						secondAt = second.charAt(j);
						if (secondAt != firstAt) {
							return BufferCache.charWeight(firstAt, direction, 2001283496) - BufferCache.charWeight(secondAt, direction, 2006761983);
						}
					}

					return 0;
				}
		}
	}

    static final Priority NONE = new Priority(0, ShapeType.TYPE_CIRCLE);
    static final Priority LOW = new Priority(1, ShapeType.TYPE_ROUND);
    static final Priority MEDIUM = new Priority(2, ShapeType.TYPE_DIAMOND);
    static final Priority HIGH = new Priority(3, ShapeType.TYPE_SQUARE);
    static final Priority ULTRA = new Priority(4, ShapeType.TYPE_TRIANGLE);
    static final Priority MAX = new Priority(5, ShapeType.TYPE_HEXAGON);
    static final Priority EXTREME = new Priority(6, ShapeType.TYPE_STAR);

    /**
     * Starts from all ones; for each byte, it shifts right by 8 and XORs in the table entry at the
     * low byte of crc XOR byte, then inverts the result. The & 0xff keeps negative bytes in the
     * index range 0 to 255. Only the first length bytes are read, and a length of 0 returns 0.
     */
    public static int computeCrc(byte[] bytes, int length, short unused) {
	int crc = -1;
	for (int i = 0; i < length; i++) {
	    crc = (crc >>> 8 ^ PacketBuffer2.crcTable[(crc ^ bytes[i]) & 0xff]);
	}
	crc = crc ^ 0xffffffff;
	return crc;
    }
    Priority(int unused, ShapeType unused2) {
    }
}
