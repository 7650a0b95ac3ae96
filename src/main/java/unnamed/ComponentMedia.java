/*
 * Defines three fixed fill modes, each with an integer id that every accessor returns unchanged.
 */
package unnamed;

/**
 * How a component fills its shape (Widget.shape); map gives the id that scripts read and set.
 * url holds the applet parameter 17, the address the definitions are loaded from.
 */
public class ComponentMedia implements IntSource {
	static final ComponentMedia IMAGE = new ComponentMedia(0);
	static final ComponentMedia SPRITE = new ComponentMedia(1);
	static final ComponentMedia MODEL = new ComponentMedia(2);
	// New components start with the first mode.
	static final ComponentMedia DEFAULT = IMAGE;
	static String url;
	/**
	 * IMAGE has id 0, SPRITE 1 and MODEL 2; map, getValue and getId all return this same value.
	 */
	final int id;

	ComponentMedia(int id) {
		this.id = id;
	}

	@Override
	public int map(byte dummy) {
		return this.id;
	}

	// BufferPool and ByteReader read the id under these names.
	int getValue(byte dummy) {
		return this.id;
	}

	int getId(byte dummy) {
		return this.id;
	}
}
