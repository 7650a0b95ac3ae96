/*
 * Adds nothing to WidgetEvent; the constructor passes id, position and widget straight up, so only
 * the type tells this event apart.
 */
package unnamed;

/**
 * A mouse press or drag on a loaded (type 11) or text input (type 12) widget, as SortedRecordComparator
 * queues it on client.renderTarget; client handles it as a WidgetEvent.
 */
class Sound extends WidgetEvent {
	Sound(int id, int x, int y, Widget widget) {
		super(id, x, y, widget);
	}
}
