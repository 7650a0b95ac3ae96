/*
 * Turns raw chat text into text that markup parsing shows as typed.
 */
package unnamed;

public class MessageDecoder {
	// Escapes angle brackets, so a chat message shows them instead of being read as markup
	static String decode(String text, short unused) {
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '<') {
				// For example a<b> becomes a<lt>b<gt>; every other character passes through
				// unchanged.
				escaped.append("<lt>");
			} else if (c == '>') {
				escaped.append("<gt>");
			} else {
				escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
