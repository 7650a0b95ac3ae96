/*
 * Checks that a logged-in client turns the server's session packets into its own state and then
 * draws it. Every check polls static client fields with ClientStartTest.waitFor, because the
 * client applies packets and draws on its own loop, not on the test thread.
 * MethodOrderer.OrderAnnotation runs the two unannotated tests first, since JUnit's default order
 * sits below both explicit values. The effects test runs next at Integer.MAX_VALUE - 1, and the
 * packet sweep runs last at Integer.MAX_VALUE. The helpers npcs, groundItemLies and npcEast scan
 * the client's arrays for those polls.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The game session of the stand-in, as the client applies it to its state and draws it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GameSessionTest {

	@BeforeAll
	static void start() throws Exception {
		// Runs once for the class, so every test below works on the same logged-in client and sees
		// what earlier tests changed.
		GameLoginTest.startInGame("session");
	}

	/**
	 * Counts the non-null entries of client.npcs; the first test polls this until it reaches 2.
	 */
	static int npcs() {
		int count = 0;
		for (Model npc : client.npcs) {
			count += npc != null ? 1 : 0;
		}
		return count;
	}

	/**
	 * Scans only plane 0 of client.groundItems, one NodeList per tile, and returns true at the
	 * first tile whose list has a node; tiles with no list stay null and are skipped.
	 */
	static boolean groundItemLies() {
		for (NodeList[] row : client.groundItems[0]) {
			for (NodeList tile : row) {
				if (tile != null && tile.first() != null) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	void theClientAppliesTheSessionsPackets() throws Exception {
		// The frame and its three tabs, opened in its components 1 to 3
		assertEquals(1, client.rootInterface);
		for (int slot = 1; slot <= 3; slot++) {
			// Open interfaces are keyed by parent group in the high 16 bits and component in the
			// low 16, so frame 1 component 2 is 65538; components 1, 2 and 3 must hold groups 2, 3
			// and 4.
			assertEquals(slot + 1, ((BitReader2) client.openInterfaces.get(1 << 16 | slot)).groupId);
		}
		// A skill, the inventory's first slot and the welcome message
		assertEquals(10, client.skillLevels[3]);
		// Container 93's slot 0 holds item 0 and slot 1 gives -1, the same value the
		// inventory-reset command in InterfaceScriptsTest produces for slot 0.
		assertEquals(0, ConnectionHandler.lookup(93, 0, (byte) 0));
		assertEquals(-1, ConnectionHandler.lookup(93, 1, (byte) 0));
		assertTrue(SortedRecordComparator.lookupDefinition(0, 0) >= 1);
		// The player where the server put it; two NPCs, one of which walks from tick to tick
		assertEquals(3232, CameraState.baseX + Projectile.localPlayer.pathX[0]);
		assertTrue(ClientStartTest.waitFor(() -> npcs() == 2));
		// xs records each NPC's starting tileX: slot 1 for the NPC whose definition cacheKey is 1,
		// slot 0 for the other; only xs[1] is compared afterwards.
		int[] xs = new int[2];
		for (Model npc : client.npcs) {
			if (npc != null) {
				xs[npc.definition.cacheKey == 1 ? 1 : 0] = npc.tileX;
			}
		}
		// Passes once that NPC's tileX differs from its recorded start, which shows it moved
		// between ticks; the other NPC may stand still.
		assertTrue(ClientStartTest.waitFor(() -> {
			for (Model npc : client.npcs) {
				if (npc != null && npc.definition.cacheKey == 1 && npc.tileX != xs[1]) {
					return true;
				}
			}
			return false;
		}));
		// The ground item of a zone update (its removal comes when it is taken: ActingTest)
		assertTrue(ClientStartTest.waitFor(GameSessionTest::groundItemLies));
	}

	@Test
	void aFrameIsDrawnFromThatState() throws Exception {
		// drawSlot 30 is also the value the packet sweep waits for after its reconnect; the pixel
		// checks below are only meaningful once it is reached.
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 30));
		// The frame is drawn into these pixels again and again; it is read between two drawings.
		assertTrue(ClientStartTest.waitFor(() -> {
			// The array is read again on every poll and is null until drawn. Indices are row * 765
			// + column, so 480 * 765 + 300 is row 480, column 300, and the masks drop the top
			// byte. The minimap pixel must differ from the column colour, unlike the sweep's
			// hidden-minimap check, which expects 0.
			int[] pixels = Graphics2.pixels;
			// The chat box's background, the right-hand column, the ground in the scene, the minimap
			return pixels != null && (pixels[480 * 765 + 300] & 0xffffff) == 0xc8b48a && (pixels[450 * 765 + 750] & 0xffffff) == 0x3e3529
				&& (pixels[250 * 765 + 256] & 0xffffff) != 0 && (pixels[80 * 765 + 633] & 0xffffff) != 0x3e3529;
		}));
	}

	/** Whether an NPC stands so many tiles east of the player. */
	static boolean npcEast(int tiles) {
		// Positions step by 128 per tile, so 20 tiles east means a tileX difference of 2560 with
		// equal tileY; every NPC slot is checked, not only the newest.
		for (Model npc : client.npcs) {
			if (npc != null && npc.tileX - Projectile.localPlayer.tileX == tiles * 128 && npc.tileY == Projectile.localPlayer.tileY) {
				return true;
			}
		}
		return false;
	}

	// Last: it adds NPCs and changes the minimap and the connection, which the others look at
	@Test
	@Order(Integer.MAX_VALUE)
	void theSessionsOtherPacketsAreReadAsTheirHandlersSetOut() throws Exception {
		// System.out is swapped for an autoflushing stream so the link and ping lines the client
		// prints can be polled. The finally block restores it and replays the captured text, even
		// when an assertion fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// The system update's ticks, 30 of the client's cycles each; a link, through the host
			GameLoginTest.command("::update 600");
			assertTrue(ClientStartTest.waitFor(() -> client.pendingFrames > 29000));
			GameLoginTest.command("::link");
			assertTrue(ClientStartTest.waitFor(() -> printed.toString().contains("document: http://127.0.0.1:8081/link?from=tester")));
			// The echo, answered in the client's own layout; no-op; the region
			GameLoginTest.command("::ping");
			assertTrue(ClientStartTest.waitFor(() -> printed.toString().contains("ping answered after")));
			GameLoginTest.command("::noop");
			// ::noop has no assertion of its own; the region check after it passes only if the
			// client kept reading the stream past that packet.
			GameLoginTest.command("::region");
			// The region is packed as two 8-bit halves, so 50 << 8 | 50 = 12850.
			assertTrue(ClientStartTest.waitFor(() -> client.currentRegion == (50 << 8 | 50)));
			// An override of each NPC's pairs, the language, the minimap, the mode and flag bytes
			GameLoginTest.command("::override 1 5 6");
			// Every NPC present must carry recolour source 5 and retexture value 6 at index 1, so
			// the poll retries until the override has reached all of them.
			assertTrue(ClientStartTest.waitFor(() -> {
				for (Model npc : client.npcs) {
					if (npc != null && (npc.getRecolorSources((short) 0)[1] != 5 || npc.getRetextureValues(0)[1] != 6)) {
						return false;
					}
				}
				return true;
			}));
			GameLoginTest.command("::language 1");
			// Language 1 switches Mode.handler to SortDirection.REVERSED; language 0 is sent right
			// after to undo it, and the minimap check expects SortDirection.current again.
			assertTrue(ClientStartTest.waitFor(() -> Mode.handler == SortDirection.REVERSED));
			GameLoginTest.command("::language 0");
			// State 2 hides the minimap (its background alone is drawn)
			GameLoginTest.command("::minimap 2");
			// With minimapState 2, the minimap pixel must be exactly 0; the state is set back to 0
			// before the mode commands.
			assertTrue(ClientStartTest.waitFor(() -> client.minimapState == 2 && Mode.handler == SortDirection.current && (Graphics2.pixels[80 * 765 + 633] & 0xffffff) == 0));
			GameLoginTest.command("::minimap 0");
			GameLoginTest.command("::modes 1 255");
			GameLoginTest.command("::mode 3");
			GameLoginTest.command("::flagbytes 4 5");
			// One poll checks the minimap reset and all five fields together because the commands
			// go out back to back; the 255 sent as the second mode value must read back as
			// modeFlagSecondary 0.
			assertTrue(ClientStartTest.waitFor(() -> client.minimapState == 0 && client.modeFlagPrimary == 1 && client.modeFlagSecondary == 0 && client.modeFlagSingle == 3
				&& client.flagByteFirst == 4 && client.flagByteSecond == 5));
			// A timed message in the chat; the clan table and its delta; the channel, a member's change, its large form
			GameLoginTest.command("::timed hello");
			assertTrue(ClientStartTest.waitFor(() -> ActingTest.chatHolds("hello")));
			GameLoginTest.command("::clan");
			// The clan table's label must name the player's clan, and its first string entry must
			// be the player, tester.
			assertTrue(ClientStartTest.waitFor(() -> ListIterator.sharedStream != null && "tester's clan".equals(ListIterator.sharedStream.label)));
			assertEquals("tester", ListIterator.sharedStream.stringValues[0]);
			GameLoginTest.command("::clan Hoppers");
			assertTrue(ClientStartTest.waitFor(() -> "Hoppers".equals(ListIterator.sharedStream.label)));
			GameLoginTest.command("::channel");
			assertTrue(ClientStartTest.waitFor(() -> StringCodec.current != null && "tester's channel".equals(StringCodec.current.text)));
			GameLoginTest.command("::member guest 300");
			// After the member command the channel has two entries and entry 1's count is 300; the
			// large form then leaves a single entry with count 1, so it replaces the list rather
			// than adding to it.
			assertTrue(ClientStartTest.waitFor(() -> StringCodec.current.size(0) == 2 && ((SortNode) StringCodec.current.get(1, (byte) 0)).getCount(0) == 300));
			GameLoginTest.command("::channel large");
			assertTrue(ClientStartTest.waitFor(() -> StringCodec.current.size(0) == 1));
			assertEquals(1, ((SortNode) StringCodec.current.get(0, (byte) 0)).getCount(0));
			// The list of held items; a signed block
			GameLoginTest.command("::order");
			// orderList stays null until the list arrives; its first item must carry the player's
			// name and model id 0.
			assertTrue(ClientStartTest.waitFor(() -> DefaultOrderComparator.orderList != null));
			Definition item = (Definition) DefaultOrderComparator.orderList.items.get(0);
			assertEquals("tester", item.name);
			assertEquals(0, item.modelId);
			GameLoginTest.command("::signed block");
			// Only the first five bytes of TrailerHandler.block are compared, as text, with the
			// word sent.
			assertTrue(ClientStartTest.waitFor(() -> new String(TrailerHandler.block, 0, 5).equals("block")));
			// NPCs added by the large NPC update (beyond 5 bits) and by the small actor update
			GameLoginTest.command("::npc 20");
			// A signed 5-bit offset reaches at most 15, so 20 tiles needs the large update while 4
			// fits the small one.
			assertTrue(ClientStartTest.waitFor(() -> npcEast(20)));
			GameLoginTest.command("::actor 4");
			assertTrue(ClientStartTest.waitFor(() -> npcEast(4)));
			// A game state change: the client reconnects
			Connection connection = client.connection.getConnection((byte) 31);
			GameLoginTest.command("::state 40");
			assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 30 && client.connection.getConnection((byte) 31) != connection));
		} finally {
			System.setOut(out);
			out.print(printed);
		}
	}

	// Before the session's other packets, and after the others, since the camera tour moves the view
	@Test
	@Order(Integer.MAX_VALUE - 1)
	void typedEffectsReachTheActorsTheSceneAndTheCamera() throws Exception {
		// The nearest NPC, the guide (index 1), through its update blocks: a graphic, a hit of 5
		// with a health bar, the jump, overhead text and the player faced
		assertTrue(ClientStartTest.waitFor(() -> client.npcs[1] != null));
		// guide is captured once, so the polls below follow this object and not a later
		// replacement in npcs[1].
		Model guide = client.npcs[1];
		GameLoginTest.command("::gfx npc");
		assertTrue(ClientStartTest.waitFor(() -> guide.hitmarkCount == 1));
		GameLoginTest.command("::hit 5 npc");
		// The hit of 5 lands in slotValues[0], and actorLinks gains a first node.
		assertTrue(ClientStartTest.waitFor(() -> guide.slotValues[0] == 5 && guide.actorLinks.first() != null));
		GameLoginTest.command("::anim npc");
		GameLoginTest.command("::say npc Hi");
		GameLoginTest.command("::face npc");
		// A player target is stored as 65536 plus the player's index, which keeps it apart from
		// NPC indices; the overhead text is read as Actor.name.
		assertTrue(ClientStartTest.waitFor(() -> guide.secondAnimId == 10 && "Hi".equals(((Actor) guide).name) && guide.targetIndex == 65536 + client.localPlayerIndex));
		// A zone batch's projectile and spot animation, added to the scene
		GameLoginTest.command("::batch");
		// The projectile list and the graphics-object list must both be non-empty; either one
		// alone fails.
		assertTrue(ClientStartTest.waitFor(() -> client.projectiles.first() != null && client.graphicsObjects.first() != null));
		// The camera tour's first step: the camera moves south-west of the player and looks at it
		GameLoginTest.command("::camera");
		// x is the local tile x read right after the command; the camera must sit 5 tiles west of
		// it while the hint marker sits on it.
		int x = Projectile.localPlayer.pathX[0];
		assertTrue(ClientStartTest.waitFor(() -> client.cameraActive && CameraPosition.tileX == x - 5 && HintMarker.tileX == x));
	}
}
