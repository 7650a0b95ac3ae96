/*
 * Forwards to SourceAdapter.resetClientState under a name other classes call.
 */
package unnamed;

class Login {
	// Same as SourceAdapter.resetClientState (the menu goes back to its one default entry).
	static void resetClientState(byte check) {
		SourceAdapter.resetClientState(check);
	}
}
