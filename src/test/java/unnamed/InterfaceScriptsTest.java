/*
 * Checks that the client runs its interface scripts on their events and applies the server's
 * interface, variable and widget packets, after one login shared by all tests. Actions enter
 * through LoginScreen.sendMenuAction, InteractiveComponent.dispatchAction or typed chat commands.
 * Each effect is awaited by polling ComponentTable.widgets, the open-interface table or other
 * static stores. The third test's steps depend on each other: the panel must be open before its
 * view is changed, and ::tree brings back what ::move closed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The scripts of the stand-in's scripts tab (interface 19), run by the client on their events; the interfaces that the server drives. */
class InterfaceScriptsTest {
	/**
	 * Group ids of the scripts tab, dialogue and panel, the frame's group, and the frame
	 * components that the chat box and scripts tab occupy.
	 */
	static final int TAB = 19, DIALOGUE = 30, PANEL = 31, FRAME = 1, CHAT_BOX_SLOT = 17, SCRIPT_SLOT = 12;

	@BeforeAll
	static void start() throws Exception {
		GameLoginTest.startInGame("scripts");
	}

	static Widget widget(int group, int component) {
		// A group missing from ComponentTable.widgets gives null instead of an exception, so polls
		// can start before the group loads.
		return ComponentTable.widgets[group] == null ? null : ComponentTable.widgets[group][component];
	}

	/** The interface open in a frame's component, or -1. */
	static int opened(int slot) {
		// Keys are parent << 16 | component, so the chat box slot is 1 << 16 | 17 = 65553.
		BitReader2 node = (BitReader2) client.openInterfaces.get(FRAME << 16 | slot);
		return node == null ? -1 : node.groupId;
	}

	/** A "::" line typed into the chat box, which the stand-in answers. */
	static void command(String line) throws Exception {
		// The text goes to the canvas as key events, and the Enter press sends the line.
		GameLoginTest.type(GameLoginTest.shell.canvas, line);
		GameLoginTest.press(GameLoginTest.shell.canvas, KeyEvent.VK_ENTER);
	}

	static String text(int group, int component) {
		Widget[] widgets = ComponentTable.widgets[group];
		// Null for a group or component not yet loaded, so a poll's equals check simply fails.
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
		// The clock text is read once; the poll passes on any later change, whatever its value.
		String clock = text(TAB, 5);
		assertTrue(ClientStartTest.waitFor(() -> !clock.equals(text(TAB, 5))));
		// The count dialog: the number typed goes to the server, whose answer shows in the chat box
		LoginScreen.sendMenuAction(1, TAB << 16 | 3, -1, -1, "", 0);
		// Gives the client time to open the count dialog before the digits are typed.
		Thread.sleep(200);
		GameLoginTest.type(GameLoginTest.shell.canvas, "25");
		GameLoginTest.press(GameLoginTest.shell.canvas, KeyEvent.VK_ENTER);
		// The answer shows in component 0 of group 2, while the tab's count stays 1 because the
		// typed number goes to the server, not to the counter.
		assertTrue(ClientStartTest.waitFor(() -> "You entered 25.".equals(text(2, 0))));
		assertEquals("Count: 1", text(TAB, 1));
	}

	@Test
	void talkingToTheGuideOpensADialogueThatContinuesAndCloses() throws Exception {
		// "Talk-to" (NPC option 1) on the guide: its head (talking), its name and its line over the chat box
		assertTrue(ClientStartTest.waitFor(() -> client.npcs[1] != null));
		// Sent only after the guide is present in npcs[1].
		InteractiveComponent.dispatchAction(0, 0, 9, 1, 0, "Talk-to", "Guide", 0, 0, 0);
		assertTrue(ClientStartTest.waitFor(() -> opened(CHAT_BOX_SLOT) == DIALOGUE && "Guide".equals(text(DIALOGUE, 2))));
		Widget head = widget(DIALOGUE, 1);
		// Type 2 is the NPC head as ::npchead sets it later, and actionParamA 20 is the animation
		// field that ::viewanim sets.
		assertTrue(ClientStartTest.waitFor(() -> head.actionTypeDefault == 2 && head.actionParamA == 20));
		assertEquals(0, head.actionValueDefault);
		assertTrue(text(DIALOGUE, 3).contains("tester"));
		// Its continue button's "Continue" (menu opcode 30) sends the button; the player's line and head come back
		InteractiveComponent.dispatchAction(-1, DIALOGUE << 16 | 4, 30, 0, 0, "Continue", "", 0, 0, 0);
		// Type 3 is the player head as ::playerhead sets it, and the name line now holds the
		// player's name.
		assertTrue(ClientStartTest.waitFor(() -> "tester".equals(text(DIALOGUE, 2)) && head.actionTypeDefault == 3));
		// The next one closes it
		InteractiveComponent.dispatchAction(-1, DIALOGUE << 16 | 4, 30, 0, 0, "Continue", "", 0, 0, 0);
		assertTrue(ClientStartTest.waitFor(() -> opened(CHAT_BOX_SLOT) == -1));
	}

	@Test
	void theServersInterfaceAndVarPacketsChangeWhatTheyName() throws Exception {
		// The scripts tab: a text, which its refresh hook gives back; a component hidden, moved, recoloured
		command("::text Changed");
		assertTrue(ClientStartTest.waitFor(() -> "Changed".equals(text(TAB, 1))));
		command("::refresh");
		assertTrue(ClientStartTest.waitFor(() -> text(TAB, 1).startsWith("Count: ")));
		command("::hide");
		assertTrue(ClientStartTest.waitFor(() -> widget(TAB, 2).isHidden));
		command("::place 120 -3");
		assertTrue(ClientStartTest.waitFor(() -> widget(TAB, 3).offsetX == 120 && widget(TAB, 3).offsetY == -3));
		command("::colour ff8010");
		// The 0xff8010 sent reads back as 0xf88010, which matches keeping five bits per channel:
		// 0xff loses its low three bits, while 0x80 and 0x10 have none to lose.
		assertTrue(ClientStartTest.waitFor(() -> widget(TAB, 0).modelId == 0xf88010));
		// The inventory's first slot: its flags for a component itself (child -1)
		command("::flags 4");
		assertTrue(ClientStartTest.waitFor(() -> ComponentUtil.getFlags(widget(3, 0), 0) == 4));
		// The panel over the chat box, with the inventory in its item container (older layout: 4 by 2 slots)
		command("::panel");
		// The assertions read 1 for item 0 in slot 0 and 0 after ::clear, and one entry per slot.
		assertTrue(ClientStartTest.waitFor(() -> opened(CHAT_BOX_SLOT) == PANEL && widget(PANEL, 2).ranges2[0] == 1));
		assertEquals(8, widget(PANEL, 2).ranges2.length);
		// Its view: a model, an NPC's head, the other NPC model, the player's head, an item at twice its scale, an item as it is
		Widget view = widget(PANEL, 1);
		String[] commands = {"::model 9", "::npchead 1", "::modelalt 3", "::playerhead", "::item 0 200"};
		// Expected actionTypeDefault and actionValueDefault per command; the player head's value
		// is the appearance hash taken now, before ::effect and ::colours change the player.
		int[][] shown = {{1, 9}, {2, 1}, {6, 3}, {3, Projectile.localPlayer.appearance.hash(0)}, {4, 0}};
		for (int i = 0; i < commands.length; i++) {
			// Copied to a local so the lambda captures an effectively final array for this
			// iteration.
			int[] expected = shown[i];
			command(commands[i]);
			assertTrue(ClientStartTest.waitFor(() -> view.actionTypeDefault == expected[0] && view.actionValueDefault == expected[1]), commands[i]);
		}
		// 450 is the zoom left by ::item 0 200; ::applyitem then doubles it to 900.
		assertEquals(450, view.zoom);
		command("::applyitem 0");
		assertTrue(ClientStartTest.waitFor(() -> view.zoom == 900));
		// ... the player, recoloured, another body type; a sequence, angles, a value
		command("::effect 2 3");
		assertTrue(ClientStartTest.waitFor(() -> view.actionTypeDefault == 7 && view.owner.colorIndices[2] == 3));
		command("::colours 1");
		assertTrue(ClientStartTest.waitFor(() -> view.owner.gender == 1));
		command("::viewanim 20");
		assertTrue(ClientStartTest.waitFor(() -> view.actionParamA == 20));
		command("::angles 100 200 300");
		// ::angles writes minY, maxY and zoom, so the 900 from ::applyitem becomes 300.
		assertTrue(ClientStartTest.waitFor(() -> view.minY == 100 && view.maxY == 200 && view.zoom == 300));
		command("::value 70001");
		// 70001 exceeds 65535, so the value must arrive wider than 16 bits.
		assertTrue(ClientStartTest.waitFor(() -> view.extraB == 70001));
		// Its list scrolled, no further than its end; its items cleared
		command("::scroll 999");
		// The 999 requested is cut to 8 * 28 - 126 = 98.
		assertTrue(ClientStartTest.waitFor(() -> widget(PANEL, 3).rotationZ == 8 * 28 - 126));
		command("::clear");
		assertTrue(ClientStartTest.waitFor(() -> widget(PANEL, 2).ranges2[0] == 0));
		// Moved into the scripts tab's place, which closes; the tree as at login brings the tab back as the cache has it
		command("::move");
		assertTrue(ClientStartTest.waitFor(() -> opened(SCRIPT_SLOT) == PANEL && opened(CHAT_BOX_SLOT) == -1));
		command("::tree");
		assertTrue(ClientStartTest.waitFor(() -> opened(SCRIPT_SLOT) == TAB && widget(TAB, 2) != null && !widget(TAB, 2).isHidden && widget(3, 0) != null));
		// The inventory component's flags read 1 << 5 = 32, not the 4 set earlier, so the tree
		// rebuilt them.
		assertEquals(1 << 5, ComponentUtil.getFlags(widget(3, 0), 0));
		// The inventory's container emptied, and sent again
		command("::invreset");
		assertTrue(ClientStartTest.waitFor(() -> ConnectionHandler.lookup(93, 0, (byte) 0) == -1));
		command("::inv");
		assertTrue(ClientStartTest.waitFor(() -> ConnectionHandler.lookup(93, 0, (byte) 0) == 0));
		// Varps: the client's own change undone by the server's values; cleared; sent again
		BitMasks.values[19] = 99;
		command("::sync");
		assertTrue(ClientStartTest.waitFor(() -> BitMasks.values[19] == BitMasks.current[19]));
		// Saved so that after the reset zeroes both arrays, the resend can be checked against it.
		int counter = BitMasks.current[19];
		command("::varpsreset");
		assertTrue(ClientStartTest.waitFor(() -> BitMasks.current[19] == 0 && BitMasks.values[19] == 0));
		command("::varps");
		assertTrue(ClientStartTest.waitFor(() -> BitMasks.current[19] == counter));
		// Varcs: an int and a string by their types, then none
		command("::varc 5");
		// The int goes to varc 310 and the string to 311, chosen by type; VarcStore.instance is
		// null until a varc arrives.
		assertTrue(ClientStartTest.waitFor(() -> VarcStore.instance != null && VarcStore.instance.count(310, (byte) 0) == 5));
		command("::varc a b");
		assertTrue(ClientStartTest.waitFor(() -> VarcStore.instance.entries.containsKey(311)));
		assertEquals("a b", ((TaggedValue) VarcStore.instance.entries.get(311)).value);
		command("::varcsreset");
		// ::varcsreset nulls only the entries map, and ::varcsclear then drops the whole store.
		assertTrue(ClientStartTest.waitFor(() -> VarcStore.instance.entries == null));
		command("::varcsclear");
		assertTrue(ClientStartTest.waitFor(() -> VarcStore.instance == null));
		// The clipboard; the world map's overlay switched on, its points (the players), switched off
		command("::clipboard From the server");
		// getData throws checked exceptions and the clipboard may not hold the text yet, so any
		// failure counts as not yet and the poll retries.
		assertTrue(ClientStartTest.waitFor(() -> {
			try {
				return "From the server".equals(GameLoginTest.shell.getClipboard(0).getData(DataFlavor.stringFlavor));
			} catch (Exception e) {
				return false;
			}
		}));
		command("::overlay on");
		assertTrue(ClientStartTest.waitFor(() -> ImageSetup.imageRef != null));
		command("::shapes");
		// The single point is the player at x 3232, the same position GameSessionTest checks.
		assertTrue(ClientStartTest.waitFor(() -> ImageSetup.imageRef.pointCount == 1 && ImageSetup.imageRef.pointXs[0] == 3232));
		command("::overlay off");
		assertTrue(ClientStartTest.waitFor(() -> ImageSetup.imageRef == null));
	}
}
