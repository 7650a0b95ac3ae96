/*
 * One static call that takes a client out of ClientState.pendingRequests.
 */
package unnamed;

public class Cleanup {
	// Drops the client that loadGame registered
	static void release(client client, short unused) {
		ClientState.pendingRequests.remove(client);
	}
}
