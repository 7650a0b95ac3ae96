/*
 * Defines two shared request-method constants, GET and POST. dispatch clears
 * CacheConfig.useAltLayout. process returns a separate copy of the byte array, so the caller's
 * array is not shared.
 */
package unnamed;

/**
 * An HTTP request method. The static dispatch closes the world list.
 */
public class ActionDispatcher {
	static final ActionDispatcher GET = new ActionDispatcher("GET");
	static final ActionDispatcher POST = new ActionDispatcher("POST");
	final String name;

	ActionDispatcher(String name) {
		this.name = name;
	}

	String getName(byte unused) {
		return this.name;
	}

	// Leaves the world list and goes back to the title screen
	static void dispatch(byte unused) {
		CacheConfig.useAltLayout = false;
	}

	// A copy of the bytes, kept in a cache slot on its own
	static byte[] process(byte[] data, byte unused) {
		return data.clone();
	}
}
