/*
 * Static state read and written by the title and login screen code, plus one helper that stores a
 * widget's key binding slot. The file lists the title screen requires are fixed here.
 * setKeyBindings creates the widget's binding arrays on first use, and BufferCache.setOptionTiming
 * relies on them existing.
 */
package unnamed;

/**
 * The state of the title and login screen: which screen and field are showing, the text typed
 * and shown, where the panels sit, and the archive files the title screen needs before it opens.
 */
public class CacheConfig {

	// Files of the config archive and of the sprite archive that must be ready; the optional
	// sprites count only when the archive has them.
	static final String[] configNames = {"title.jpg"};
	static final String[] spriteNames = {"sl_button", "logo", "title_logo", "title_mute", "titlebutton", "checkbox", "flames"};
	static final String[] optionalSpriteNames = {"leftarrow", "rightarrow"};
	static int panelX;
	static int panelCentreX;
	static int screenState;
	static int focusedField;
	static int optionIndex;
	static int selectedSlot;
	static int progressWidth;
	static int loginStep;
	static int loginNoticeType;
	static int state;
	static boolean useAltLayout;
	static boolean altSprite;
	static boolean centeredLayout;
	static boolean checkedA;
	static boolean checkedB;
	static IndexedSprite buttonSprite;
	static Sprite3 rightPanel;
	static String accountName = "";
	static String username = "";
	static String command = "";
	static String titleText = "";
	static String titleMessage = "";
	static String firstLine = "";
	static String secondLine = "";
	static String thirdLine = "";
	// Screen 10 shows it under its sprites when not empty.
	static String messageText = "";
	// Which of the three texts screen 14 shows.
	static int variantIndex;
	/**
	 * One label per slot, eight in all.
	 */
	static String[] slotLabels = new String[8];
	// The world list: the selected entry (-1 for none) and the scroll position in it.
	static int selectedIndex = -1;
	static int scrollPos;
	static int scrollMax;

	// Sets the key codes and modifier flags of key binding slot (0 to 10) of widget.
	static void setKeyBindings(Widget widget, int slot, byte[] keys, byte[] modifiers, int dummy) {
		// The three arrays are made together, each with 11 entries, on the first binding that has
		// keys, so slot must be 0 to 10 or the store throws.
		if (widget.dataBlocksB == null) {
			// Clearing a slot on a widget that has no bindings does nothing, so no arrays are made
			// just to hold null.
			if (keys == null) {
				return;
			}
			widget.dataBlocksB = new byte[11][];
			widget.dataBlocksA = new byte[11][];
			// statsA is made here so that BufferCache.setOptionTiming can write rates without
			// checking it.
			widget.statsA = new int[11];
		}
		// A null keys value on a widget that already has arrays clears the slot and leaves the
		// arrays in place.
		widget.dataBlocksB[slot] = keys;
		widget.dataBlocksA[slot] = modifiers;
	}
}
