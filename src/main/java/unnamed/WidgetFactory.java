/*
 * Value types are three shared instances. read and write pick the buffer call by identity, so any
 * instance other than intType and longType reads and writes strings. forClass finds nothing until
 * initialize has filled byClass. map returns the type id. create builds a web widget's child from
 * the parent's id and size, and resetAll clears Widget's four caches.
 */
package unnamed;

import java.util.HashMap;

/**
 * A type of value in records, settings and widget tables: int, long or string, by type id. The
 * statics hold the font resolver and make the children of web widgets.
 */
public class WidgetFactory implements IntSource {

	static final WidgetFactory intType = new WidgetFactory(0, Integer.class);
	static final WidgetFactory longType = new WidgetFactory(1, Long.class);
	static final WidgetFactory stringType = new WidgetFactory(2, String.class);
	/**
	 * Keyed by Integer, Long and String classes once initialize runs; empty before that.
	 */
	static final HashMap<Class, WidgetFactory> byClass = new HashMap<Class, WidgetFactory>();
	static ResourceResolver resolver;
	final int typeId;
	final Class valueClass;

	WidgetFactory(int typeId, Class valueClass) {
		this.typeId = typeId;
		this.valueClass = valueClass;
	}

	public int map(byte dummy) {
		return this.typeId;
	}

	/**
	 * Builds a new array on each call, ordered by type id.
	 */
	static WidgetFactory[] getTypes(int dummy) {
		return new WidgetFactory[] {intType, longType, stringType};
	}

	// Fills the table forClass looks in.
	static void initialize(int dummy) {
		for (WidgetFactory type : getTypes(0)) {
			byClass.put(type.valueClass, type);
		}
	}

	static WidgetFactory forClass(Class valueClass, int dummy) {
		return byClass.get(valueClass);
	}

	Object read(PacketBuffer2 buffer, byte dummy) {
		if (this == intType) {
			return Integer.valueOf(buffer.readInt(0));
		} else if (this == longType) {
			return Long.valueOf(buffer.readLong(0));
		} else {
			return buffer.readCString(0);
		}
	}

	// Table keys are stored like values.
	Object readKey(PacketBuffer2 buffer, byte dummy) {
		return this.read(buffer, dummy);
	}

	/**
	 * The value must match the type, or the cast throws; a null int or long value throws on
	 * unboxing.
	 */
	void write(Object value, PacketBuffer2 buffer, byte dummy) {
		if (this == intType) {
			buffer.writeInt((Integer) value, 0);
		} else if (this == longType) {
			buffer.writeLong((Long) value);
		} else {
			buffer.writeCString((String) value, (byte) 0);
		}
	}

	// Drops the fonts and models widgets have loaded.
	static void resetAll(int dummy) {
		Widget.modelCache.clear();
		Widget.spriteCache.clear();
		Widget.animatedModelCache.clear();
		Widget.baseModelCache.clear();
	}

	/**
	 * A child of a web widget: of the given type, at index among the parent's children, placed
	 * at x,y with the given size plus the part of the parent that bounds gives (left, top,
	 * width and height as fractions).
	 */
	static Widget create(int type, Widget parent, int index, int x, int y, int width, int height, float[] bounds, byte dummy) {
		Widget child = new Widget();
		child.widgetType = type;
		child.id = parent.id;
		child.parentId = parent.id * 1486786309;
		child.dataKey = index * 341335557;
		// The float products are truncated. For a parent 200 wide (sizeB) and 100 high (sizeA),
		// with bounds {0.5, 0, 0.25, 1}, x 10, y 5, width 20 and height 0, the child gets offsetX
		// 110, offsetY 5, sizeB 70 and sizeA 100.
		child.offsetX = x + (int) (bounds[0] * parent.sizeB);
		child.offsetY = y + (int) (bounds[1] * parent.sizeA);
		child.sizeB = width + (int) (bounds[2] * parent.sizeB);
		child.sizeA = height + (int) (bounds[3] * parent.sizeA);
		return child;
	}
}
