/*
 * Wraps a caret position that never changes after construction, and hosts the var-change hook.
 * markDirty and its two aliases ignore which var changed.
 */
package unnamed;

/**
 * Where the caret goes after TextDocument inserts text into a text input. Also holds absStep
 * (set by DepthComparator) and markDirty, which runs after a var in BitMasks changes.
 */
public class EditResult {
	static int absStep;
	/**
	 * Final, so a result cannot be moved after TextDocument creates it.
	 */
	final int position;

	EditResult(int position) {
		this.position = position;
	}

	int getPosition(int dummy) {
		return this.position;
	}

	/**
	 * What an interface shows can depend on any var (Requirements.evaluateScript reads them), so
	 * a changed var redraws every interface region.
	 */
	static void markDirty(int varp, byte dummy) {
		// The bound is fixed at 100, so client.regionFlags must have at least 100 slots or this
		// throws.
		for (int i = 0; i < 100; i++) {
			client.regionFlags[i] = true;
		}
	}

	// Same as markDirty; InteractiveComponent and ScriptExecutor call it under these names.
	static void commit(int varp, byte dummy) {
		markDirty(varp, dummy);
	}

	static void applyValue(int varp, byte dummy) {
		markDirty(varp, dummy);
	}
}
