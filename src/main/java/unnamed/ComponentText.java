/*
 * Keeps a mode per key code and per character in two maps. The accept and handle checks read a
 * mode, fall back to 1 for anything never set, and compare it with 0 or 1.
 */
package unnamed;

import java.util.HashMap;

/**
 * How a text-input widget treats each key code and typed character: mode 0 leaves it to the
 * rest of the client, 1 (the default) gives it to the input only, and 2 gives it to both.
 */
public class ComponentText {

	final HashMap<Integer, Integer> keyModes = new HashMap<Integer, Integer>();
	final HashMap<Character, Integer> charModes = new HashMap<Character, Integer>();

	void setKeyMode(int keyCode, int mode, int dummy) {
		// Setting the same key again replaces its earlier mode.
		this.keyModes.put(keyCode, mode);
	}

	void setCharMode(char c, int mode, byte dummy) {
		this.charModes.put(c, mode);
	}

	// The mode of a key code.
	int keyMode(int keyCode, int dummy) {
		Integer mode = this.keyModes.get(keyCode);
		return mode != null ? mode : 1;
	}

	// The mode of a character.
	int charMode(char c, byte dummy) {
		Integer mode = this.charModes.get(c);
		return mode != null ? mode : 1;
	}

	boolean acceptsKey(int keyCode, int dummy) {
		// Modes 1 and 2 both accept. A key set to mode 2 is accepted but handleKey returns false
		// for it, so it also reaches the rest of the client.
		return this.keyMode(keyCode, 0) != 0;
	}

	// True when the key stays with the input and goes no further.
	boolean handleKey(int keyCode, int dummy) {
		return this.keyMode(keyCode, 0) == 1;
	}

	boolean acceptsChar(char c, byte dummy) {
		return this.charMode(c, (byte) 0) != 0;
	}

	boolean handleChar(char c, int dummy) {
		return this.charMode(c, (byte) 0) == 1;
	}
}
