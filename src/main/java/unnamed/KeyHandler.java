/*
 * Tracks one focused widget and turns keyboard callbacks into edits on its text component and
 * editor. Opening a widget first closes the old one, and each step flips the widget's stats flag
 * and, when it has extras, submits an ItemIconRenderer job to the CacheFile handle. compareInts
 * handles presses: codes 81 and 82 from keyCodes set shiftDown and fastModeOn, which
 * checkSignedByte clears on release, and other keys go to handleControlKey, which maps editing
 * keys to TextEditor calls. matchChar filters typed characters before the editor sees them, and
 * setSliderValue separately clamps and applies the stored music volume.
 */
package unnamed;

public class KeyHandler implements ValueTest {

	static int tickCounter = 0;
	public static short keyTable[][];
	/**
	 * The client's code of each Java key code, -1 for keys it ignores. The codes follow the
	 * keyboard: F1 to F12 are 1 to 12 and Escape 13, then the four rows of keys from 16, 32, 48
	 * and 64, then Tab, Shift, Ctrl, Space, Enter, Backspace and Alt from 80, and the arrows
	 * (left, right, up, down), Insert, Delete, Home, End, Page Up and Page Down from 96.
	 * GameShell.initKeyMappings adds the punctuation keys.
	 */
	static final int[] keyCodes = new int[521];

	static {
		java.util.Arrays.fill(keyCodes, -1);
		for (int i = 0; i < 12; i++) {
			keyCodes[112 + i] = 1 + i;
		}
		keyCodes[27] = 13;
		String[] rows = {"1234567890", "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM"};
		for (int row = 0; row < rows.length; row++) {
			for (int i = 0; i < rows[row].length(); i++) {
				// Each character's code is also its Java key code, so 'Q' (81) gets 16*2+0 = 32
				// and 'M', index 6 of the last row, gets 16*4+6 = 70.
				keyCodes[rows[row].charAt(i)] = 16 * (row + 1) + i;
			}
		}
		int[] special = {9, 16, 17, 32, 10, 8, 18};
		for (int i = 0; i < special.length; i++) {
			// Shift becomes 81, Ctrl 82, Enter 84 and Backspace 85, the codes handled below.
			keyCodes[special[i]] = 80 + i;
		}
		int[] navigation = {37, 39, 38, 40, 155, 127, 36, 35, 33, 34};
		for (int i = 0; i < navigation.length; i++) {
			// Left arrow (37) becomes 96 and Page Down (34) becomes 105.
			keyCodes[navigation[i]] = 96 + i;
		}
	}
	/**
	 * While null, every key and character callback returns false.
	 */
	Widget currentWidget = null;
	boolean fastModeOn = false;
	boolean shiftDown = false;

	public void openWidget(Widget childWidget, byte _b) {
		// Closing first submits the old widget's close hook before the new one opens; passing null
		// only clears focus.
		closeWidget((byte) 8);

		if (childWidget != null) {
			this.currentWidget = childWidget;
			ObjectStore menuHook = childWidget.dataKey(-1447650047);
			if (menuHook != null) {
				menuHook.stats.setActive(true, (byte) 116);
				if (menuHook.extras != null) {
					 ItemIconRenderer runnable = new ItemIconRenderer();
					runnable.setModel(childWidget, -1316793713);
					runnable.setArgs(menuHook.extras, -2081848702);
					CacheFile.getHandle(1839299213).submit(runnable);
				}
			}

		}
	}

	public Widget getWidget(int _v) {
		return currentWidget;
	}

	// Same as closeWidget; a change of game state and a reset close the widget under these names.
	public void close(byte _b) {
		closeWidget(_b);
	}

	public void reset(byte _b) {
		closeWidget(_b);
	}

	public  void closeWidget(byte _b) {
		if (this.currentWidget == null) {
			return;
		}
		ObjectStore menuHook = this.currentWidget.dataKey(-121385664);
		Widget temp = this.currentWidget;
		// Focus is dropped before the hook check, so a widget without a hook still loses focus and
		// a second call returns at once; temp keeps the widget for the job's model.
		this.currentWidget = null;
		if (menuHook == null){
			return;
		}
		menuHook.stats.setActive(false, (byte) 93);
		if (menuHook.extras != null) {
			 ItemIconRenderer runnable = new ItemIconRenderer();
			runnable.setModel(temp, -1316793713);
			runnable.setArgs(menuHook.extras, -1381456396);
			CacheFile.getHandle(1839299213).submit(runnable);
		}
	}

	public KeyHandler() {
		this.fastModeOn = false;
		this.shiftDown = false;
	}

	@Override
	public boolean compareInts(int e1, int e2) {
		if (currentWidget == null) {
			return false;
		}

		ComponentText holder = currentWidget.getComponentText(1764483065);
		if (null == holder) {
			return false;
		}

		// acceptsKey only gates the modifier and editing steps; handleKey runs for every key once
		// a text component exists, and its result is returned.
		if (holder.acceptsKey(e1, -1607220221)) {
			// Keys 81 and 82 are modifiers; everything else goes to the text input.
			switch (e1) {
			case 81:
				shiftDown = true;
				break;
			case 82:
				fastModeOn = true;
				break;
			default:
				// A redraw is marked only when handleControlKey has a case for the code and an
				// initialized editor exists.
				if (this.handleControlKey(e1, (short) 27176)) {
					GlobalState.markRendered(currentWidget, 1011048161);
				}
				break;
			}
		}
		return holder.handleKey(e1, 1565428468);

	}

	/**
	 * Key release: clears the flag that compareInts set and always reports the key unhandled.
	 */
	@Override
	public boolean checkSignedByte(int keycode, byte tag) {
		switch (keycode) {
		case 81:
			shiftDown = false;
			break;
		case 82:
			fastModeOn = false;
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean matchChar(char c, byte tag) {
    	if (null == this.currentWidget) {
    		return false;
    	}

    	boolean validChar = false;
    	// Codes 32 to 126, 128 to 159 and 161 to 255 pass directly; any other nonzero char,
    	// including 127 and 160, passes only if listed in HexFilter.extraChars.
    	if (c >= 32 && c < 127 || c > 127 && c < 160 || c > 160 && c <= 255) {
    		validChar = true;
    	} else if (c != '\0') {
    		char[] allowed = HexFilter.extraChars;
    		for (int i = 0; i < allowed.length; i++) {
	        	if (allowed[i] == c) {
	        		validChar = true;
	        		break;
	        	}
    		}
    	}
    	
    	if (!validChar) {
    		return false;
    	}
    	
    	TextEditor textInput = this.currentWidget.fetchFailed(930165019);
    	if (null == textInput) {
    		return false;
    	}

    	if (!textInput.isInitialized(-509907654)) {
    		return false;
    	}
    	

		ComponentText holder = this.currentWidget.getComponentText(1764483065);
		if (holder == null) {
			return false;
		}

		// acceptsChar decides whether the editor gets the character, while handleChar always gets
		// it once the checks above pass.
		if (holder.acceptsChar(c, (byte) -42)) {
			if (textInput.keyTyped(c, (byte) -41)) {
				GlobalState.markRendered(currentWidget, -1937628223);
			}
		}

		return holder.handleChar(c, 1964583469);
	
	}

	@Override
	public boolean isFlagSet(boolean _b, int _i) {
		return false;
	}

	public static boolean isAlphanumeric(char ch, int i) {
		return ch >= '0' && ch <= '9' || ch >= 'A' && ch <= 'Z' || ch >= 'a'
				&& ch <= 'z';
	}

	/**
	 * Returns true for every code it has a case for, even when the Ctrl-only action is skipped,
	 * and false otherwise. The case codes come from keyCodes, not from characters.
	 */
	boolean handleControlKey(int keyCode, short _s) {
		if (currentWidget == null) {
			return false;
		}
		
		TextEditor textInput = currentWidget.fetchFailed(1626118917);
		if (null == textInput) {
			return false;
		}
		
		if (!textInput.isInitialized(-2034574662)) {
			return false;
		}

		// Per keyCodes, 66, 67 and 65 are C, V and X, used for the clipboard only while Ctrl is
		// held, and 13 is Escape.
		switch (keyCode) {
		case 66: // 'B'
			if (fastModeOn) {
				textInput.copyToClipboard(ClipboardSource.getClipboard(94912629), -1117002090);
			}
			return true;
		case 67: // 'C'
			if (fastModeOn) {
				textInput.pasteFromClipboard(ClipboardSource.getClipboard(1810378409), 301106092);
			}

			return true;
		case 65: // 'A'
			if (fastModeOn) {
				textInput.cutToClipboard(ClipboardSource.getClipboard(890471143), (byte) 50);
			}

			return true;
		case 13: // '\r'
			closeWidget((byte) 8);
			return true;
		}

		switch (keyCode) {
		// 48 is A, selecting all under Ctrl; 98 is the up arrow.
		case 48: // '0'
			if (fastModeOn) {
				textInput.selectAll(1257491815);
			}
			
			return true;

		case 98: // 'b'
			if (this.fastModeOn) {
				textInput.scrollUp((byte) -72);
			} else {
				textInput.movePrevChar(shiftDown, (byte) 1);
			}
			return true;
		}

		switch (keyCode) {


		// The arrow, Delete, Home, End and Page codes (96 to 105) and Backspace (85) pick their
		// Ctrl or plain editor call, passing Shift where the call takes it.
		case 99: // 'c'
			if (this.fastModeOn) {
				textInput.scrollDown(-125833639);
			} else {
				textInput.moveNextChar(shiftDown, (byte) 48);
			}
			return true;

		case 105: // 'i'
			if (fastModeOn) {
				textInput.moveLineDown(shiftDown, 14452723);
			} else {
				textInput.movePageDown(shiftDown, 1906419112);
			}
			return true;

		case 104: // 'h'
			if (fastModeOn) {
				textInput.moveLineUp(shiftDown, -1430584970);
			} else {
				textInput.movePageUp(shiftDown, 1183245304);
			}
			return true;

		case 101: // 'e'
			if (this.fastModeOn) {
				textInput.moveWordRight(-1784378069);
			} else {
				textInput.moveRight(1621563977);
			}
			return true;

		case 103: // 'g'
			if (fastModeOn) {
				textInput.moveToEnd(shiftDown, -1751235989);
			} else {
				textInput.moveToLineEnd(shiftDown, (byte) -115);
			}
			return true;

		case 102: // 'f'
			if (fastModeOn) {
				textInput.moveToStart(shiftDown, 1186975323);

			} else {
				textInput.moveToLineStart(shiftDown, 65535);
			}

			return true;
		case 97: // 'a'
			if (fastModeOn) {
				textInput.moveNextWord(shiftDown, 1949621946);
			} else {
				textInput.moveToSelectionEnd(shiftDown, (byte) -48);
			}

			return true;

		case 96: // '`'
			if (fastModeOn) {
				textInput.movePrevWord(shiftDown, 899685139);
			} else {
				textInput.moveToSelectionStart(shiftDown, (byte) -95);
			}
			return true;

		case 85: // 'U'
			if (fastModeOn) {
				textInput.moveWordLeft(1930066506);
			} else {
				textInput.moveLeft(-1892200113);
			}
			return true;

		case 84: // 'T'
			// 84 is Enter: with indent 0, or with Shift in a multi-line editor, character 10 is
			// typed; otherwise the widget's slots hook is submitted and focus closed.
			if (textInput.getIndent(133494003) == 0) {
				textInput.keyTyped((char) 10, (byte) 9);
			} else if (this.shiftDown && textInput.isMultiLine(-1962908634)) {
				textInput.keyTyped((char) 10, (byte) -6);
			} else {
				ObjectStore menuHook = currentWidget.dataKey(-1679960933);
				 ItemIconRenderer runnable = new ItemIconRenderer();
				runnable.setModel(currentWidget, -1316793713);
				runnable.setArgs(menuHook.slots, -555047828);
				CacheFile.getHandle(1839299213).submit(runnable);
				// closeWidget then submits the close hook as well, after the Enter job.
				closeWidget((byte) 8);
			}
			return true;

			

		}
		return false;

	}

	/*
	 * Clamps the value to 0..255 and applies it when it changed.
	 */
	static final void setSliderValue(int _val, byte _b) {
		// For example 300 gives 255 and -5 gives 0; an unchanged value does nothing.
		int sliderVal = Math.min(Math.max(_val, 0), 255);
		if (sliderVal != Bootstrap.preferences.getMusicVolume((byte) -119)) {
			// From a stored volume of 0 with a track set, the track is configured again at the new
			// volume.
			if (Bootstrap.preferences.getMusicVolume((byte) -47) == 0 && client.musicTrack != -1) {
				SoundEffects.configure(GameState.menuFont, client.musicTrack, 0,
						sliderVal, false, 2040863075);
				client.hasFocus2 = false;
			} else if (0 == sliderVal) {
				ClientState.sceneLoader.stopSequence(1496424318);
				ClientState.worldState = 1;
				DepthComparator.scene = null;
				client.hasFocus2 = false;
			} else {
				// While worldState is not 0 the value waits in fadeTimer; at 0 it goes straight to
				// the loader.
				if (0 != ClientState.worldState) { 
					ClientState.fadeTimer = sliderVal;
				} else {
					ClientState.sceneLoader.setMasterVolume(sliderVal, (byte) 12);
				}
			}
			// Saved in each changed case, so the 0 test above sees this value next call.
			Bootstrap.preferences.setMusicVolume(sliderVal, -785495624);
		}
	}
}
