/*
 * Maps any byte to one fixed int value, tagged with a category key; ZERO has category 0 and value
 * 0.
 */
package unnamed;

public class ConstantValue implements ByteMapper {
	public static final ConstantValue ZERO = new ConstantValue(0, 0);
	final int value;
	public final int key;

	ConstantValue(int category, int value) {
		this.key = category;
		this.value = value;
	}

	@Override
	public int map(byte ignored) {
		return this.value;
	}

	// Same as resetBuffer; client.java calls it under this name.
	static void clearAll(int ignored) {
		resetBuffer(ignored);
	}

	static void resetBuffer(int ignored) {
		// Replaces ShadeUtil.cache with a new NodeTable3(32), dropping the old entries.
		ShadeUtil.cache = new NodeTable3(32);
	}
}
