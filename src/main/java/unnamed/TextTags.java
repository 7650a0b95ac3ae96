package unnamed;

/**
 * Pieces of the markup that drawn text understands, and the fixed words the client compares with.
 */
public class TextTags {
	static final String openTag = "<br>";
	static final String valueTag = "(";
	static final String closeTag = ")";
	static final String reset = "->";
	static final String SEPARATOR = ",";
	static final String trueText = "true";

	// The inline image tag for a chat icon
	static String getTag(int icon, int unused) {
		return "<img=" + icon + ">";
	}
}
