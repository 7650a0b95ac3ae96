/*
 * Starts the client with no cache service running. It follows the client through the loading
 * steps, where requests to the cache service are pending, to giving up in state 1000. waitFor is
 * the polling helper the other tests share.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.AppletHost;

import org.junit.jupiter.api.Test;

class ClientStartTest {

	@Test
	void startsIntoTheBootStateAndGivesUpOnAMissingCacheService() throws Exception {
		// As the launcher does: init reads the parameters and startGame starts the loop.
		AppletHost.start(new client(), AppletHost.loadParameters());
		// The client's revision is checked in the state right after start.
		assertEquals(214, client.clientRevision);
		// The boot state's loading steps open the archives, which ask the cache service for the
		// master index.
		assertTrue(waitFor(() -> client.loadStep >= 40));
		assertTrue(Js5Session.pendingCount + Js5Session.urgentInFlight > 0);
		// Nothing listens on this machine: after four failed connections the client stops (state 1000).
		assertTrue(waitFor(() -> client.drawSlot == 1000));
	}

	static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// 600 polls of 50 ms each give a condition up to 30 seconds.
		for (int i = 0; i < 600; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		// Returns false instead of throwing so that the caller's assertTrue reports the failure.
		return false;
	}
}
