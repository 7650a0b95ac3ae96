package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The game session of the stand-in, as the client applies it to its state and draws it. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class GameSessionTest {

	@BeforeAll
	static void start() throws Exception {
		GameLoginTest.startInGame("session");
	}

	static int npcs() {
		int count = 0;
		for (Model npc : client.chunkCache) {
			count += npc != null ? 1 : 0;
		}
		return count;
	}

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
		assertEquals(1, client.activeMapId);
		for (int slot = 1; slot <= 3; slot++) {
			assertEquals(slot + 1, ((BitReader2) client.projectileList.get(1 << 16 | slot)).groupId);
		}
		// A skill, the inventory's first slot and the welcome message
		assertEquals(10, client.skillLevels[3]);
		assertEquals(0, ConnectionHandler.lookup(93, 0, (byte) 0));
		assertEquals(-1, ConnectionHandler.lookup(93, 1, (byte) 0));
		assertTrue(SortedRecordComparator.lookupDefinition(0, 0) >= 1);
		// The player where the server put it; two NPCs, one of which walks from tick to tick
		assertEquals(3232, CameraState.offset + Projectile.playerCache.pathX[0]);
		assertTrue(ClientStartTest.waitFor(() -> npcs() == 2));
		int[] xs = new int[2];
		for (Model npc : client.chunkCache) {
			if (npc != null) {
				xs[npc.definition.cacheKey == 1 ? 1 : 0] = npc.tileX;
			}
		}
		assertTrue(ClientStartTest.waitFor(() -> {
			for (Model npc : client.chunkCache) {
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
		assertTrue(ClientStartTest.waitFor(() -> client.drawSlot == 30));
		// The frame is drawn into these pixels again and again; it is read between two drawings.
		assertTrue(ClientStartTest.waitFor(() -> {
			int[] pixels = Graphics2.pixels;
			// The chat box's background, the right-hand column, the ground in the scene, the minimap
			return pixels != null && (pixels[480 * 765 + 300] & 0xffffff) == 0xc8b48a && (pixels[450 * 765 + 750] & 0xffffff) == 0x3e3529
				&& (pixels[250 * 765 + 256] & 0xffffff) != 0 && (pixels[80 * 765 + 633] & 0xffffff) != 0x3e3529;
		}));
	}

	static void command(String text) throws Exception {
		GameLoginTest.type(GameLoginTest.shell.canvas, "::" + text);
		GameLoginTest.press(GameLoginTest.shell.canvas, KeyEvent.VK_ENTER);
	}

	// Last (by name), since the camera tour moves the view
	@Test
	void typedEffectsReachTheActorsTheSceneAndTheCamera() throws Exception {
		// The nearest NPC, the guide (index 1), through its update blocks: a graphic, a hit of 5
		// with a health bar, the jump, overhead text and the player faced
		assertTrue(ClientStartTest.waitFor(() -> client.chunkCache[1] != null));
		Model guide = client.chunkCache[1];
		command("gfx npc");
		assertTrue(ClientStartTest.waitFor(() -> guide.hitmarkCount == 1));
		command("hit 5 npc");
		assertTrue(ClientStartTest.waitFor(() -> guide.slotValues[0] == 5 && guide.actorLinks.first() != null));
		command("anim npc");
		command("say npc Hi");
		command("face npc");
		assertTrue(ClientStartTest.waitFor(() -> guide.secondAnimId == 10 && "Hi".equals(((Actor) guide).name) && guide.targetIndex == 65536 + client.mapBaseY));
		// A zone batch's projectile and spot animation, added to the scene
		command("batch");
		assertTrue(ClientStartTest.waitFor(() -> client.projectiles.first() != null && client.graphicsObjects.first() != null));
		// The camera tour's first step: the camera moves south-west of the player and looks at it
		command("camera");
		int x = Projectile.playerCache.pathX[0];
		assertTrue(ClientStartTest.waitFor(() -> client.cameraActive && CameraPosition.tileX == x - 5 && HintMarker.tileX == x));
	}
}
