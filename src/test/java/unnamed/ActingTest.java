/*
 * Drives a logged-in client through AWT events sent to its canvas: typed chat lines, a right-click
 * menu on the guide, taking a ground item, and a walk click. It relies on GameLoginTest having
 * entered the game and on where things sit in that scene. Results are checked by polling client
 * state through ClientStartTest.waitFor, while fixed sleeps only space the events.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The user's clicks and keys in the game, through the client's own input and menu code, and the stand-in's answers. */
class ActingTest {

	@BeforeAll
	static void start() throws Exception {
		GameLoginTest.startInGame("acting");
		// A fixed pause after login before any event is sent.
		Thread.sleep(1500);
	}

	static void click(int x, int y, int button) throws Exception {
		Component canvas = GameLoginTest.shell.canvas;
		// Only button 3 gets its own down mask; any other button is sent with button 1's mask.
		int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		// The move is sent first so the client has the pointer position before the press; the
		// sleeps space the three events apart.
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, y, 0, false));
		Thread.sleep(100);
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), mask, x, y, 1, false, button));
		Thread.sleep(100);
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, button));
		Thread.sleep(200);
	}

	/** Whether a chat history holds a message with this text. */
	static boolean chatHolds(String text) {
		// Tries types 0..99 in GlobalState.cache; a type with no history is null, and the inner
		// loop condition skips it.
		for (int type = 0; type < 100; type++) {
			HistoryBuffer history = (HistoryBuffer) GlobalState.cache.get(type);
			for (int i = 0; history != null && i < history.getSize(0); i++) {
				if (text.equals(NonZeroEntryComparator.getCachedEntry(type, i, 0).pathSuffix)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	void clicksAndTypedLinesBecomeTheClientsActionsAndTheStandInAnswers() throws Exception {
		// A typed line is public chat, shown in the chat box; a "::" line is a command
		GameLoginTest.type(GameLoginTest.shell.canvas, "hello");
		GameLoginTest.press(GameLoginTest.shell.canvas, KeyEvent.VK_ENTER);
		assertTrue(ClientStartTest.waitFor(() -> chatHolds("hello")));
		GameLoginTest.type(GameLoginTest.shell.canvas, "::where");
		GameLoginTest.press(GameLoginTest.shell.canvas, KeyEvent.VK_ENTER);
		assertTrue(ClientStartTest.waitFor(() -> chatHolds("::where")));
		// The guide's menu: its options, "Talk-to" the default, which the stand-in answers
		click(212, 130, MouseEvent.BUTTON3);
		assertTrue(client.menuVisible);
		// The default option is the last menu entry, at menuSize - 1.
		assertEquals("Talk-to", client.menuActionNames[client.menuSize - 1]);
		click(212, 130, MouseEvent.BUTTON1);
		click(212, 130, MouseEvent.BUTTON1);
		assertTrue(ClientStartTest.waitFor(() -> chatHolds("You talk to the Guide.")));
		// "Take", the top entry of the ground item's menu: the item goes into the inventory
		click(220, 188, MouseEvent.BUTTON3);
		// The offsets 20 and 26 from AbstractComponentOp.pendingCount and
		// TextureData.instanceCount land on the menu's top entry.
		click(AbstractComponentOp.pendingCount + 20, TextureData.instanceCount + 26, MouseEvent.BUTTON1);
		assertTrue(ClientStartTest.waitFor(() -> ConnectionHandler.lookup(93, 1, (byte) 0) == 0));
		// A click on the ground (below the player, between the panels) walks there, tick by tick
		click(256, 300, MouseEvent.BUTTON1);
		// Passes once the first path entry, plus baseY, reaches world y 3227.
		assertTrue(ClientStartTest.waitFor(() -> Bounds.baseY + Projectile.localPlayer.pathY[0] == 3227));
	}
}
