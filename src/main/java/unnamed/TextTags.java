/*
 * Holds fixed markup and word constants, and builds the inline image tag; colorTag and getTag give
 * identical text.
 */
package unnamed;

/**
 * Pieces of the markup that drawn text understands, and the fixed words the client compares with.
 */
public class TextTags {
	static final String openTag = "<br>";
	static final String valueTag = "(";
	static final String closeTag = ")";
	static final String arrow = "->";
	static final String colorEnd = "</col>";
	static final String cursor = "|";
	static final String exactPrefix = "(";
	static final String exactSuffix = ")";
	static final String thousandsSeparator = ",";
	static final String SEPARATOR = ",";
	static final String trueText = "true";

	// The inline image tag for a chat icon
	// Same as getTag; Level's chat update calls it under this name.
	static String colorTag(int icon, int unused) {
		return getTag(icon, unused);
	}

	/**
	 * Icon 3 gives <img=3>; the number is written in decimal, with no range check.
	 */
	static String getTag(int icon, int unused) {
		return "<img=" + icon + ">";
	}
}
