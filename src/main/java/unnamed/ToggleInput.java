/*
 * Caches two yes/no answers about this node's key: currentState records whether the manager's
 * ignoreList holds it, and pendingState whether its friendList does. DEFAULT means not yet looked
 * up, so the first query stores SECONDARY or FALLBACK and the reset methods force a fresh lookup
 * on the next query.
 */
package unnamed;

public class ToggleInput extends SortNode {
	Mode pendingState;
	Mode currentState;

	ToggleInput() {
		this.currentState = Mode.DEFAULT;
		this.pendingState = Mode.DEFAULT;
	}

	void resetCurrent(byte comparisonValue) {
		this.currentState = Mode.DEFAULT;
	}

	public final boolean isCurrentEnabled(int comparisonValue) {
		if (Mode.DEFAULT == this.currentState) {
			this.refreshCurrent(-132536073);
		}

		return this.currentState == Mode.SECONDARY;
	}

	void refreshCurrent(int comparisonValue) {
		this.currentState = SceneHelper.manager.ignoreList.containsKey(this.key, (byte) 100) ?
				Mode.SECONDARY :
				Mode.FALLBACK;
	}

	void resetPending(byte comparisonValue) {
		this.pendingState = Mode.DEFAULT;
	}

	public final boolean isPendingEnabled(byte comparisonValue) {
		if (this.pendingState == Mode.DEFAULT) {
			this.refreshPending(1532004625);
		}

		return Mode.SECONDARY == this.pendingState;
	}

	void refreshPending(int comparisonValue) {
		this.pendingState = SceneHelper.manager.friendList.containsKey(this.key, (byte) 23) ?
				Mode.SECONDARY :
				Mode.FALLBACK;
	}
}
