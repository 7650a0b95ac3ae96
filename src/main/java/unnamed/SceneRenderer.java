/*
 * AWT calls the key and focus handlers on its own thread, and they only translate the event and
 * append it to pending under this object's lock. Once a frame the game thread swaps the queue out
 * under the same lock and dispatches outside it. Listeners therefore never run on the AWT thread,
 * and a slow listener doesn't block input.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * The keyboard of the canvas: key codes are turned into the client's codes with
 * KeyHandler.keyCodes, queued, and offered each frame to the listeners in slot order until one
 * keeps the key. Focus
 * changes go to every listener. The static holds the environment the client was started for.
 */
public final class SceneRenderer implements KeyListener, FocusListener {

	static ReleaseStage environment;
	ValueTest[] listeners = new ValueTest[0];
	// Key events from the canvas, waiting for the next frame
	final java.util.ArrayList<int[]> pending = new java.util.ArrayList<>();
	volatile long lastKeyTime = Clock.currentTime(0);

	void attach(Component canvas, int dummy) {
		// Turning off focus traversal keys lets Tab reach keyPressed instead of moving focus, as
		// AWT defines.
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
		// Grows the array to index + 1. Setting slot 3 on an array of length 1 leaves slots 1 and
		// 2 null, and dispatch skips them.
		if (index >= this.listeners.length) {
			this.listeners = java.util.Arrays.copyOf(this.listeners, index + 1);
		}
		this.listeners[index] = listener;
	}

	/**
	 * Called once a frame on the game thread: hands the key events that the canvas queued since
	 * the last frame to the listeners, in the order they came.
	 */
	void clear(byte dummy) {
		Object[] events;
		synchronized (this) {
			// Copying and clearing under the lock keeps any events that arrive meanwhile for the
			// next frame.
			events = this.pending.toArray();
			this.pending.clear();
		}
		for (Object event : events) {
			this.dispatch((int[]) event);
		}
	}

	// One queued event: its kind (0 pressed, 1 released, 2 typed, 3 focus) and its code or char.
	private synchronized void queue(int kind, int value) {
		this.pending.add(new int[] {kind, value});
	}

	private void dispatch(int[] event) {
		for (ValueTest listener : this.listeners) {
			if (listener == null) {
				continue;
			}
			// A focus change reaches every listener. A key event stops at the first listener whose
			// handler returns true.
			if (event[0] == 3) {
				listener.isFlagSet(event[1] != 0, 0);
			} else if (event[0] == 0 ? listener.compareInts(event[1], 0) : event[0] == 1 ? listener.checkSignedByte(event[1], (byte) 0) : listener.matchChar((char) event[1], (byte) 0)) {
				break;
			}
		}
	}

	// Main loop cycles (20 ms) since the last key event.
	int getIdleCycles(byte dummy) {
		// Integer division: 1000 ms of idle time gives 50. Only key presses and releases reset the
		// time.
		return (int) ((Clock.currentTime(0) - this.lastKeyTime) / 20L);
	}

	static int translate(KeyEvent event) {
		int code = event.getKeyCode();
		// A code outside the table gives -1, and the event is then not queued.
		return code >= 0 && code < KeyHandler.keyCodes.length ? KeyHandler.keyCodes[code] : -1;
	}

	public void keyPressed(KeyEvent event) {
		this.lastKeyTime = Clock.currentTime(0);
		int code = translate(event);
		if (code >= 0) {
			this.queue(0, code);
		}
		// The event is consumed whether or not it was queued.
		event.consume();
	}

	public void keyReleased(KeyEvent event) {
		this.lastKeyTime = Clock.currentTime(0);
		int code = translate(event);
		if (code >= 0) {
			this.queue(1, code);
		}
		event.consume();
	}

	public void keyTyped(KeyEvent event) {
		char c = event.getKeyChar();
		if (c != KeyEvent.CHAR_UNDEFINED) {
			this.queue(2, c);
		}
		event.consume();
	}

	public void focusGained(FocusEvent event) {
		this.queue(3, 1);
	}

	public void focusLost(FocusEvent event) {
		this.queue(3, 0);
	}
}
