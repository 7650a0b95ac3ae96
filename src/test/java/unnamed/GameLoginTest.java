/*
 * Drives the login screen with synthetic AWT mouse and key events on the client's canvas, against
 * StandInServer. @Order fixes the test order because each test continues from the screen and world
 * the previous one left. The helpers logIn, click, type, press, command, idleOut and startInGame
 * are shared with other tests. GameStateController.loadCounter is 40002 after the hop to world 2;
 * the out-of-date test sets it to that value around its login.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.AppletHost;
import server.StandInServer;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Logging in from the login screen as a user does, against the stand-in's login service. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GameLoginTest {
	/**
	 * The single client that every test in this class and the helpers act on.
	 */
	static client shell;

	@BeforeAll
	static void start() throws Exception {
		// A fresh home directory gives a new disk cache.
		System.setProperty("user.home", Files.createTempDirectory("login").toString());
		StandInServer.start(1);
		shell = new client();
		AppletHost.start(shell, AppletHost.loadParameters());
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 10));
	}

	@Test
	@Order(0)
	void theFormTakesEachQuickClickOnceOnItsFieldsAndButtons() throws Exception {
		Component canvas = shell.canvas;
		// The title's click opens the form once (a second screen change would close it again).
		click(canvas, 300, 290, 0);
		assertTrue(ClientStartTest.waitFor(() -> CacheConfig.screenState == 2));
		// A click on the password line, then on the name line, moves the focus there.
		click(canvas, 330, 265, 0);
		assertTrue(ClientStartTest.waitFor(() -> CacheConfig.focusedField == 1));
		click(canvas, 330, 250, 0);
		assertTrue(ClientStartTest.waitFor(() -> CacheConfig.focusedField == 0));
		// Moving the focus between fields leaves the form open.
		assertEquals(2, CacheConfig.screenState);
		// The right button is a back button.
		click(canvas, 460, 320, 0);
		assertTrue(ClientStartTest.waitFor(() -> CacheConfig.screenState == 0));
	}

	@Test
	@Order(1)
	void theReplyCodesOfALoginShowTheClientsOwnScreens() throws Exception {
		// An empty password is not sent.
		logIn("tester", "");
		assertTrue(ClientStartTest.waitFor(() -> GameConstants.enterDetails.equals(CacheConfig.secondLine)));
		// The client stays on the login screen (10).
		assertEquals(10, client.drawSlot);
		// A wrong password gets the invalid-credentials screen.
		logIn("tester", "wrong");
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 10 && CacheConfig.screenState == 3));
		// A server of another revision answers "out of date".
		System.setProperty("revision", "215");
		StandInServer outOfDate = StandInServer.start(2);
		System.clearProperty("revision");
		// The old value is kept and restored after this login.
		int port = GameStateController.loadCounter;
		GameStateController.loadCounter = 40002;
		logIn("tester", "secret");
		assertTrue(ClientStartTest.waitFor(() -> ColorFormat.response68Line2.equals(CacheConfig.secondLine)));
		assertEquals(10, client.drawSlot);
		GameStateController.loadCounter = port;
		outOfDate.stop();
	}

	@Test
	@Order(2)
	void logsInThroughTheChallengeIntoTheGameAndOut() throws Exception {
		logIn("tester", "secret");
		// Reply 69's challenge, then reply 2: the map is loaded (state 25) and the game runs.
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 30));
		// A successful login leaves 36 entries in xteaKeys.
		assertEquals(36, client.xteaKeys.length);
		// Left idle, the client asks to log out, and the service's answer takes it to the title.
		idleOut();
		// The second account enters the same world, at the same place.
		logIn("second", "password2");
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 30));
	}

	@Test
	@Order(3)
	void hopsToTheSecondWorldAndBackThroughItsOwnSwitchAndLogin() throws Exception {
		StandInServer.start(2);
		// The pause gives the second server time to start.
		Thread.sleep(1500);
		// The click moves the player; the hop must then keep the position 3227.
		ActingTest.click(256, 300, MouseEvent.BUTTON1);
		assertTrue(ClientStartTest.waitFor(() -> Bounds.baseY + Projectile.localPlayer.pathY[0] == 3227));
		// WORLD_HOP: the client closes the connection, points itself at world 2 and logs in there
		command("::hop 2");
		// clientCounter follows the world the client is in.
		assertTrue(ClientStartTest.waitFor(() -> client.clientCounter == 2 && client.drawSlot == 30));
		assertEquals(40002, GameStateController.loadCounter);
		assertEquals(3227, Bounds.baseY + Projectile.localPlayer.pathY[0]);
		// The session tab: the client's world, and the world list read again at the login
		assertTrue(ClientStartTest.waitFor(() -> "World 2 (Second world): 1 players".equals(SocialManager.getComponent(40 << 16, 0).textB)));
		command("::hop 1");
		assertTrue(ClientStartTest.waitFor(() -> client.clientCounter == 1 && client.drawSlot == 30));
		assertEquals(3227, Bounds.baseY + Projectile.localPlayer.pathY[0]);
	}

	/** Types a line into the chat box's input line and presses Enter, as a user does. */
	static void command(String text) throws Exception {
		type(shell.canvas, text);
		press(shell.canvas, KeyEvent.VK_ENTER);
	}

	@Test
	@Order(4)
	void aLoginOfAnAccountThatIsInTheGameGetsTheAlreadyLoggedInReply() throws Exception {
		// The game connection of "second" stays open, as another client's would, while this client
		// leaves it and goes back to its login screen
		Connection inGame = client.connection.getConnection((byte) 0);
		client.connection.detachConnection(0);
		// State 10 returns the client to its login screen.
		GameStateController.setGameState(10, 0);
		logIn("second", "password2");
		assertTrue(ClientStartTest.waitFor(() -> ColorFormat.response5Line2.equals(CacheConfig.secondLine)));
		assertEquals(10, client.drawSlot);
		// The connection is closed at the end so that later logins of "second" are not refused.
		inGame.close((short) 0);
	}

	/** Leaves the client idle for its idle time: it asks to log out and ends at the title. */
	static void idleOut() throws Exception {
		// Both the idle cycle count and the last key time are set past the idle limit.
		MouseState.idleCycles = 15001;
		GameShell.renderer.lastKeyTime = Clock.currentTime(0) - 20 * 15001;
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 10));
	}

	/** Starts the stand-in and the client, with a disk cache of its own, and logs in. */
	static void startInGame(String name) throws Exception {
		System.setProperty("user.home", Files.createTempDirectory(name).toString());
		StandInServer.start(1);
		shell = new client();
		AppletHost.start(shell, AppletHost.loadParameters());
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 10));
		logIn("tester", "secret");
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 30));
	}

	/** Opens the login form, types the name and password, and presses Enter. */
	static void logIn(String name, String password) throws Exception {
		Component canvas = shell.canvas;
		// From screen 0 one click opens the form; from any other screen a first click leaves that
		// screen.
		if (CacheConfig.screenState != 2) {
			if (CacheConfig.screenState != 0) {
				click(canvas);
			}
			click(canvas);
		}
		// The fields are cleared and focus put on the name, so the typed text does not add to the
		// last attempt's.
		CacheConfig.accountName = "";
		CacheConfig.username = "";
		CacheConfig.focusedField = 0;
		type(canvas, name);
		// Tab moves the focus from the name to the password.
		press(canvas, KeyEvent.VK_TAB);
		type(canvas, password);
		press(canvas, KeyEvent.VK_ENTER);
	}

	static void click(Component canvas) throws Exception {
		// The default click is held for 100 ms.
		click(canvas, 300, 290, 100);
	}

	/** A left click at x, y, held for the given milliseconds. */
	static void click(Component canvas, int x, int y, int hold) throws Exception {
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		Thread.sleep(hold);
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
		// The pause gives the client loop time to handle the event.
		Thread.sleep(100);
	}

	static void type(Component canvas, String text) throws Exception {
		for (char c : text.toCharArray()) {
			// A KEY_TYPED event carries the character itself, with no key code.
			canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
		}
		Thread.sleep(100);
	}

	static void press(Component canvas, int key) throws Exception {
		canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED));
		Thread.sleep(100);
	}
}
