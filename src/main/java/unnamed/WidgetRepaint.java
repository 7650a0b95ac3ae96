/*
 * Forwards a widget redraw request to GlobalState.markRendered under another name.
 */
package unnamed;

class WidgetRepaint {
	// Same as GlobalState.markRendered; AbstractComponentOp asks for a redraw under this name.
	static void invalidate(Widget widget, int dummy) {
		GlobalState.markRendered(widget, dummy);
	}
}
