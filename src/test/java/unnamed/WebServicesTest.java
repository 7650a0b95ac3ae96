/*
 * Checks, against StandInServer, work the client does over HTTP and in its files: keeping the
 * remembered account name in the preferences file, sending error reports, reading the world list,
 * and reporting a packet it fails to read. Setup copies everything written to System.out into
 * printed, and the report tests pass once that text matches a pattern, so they need the report's
 * line to appear in this JVM's output. The four tests share one client in GameLoginTest.shell and
 * run in @Order order; the world test leaves static fields set that the last test resets before it
 * logs in.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.AppletHost;
import server.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The jobs that rest on the web stand-in and the user's files: settings, error reports, worlds. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WebServicesTest {
	/**
	 * Never cleared, so a pattern can match anything printed since setup, including a report sent
	 * in an earlier test.
	 */
	static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("web").toString());
		// The old stream is kept so each byte still reaches the console as well as printed.
		PrintStream out = System.out;
		System.setOut(new PrintStream(new java.io.OutputStream() {
			@Override
			public synchronized void write(int b) {
				printed.write(b);
				out.write(b);
			}
		}, true));
		StandInServer.start(1);
		GameLoginTest.shell = new client();
		AppletHost.start(GameLoginTest.shell, AppletHost.loadParameters());
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 10));
	}

	/** The preferences as the next start reads them (client.loadGame). */
	static SpriteDrawer savedPreferences() throws Exception {
		// The whole file is read in one call from offset 0 and closed before SpriteDrawer parses
		// the bytes through a PacketBuffer2.
		LimitedFile file = Effects.openFile("", ReleaseStage.configCache.configName, false, (byte) 0);
		byte[] data = new byte[(int) file.length(0)];
		file.read(data, 0, data.length, 0);
		file.close(0);
		return new SpriteDrawer(new PacketBuffer2(data));
	}

	@Test
	@Order(1)
	void theRememberedNameIsKeptForTheNextStartOnlyWhenAskedFor() throws Exception {
		GameLoginTest.logIn("tester", "");
		// Set after the name is filled in and before Enter submits, so it is what the client sees
		// when it sends this login.
		client.useCacheKey = true;
		GameLoginTest.type(GameLoginTest.shell.canvas, "secret");
		GameLoginTest.press(GameLoginTest.shell.canvas, java.awt.event.KeyEvent.VK_ENTER);
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 30));
		assertEquals("tester", savedPreferences().getStoredString(0));
		// At the next start the login form puts the name in.
		Bootstrap.preferences = savedPreferences();
		// Emptied first, so the assertion can only pass if ensureAccountName copies the name from
		// Bootstrap.preferences.
		CacheConfig.accountName = "";
		GlobalState.ensureAccountName((byte) 0);
		assertEquals("tester", CacheConfig.accountName);
		// Logged out, then in again with the box cleared: the name is forgotten.
		GameLoginTest.idleOut();
		GameLoginTest.logIn("tester", "");
		client.useCacheKey = false;
		GameLoginTest.type(GameLoginTest.shell.canvas, "secret");
		GameLoginTest.press(GameLoginTest.shell.canvas, java.awt.event.KeyEvent.VK_ENTER);
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 30));
		// Null here shows that a login with the flag off removes the stored name rather than
		// leaving the old one.
		assertNull(savedPreferences().getStoredString(0));
		GameLoginTest.idleOut();
	}

	@Test
	@Order(2)
	void anErrorReportReachesTheWebService() throws Exception {
		ErrorReporter.reportError("a test report", new IllegalStateException("broken"), 0);
		// Checked only through printed: the line must hold both the fixed header and the message,
		// and waitFor polls until it shows up.
		assertTrue(ClientStartTest.waitFor(() -> printed.toString().matches("(?s).*clienterror.ws: a report of the client:.*a test report.*")));
	}

	@Test
	@Order(3)
	void theWorldListIsReadAndTheChosenWorldIsUsedOrItsFailureHandled() throws Exception {
		ScreenManager.worldListRequested = true;
		assertTrue(ClientStartTest.waitFor(() -> CacheConfig.useAltLayout));
		assertEquals(2, ActionTable.count);
		// The stand-in's world and the next one; the second is chosen for the next login.
		ActionTable first = ActionTable.entries[0], second = ActionTable.entries[1];
		// The list's order is not relied on; the entries are swapped so first has the lower id.
		if (first.id > second.id) {
			first = ActionTable.entries[1];
			second = ActionTable.entries[0];
		}
		assertEquals(first.id + 1, second.id);
		ActionRunner.run(second, 0);
		// The chosen entry's action sets loadCounter to 40000 plus its id; an entry with id 302
		// would give 40302.
		assertEquals(40000 + second.id, GameStateController.loadCounter);
		// With the web service out of reach the list stays closed.
		CacheConfig.useAltLayout = false;
		// Port 1 on the loopback address makes the request fail; useAltLayout is cleared first so
		// the check below can't pass on the value the first half left.
		ComponentMedia.url = "http://127.0.0.1:1/worldlist.ws";
		ScreenManager.worldListRequested = true;
		// The request flag falling back to false marks the attempt as over, success or not; only
		// then is useAltLayout read.
		assertTrue(ClientStartTest.waitFor(() -> !ScreenManager.worldListRequested));
		assertFalse(CacheConfig.useAltLayout);
	}

	@Test
	@Order(4)
	void aPacketTheClientCantReadIsReportedAndEndsTheSession() throws Exception {
		// Both fields are set back from what the world test left, loadCounter to a fixed value,
		// before this login.
		CacheConfig.useAltLayout = false;
		GameStateController.loadCounter = 40001;
		GameLoginTest.logIn("tester", "secret");
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 30));
		// A fixed pause after the login, not a condition; the wait above only sees drawSlot.
		Thread.sleep(500);
		GameLoginTest.type(GameLoginTest.shell.canvas, "::badpacket");
		GameLoginTest.press(GameLoginTest.shell.canvas, java.awt.event.KeyEvent.VK_ENTER);
		// The client's own packet-error path: a report with its packet fields, then the login screen
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 10));
		// Matched on the exception name alone, so any such report printed since setup passes it.
		assertTrue(ClientStartTest.waitFor(() -> printed.toString().matches("(?s).*clienterror.ws: a report of the client:.*ArrayIndexOutOfBounds.*")));
	}
}
