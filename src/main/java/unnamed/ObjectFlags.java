/*
 * Forwards to ComponentUtil.getFlags, passing both arguments through unchanged.
 */
package unnamed;

// A widget's flags under the name the widget renderer reads them (see ComponentUtil.getFlags).
class ObjectFlags {

	static int getFlags(Widget widget, int dummy) {
		return ComponentUtil.getFlags(widget, dummy);
	}
}
