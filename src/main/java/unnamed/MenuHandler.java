/*
 * Two input helpers for widgets: one flags the dirty regions that a box overlaps, the other turns
 * mouse buttons and wheel notches into a widget's scroll position and marks the widget for redraw.
 */
package unnamed;

public class MenuHandler {
	// Flags every widget region that the given box overlaps for a redraw
	static void redrawArea(int x, int y, int width, int height, int unused) {
		for (int i = 0; i < client.dirtyCount; i++) {
			// The tests are strict, so a region that only touches the box edge is not flagged;
			// dirtyZ serves as the width and dirtyX as the height.
			if (client.dirtyLeft[i] + client.dirtyZ[i] > x && client.dirtyLeft[i] < x + width && client.dirtyY[i] + client.dirtyX[i] > y && client.dirtyY[i] < y + height) {
				client.regionFlags[i] = true;
			}
		}
	}

	/**
	 * The input of a widget's scroll bar (SortedRecordComparator): the bar stands at x, 16 wide and
	 * height tall, for content scrollHeight tall. Holding the button on the top or bottom arrow
	 * scrolls by 4, on the track between them puts the thumb's middle under the pointer; the wheel
	 * scrolls by 45 a notch over the widget or its bar. The scroll position is widget.rotationZ.
	 */
	static void drawScrollBar(Widget widget, int x, int y, int height, int scrollHeight, int mouseX, int mouseY, int unused) {
		// Button 4 counts only while WavLoadThreadFactory.loadingWav is false; button 1 always
		// counts.
		if (MouseState.heldButton == 1 || !WavLoadThreadFactory.loadingWav && MouseState.heldButton == 4) {
			if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
				widget.rotationZ -= 4;
				GlobalState.markRendered(widget, 0);
			} else if (mouseX >= x && mouseX < x + 16 && mouseY >= y + height - 16 && mouseY < y + height) {
				widget.rotationZ += 4;
				GlobalState.markRendered(widget, 0);
			} else if (mouseX >= x && mouseX < x + 16 && mouseY >= y + 16 && mouseY < y + height - 16) {
				// The thumb is as tall as the visible share of the track, at least 8
				int thumb = Math.max(8, height * (height - 32) / scrollHeight);
				// With height 100 and scrollHeight 300 the thumb is 22 pixels; the pointer at y +
				// 27 gives 0, at y + 73 gives 46 * 200 / 46 = 200, the end. Math.max(1, ...) keeps
				// the divisor positive when the thumb fills the track.
				widget.rotationZ = (mouseY - y - 16 - thumb / 2) * (scrollHeight - height) / Math.max(1, height - 32 - thumb);
				GlobalState.markRendered(widget, 0);
			}
		}
		if (client.renderState != 0 && mouseX >= x - widget.gridX * 1387970291 && mouseX < x + 16 && mouseY >= y && mouseY <= y + height) {
			widget.rotationZ += client.renderState * 45;
			GlobalState.markRendered(widget, 0);
		}
		// Kept between 0 and the part of the content below the visible height
		widget.rotationZ = Math.max(0, Math.min(widget.rotationZ, scrollHeight - height));
	}
}
