/*
 * Covers building the right-click menu and running its top entry. The walk entry depends on mode
 * flags, and components add entries from their kind or their enabled options. Sorting moves
 * Examine and Cancel below the actions, and the menu is capped at 500 entries. A click on the top
 * entry queues a button packet on the client's connection. Each test starts from a menu with no
 * mode set, reset by resetClientState.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenuTest {

	@BeforeEach
	void aFreshMenuOutsideAnyMode() {
		client.menuVisible = false;
		client.openInterfaceId = 0;
		client.isFriendsLoaded = false;
		client.currentMenu = null;
		GameUtil.cacheIndex = 0;
		SourceAdapter.resetClientState((byte) 0);
	}

	static Widget button(int kind) {
		Widget w = new Widget();
		// The id is stored multiplied by this constant; the packet sent on a click carries the
		// plain (4 << 16) + 2 = 262146.
		w.id = ((4 << 16) + 2) * 1647896013;
		w.kind = kind;
		return w;
	}

	static String[] names() {
		// Only the first menuSize entries are live.
		return Arrays.copyOf(client.menuActionNames, client.menuSize);
	}

	@Test
	void theMenuIsBuiltUpInOrderAndAClickRunsItsTopEntry() {
		Widget ok = button(1);
		ComponentTable.widgets = new Widget[8][];
		// Put at interface 4, component 2, so the click can find the button by its id.
		ComponentTable.widgets[4] = new Widget[] {null, null, ok};
		// A session cipher is set so the outgoing packet can be written.
		client.connection.sessionId = new IsaacCipher(new int[4]);

		MenuBuilder.addMenuActions(300, 200, 10, 20, (short) 0);
		MenuBuilder.addComponentEntries(ok, 0);
		assertArrayEquals(new String[] {"Cancel", "Walk here", "Ok"}, names());
		assertEquals(23, client.menuOpcodes[1]);
		// Arguments 300 and 200 minus 10 and 20 give 290 and 180.
		assertEquals(290, client.menuArg0[1]);
		assertEquals(180, client.menuArg1[1]);

		// The click sends the button's id to the server.
		InputSampler.sortOverheadNames(0);
		// The click runs the top entry, the last one added, which is "Ok".
		HexFilter.processClickAt(300, 200, 0);
		PoolEntry sent = (PoolEntry) client.connection.pendingQueue.last();
		assertSame(ModelType.buttonClick, sent.type);
		// Position 1 skips the packet's opcode byte.
		sent.payload.position = 1;
		assertEquals((4 << 16) + 2, sent.payload.readInt(0));
	}

	@Test
	void walkHereIsLeftOutInUseAndTargetModeAndNothingIsAddedWhileTheMenuIsOpen() {
		client.openInterfaceId = 1;
		MenuBuilder.addMenuActions(0, 0, 0, 0, (short) 0);
		client.openInterfaceId = 0;
		client.isFriendsLoaded = true;
		MenuBuilder.addMenuActions(0, 0, 0, 0, (short) 0);
		client.isFriendsLoaded = false;
		client.menuVisible = true;
		// Each of the three flags alone keeps the walk entry out.
		MenuBuilder.addMenuActions(0, 0, 0, 0, (short) 0);
		assertArrayEquals(new String[] {"Cancel"}, names());
		client.menuVisible = false;
		for (int i = 0; i < 600; i++) {
			Alignment.sendText("Walk here", "", 23, 0, 0, 0, 0);
		}
		// Each sendText adds one entry, but menuSize stops at 500.
		assertEquals(500, client.menuSize);
	}

	@Test
	void examineAndCancelEntriesSinkBelowTheActions() {
		MenuBuilder.addMenuActions(0, 0, 0, 0, (short) 0);
		MenuBuilder.addComponentEntries(button(1), 0);
		Alignment.sendText("Examine", "", 1002, 0, 0, 0, 0);
		InputSampler.sortOverheadNames(0);
		assertArrayEquals(new String[] {"Cancel", "Examine", "Walk here", "Ok"}, names());
		// Cancel (1006) and Examine (1002) sink below opcodes 23 and 24.
		assertArrayEquals(new int[] {1006, 1002, 23, 24}, Arrays.copyOf(client.menuOpcodes, 4));
	}

	@Test
	void componentsOfferWhatTheirKindOrOptionsGive() {
		// Kind 3 offers "Close" (opcode 26), and kind 6 offers its action name (opcode 30).
		MenuBuilder.addComponentEntries(button(3), 0);
		Widget next = button(6);
		next.actionName = "Continue";
		MenuBuilder.addComponentEntries(next, 0);
		// Not while a dialogue waits.
		client.currentMenu = next;
		MenuBuilder.addComponentEntries(next, 0);
		// A decoded component offers its enabled options, 9 down to 0, so option 0 is on top.
		Widget item = button(0);
		item.decoded = true;
		item.optionLabels = new String[] {"Wear", "Hidden", null, null, null, "Drop"};
		// Option i is enabled by bit i + 1: bit 1 enables "Wear" (option 0) and bit 6 enables
		// "Drop" (option 5); "Hidden" would need bit 2.
		item.flagsMask = 1 << 1 | 1 << 6;
		item.targetId = 1234;
		MenuBuilder.addComponentEntries(item, 0);
		assertArrayEquals(new String[] {"Cancel", "Close", "Continue", "Drop", "Wear"}, names());
		assertArrayEquals(new int[] {26, 30, 1007, 57}, Arrays.copyOfRange(client.menuOpcodes, 1, 5));
		// menuArg2 holds the option number plus one: Drop (5) gives 6 and Wear (0) gives 1, with
		// targetId in menuArg3.
		assertEquals(6, client.menuArg2[3]);
		assertEquals(1, client.menuArg2[4]);
		assertEquals(1234, client.menuArg3[4]);
	}
}
