/*
 * Copies byte ranges and zeroes int ranges, with the bulk loops unrolled so most elements move
 * eight per pass and a short tail loop finishing the rest.
 */
package unnamed;

public class ArrayUtil {
	public static void copyBytes(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
		if (src == dest) {
			if (srcPos == destPos) {
				return;
			}

			// When dest begins inside the source range of the same array, a forward copy would
			// overwrite bytes not yet read, so this copies from the end backward; e.g. srcPos 0,
			// destPos 2, length 4 writes index 5 from index 3 first.
			if (destPos > srcPos && destPos < srcPos + length) {
				while (true) {
					length--;
					if (length < 0) {
						return;
					}

					dest[length + destPos] = src[srcPos + length];
				}
			}
		}

		length += srcPos;
		// The bound is end minus 7, so a pass runs only while eight elements remain; each pass
		// makes seven body copies plus one in the update.
		for (length -= 7; srcPos < length; dest[destPos++] = src[srcPos++]) {
			dest[destPos++] = src[srcPos++];
			dest[destPos++] = src[srcPos++];
			dest[destPos++] = src[srcPos++];
			dest[destPos++] = src[srcPos++];
			dest[destPos++] = src[srcPos++];
			dest[destPos++] = src[srcPos++];
			dest[destPos++] = src[srcPos++];
		}

		length += 7;
		while (srcPos < length) {
			dest[destPos++] = src[srcPos++];
		}
	}

	public static void clearInts(int[] arr, int from, int length) {
		int end = from + length - 7;
		while (from < end) {
			arr[from++] = 0;
			arr[from++] = 0;
			arr[from++] = 0;
			arr[from++] = 0;
			arr[from++] = 0;
			arr[from++] = 0;
			arr[from++] = 0;
			arr[from++] = 0;
		}

		end += 7;
		while (from < end) {
			arr[from++] = 0;
		}
	}
}
