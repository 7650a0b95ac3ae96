/*
 * Three static aliases, each returning escapeText of the text; the constructor only passes the
 * metrics up to Sprite.
 */
package unnamed;

// The font's text escaping under the names the login screen, chat and script ops call (see Sprite).
abstract class TextEdit extends Sprite {

	TextEdit(byte[] metrics) {
		super(metrics);
	}

	static String fitText(String text) {
		return escapeText(text);
	}

	static String format(String text) {
		return escapeText(text);
	}

	static String normalize(String text) {
		return escapeText(text);
	}
}
