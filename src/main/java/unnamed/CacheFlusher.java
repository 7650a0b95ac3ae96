/*
 * On any byte event, it builds an event with the widget as model and the values of object store 1
 * as arguments, then queues it on CacheFile handle 1. A null widget or a store with no values
 * queues nothing.
 */
package unnamed;

/**
 * Selection listener of a text-input widget's editor: queues the widget's selection hook (op 1439)
 * with the widget as its model.
 */
public class CacheFlusher implements ByteHandler {

	// Number of results of the last item search (FlameRenderer), -1 when there were too many.
	static int instanceCount;

	final Widget widget;

	CacheFlusher(Widget widget) {
		this.widget = widget;
	}

	@Override
	public void onByte(byte value) {
		// The byte value itself is not read; every byte event leads to the same check.
		if (null != this.widget && null != this.widget.getObjectStore(1).values) {
			ItemIconRenderer event = new ItemIconRenderer();
			event.setModel(this.widget, 1);
			event.setArgs(this.widget.getObjectStore(1).values, 1);
			CacheFile.getHandle(1).addLast(event);
		}
	}
}
