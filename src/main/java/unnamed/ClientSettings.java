/*
 * Both getters return the same client.gameConfig queue; reset clears its held keys and then
 * advances a frame.
 */
package unnamed;

import java.util.Arrays;

public class ClientSettings {
	// The game keyboard queue
	static KeyInputQueue getKeyQueue(byte unused) {
		return client.gameConfig;
	}

	static KeyInputQueue getKeyboard(byte unused) {
		return client.gameConfig;
	}

	// Forgets held keys, so none carries over into a new session
	static void reset(byte unused) {
		Arrays.fill(client.gameConfig.keyHeldFlags, false);
		// This runs after the flags are cleared, so the new frame starts with no key held.
		client.gameConfig.advanceFrame(0);
	}
}
