/*
 * Holds two values as an immutable pair that is compared and hashed by both parts, and adds a
 * static loader that returns a definition from ConfigDecoder's cache or else reads, decodes and
 * caches it.
 */
package unnamed;

/**
 * A container for two objects.
 */
public class Pair<A, B> {

	// ───────────────────────────────────────────────────────────────
	// INSTANCE VARIABLES
	// ───────────────────────────────────────────────────────────────

	/**
	 * The first object.
	 */
	public final A first;

	/**
	 * The second object.
	 */
	public final B second;

	// ───────────────────────────────────────────────────────────────
	// CONSTRUCTOR
	// ───────────────────────────────────────────────────────────────

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	// ───────────────────────────────────────────────────────────────
	// HASH CODE
	// ───────────────────────────────────────────────────────────────

	@Override
	public int hashCode() {
		// Sums the first part's hash with 31 times the second's, and a null part adds 0: hashes 3
		// and 2 give 3 + 62 = 65, and two nulls give 0.
		int result = 0;
		if (null != this.first) {
			result += this.first.hashCode();
		}

		if (null != this.second) {
			result += 31 * this.second.hashCode();
		}

		return result;
	}

	// ───────────────────────────────────────────────────────────────
	// EQUALS
	// ───────────────────────────────────────────────────────────────

	@Override
	public boolean equals(Object pair) {
		// Matches any Pair by its parts alone, and a null part equals only a null one, so equal
		// pairs always share a hashCode.
		if (null != pair && pair instanceof Pair) {
			Pair other = (Pair) pair;
			if (null == this.first) {
				if (null != other.first) {
					return false;
				}
			} else if (!this.first.equals(other.first)) {
				return false;
			}

			if (null == this.second) {
				if (null != other.second) {
					return false;
				}
			} else if (!this.second.equals(other.second)) {
				return false;
			}

			return true;
		} else {
			return false;
		}
	}

	// ───────────────────────────────────────────────────────────────
	// TO STRING
	// ───────────────────────────────────────────────────────────────

	@Override
	public String toString() {
		return this.first + ", " + this.second;
	}

	/**
	 * Returns the cached definition, or decodes and caches it.
	 */
	public static ConfigDecoder loadDefinition(int index, byte unused) {
		ConfigDecoder cached = (ConfigDecoder) ConfigDecoder.cache.get(index);
		if (null != cached) {
			return cached;
		} else {
			byte[] data = ConfigDecoder.store.getFile(38, index, -1257765100);
			ConfigDecoder definition = new ConfigDecoder();
			// When the store returns no data, decoding is skipped, but the definition is still
			// reset and cached, so later calls get that undecoded definition without reading the
			// store again.
			if (null != data) {
				PacketBuffer2 buffer = new PacketBuffer2(data);
				definition.decodeAll(buffer, -896127380);
			}

			definition.reset(1935722062);
			ConfigDecoder.cache.put(definition, index);
			return definition;
		}
	}
}
