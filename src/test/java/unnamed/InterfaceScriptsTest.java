package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The scripts of the stand-in's scripts tab (interface 19), run by the client on their events. */
class InterfaceScriptsTest {
	static final int TAB = 19;

	@BeforeAll
	static void start() throws Exception {
		GameLoginTest.startInGame("scripts");
	}

	static String text(int group, int component) {
		Widget[] widgets = ComponentTable.widgets[group];
		return widgets == null || widgets[component] == null ? null : widgets[component].textB;
	}

	@Test
	void theTabsHooksRunTheirScriptsAndChangeItsComponents() throws Exception {
		// On load, from varp 19; the server's RUN_SCRIPT with an int and a string argument
		assertTrue(ClientStartTest.waitFor(() -> "Count: 0".equals(text(TAB, 1))));
		assertTrue(ClientStartTest.waitFor(() -> String.valueOf(text(TAB, 6)).contains("tester, player 1")));
		// The button's op hook adds one, and the timer's hook moves the clock on
		LoginScreen.sendMenuAction(1, TAB << 16 | 2, -1, -1, "", 0);
		assertTrue(ClientStartTest.waitFor(() -> "Count: 1".equals(text(TAB, 1))));
		String clock = text(TAB, 5);
		assertTrue(ClientStartTest.waitFor(() -> !clock.equals(text(TAB, 5))));
		// The count dialog: the number typed goes to the server, whose answer shows in the chat box
		LoginScreen.sendMenuAction(1, TAB << 16 | 3, -1, -1, "", 0);
		Thread.sleep(200);
		GameLoginTest.type(GameLoginTest.shell.canvas, "25");
		GameLoginTest.press(GameLoginTest.shell.canvas, KeyEvent.VK_ENTER);
		assertTrue(ClientStartTest.waitFor(() -> "You entered 25.".equals(text(2, 0))));
		assertEquals("Count: 1", text(TAB, 1));
	}
}
