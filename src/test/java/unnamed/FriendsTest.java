/*
 * Logs the client in through GameLoginTest.startInGame and waits for the social manager's state 2.
 * Friends, ignores and a chat channel are then driven through the client's own social methods and
 * simulated clicks and keys. The server's effect is awaited in the lists and in the chat text.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The friends and ignore lists, through the client's own social code, against the stand-in. */
class FriendsTest {

	@BeforeAll
	static void start() throws Exception {
		GameLoginTest.startInGame("friends");
		assertTrue(ClientStartTest.waitFor(() -> SceneHelper.manager.state == 2));
	}

	static EncodedName name(String name) {
		// Names are built with the same second argument the lists use, so that lookups match their
		// keys.
		return new EncodedName(name, CollisionMap2.lastTile);
	}

	@Test
	void friendsAndIgnoresAreAddedAndRemovedThroughTheStandIn() throws Exception {
		SocialManager social = SceneHelper.manager;
		// A friend with an account who is not logged in: listed offline (world 0)
		social.addFriend("second", 0);
		// "Second" finds the entry added as "second", so the lookup here ignores the first
		// letter's case.
		assertTrue(ClientStartTest.waitFor(() -> social.ignoreList.get(name("Second"), 0) != null));
		// A count of 0 is the offline listing (world 0).
		assertEquals(0, ((SortNode) social.ignoreList.get(name("second"), 0)).count);
		// A name with no account: the client's own message, and nothing listed
		social.addFriend("nobody", 0);
		assertTrue(ClientStartTest.waitFor(() -> ActingTest.chatHolds("Unable to find nobody")));
		assertTrue(social.ignoreList.get(name("nobody"), 0) == null);
		// The friend removed; the name ignored, then no more
		social.removeIgnore("second", (byte) 0);
		// After removeIgnore the entry leaves ignoreList.
		assertTrue(ClientStartTest.waitFor(() -> social.ignoreList.get(name("second"), 0) == null));
		social.sendPrivateMessage("second", (short) 0);
		// After sendPrivateMessage, isFriend holds for the name; deleteFriend then undoes it.
		assertTrue(ClientStartTest.waitFor(() -> social.isFriend(name("second"), 0)));
		social.deleteFriend("second", true, 0);
		assertTrue(ClientStartTest.waitFor(() -> !social.isFriend(name("second"), 0)));
	}

	@Test
	void aChannelJoinedThroughTheTabsOpShowsItsMembersAndMessages() throws Exception {
		// The channel tab (interface 22): "Join" opens the name dialog, whose Enter runs op 3619
		ActingTest.click(44, 303, MouseEvent.BUTTON1);
		// Once the dialog shows, the typed name and Enter go to it.
		assertTrue(ClientStartTest.waitFor(() -> String.valueOf(InterfaceScriptsTest.text(22, 13)).startsWith("Join channel: ")));
		GameLoginTest.type(GameLoginTest.shell.canvas, "tester");
		GameLoginTest.press(GameLoginTest.shell.canvas, KeyEvent.VK_ENTER);
		// The member's line, from ops 3612 to 3614 on the channel the stand-in sent
		assertTrue(ClientStartTest.waitFor(() -> "tester - World 1".equals(InterfaceScriptsTest.text(22, 3))));
		// The channel holds one member, this client.
		assertEquals(1, StringCodec.current.size(0));
		// A line typed after "/" is a channel message, which comes back to every member
		GameLoginTest.type(GameLoginTest.shell.canvas, "/hello channel");
		GameLoginTest.press(GameLoginTest.shell.canvas, KeyEvent.VK_ENTER);
		assertTrue(ClientStartTest.waitFor(() -> ActingTest.chatHolds("hello channel")));
	}
}
