package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The mouse. The listener writes the raw fields on the event thread; once per cycle the client
 * copies them under lock (posY/posZ are the pointer, stored multiplied, prevButton the held button,
 * prevWheel the button of a new press, prevDragFlag/prevPressFlag where it was) and publish hands
 * the copies to the other names the game reads them by. Buttons: 1 left, 2 right, 4 middle.
 */
public class MouseState implements MouseListener, MouseMotionListener, FocusListener {

	static MouseState instance = new MouseState();
	static Object lock = new Object();

	// Written by the listener.
	static volatile int idleCycles;
	static volatile int posX;
	static volatile int posYRaw = -1;
	static volatile int posZRaw = -1;
	static volatile int button;
	static volatile int wheel;
	static volatile int dragFlag;
	static volatile int pressFlag;
	static volatile long timeRaw;
	static volatile long timestamp;

	// Copied once per cycle by the client.
	static int prevPosX;
	static int posY;
	static int posZ;
	static int prevButton;
	static int prevWheel;
	static int prevDragFlag;
	static int prevPressFlag;
	static long prevTime;

	// The same copies under the names the readers use.
	static int mouseX;
	static int mouseY;
	static int heldButton;
	static int currentButton;
	static int clickButton;
	static int mode;
	static int clickType;
	static int state;
	static int dragButton;
	static int pressed;
	static int x;
	static int y;
	static int clickX;
	static int clickY;
	static int dragX;
	static int dragY;
	static int lastX;
	static int lastY;

	// Ids handed out to new chat messages (snapshot).
	static int counter;
	static MessageBox id;
	static SettingsCache dataStore;
	// The same store, which client.cleanup saves when it is dirty.
	static SettingsCache keyQueue;
	static Object cachedEntry;
	static ClickTracker tracker = client.clickTracker;

	static void publish(byte dummy) {
		mouseX = posY;
		mouseY = posZ;
		heldButton = currentButton = clickButton = prevButton;
		mode = clickType = state = dragButton = pressed = prevWheel;
		x = clickX = dragX = lastX = prevDragFlag;
		y = clickY = dragY = lastY = prevPressFlag;
	}

	public final synchronized void mousePressed(MouseEvent e) {
		idleCycles = 0;
		posX = dragFlag = e.getX();
		pressFlag = e.getY();
		timeRaw = timestamp = Clock.currentTime(1);
		wheel = button = e.isAltDown() ? 4 : e.isMetaDown() ? 2 : 1;
		if (e.isPopupTrigger()) {
			e.consume();
		}
	}

	public final synchronized void mouseReleased(MouseEvent e) {
		idleCycles = 0;
		button = 0;
		if (e.isPopupTrigger()) {
			e.consume();
		}
	}

	public final void mouseClicked(MouseEvent e) {
		if (e.isPopupTrigger()) {
			e.consume();
		}
	}

	public final synchronized void mouseEntered(MouseEvent e) {
		this.mouseMoved(e);
	}

	public final synchronized void mouseExited(MouseEvent e) {
		idleCycles = 0;
		posYRaw = -1;
		posZRaw = -1;
	}

	public final synchronized void mouseDragged(MouseEvent e) {
		this.mouseMoved(e);
	}

	public final synchronized void mouseMoved(MouseEvent e) {
		idleCycles = 0;
		posYRaw = e.getX();
		posZRaw = e.getY();
		timestamp = Clock.currentTime(1);
	}

	public final void focusGained(FocusEvent e) {
	}

	// A button released outside the window is never seen, so losing focus releases it.
	public final synchronized void focusLost(FocusEvent e) {
		button = 0;
	}

	/**
	 * Drops the pressed button and a pending press (called while the map loads).
	 */
	static void reset(byte dummy) {
		synchronized (lock) {
			button = 0;
			wheel = 0;
		}
	}

	static int snapshot(short dummy) {
		return counter++;
	}

	// Sets bits low..high of value (script op 4027; 4028 clears them).
	static int pack(int value, int low, int high, byte dummy) {
		return value | MaterialOpcode.getLookupValue(1 + high - low, 1) << low;
	}

	static int popCount(int value, int dummy) {
		return Integer.bitCount(value);
	}
}
