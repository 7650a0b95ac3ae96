package unnamed;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * The keyboard of the canvas: key codes are turned into the client's codes with
 * KeyHandler.keyCodes and offered to the listeners in slot order until one keeps the key. Focus
 * changes go to every listener. The static holds the environment the client was started for.
 */
public final class SceneRenderer implements KeyListener, FocusListener {

	static ReleaseStage environment;
	ValueTest[] listeners = new ValueTest[0];
	volatile long lastKeyTime = Clock.currentTime(0);

	void attach(Component canvas, int dummy) {
		canvas.setFocusTraversalKeysEnabled(false);
		canvas.addKeyListener(this);
		canvas.addFocusListener(this);
	}

	void detach(Component canvas, short dummy) {
		canvas.removeKeyListener(this);
		canvas.removeFocusListener(this);
	}

	// Puts listener in slot index.
	synchronized void draw(ValueTest listener, int index, int dummy) {
		if (index >= this.listeners.length) {
			this.listeners = java.util.Arrays.copyOf(this.listeners, index + 1);
		}
		this.listeners[index] = listener;
	}

	synchronized void clear(byte dummy) {
		this.listeners = new ValueTest[0];
	}

	// Main loop cycles (20 ms) since the last key event.
	int getIdleCycles(byte dummy) {
		return (int) ((Clock.currentTime(0) - this.lastKeyTime) / 20L);
	}

	static int translate(KeyEvent event) {
		int code = event.getKeyCode();
		return code >= 0 && code < KeyHandler.keyCodes.length ? KeyHandler.keyCodes[code] : -1;
	}

	public synchronized void keyPressed(KeyEvent event) {
		this.lastKeyTime = Clock.currentTime(0);
		int code = translate(event);
		if (code >= 0) {
			for (ValueTest listener : this.listeners) {
				if (listener != null && listener.compareInts(code, 0)) {
					break;
				}
			}
		}
		event.consume();
	}

	public synchronized void keyReleased(KeyEvent event) {
		this.lastKeyTime = Clock.currentTime(0);
		int code = translate(event);
		if (code >= 0) {
			for (ValueTest listener : this.listeners) {
				if (listener != null && listener.checkSignedByte(code, (byte) 0)) {
					break;
				}
			}
		}
		event.consume();
	}

	public synchronized void keyTyped(KeyEvent event) {
		char c = event.getKeyChar();
		if (c != KeyEvent.CHAR_UNDEFINED) {
			for (ValueTest listener : this.listeners) {
				if (listener != null && listener.matchChar(c, (byte) 0)) {
					break;
				}
			}
		}
		event.consume();
	}

	public synchronized void focusGained(FocusEvent event) {
		for (ValueTest listener : this.listeners) {
			if (listener != null) {
				listener.isFlagSet(true, 0);
			}
		}
	}

	public synchronized void focusLost(FocusEvent event) {
		for (ValueTest listener : this.listeners) {
			if (listener != null) {
				listener.isFlagSet(false, 0);
			}
		}
	}
}
