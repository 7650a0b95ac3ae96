/*
 * Adds up wheel notches on the AWT event thread and hands them to the game loop, which reads and
 * clears the total in one synchronized step.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Counts the mouse wheel notches turned over the canvas.
 */
public final class CanvasInputHandler extends AppletHolderInput implements MouseWheelListener {

	int rotation;

	void attach(Component canvas, short dummy) {
		canvas.addMouseWheelListener(this);
	}

	void detach(Component canvas, byte dummy) {
		canvas.removeMouseWheelListener(this);
	}

	public synchronized void mouseWheelMoved(MouseWheelEvent event) {
		this.rotation += event.getWheelRotation();
	}

	/**
	 * Returns the sum since the last call and zeroes it, so each notch is reported once; two
	 * notches toward the user and one away give 1.
	 */
	synchronized int getState(int dummy) {
		int turned = this.rotation;
		this.rotation = 0;
		return turned;
	}
}
