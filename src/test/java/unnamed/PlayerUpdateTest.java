/*
 * Builds player and npc update packets bit by bit in one shared PacketBuffer2, feeds copies of
 * them to the client's decoders, and checks the players, npcs and scene entries they leave. bits
 * packs fields from the high end, align moves to the byte boundary as the decoder does between
 * passes, packet copies what was written so far, and reset clears buffer and cursor for the next
 * packet. Before each test, logIn sets up a logged-in client with fixed base coordinates, an empty
 * hit-definition archive and a cached sequence under ANIM, then runs the login sync that places
 * the local player. Within a test, each update reads the state the one before it left.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayerUpdateTest {
	/**
	 * The id under which logIn caches a sequence, so blocks that name it find it.
	 */
	static final int ANIM = 9201;

	final PacketBuffer2 out = new PacketBuffer2(8000);
	/**
	 * Index of the next bit to write, counted from the start of the buffer.
	 */
	int bit;

	// Pairs of (bit count, value), packed from the most significant end as readBits reads them.
	void bits(int... pairs) {
		for (int p = 0; p < pairs.length; p += 2) {
			for (int i = pairs[p] - 1; i >= 0; --i, ++bit) {
				// Bits go from i = count - 1 down to 0, so the top bit lands first: (3, 4) writes
				// 1, 0, 0. Bits above 31 are written as 0, which is how counts like 18 × 2046 give
				// a run of zeros.
				if (i < 32 && (pairs[p + 1] >> i & 1) != 0) {
					out.buffer[bit >> 3] |= (byte) (0x80 >> (bit & 7));
				}
			}
		}
		// Rounds up to whole bytes: 11 bits give a position of 2.
		out.position = (bit + 7) >> 3;
	}

	// Ends a bit run at the byte boundary, as endBitAccess does.
	void align() {
		// position is already rounded up, so this moves bit to the next byte boundary.
		bit = out.position * 8;
	}

	PacketBuffer packet() {
		// Cut to position, so the reader sees exactly the bytes written.
		return new PacketBuffer(Arrays.copyOf(out.buffer, out.position));
	}

	void reset() {
		Arrays.fill(out.buffer, (byte) 0);
		out.position = bit = 0;
	}

	@BeforeEach
	void logIn() {
		client.frameCounter = 100;
		client.localPlayerIndex = 1;
		// With a base of 3136, the absolute 3186 is local tile 50.
		CameraState.baseX = 3136;
		Bounds.baseY = 3136;
		SniTlsClient.tables = PortTable.secondary;
		// No hit definitions in the cache: hits take the defaults.
		WidgetDefinition.archive = new Archive(false, false) {};
		WidgetDefinition.archive.files = new Object[0][];
		Arrays.fill(client.players, null);
		// A minimal sequence, completed by applyDefaults and cached under ANIM, so blocks that
		// play ANIM find it.
		LocType2 sequence = new LocType2();
		sequence.positions = new int[] {4};
		sequence.packedModels = new int[1];
		sequence.applyDefaults(0);
		LocType2.sequenceCache.putNode(sequence, ANIM);
		// The login sync: the local player (index 1) on plane 0 at 3186, 3186 (local tile 50, 50),
		// then a region word of 0 for every other index.
		bits(30, (3186 << 14) + 3186, 18 * 2046, 0);
		InputSampler.resetPlayerSlots(0);
		PropertyTable.readLocalPlayerSync(packet(), 0);
		// Cleared so each test's first packet starts empty at bit 0.
		reset();
	}

	@Test
	void playerUpdateStepsLocalPlayerAndAddsAnotherWhichThenStepsAndLeavesKeepingItsFacing() {
		// Local pass: player 1 has a block and walks one tile in direction 4 (east).
		bits(1, 1, 1, 1, 2, 1, 3, 4);
		// The outside pass begins at a byte boundary, as the decoder expects.
		align();
		// Outside pass: player 2 is added at 3187, 3186 with a block; the other 2044 are skipped.
		bits(1, 1, 2, 0, 1, 0, 13, 3187, 13, 3186, 1, 1);
		// No update, type 3, and an 11-bit count.
		bits(1, 0, 2, 3, 11, 2044);
		// Blocks: player 1 plays ANIM after 3 cycles (mask 32) and takes a hit of type 5, value
		// 12, no delay, no spot animations (mask 1, smarts); player 2's appearance (mask 4).
		out.writeByte(32 | 1, (byte) 0);
		out.writeShort(ANIM, (short) 0);
		out.writeByte(3, (byte) 0);
		// The int writes the bytes 1, 5, 12 and 0 in turn.
		out.writeInt(0x01050C00, 0);
		out.writeByte(0, (byte) 0);
		byte[] look = appearance("Alice", 819);
		out.writeByte(4, (byte) 0);
		out.writeByte(look.length, (byte) 0);
		for (byte b : look) {
			// Each appearance byte is sent with 128 added, which the decoder takes off again.
			out.writeByteAdd128(b, 0);
		}
		PoolCounts.readPool(packet(), out.position, (byte) 0);
		Player local = client.players[1];
		assertEquals(1, local.pathLength);
		// One step east from local tile 50 is 51.
		assertEquals(51, local.pathXs[0]);
		assertEquals(ANIM, local.secondAnimId);
		assertEquals(3, local.holdTicks);
		assertEquals(5, local.slotTypes[0]);
		assertEquals(12, local.slotValues[0]);
		Player added = client.players[2];
		// The tile's centre in fine units: 51 × 128 + 64 = 6592.
		assertEquals(51 * 128 + 64, added.tileX);
		assertEquals("Alice", added.displayName.getName(0));
		assertEquals(819, added.walkSequence * -1750832729);
		assertEquals(2, ScriptRunner.tileCount);
		// Next update: player 1 (active) skipped; player 2, added idle, steps east with no block;
		// the 2045 players out of view, skipped last time, are skipped again among the idle ones.
		reset();
		bits(1, 0, 2, 0);
		align();
		bits(1, 1, 1, 0, 2, 1, 3, 4);
		align();
		bits(1, 0, 2, 3, 11, 2044);
		PoolCounts.readPool(packet(), out.position, (byte) 0);
		assertEquals(1, added.pathLength);
		// One step east from 51 is 52.
		assertEquals(52, added.pathXs[0]);
		// Then player 2 (now active) leaves the view, listed with no block and no move; player 1
		// (now idle) and those out of view are skipped.
		reset();
		// Set before the leaving update, so the check below shows the facing kept after the player
		// is removed.
		added.targetFacing = 512;
		bits(1, 1, 1, 0, 2, 0, 1, 0);
		align();
		bits(1, 0, 2, 0);
		align();
		bits(1, 0, 2, 3, 11, 2044);
		PoolCounts.readPool(packet(), out.position, (byte) 0);
		assertNull(client.players[2]);
		assertEquals(512, ScriptRunner.tileOverlays[2]);
		assertEquals(1, ScriptRunner.tileCount);
	}

	// An appearance block: no equipment, default colours, the seven sequences, name, level 3.
	static byte[] appearance(String name, int walk) {
		// Built in its own buffer so the test can send its length before its bytes.
		PacketBuffer2 look = new PacketBuffer2(100);
		look.writeMedium(0x00FFFF, 0);
		look.writeBytes(new byte[24 + 5], 0, 29, 0);
		// walk is third of the seven, the one the test reads back through walkSequence.
		for (int sequence : new int[] {808, 823, walk, 820, 821, 822, 824}) {
			look.writeShort(sequence, (short) 0);
		}
		look.writeCString(name, (byte) 0);
		look.writeByte(3, (byte) 0);
		// Two unused bytes, not hidden, no palettes, three empty actions and the extra flag.
		look.writeBytes(new byte[9], 0, 9, 0);
		return Arrays.copyOf(look.buffer, look.position);
	}

	@Test
	void playerUpdateErrorPaths() {
		// Player 1 skipped with a count of 1 that runs past the end of its pass.
		bits(1, 0, 2, 1, 5, 1);
		// The stated length of 1 byte covers the bits, so the error comes from the skip count, not
		// the length.
		assertThrows(RuntimeException.class, () -> PoolCounts.readPool(packet(), 1, (byte) 0));
		// A stream shorter or longer than the length given is rejected.
		reset();
		bits(1, 0, 2, 0);
		align();
		// A skip count of 2045 here, one more than the other tests send, with the length then
		// given one byte too long.
		bits(1, 0, 2, 3, 11, 2045);
		assertThrows(RuntimeException.class, () -> PoolCounts.readPool(packet(), out.position + 1, (byte) 0));
	}

	@Test
	void otherPlayersArePlacedInTheSceneFacingTheirWay() {
		// Fresh height and setting grids, and a new SceneBuilder whose entities list collects what
		// is placed.
		MapRegion.heightMap = new int[4][105][105];
		MapRegion.tileSettings = new byte[4][104][104];
		PacketHandlers.cacheRef = new SceneBuilder(4, 104, 104, MapRegion.heightMap);
		client.lastMapId = -1;
		// Players 2 and 3 centred on one tile: only the first is added in a render cycle.
		Player other = null;
		for (int index = 2; index <= 3; ++index) {
			Player player = client.players[index] = new Player();
			player.appearance = new PlayerAppearance();
			player.appearance.overrideId = -1;
			// Both on local tile 51, 50, so both are centred on the same tile.
			player.placeAt(51, 50, 0);
			player.orientation = 1536;
			// syncPlayers takes the indices listed here in ScriptRunner.tileRotations up to
			// tileCount.
			ScriptRunner.tileRotations[ScriptRunner.tileCount++] = index;
			// Keeps the first player, index 2, which is the one expected to be placed.
			other = other == null ? player : other;
		}
		// As renderWorld does: a new render cycle, then the players other than the local one.
		++client.gameCycle;
		PlayerUpdater.syncPlayers((byte) 0);
		assertEquals(1, PacketHandlers.cacheRef.entities.size());
		ObjectFinder placed = PacketHandlers.cacheRef.entities.get(0);
		assertEquals(other, placed.link);
		assertEquals(51 * 128 + 64, placed.offsetX);
		// The placed entry's height field carries the player's orientation, 1536.
		assertEquals(1536, placed.height);
	}

	@Test
	void npcsArePlacedInTheSceneAtTheirTileAndFacing() {
		MapRegion.heightMap = new int[4][105][105];
		MapRegion.tileSettings = new byte[4][104][104];
		PacketHandlers.cacheRef = new SceneBuilder(4, 104, 104, MapRegion.heightMap);
		npcDefinitions();
		// Npc 7 of type 3 (a plain definition) is added facing east, 3 tiles east and 2 south of
		// the local player, with no block.
		bits(8, 0, 16, 7, 14, 3, 1, 1, 3, 4, 5, 3, 1, 0, 5, 32 - 2, 1, 0);
		readNpcs();
		// As renderWorld does: a new render cycle, the flagged npcs (none), then the others.
		++client.gameCycle;
		// With the busy flag on, only flagged npcs are placed, and this npc is not flagged.
		CharTables.setBusy(true, (short) 0);
		assertEquals(0, PacketHandlers.cacheRef.entities.size());
		CharTables.setBusy(false, (short) 0);
		assertEquals(1, PacketHandlers.cacheRef.entities.size());
		ObjectFinder placed = PacketHandlers.cacheRef.entities.get(0);
		assertEquals(client.npcs[7], placed.link);
		assertEquals(53 * 128 + 64, placed.offsetX);
		// Local tile 50 + 3 = 53 and 50 - 2 = 48, centred: 6848 and 6208.
		assertEquals(48 * 128 + 64, placed.offsetY);
		assertEquals(1536, placed.height);
		// Its tag is of type 1 (npc) with id 7, as the menu reads it.
		assertEquals(1, placed.timestamp >> 14 & 3);
		// The tag keeps the type in bits 14 and 15 and the id from bit 17 up.
		assertEquals(7, placed.timestamp >>> 17);
	}

	// A config archive with one plain npc definition (type 3), and no npcs tracked.
	void npcDefinitions() {
		Archive configs = new Archive(false, false) {};
		configs.files = new Object[10][];
		// Group 9 of the archive holds the definitions; file 3 is the single byte 0.
		configs.files[9] = new Object[] {null, null, null, new byte[] {0}};
		ObjectDefinition.indexStore = configs;
		// Cleared so type 3 is decoded from this archive and not taken from a definition already
		// held.
		Rect.definitions.clear();
		client.npcs[7] = null;
		client.lastTick = 0;
	}

	void readNpcs() {
		// The reader gets the packet's length from client.connection.pendingFlags.
		client.connection.pendingFlags = out.position;
		FlagEntry.readPlayerUpdates(false, packet(), 0);
		reset();
	}

	@Test
	void npcUpdateAddsStepsAndRemovesNpc() {
		npcDefinitions();
		// No npcs tracked; npc 7 of type 3 is added facing east (code 4), 3 tiles east and 2
		// south of the local player, placed at once, with a block; 65535 ends the list. Its
		// block: sequence ANIM after 2 cycles (mask 4).
		bits(8, 0, 16, 7, 14, 3, 1, 1, 3, 4, 5, 3, 1, 0, 5, 32 - 2, 1, 1, 16, 65535);
		out.writeByte(4, (byte) 0);
		// The block's sequence goes out with writeShortAddBE and its delay with writeByteSub128,
		// as the npc reader expects.
		out.writeShortAddBE(ANIM, 0);
		out.writeByteSub128(2, (byte) 0);
		readNpcs();
		Model npc = client.npcs[7];
		assertEquals(53 * 128 + 64, npc.tileX);
		assertEquals(48 * 128 + 64, npc.tileY);
		assertEquals(1536, npc.orientation);
		assertEquals(ANIM, npc.secondAnimId);
		assertEquals(2, npc.holdTicks);
		// Next cycle: the one tracked npc walks a step in direction 4 (east), no block.
		client.frameCounter = 101;
		// Count 1, update 1, type 1 (walk), direction 4, no block.
		bits(8, 1, 1, 1, 2, 1, 3, 4, 1, 0);
		readNpcs();
		assertEquals(1, npc.pathLength);
		// One step east from 53 is 54.
		assertEquals(54, npc.pathXs[0]);
		// Then it is removed (type 3), and a count above the npcs tracked is rejected.
		client.frameCounter = 102;
		// Count 1, update 1, type 3.
		bits(8, 1, 1, 1, 2, 3);
		readNpcs();
		assertNull(client.npcs[7]);
		bits(8, 1);
		// A count of 1 while no npc is tracked.
		assertThrows(RuntimeException.class, this::readNpcs);
	}
}
