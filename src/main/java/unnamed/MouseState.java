package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The mouse. The listener writes the raw fields on the event thread; each logic cycle the
 * client copies them, under lock, to the fields the game reads. Buttons: 1 left, 2 right,
 * 4 middle, 0 none.
 */
public class MouseState implements MouseListener, MouseMotionListener, FocusListener {

	static MouseState instance = new MouseState();
	static Object lock = new Object();

	// Cycles since the last mouse event: the listener zeroes it, the client counts it up.
	static volatile int idleCycles;
	static volatile int rawX = -1;
	static volatile int rawY = -1;
	static volatile int rawButton;
	static volatile int rawClickButton;
	static volatile int rawClickX;
	static volatile int rawClickY;
	static volatile long rawClickTime;

	// The pointer, stored multiplied (read as mouseX * -1367600295, mouseY * -808246845).
	static int mouseX;
	static int mouseY;
	static int heldButton;
	// Non-zero only in the cycle that follows a press.
	static int clickButton;
	static int clickX;
	static int clickY;
	static long clickTime;

	// Ids handed out to new chat messages (ScriptState.nextId).
	static int counter;
	static Sprite primaryBox;
	static SettingsCache settings;
	static Object cachedEntry;

	public final synchronized void mousePressed(MouseEvent e) {
		idleCycles = 0;
		rawClickX = e.getX();
		rawClickY = e.getY();
		rawClickTime = Clock.currentTime(1);
		rawClickButton = rawButton = e.isAltDown() ? 4 : e.isMetaDown() ? 2 : 1;
		if (e.isPopupTrigger()) {
			e.consume();
		}
	}

	public final synchronized void mouseReleased(MouseEvent e) {
		idleCycles = 0;
		rawButton = 0;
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
		rawX = -1;
		rawY = -1;
	}

	public final synchronized void mouseDragged(MouseEvent e) {
		this.mouseMoved(e);
	}

	public final synchronized void mouseMoved(MouseEvent e) {
		idleCycles = 0;
		rawX = e.getX();
		rawY = e.getY();
	}

	public final void focusGained(FocusEvent e) {
	}

	// A button released outside the window is never seen, so losing focus releases it.
	public final synchronized void focusLost(FocusEvent e) {
		rawButton = 0;
	}

	/**
	 * Drops the pressed button and a pending click (called while the map loads).
	 */
	static void reset(byte dummy) {
		synchronized (lock) {
			rawButton = 0;
			rawClickButton = 0;
		}
	}

	// Sets bits low..high of value (script op 4027; 4028 clears them).
	static int pack(int value, int low, int high, byte dummy) {
		return value | MaterialOpcode.getLookupValue(1 + high - low, 1) << low;
	}

	static int popCount(int value, int dummy) {
		return Integer.bitCount(value);
	}
}
