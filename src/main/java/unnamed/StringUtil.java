/*
 * Two names for one check, both passing the text and argument straight to
 * FlagOpcode.containsNewline.
 */
package unnamed;

public class StringUtil {
	// Same as FlagOpcode.containsNewline: whether the text is a base-10 integer.
	static boolean isNumeric(CharSequence text, int unused) {
		return FlagOpcode.containsNewline(text, unused);
	}

	static boolean containsNewline(CharSequence text, int unused) {
		return FlagOpcode.containsNewline(text, unused);
	}
}
