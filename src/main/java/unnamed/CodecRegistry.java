/*
 * Finds the codec by type among WidgetFactory's types with ObjectFinder.findById and casts the
 * result.
 */
package unnamed;

public class CodecRegistry {

	// The value codec with this type id (WidgetFactory's types, as SettingsCache.load finds them).
	static WidgetFactory get(int type, int dummy) {
		return (WidgetFactory) ObjectFinder.findById(WidgetFactory.getTypes(-823988806), type, 285155448);
	}
}
