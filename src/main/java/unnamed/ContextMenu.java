/*
 * Forwards menu options to Alignment.sendText with all arguments unchanged.
 */
package unnamed;

/**
 * Adds an entry to the right-click menu (see Alignment.sendText).
 */
public class ContextMenu {

	// Same as Alignment.sendText; the world map adds its options under this name.
	static void addOption(String action, String target, int opcode, int arg0, int arg1, int arg2, int unused) {
		Alignment.sendText(action, target, opcode, arg0, arg1, arg2, unused);
	}
}
