/*
 * Holds an entry's value through a SoftReference, so the garbage collector may reclaim it under
 * memory pressure. isReady always reports true, so a null from getValue is the only sign the value
 * is gone.
 */
package unnamed;

import java.lang.ref.SoftReference;

/**
 * The aged form of an ObjectCache entry: the value is held softly, so the collector may drop it,
 * after which getValue returns null and the cache discards the entry.
 */
public class cursorState extends ResourceSlot {
	SoftReference value;

	cursorState(Object value, int size) {
		super(size);
		this.value = new SoftReference(value);
	}

	@Override
	Object getValue() {
		return this.value.get();
	}

	@Override
	boolean isReady() {
		return true;
	}
}
