/*
 * Holds one hook with an empty body; calling it changes nothing.
 */
package unnamed;

public class SessionUpdater {
	// Called at the start of each game tick while no menu is open; there is no per-tick session
	// work in this client.
	static void update(byte unused) {
	}
}
