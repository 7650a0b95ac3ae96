/*
 * Starts the whole client through AppletHost against a StandInServer, using a fresh temporary home
 * directory for the disk cache. The tests check that boot reaches the login screen (draw slot 10)
 * from groups the server served. They also check that reopening the sprite archive afterwards is
 * answered entirely from the disk cache. Client state is static, so both tests wait on the same
 * boot.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.AppletHost;
import server.StandInServer;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client started as its host starts it, against the stand-in's cache service. */
class CacheServiceTest {
	static StandInServer server;

	@BeforeAll
	static void start() throws Exception {
		// A new disk cache, so that everything is downloaded
		System.setProperty("user.home", Files.createTempDirectory("cache").toString());
		server = StandInServer.start(1);
		// Starting the client begins the boot in the background; each test polls for the outcome.
		AppletHost.start(new client(), AppletHost.loadParameters());
	}

	@Test
	void bootsFromTheCacheServiceToTheLoginScreen() throws Exception {
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 10));
		// More than 20 groups served shows that the boot really downloaded its data.
		assertTrue(server.groupsServed() > 20);
		// The fonts and the title art were decoded from what was served.
		assertEquals(6, client.loadedBoxes.size());
	}

	@Test
	void keepsTheDownloadedGroupsForTheNextStart() throws Exception {
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 10));
		// The writes to disk run on the request worker's thread.
		assertTrue(ClientStartTest.waitFor(() -> RequestWorker.requestQueue.first() == null));
		int served = server.groupsServed();
		// The sprite archive made again, as at a second start: its index and every group come
		// from the disk cache, and the cache service is asked for nothing.
		ResourceRequest sprites = ComponentFactory.createSpecial(8, false, true, true, false, 0);
		assertTrue(ClientStartTest.waitFor(() -> sprites.isComplete(0) && sprites.isAllGroupsReady((short) 0)));
		// An unchanged served count shows that no request reached the server.
		assertEquals(served, server.groupsServed());
		// The rebuilt archive's crc equals the value held in scriptContext.
		assertEquals(AbstractComponentOp.scriptContext.crc, sprites.crc);
	}
}
