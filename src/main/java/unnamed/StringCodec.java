/*
 * Static state only: the current chat holder, a listener slot and a name-normalising function.
 * encode scans each character once, writing lower-cased letters and digits and remembering a
 * pending gap, so a gap becomes one underscore only when a kept character follows it.
 */
package unnamed;

/**
 * Holds the friends chat the player is in (null when none) and turns player names into the form
 * they are compared in.
 */
public class StringCodec {

	static ChatSender current;
	// Told when the friend or ignore list is loaded or changes; null when nothing listens.
	static Listener listener;

	interface Listener {
		void notifyReady(short dummy);
	}

	/**
	 * The comparable form of a name: letters and digits in lower case, each run of spaces,
	 * underscores, hyphens or no-break spaces between them as one underscore, and nothing at
	 * either end. Null when no letter or digit is left or another character occurs. The kind of
	 * name makes no difference here.
	 */
	static String encode(String name, Kind kind, byte dummy) {
		if (name == null) {
			return null;
		}
		StringBuilder encoded = new StringBuilder(name.length());
		boolean gap = false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isLetterOrDigit(c)) {
				// Example: " Bob--the  Great " gives "bob_the_great", and "Bob!" gives null;
				// Character.isLetterOrDigit also accepts letters outside ASCII.
				if (gap && encoded.length() > 0) {
					encoded.append('_');
				}
				gap = false;
				encoded.append(Character.toLowerCase(c));
			} else if (c == ' ' || c == '_' || c == '-' || c == 160) {
				gap = true;
			} else {
				return null;
			}
		}
		return encoded.length() > 0 ? encoded.toString() : null;
	}
}
