/*
 * Forwards the character test to HexFilter.isHex with both arguments unchanged.
 */
package unnamed;

class CharValidator {
	// Input mode 2 of TextEditor: hexadecimal digits (HexFilter.isHex).
	static boolean isValid(char c, int dummy) {
		return HexFilter.isHex(c, dummy);
	}
}
