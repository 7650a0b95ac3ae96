/*
 * Both methods have empty bodies, so calling them changes nothing.
 */
package unnamed;

/**
 * Ticked once per game tick and reset at login; it keeps no state of its own.
 */
public class ClickTracker {
	void update(byte unused) {
	}

	void reset(int unused) {
	}
}
