/*
 * Strips markup tags from text in a single pass.
 */
package unnamed;

public final class StringEncoder {

	// The text with every <...> tag taken out; a sender's name carries its icon tag.
	static String encode(String text, byte dummy) {
		StringBuilder out = new StringBuilder(text.length());
		boolean inTag = false;
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			if (c == '<') {
				inTag = true;
			} else if (c == '>' && inTag) {
				inTag = false;
			} else if (!inTag) {
				out.append(c);
			}
		}

		return out.toString();
	}
}
