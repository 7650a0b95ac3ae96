/*
 * Stores a value in the widget owner's colorIndices, then marks the owner changed.
 */
package unnamed;

public class PixelWriter extends KeyedNode {
	static {
		new LruCache(64);
	}

	public static void setValue(Widget widget, int index, int value, int unused) {
		widget.owner.colorIndices[index] = value;
		widget.owner.markChanged(-1119523093);
	}
}
