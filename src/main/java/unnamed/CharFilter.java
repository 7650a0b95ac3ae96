/*
 * Forwards the character test to KeyHandler.isAlphanumeric with both arguments unchanged.
 */
package unnamed;

class CharFilter {
	// Input mode 1 of TextEditor: letters and digits (KeyHandler.isAlphanumeric).
	static boolean accepts(char c, int dummy) {
		return KeyHandler.isAlphanumeric(c, dummy);
	}
}
