/*
 * Collects keyboard input. compareInts records a key press, checkSignedByte a release and
 * matchChar a typed character. They update held, pressed and released flags for key codes 0 to
 * 111, and they push events into a 128-slot ring kept in parallel key-code and char arrays.
 * advanceFrame makes the events queued since its previous call readable through nextEvent and
 * clears the one-frame pressed and released state, so a reader calls it once per frame before
 * draining events. Static helpers parse integers in a given radix, run config and
 * object-definition script ops on the shared script stacks, and toggle focus capture.
 */
package unnamed;

import java.util.Arrays;

public class KeyInputQueue implements ValueTest {

	boolean[] keyReleasedFlags;
	boolean[] keyHeldFlags;
	boolean[] keyPressedFlags;
	/**
	 * Each ring slot holds either a key code with char '\0', or -1 with a typed char.
	 */
	char[] charBuffer = new char[128];
	/**
	 * nextEvent may read from readIndex up to pendingEnd this frame. The slots from pendingEnd to
	 * writeIndex hold events queued since the last advanceFrame.
	 */
	int readIndex;
	int pendingEnd;
	int writeIndex;
	int releasedCount;
	int[] keyCodeBuffer = new int[128];
	int[] releasedKeys;
	public char currentChar;
	public int currentKeyCode;
	public int pressedCount;
	public int[] pressedKeys = new int[128];

	public KeyInputQueue() {
		this.pressedCount = 0;
		this.releasedKeys = new int[128];
		this.releasedCount = 0;
		this.readIndex = 0;
		this.writeIndex = 0;
		this.pendingEnd = 0;
		// The flag arrays cover codes 0..111. The query methods return false outside that range,
		// but the press and release handlers index the arrays directly, so they need a code in
		// range.
		this.keyHeldFlags = new boolean[112];
		this.keyPressedFlags = new boolean[112];
		this.keyReleasedFlags = new boolean[112];
	}

	@Override
	public boolean compareInts(int i, int padding) {
		this.enqueueKeyCode(i, (byte) -33);
		this.keyHeldFlags[i] = true;
		this.keyPressedFlags[i] = true;
		this.keyReleasedFlags[i] = false;

		// The list is kept in arrival order and is not deduplicated, so a key pressed twice within
		// one frame appears twice.
		this.pressedKeys[this.pressedCount++] = i;
		return true;
	}

	@Override
	public boolean checkSignedByte(int i, byte b) {
		this.keyHeldFlags[i] = false;
		this.keyPressedFlags[i] = false;
		this.keyReleasedFlags[i] = true;

		// A release in the same frame as a press clears the pressed flag, but the code stays in
		// pressedKeys until advanceFrame.
		this.releasedKeys[this.releasedCount++] = i;
		return true;
	}

	@Override
	public boolean matchChar(char c, byte b) {
		// the event buffers are 128-entry rings; a full ring drops the event
		int newWriteIndex = this.writeIndex + 1 & 0x7f;
		// One slot always stays empty so that readIndex == writeIndex can mean "empty". This
		// leaves room for at most 127 queued events.
		if (newWriteIndex != this.readIndex) {
			this.keyCodeBuffer[this.writeIndex] = -1;
			this.charBuffer[this.writeIndex] = c;
			this.writeIndex = newWriteIndex;
		}

		return false;
	}

	void enqueueKeyCode(int i, byte b) {
		// Example: with writeIndex 127, the next index is 0, so if readIndex is 0 the key event is
		// dropped.
		int newWriteIndex = this.writeIndex + 1 & 0x7f;
		if (this.readIndex != newWriteIndex) {
			this.keyCodeBuffer[this.writeIndex] = i;
			this.charBuffer[this.writeIndex] = '\0';
			this.writeIndex = newWriteIndex;
		}
	}

	@Override
	public boolean isFlagSet(boolean b, int i) {
		return false;
	}

	// Forgets every key and queued event.
	void reset() {
		// Unlike advanceFrame, this also clears the held flags, so a key that is physically still
		// down reads as up until it is pressed again.
		Arrays.fill(this.keyHeldFlags, false);
		Arrays.fill(this.keyPressedFlags, false);
		Arrays.fill(this.keyReleasedFlags, false);
		this.pressedCount = 0;
		this.releasedCount = 0;
		this.readIndex = 0;
		this.pendingEnd = 0;
		this.writeIndex = 0;
	}

	/**
	 * Events the reader left unread are skipped, not carried over. Example: with readIndex 3,
	 * pendingEnd 5 and writeIndex 9, slots 3 and 4 are abandoned and 5..8 become readable. Held
	 * flags persist, but the pressed and released state lasts one frame.
	 */
	public void advanceFrame(int b) {
		this.readIndex = this.pendingEnd;
		this.pendingEnd = this.writeIndex;

		this.pressedCount = 0;
		this.releasedCount = 0;
		Arrays.fill(this.keyPressedFlags, false);
		Arrays.fill(this.keyReleasedFlags, false);
	}

	/**
	 * Returns false once the readable window is used up; otherwise it loads currentKeyCode and
	 * currentChar from the slot and advances readIndex with wraparound.
	 */
	public final boolean nextEvent(byte b) {
		if (this.readIndex == this.pendingEnd) {
			return false;
		}

		this.currentKeyCode = this.keyCodeBuffer[this.readIndex];
		this.currentChar = this.charBuffer[this.readIndex];
		this.readIndex = 1 + this.readIndex & 0x7f;

		return true;
	}

	/**
	 * Digits '0'-'9', 'a'-'z' and 'A'-'Z' are worth 0 to 35, case-insensitively, and any digit at
	 * or above radix throws. A leading '-' always counts, and a leading '+' counts only if
	 * allowPlus is set. An empty string or a lone sign throws because no digit was seen.
	 */
	static int parseRadixInt(CharSequence sequence, int radix, boolean allowPlus, int padding) {
		if (radix < 2 || radix > 36) {
			throw new IllegalArgumentException("" + radix);
		}
		int result = 0;
		boolean negative = false;
		boolean hasDigits = false;
		int length = sequence.length();
		for (int index = 0; index < length; index++) {
			int digit = sequence.charAt(index);
			if (index == 0) {
				if (45 == digit) {
					negative = true;
					continue;
				}
				if (digit == 43 && allowPlus) {
					continue;
				}
			}
			if (digit < 48 || digit > 57) {
				if (digit < 65 || digit > 90) {
					if (digit < 97 || digit > 122) {
						throw new NumberFormatException();
					}
					digit -= 87;
				} else {
					digit -= 55;
				}
			} else {
				digit -= 48;
			}
			if (digit >= radix) {
				throw new NumberFormatException();
			}
			// Negative numbers build up as negative values, so Integer.MIN_VALUE can be parsed
			// without passing through its positive overflow. Example: "-80" in radix 16 goes 0,
			// -8, -128.
			if (negative) {
				digit = -digit;
			}
			// Example: with radix 10 and result 214748365, appending 0 wraps to -2147483646.
			// Dividing that by 10 no longer gives result, so the parse throws.
			int next = result * radix + digit;
			// overflow check
			if (next / radix != result) {
				throw new NumberFormatException();
			}
			result = next;
			hasDigits = true;
		}
		if (!hasDigits) {
			throw new NumberFormatException();
		}
		return result;
	}

	public boolean isKeyPressed(int i, byte b) {
		if (i >= 0 && i < 112) {
			return this.keyPressedFlags[i];
		}
		return false;
	}

	public boolean isKeyDown(int i, int padding) {
		if (i >= 0 && i < 112) {
			return this.keyHeldFlags[i];
		}
		return false;
	}

	// The names other files ask isKeyDown and getPressedKeys by.
	public boolean isEnabled(int i, int padding) {
		return this.isKeyDown(i, padding);
	}

	public boolean isKeyHeld(int i, int padding) {
		return this.isKeyDown(i, padding);
	}

	public boolean isSet(int i, int padding) {
		return this.isKeyDown(i, padding);
	}

	public int[] getKeys(int i) {
		return this.getPressedKeys(i);
	}

	public boolean isKeyReleased(int i, int padding) {
		if (i >= 0 && i < 112) {
			return this.keyReleasedFlags[i];
		}
		return false;
	}

	/**
	 * Returns a fresh copy of this frame's presses, which is empty when there were none, so
	 * callers cannot disturb the internal list.
	 */
	public int[] getPressedKeys(int i) {
		int[] keys = new int[this.pressedCount];
		for (int index = 0; index < this.pressedCount; index++) {
			keys[index] = this.pressedKeys[index];
		}
		return keys;
	}

	public int[] getReleasedKeys(int i) {
		int[] keys = new int[this.releasedCount];
		for (int index = 0; index < this.releasedCount; index++) {
			keys[index] = this.releasedKeys[index];
		}
		return keys;
	}

	/**
	 * Setting the current value again is a no-op. A real change resets the three Template buffers
	 * before storing the new flag.
	 */
	public static void setFocusCapture(boolean b, byte x) {
		if (Template.focusCapture != b) {
			Template.firstBuffer.reset();
			Template.secondBuffer.reset();
			Template.thirdBuffer.reset();
			Template.focusCapture = b;
		}
	}

	/**
	 * Returns 1 when the op is handled and 2 when it is not. Ints are popped by decrementing intSp
	 * and pushed at ++intSp - 1, and strings are pushed through FlagEntry.pendingTotal.
	 */
	static int executeIntOp(int scriptOp, ComponentDef scriptStackSize, boolean widget, int padding) {
		if (3400 == scriptOp) {
			// Pops a definition id (the lower slot) and a key. It pushes the string paired with
			// the first matching key, or the definition's name if no key matches.
			ScriptStack.intSp -= 2;
			int id = ScriptStack.intStack[ScriptStack.intSp];
			int key = ScriptStack.intStack[ScriptStack.intSp + 1];
			ConfigDefinition definition = LightMap.getConfig(id, (byte) -109);
			if (definition.secondChar != 115) {
			}
			for (int index = 0; index < definition.count; index++) {
				if (definition.keys[index] == key) {
					ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = definition.strings[index];
					// Setting definition to null marks that a match was found, so the fallback
					// below is skipped.
					definition = null;
					break;
				}
			}
			if (null != definition) {
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = definition.name;
			}
			return 1;
		}
		if (3408 == scriptOp) {
			// Pops input type, output type, definition id and key. Output type 115 routes the
			// result to the string stack, and any other value routes it to the int stack.
			ScriptStack.intSp -= 4;
			int inputType = ScriptStack.intStack[ScriptStack.intSp];
			int outputType = ScriptStack.intStack[ScriptStack.intSp + 1];
			int definitionId = ScriptStack.intStack[ScriptStack.intSp + 2];
			int key = ScriptStack.intStack[ScriptStack.intSp + 3];
			ConfigDefinition definition = LightMap.getConfig(definitionId, (byte) -62);
			if (inputType == definition.firstChar && definition.secondChar == outputType) {
				for (int index = 0; index < definition.count; index++) {
					if (definition.keys[index] == key) {
						if (outputType == 115) {
							ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = definition.strings[index];
						} else {
							ScriptStack.intStack[++ScriptStack.intSp - 1] = definition.values[index];
						}
						definition = null;
						break;
					}
				}
				// No key matched: the definition's name or intValue is pushed as the default.
				if (null != definition) {
					if (115 == outputType) {
						ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = definition.name;
					} else {
						ScriptStack.intStack[++ScriptStack.intSp - 1] = definition.intValue;
					}
				}
			} else if (115 == outputType) {
				ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = ColorFormat.emptyText;
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
			}
			return 1;
		}
		if (3411 == scriptOp) {
			// Pops an id and pushes the definition's getCount result.
			int id = ScriptStack.intStack[--ScriptStack.intSp];
			ConfigDefinition definition = LightMap.getConfig(id, (byte) -33);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = definition.getCount(-1826864459);
			return 1;
		}
		return 2;
	}

	/**
	 * Follows the same stack and return conventions as executeIntOp. A null definition yields ""
	 * for 6754 and 0 for 6765.
	 */
	static int executeWidgetOp(int scriptOp, ComponentDef scriptStackSize, boolean widget, byte padding) {
		if (scriptOp == 6754) {
			int id = ScriptStack.intStack[--ScriptStack.intSp];
			ObjectDefinition definition = Rect.loadDefinition(id, -1794474240);
			ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = definition == null ? "" : definition.name;
			return 1;
		}
		if (6764 == scriptOp) {
			// Pops an id and an index and pushes two ints: the getRecolorSrcAt result first, then
			// getRetextureDstAt.
			ScriptStack.intSp -= 2;
			ObjectDefinition definition = Rect.loadDefinition(ScriptStack.intStack[ScriptStack.intSp],
					-1928284527);
			int index = ScriptStack.intStack[ScriptStack.intSp + 1];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = definition.getRecolorSrcAt(index, (byte) 112);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = definition.getRetextureDstAt(index, (byte) -119);
			return 1;
		}
		if (6765 == scriptOp) {
			int id = ScriptStack.intStack[--ScriptStack.intSp];
			ObjectDefinition definition = Rect.loadDefinition(id, -1532514117);
			ScriptStack.intStack[++ScriptStack.intSp - 1] = definition != null
					? definition.lightness * -1963450049
					: 0;
			return 1;
		}
		return 2;
	}

}
