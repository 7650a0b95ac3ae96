/*
 * Entry n holds the low n bits set: 0, 1, 3, 7, and so on up to -1.
 */
package unnamed;

public class BitMaskTable {

	static int[] bitMasks = new int[33];

	static {
		bitMasks[0] = 0;
		int value = 2;
		for (int i = 1; i < 33; ++i) {
			bitMasks[i] = -1 + value;
			value += value;
		}
	}
}
