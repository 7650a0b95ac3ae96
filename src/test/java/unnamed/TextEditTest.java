package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TextEditTest {

	// The client's key codes (KeyHandler.keyCodes).
	static final int ESCAPE = 13, CTRL = 82, ENTER = 84, BACKSPACE = 85, LEFT = 96, DELETE = 101, HOME = 102, END = 103, A = 48;

	Widget field;
	TextEditor editor;
	KeyHandler keys;

	// A text input as the client shows it: its key tables, and its editor laid out with a font
	// whose characters are 6 pixels wide ('*' 8) and lines 12 high.
	@BeforeEach
	void openAnInputField() {
		field = new Widget();
		field.initKeyTables(0);
		editor = field.getTextEditor(0);
		byte[] metrics = new byte[257];
		Arrays.fill(metrics, (byte) 6);
		metrics['*'] = 8;
		metrics[256] = 12;
		editor.applyEdit(new Sprite(metrics), 0);
		keys = new KeyHandler();
		keys.openWidget(field, (byte) 0);
	}

	void type(String text) {
		for (char c : text.toCharArray()) {
			keys.matchChar(c, (byte) 0);
		}
	}

	void press(int... codes) {
		for (int code : codes) {
			keys.compareInts(code, 0);
		}
	}

	String text() {
		return editor.getDocument((byte) 0).getText((byte) 0);
	}

	@Test
	void typingAndTheEditingKeysChangeTheTextAtTheCaret() {
		type("hllo");
		press(LEFT, LEFT, LEFT);
		type("e");
		assertEquals("hello", text());
		assertEquals(2, editor.getCaretPos((byte) 0));
		press(HOME, DELETE, END, BACKSPACE);
		assertEquals("ell", text());
		assertEquals(3, editor.getCaretPos((byte) 0));
		press(ENTER);
		type("x");
		assertEquals("ell\nx", text());
		// Ctrl+A selects everything, and what is typed next replaces it.
		press(CTRL, A);
		keys.checkSignedByte(CTRL, (byte) 0);
		type("y");
		assertEquals("y", text());
		// Control characters are not typed; Escape lets go of the field.
		type("\u0001");
		assertEquals("y", text());
		press(ESCAPE);
		assertSame(null, keys.getWidget(0));
		assertFalse(editor.isFocused(0));
	}

	@Test
	void aMaskedFieldMeasuresEveryCharacterAsAStarSaveTheOneJustTyped() {
		type("ab");
		TextDocument doc = editor.getDocument((byte) 0);
		assertEquals(12, editor.getTextWidth((byte) 0));
		editor.setRowFlags(1, 0);
		assertEquals(8 + 6, editor.getTextWidth((byte) 0));
		editor.setRowFlags(2, 0);
		assertEquals(16, editor.getTextWidth((byte) 0));
		assertEquals(8, doc.getChar(1, 0).x - doc.getChar(0, 0).x);
	}

	@Test
	void theFieldKeepsToItsLimitsAndInputMode() {
		editor.setCharLimit(5, 0);
		type("abcdefg");
		assertEquals("abcde", text());
		// Text set by a script leaves the caret past its end; typing goes on at the end.
		editor.setText("", 0);
		editor.setCharLimit(100, 0);
		editor.setLineLimit(2, 0);
		type("a");
		press(ENTER);
		type("b");
		press(ENTER);
		type("c");
		// The third line's break is taken back, so the text goes on in the second.
		assertEquals("a\nbc", text());
		editor.setText("", 0);
		editor.setInputMode(3, 0);
		type("1a2");
		assertEquals("12", text());
		// Switching to numbers drops what does not fit.
		editor.setInputMode(0, 0);
		type("x");
		editor.setInputMode(3, 0);
		assertEquals("12", text());
	}
}
