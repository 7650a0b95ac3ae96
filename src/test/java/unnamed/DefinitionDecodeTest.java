/*
 * Encodes loc, npc and item definitions as opcode streams and serves them through a config
 * ResourceRequest. The loaders' static archive and cache fields are pointed at that archive, and
 * the decoded fields are checked. A second test checks that an unknown opcode reads no operand and
 * that opcode 0 stops decoding.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DefinitionDecodeTest {

	// Writes opcode streams: ints are bytes, shorts are {value} arrays, strings are C strings.
	static byte[] stream(Object... parts) {
		PacketBuffer2 out = new PacketBuffer2(new byte[128]);
		for (Object part : parts) {
			// An Integer becomes one byte and an int[] becomes a short; anything else must be a
			// String, or the cast throws.
			if (part instanceof Integer) {
				out.writeByte((Integer) part, (byte) 0);
			} else if (part instanceof int[]) {
				out.writeShort(((int[]) part)[0], (short) 0);
			} else {
				out.writeCString((String) part, (byte) 0);
			}
		}
		// The copy is trimmed to what was written.
		return Arrays.copyOf(out.buffer, out.position);
	}

	static int[] s(int value) {
		return new int[] {value};
	}

	@Test
	void decodesLocNpcAndItemDefinitionsFromTheConfigArchive() {
		// The config archive as the client opens it: raw groups dropped once decoded.
		ResourceRequest config = new ResourceRequest(null, null, 210, true, false, false, false);
		// Groups 6, 9 and 10 hold loc file 5, npc file 7 and item file 9.
		config.receiveData(210, CacheArchiveTest.index(new int[] {6, 9, 10}, new int[][] {{5}, {7}, {9}}, new String[] {"", "", ""}), true, false, 0);
		// For the loc: opcode 1 gives one model, 100, of type 10; 2 is the name; 15 is followed by
		// 2; 30 gives the first action; 24 takes a short of 65535; 0 ends.
		CacheArchiveTest.receiveGroup(config, 6, CacheArchiveTest.container(0,
				stream(1, 1, s(100), 10, 2, "Door", 15, 2, 30, "Open", 24, s(65535), 0), 0));
		CacheArchiveTest.receiveGroup(config, 9, CacheArchiveTest.container(0,
				stream(2, "Guard", 12, 2, 14, s(819), 30, "Talk-to", 31, "HIDDEN", 95, s(21), 106, s(65535), s(5), 1, s(10), s(65535), 0), 0));
		CacheArchiveTest.receiveGroup(config, 10, CacheArchiveTest.container(0, stream(2, "Coins", 9, 10, 0, 0, 0, 1, 0), 0));
		// The loaders read from these static fields, so all three must point at the test archive.
		LocType.frameCache = config;
		ObjectDefinition.indexStore = config;
		Template.archive = config;
		// The caches are cleared so that entries from earlier tests cannot answer these lookups.
		LocType.sharedCache.clear();
		Rect.definitions.clear();
		Template.cache.clear();

		LocType loc = ItemDefLoader.loadItemDef(5, 0);
		assertEquals("Door", loc.name);
		assertArrayEquals(new int[] {100}, loc.modelIds);
		assertArrayEquals(new int[] {10}, loc.modelTypes);
		assertEquals(1, loc.sizeX);
		assertEquals(2, loc.sizeY);
		assertEquals("Open", loc.actions[0]);
		// The 65535 from opcode 24 decodes as -1 here.
		assertEquals(-1, loc.mapColor * -1100220731);
		assertEquals(2, loc.shapeType);
		// The loc becomes interactable because it has an action.
		assertTrue(loc.interactable);
		// Filled in after decoding: models of type 10 or an action make the loc show on the map.
		assertEquals(1, loc.minimapFlag);
		// A loc with no file is a default one, cached like the others.
		LocType missing = ItemDefLoader.loadItemDef(6, 0);
		assertEquals("null", missing.name);
		assertEquals(0, missing.minimapFlag);
		// The default loc is cached, so a second lookup returns the same object.
		assertSame(missing, ItemDefLoader.loadItemDef(6, 0));

		ObjectDefinition npc = Rect.loadDefinition(7, 0);
		assertEquals("Guard", npc.name);
		assertEquals(2, npc.modelType);
		assertEquals(819, npc.sizeX * -1750832729);
		assertEquals(-1, npc.sizeY * -1413662117);
		assertEquals(21, npc.lightness * -1963450049);
		assertEquals("Talk-to", npc.actions[0]);
		// The action given as "HIDDEN" (opcode 31) decodes to null.
		assertNull(npc.actions[1]);
		assertEquals(-1, npc.varbitIndex);
		assertEquals(5, npc.varpIndex);
		// After opcode 106, 65535 reads as -1 for the varbit and 5 is the varp; the single child
		// 10 and 65535 give {10, -1}, and one more -1 ends the array.
		assertArrayEquals(new int[] {10, -1, -1}, npc.multiChildIds);
		assertEquals(32, npc.sizeStep);

		Template item = LoaderUtil.loadDefinition(9, 0);
		assertEquals("Coins", item.name);
		assertEquals(1, item.stackable);
		assertEquals(1, item.baseValue);
		// The zoom and the "Take" and "Drop" actions are defaults, since the item's stream sets
		// none of them.
		assertEquals(2000, item.zoom);
		assertEquals("Take", item.actions[2]);
		assertEquals("Drop", item.inventoryActions[4]);
	}

	@Test
	void anUnknownOpcodeReadsNothingAndZeroEndsTheDefinition() {
		// Opcode 3 is unknown to npcs and locs and 37 to items: the next byte is read as an
		// opcode. Nothing after the 0 is read.
		PacketBuffer2 buffer = new PacketBuffer2(stream(3, 12, 4, 0, 2, "Late", 0));
		ObjectDefinition npc = new ObjectDefinition();
		npc.decodeOpcodes(buffer, 0);
		// Opcode 3 is skipped, then 12 sets the model type to 4; position 4 shows that decoding
		// stopped at the 0 before "Late".
		assertEquals(4, npc.modelType);
		assertEquals("null", npc.name);
		assertEquals(4, buffer.position);

		buffer = new PacketBuffer2(stream(3, 14, 3, 0, 2, "Late", 0));
		LocType loc = new LocType();
		loc.readOpcodes(buffer, 0);
		// For the loc, 14 sets sizeX to 3 after the unknown 3.
		assertEquals(3, loc.sizeX);
		assertEquals("null", loc.name);
		assertEquals(4, buffer.position);

		buffer = new PacketBuffer2(stream(37, 3, s(300), 0, 2, "Late", 0));
		Template item = new Template();
		item.decode(buffer, 0);
		assertEquals(300, item.zoom);
		assertEquals("null", item.name);
		// The position is 5: the 37 byte, the 3 byte, a 2-byte 300 and the closing 0.
		assertEquals(5, buffer.position);
		assertFalse(item.members);
	}
}
