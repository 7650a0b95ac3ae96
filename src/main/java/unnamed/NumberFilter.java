/*
 * Forwards a character test to DigitChecker.isDigit, passing the dummy along.
 */
package unnamed;

class NumberFilter {
	// Input modes 3 and 4 of TextEditor: decimal digits (DigitChecker.isDigit).
	static boolean isNumeric(char c, short dummy) {
		return DigitChecker.isDigit(c, dummy);
	}
}
