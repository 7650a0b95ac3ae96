// Part of the stand-in game server (see StandInServer): the game's effects, which typed "::"
// commands ask for (GameSession.command), each computed from the player's place and the command's
// words: an actor's animation, graphic, hit and health bar, overhead text, facing, forced move and
// colour overlay (through the player and NPC update blocks, or their own packets), a projectile, a
// spot and a loc animation, the hint arrow, zone updates (one by one or in a ZONE_BATCH) and a
// camera tour. Its placeholder content in the cache: a skeleton and frames that move a model
// (AnimationFrame), sequences, two spot animations and their box models, a hit splat and a health
// bar, each in the layout that the client's decoder reads.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Effects {
	/** The archives, and the config groups of sequences, spot animations, hit splats and health bars. */
	private static final int FRAMES = 0, SKELETONS = 1, CONFIGS = 2, SPRITES = 8;
	private static final int SEQUENCES = 12, SPOT_ANIMS = 13, HIT_SPLATS = 32, HEALTH_BARS = 33;
	/** Models: the spark of the graphics and spot animations, the projectile's bolt. */
	static final int MODEL_SPARK = 100, MODEL_BOLT = 101;
	/** The frame group (archive 0) of the effects' sequences, and its skeleton (archive 1). */
	static final int FRAME_GROUP = 10, SKELETON = 10;
	/** Sequences: a jump that an actor plays (looped), the spark's growth, a loc's hops (played once). */
	static final int SEQ_JUMP = 10, SEQ_SPARK = 11, SEQ_HOPS = 12;
	/** Spot animations: the spark, and the bolt that projectiles fly. */
	static final int SPOT_SPARK = 0, SPOT_BOLT = 1;
	/** The hit splat type and the health bar type that the hit blocks name. */
	static final int HIT_SPLAT = 0, HEALTH_BAR = 0;
	/** Sprite groups: the hit splat's middle, the health bar's full and empty parts. */
	static final int SPRITE_SPLAT = 40, SPRITE_BAR_FULL = 41, SPRITE_BAR_EMPTY = 42;
	/** The health bar's width, which is also each actor's health before its first hit. */
	static final int FULL_HEALTH = 30;
	/** The order in which the client reads the blocks by their mask bit: the player update's (Level.readEntityUpdate), the NPC update's (PlayerUpdateReader). */
	static final int[] PLAYER_ORDER = {32, 256, 16384, 65536, 4096, 2048, 64, 1, 16, 1024, 128, 4, 2, 32768};
	static final int[] NPC_ORDER = {256, 1024, 1, 128, 262144, 16, 16384, 2, 64, 32, 131072, 65536, 4, 4096, 512, 8192, 32768};
	/** ZONE_BATCH's index of each zone update (CurveLoadWorker.buildLoadTypes). */
	static final List<String> BATCH = List.of("ZONE_LOCATION_ANIM", "ZONE_OBJECT_COUNT", "ZONE_OBJECT_FILTER", "ZONE_LOCATION_MERGE",
		"ZONE_PROJECTILE", "ZONE_LOCATION_ADD", "ZONE_LOCATION_REMOVE", "ZONE_AREA_SOUND", "ZONE_OBJECT_REMOVE", "ZONE_OBJECT_ADD", "ZONE_SPOT_ANIM");

	static void add(Cache cache) {
		Content.model(cache, MODEL_SPARK, new Content.Mesh().box(-24, 24, -48, 0, -24, 24, Content.hsl(10, 7, 90)));
		Content.model(cache, MODEL_BOLT, new Content.Mesh().box(-12, 12, -12, 12, -40, 40, Content.hsl(5, 7, 60)));
		// The skeleton (FrameSetDefinition): the origin of label 0, a scale of it, a move of it
		cache.group(SKELETONS, SKELETON, null).file(0, new byte[] {3, 0, 3, 1, 1, 1, 1, 0, 0, 0});
		// The frames (AnimationFrame): the skeleton, a flags byte a group (1, 2, 4: x, y, z given),
		// then the values as signed smarts. 0 to 2: the model up by 0, 40 and 80; 3 to 8: the spark
		// grows from half to twice its size and rises.
		for (int frame = 0; frame < 3; frame++) {
			int up = frame * 40;
			cache.group(FRAMES, FRAME_GROUP, null).file(frame, Content.bytes(out -> {
				out.writeShort(SKELETON);
				out.write(new byte[] {3, 0, 0, 2});
				out.write(smarts(-up));
			}));
		}
		for (int frame = 3; frame < 9; frame++) {
			int scale = 64 + (frame - 3) * 38, up = (frame - 3) * 16;
			cache.group(FRAMES, FRAME_GROUP, null).file(frame, Content.bytes(out -> {
				out.writeShort(SKELETON);
				out.write(new byte[] {3, 0, 7, 2});
				out.write(smarts(scale, scale, scale, -up));
			}));
		}
		cache.group(CONFIGS, SEQUENCES, null).file(SEQ_JUMP, Content.sequence(new int[] {0, 1, 2, 1}, 5, FRAME_GROUP, 8));
		cache.group(CONFIGS, SEQUENCES, null).file(SEQ_SPARK, Content.sequence(new int[] {3, 4, 5, 6, 7, 8}, 6, FRAME_GROUP, 0));
		cache.group(CONFIGS, SEQUENCES, null).file(SEQ_HOPS, Content.sequence(new int[] {0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1}, 5, FRAME_GROUP, 0));
		// Spot animations (SpotAnimDefinition): 1 the model, 2 the sequence
		cache.group(CONFIGS, SPOT_ANIMS, null).file(SPOT_SPARK, new byte[] {1, 0, MODEL_SPARK, 2, 0, SEQ_SPARK, 0});
		cache.group(CONFIGS, SPOT_ANIMS, null).file(SPOT_BOLT, new byte[] {1, 0, MODEL_BOLT, 0});
		// The hit splat (WidgetDefinition.readOpcode): 1 the font (font_b), 2 the text's colour, 5
		// the middle sprite, 8 the text ("%1": the hit)
		cache.group(CONFIGS, HIT_SPLATS, null).file(HIT_SPLAT, Content.bytes(out -> {
			out.write(new byte[] {1, 0, 1, 2});
			out.writeMedium(0xffffff);
			out.write(new byte[] {5, 0, SPRITE_SPLAT, 8, 0});
			out.writeCString("%1");
			out.writeByte(0);
		}));
		// The health bar (ActorDefinition.decodeOpcode): 7 the full part's sprite, 8 the empty
		// part's, 14 the width in health units
		cache.group(CONFIGS, HEALTH_BARS, null).file(HEALTH_BAR, new byte[] {7, 0, SPRITE_BAR_FULL, 8, 0, SPRITE_BAR_EMPTY, 14, FULL_HEALTH, 0});
		cache.group(SPRITES, SPRITE_SPLAT, null).file(0, Art.sprites(24, 22, 1, 0xc00000));
		cache.group(SPRITES, SPRITE_BAR_FULL, null).file(0, Art.sprites(FULL_HEALTH, 5, 1, 0x00ff00));
		cache.group(SPRITES, SPRITE_BAR_EMPTY, null).file(0, Art.sprites(FULL_HEALTH, 5, 1, 0xff0000));
	}

	/** Signed smarts (PacketBuffer2.readSmartSigned). */
	static byte[] smarts(int... values) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int value : values) {
			Content.Mesh.smart(out, value);
		}
		return out.toByteArray();
	}

	final GameSession game;
	/** The blocks of the next player update, and of the next NPC update, by mask bit. */
	final Map<Integer, byte[]> playerBlocks = new TreeMap<>();
	final Map<GameSession.Npc, Map<Integer, byte[]>> npcBlocks = new HashMap<>();
	/** The health of the player and of each NPC (the health bar's), less their hits. */
	int health = FULL_HEALTH;
	final Map<GameSession.Npc, Integer> npcHealth = new HashMap<>();
	/** What the last ZONE_BATCH (or ::zone) put down: the loc and the two items, or null. */
	int[] batchLoc, batchItem, batchPile;
	/** Packets due at a later tick: the tick, the packet's name and its payload. */
	final List<Object[]> due = new ArrayList<>();

	Effects(GameSession game) {
		this.game = game;
	}

	/** Sends what a "::" command asks for; the session is locked. */
	void command(String text) throws IOException {
		List<String> words = new ArrayList<>(List.of(text.trim().split(" +")));
		String name = words.remove(0);
		LoginService.Session session = game.session;
		// "npc": on the NPC nearest to the player (none: nothing); "packet": its own packet rather than an update block
		boolean onNpc = words.remove("npc"), packet = words.remove("packet");
		GameSession.Npc npc = onNpc ? nearestNpc() : null;
		if (onNpc && npc == null) {
			return;
		}
		int x = session.x - session.baseX, y = session.y - session.baseY;
		GameSession.Payload block = new GameSession.Payload();
		switch (name) {
			case "anim":
				if (npc != null && packet) {
					// NPC_ANIMATION: the sequence and the NPC (readShortLE), the delay (readByteAdd128)
					game.send("NPC_ANIMATION", block.b(SEQ_JUMP).b(SEQ_JUMP >> 8).b(npc.index).b(npc.index >> 8).b(0 + 128).bytes());
				} else if (npc != null) {
					// The sequence (readUnsignedShortAdd: low byte plus 128), the delay (readUnsignedByteSub: 128 less it)
					npcBlock(npc, 4, block.b(SEQ_JUMP >> 8).b(SEQ_JUMP + 128).b(128 - 0));
				} else if (packet) {
					// PLAYER_ANIMATION: the same
					game.send("PLAYER_ANIMATION", block.b(SEQ_JUMP >> 8).b(SEQ_JUMP + 128).b(128 - 0).bytes());
				} else {
					playerBlocks.put(32, block.s(SEQ_JUMP).b(0).bytes());
				}
				break;
			case "gfx":
				// The graphic's height over the feet (above the head) and its delay, in one int
				int packed = 220 << 16 | 0;
				if (npc != null && packet) {
					// NPC_GRAPHIC: the slot (readByteAdd128), the int, the NPC (readUnsignedShortAdd), the graphic (readShortAddLE)
					game.send("NPC_GRAPHIC", block.b(0 + 128).i(packed).b(npc.index >> 8).b(npc.index + 128).b(SPOT_SPARK + 128).b(SPOT_SPARK >> 8).bytes());
				} else if (npc != null) {
					// The count (readByteAdd128), then a slot, the graphic (readUnsignedShortAddLE) and the int
					npcBlock(npc, 262144, block.b(1 + 128).b(0).b(SPOT_SPARK + 128).b(SPOT_SPARK >> 8).i(packed));
				} else if (packet) {
					// PLAYER_GRAPHIC: the slot, the int (readIntReversed: low byte first), the player (readUnsignedShortAdd), the graphic (readShortAddLE)
					game.send("PLAYER_GRAPHIC", block.b(0).b(packed).b(packed >> 8).b(packed >> 16).b(packed >> 24).b(session.index >> 8).b(session.index + 128)
						.b(SPOT_SPARK + 128).b(SPOT_SPARK >> 8).bytes());
				} else {
					// The count (a smart), then a slot, the graphic and the int
					playerBlocks.put(65536, block.b(1).b(0).s(SPOT_SPARK).i(packed).bytes());
				}
				break;
			case "hit":
				// A hit splat of the amount, and the health bar, which the hit lowers (back to full once empty)
				int amount = Math.max(0, Math.min(99, number(words, 1)));
				int left = Math.max(0, (npc == null ? health : npcHealth.getOrDefault(npc, FULL_HEALTH)) - amount);
				if (npc != null) {
					npcHealth.put(npc, left == 0 ? FULL_HEALTH : left);
					// The splats' count (readUnsignedByteNeg), a splat: type, amount and delay (smarts); the bars' count, a bar:
					// its type, 0 (a bar that stays), the delay (smarts) and the health (a byte)
					npcBlock(npc, 2, block.b(-1).b(HIT_SPLAT).b(amount).b(0).b(1).b(HEALTH_BAR).b(0).b(0).b(left));
				} else {
					health = left == 0 ? FULL_HEALTH : left;
					// The same, with plain counts and the health as a smart
					playerBlocks.put(1, block.b(1).b(HIT_SPLAT).b(amount).b(0).b(1).b(HEALTH_BAR).b(0).b(0).b(left).bytes());
				}
				break;
			case "say":
				// The overhead text (a string)
				String said = words.isEmpty() ? (npc != null ? "Hello, " + session.name + "!" : "Hello!") : String.join(" ", words);
				if (npc != null) {
					npcBlock(npc, 16, block.str(said));
				} else {
					playerBlocks.put(128, block.str(said).bytes());
				}
				break;
			case "face":
				// Whom the actor faces: an NPC's index, or 65536 plus a player's (a short and a byte above it)
				GameSession.Npc near = nearestNpc();
				if (npc != null) {
					int target = 65536 + session.index;
					npcBlock(npc, 64, block.b(target >> 8).b(target + 128).b(target >> 16));
				} else if (near != null) {
					playerBlocks.put(16, block.s(near.index).b(near.index >> 16).bytes());
				}
				break;
			case "turn":
				// The facing, in 2048ths of a turn (0 south, 512 west): the player's a short, the NPC's an eighth of it (readByteAdd128)
				int angle = number(words, 1024) & 2047;
				if (npc != null) {
					npcBlock(npc, 4096, block.b((angle >> 3) + 128));
				} else {
					playerBlocks.put(2, block.s(angle).bytes());
				}
				break;
			case "push":
				// A forced move from the actor's tile to two tiles away from the player (or east of it), in 30
				// cycles; then it walks back to its tile
				int dx = 2, dy = 0;
				if (npc != null) {
					dx = 2 * Integer.signum(npc.x - session.x);
					dy = 2 * Integer.signum(npc.y - session.y);
					// The start x (readSignedByteSub128), y, end x and y (readSignedByteSub), the cycles
					// (readUnsignedShort, readShortLE), the facing
					npcBlock(npc, 1024, block.b(0 + 128).b(128 - 0).b(128 - dx).b(128 - dy).s(0).b(30).b(0).s(facing(-dx, -dy)));
				} else {
					// The start and end (bytes), the cycles (readShortAddBE), the facing
					playerBlocks.put(1024, block.b(0).b(0).b(dx).b(dy).b(0).b(0 + 128).b(0).b(30 + 128).s(facing(-dx, -dy)).bytes());
				}
				break;
			case "tint":
				// A colour overlay (hue, saturation, lightness, amount) for 100 cycles
				if (npc != null) {
					// From (readShortAddLE), to (readShortLE), the colour (readSignedByteNeg, -Sub, -Neg), the amount (readUnsignedByteNeg)
					npcBlock(npc, 256, block.b(0 + 128).b(0).b(100).b(0).b(-40).b(128 - 7).b(-60).b(-200));
				} else {
					// From and to (readShortAddBE), the colour, the amount
					playerBlocks.put(32768, block.b(0).b(0 + 128).b(0).b(100 + 128).b(40).b(7).b(60).b(200).bytes());
				}
				break;
			case "reset":
				game.send("RESET_ANIMATIONS", new byte[0]);
				break;
			case "projectile":
				// PROJECTILE from the player's tile to the nearest NPC, which it follows (the target: its index plus one)
				GameSession.Npc to = nearestNpc();
				if (to != null) {
					int tileX = to.x - session.baseX, tileY = to.y - session.baseY, from = x << 16 | y << 8;
					// The distance it starts out (a byte), the spot animation (readUnsignedShortAdd), the delay (readShortAddLE), the
					// slope (readByteAdd128), the x offset (readSignedByteSub128), the tile (readMediumME: bytes 2, 0, 1), the y offset
					// (readByteSub), the target and the cycle it lands (readShortAddLE), its heights in fours (readByteAdd128, -Sub)
					game.send("PROJECTILE", block.b(64).b(SPOT_BOLT >> 8).b(SPOT_BOLT + 128).b(0 + 128).b(0).b(16 + 128).b(tileX - x + 128).b(from >> 16).b(from).b(from >> 8)
						.b(128 - (tileY - y)).b(to.index + 1 + 128).b(to.index + 1 >> 8).b(60 + 128).b(0).b(40 + 128).b(128 - 30).bytes());
				}
				break;
			case "spot":
				// SPOT_ANIMATION two tiles north of the player: the spot animation, the delay (readShortAddLE), the tile
				// (readMediumLE: the scene's x and y, then the tile in the zone, 0), the height (readByteAdd128)
				game.send("SPOT_ANIMATION", block.s(SPOT_SPARK).b(0 + 128).b(0).b(0).b(y + 2).b(x).b(0 + 128).bytes());
				break;
			case "locanim":
				// LOC_ANIMATION on the nearest loc: its shape and rotation, the sequence (readShortLE), its tile (readMediumLE)
				int[] loc = nearestLoc();
				if (loc != null) {
					game.send("LOC_ANIMATION", block.b(loc[3] << 2 | loc[4]).b(SEQ_HOPS).b(SEQ_HOPS >> 8).b(0).b(loc[1] - session.baseY).b(loc[0] - session.baseX).bytes());
				}
				break;
			case "arrow":
				// HINT_ARROW (6 bytes): 1 and an NPC's index; 2 (over the tile's middle) and a tile and its height; 0 none
				GameSession.Npc over = nearestNpc();
				if (words.contains("tile")) {
					block.b(2).s(session.x + 2).s(session.y).b(50);
				} else if (words.contains("off") || over == null) {
					block.b(0).i(0).b(0);
				} else {
					block.b(1).s(over.index).s(0).b(0);
				}
				game.send("HINT_ARROW", block.bytes());
				break;
			case "batch":
			case "zone":
				zoneUpdates(name.equals("batch"));
				break;
			case "camera":
				cameraTour(x, y);
				break;
			default:
		}
	}

	/** The command's first word after the name as a number, or the default. */
	static int number(List<String> words, int otherwise) {
		try {
			return words.isEmpty() ? otherwise : Integer.parseInt(words.get(0));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** Adds an NPC's block for its next update. */
	void npcBlock(GameSession.Npc npc, int bit, GameSession.Payload block) {
		npcBlocks.computeIfAbsent(npc, n -> new TreeMap<>()).put(bit, block.bytes());
	}

	/** The facing towards dx, dy, as Angles.computeAngle gives it (0 south, 512 west, 1024 north, 1536 east). */
	static int facing(int dx, int dy) {
		return (int) (Math.atan2(-dx, -dy) * 325.949) & 2047;
	}

	/** The NPC nearest to the player, of those the client tracks. */
	GameSession.Npc nearestNpc() {
		GameSession.Npc nearest = null;
		for (GameSession.Npc npc : game.npcsShown) {
			if (nearest == null || distance(npc.x, npc.y) < distance(nearest.x, nearest.y)) {
				nearest = npc;
			}
		}
		return nearest;
	}

	/** The loc nearest to the player: one added to the map, or a box of the map (x, y, loc, shape, rotation). */
	int[] nearestLoc() {
		List<int[]> locs = new ArrayList<>(game.session.locs);
		for (int[] box : World.BOXES) {
			locs.add(Acting.locAt(game.session, World.SPAWN_SQUARE * 64 + box[0], World.SPAWN_SQUARE * 64 + box[1]));
		}
		int[] nearest = null;
		for (int[] loc : locs) {
			if (nearest == null || distance(loc[0], loc[1]) < distance(nearest[0], nearest[1])) {
				nearest = loc;
			}
		}
		return nearest;
	}

	int distance(int x, int y) {
		return Math.max(Math.abs(x - game.session.x), Math.abs(y - game.session.y));
	}

	/**
	 * Zone updates in the player's zone, in one ZONE_BATCH (its zone's y, readByteAdd128, and x,
	 * readUnsignedByteSub, then each update's index in BATCH and its bytes) or each as its own
	 * packet after SET_ZONE. The first time: a box loc two tiles north-east (on a tile of the
	 * zone), a box two tiles east and one two tiles north, then the second box's amount from 1 to
	 * 5, a filter on the first, the loc's hops and a spark on it, a bolt from it to the player,
	 * the player merged with the loc for 5 s, and a sound there; the next time, all of it taken
	 * away. The loc and the boxes are kept with the others of the session (LoginService.Session).
	 */
	void zoneUpdates(boolean batch) throws IOException {
		LoginService.Session session = game.session;
		int zoneX = session.x & ~7, zoneY = session.y & ~7;
		List<Object[]> updates = new ArrayList<>();
		if (batchLoc == null) {
			batchLoc = new int[] {zoneX + (session.x + 2 & 7), zoneY + (session.y + 2 & 7), Ids.LOC_BOX, 10, 0};
			batchItem = new int[] {zoneX + (session.x + 2 & 7), session.y, Ids.ITEM_BOX, 1, -1};
			batchPile = new int[] {session.x, zoneY + (session.y + 2 & 7), Ids.ITEM_BOX, 1, -1};
			session.locs.add(batchLoc);
			session.ground.add(batchItem);
			session.ground.add(batchPile);
			// Each update: its tile in the zone (x << 4 | y), then what it reads (CameraState.processZoneUpdate)
			update(updates, "ZONE_LOCATION_ADD", batchLoc).b(10 << 2).s(Ids.LOC_BOX);
			update(updates, "ZONE_OBJECT_ADD", batchItem).s(Ids.ITEM_BOX).i(1).b(31).i(0).s(0);
			update(updates, "ZONE_OBJECT_ADD", batchPile).s(Ids.ITEM_BOX).i(1).b(31).i(0).s(0);
			update(updates, "ZONE_OBJECT_COUNT", batchPile).s(Ids.ITEM_BOX).i(1).i(5);
			batchPile[3] = 5;
			update(updates, "ZONE_OBJECT_FILTER", batchItem).s(Ids.ITEM_BOX).s(1);
			update(updates, "ZONE_LOCATION_ANIM", batchLoc).b(10 << 2).s(SEQ_HOPS);
			update(updates, "ZONE_SPOT_ANIM", batchLoc).s(SPOT_SPARK).b(0).s(0);
			// The projectile: the end's offset, the target (the player: minus its index, less one), the spot animation, the
			// heights, the delay and the cycle it lands, the slope and the distance it starts out
			update(updates, "ZONE_PROJECTILE", batchLoc).b(session.x - batchLoc[0]).b(session.y - batchLoc[1]).s(-session.index - 1).s(SPOT_BOLT)
				.b(20).b(20).s(10).s(70).b(16).s(64);
			// The merge: the loc, the player, from and to (cycles), its tiles' bounds
			update(updates, "ZONE_LOCATION_MERGE", batchLoc).b(10 << 2).s(Ids.LOC_BOX).s(session.index).s(0).s(250).b(0).b(0).b(0).b(0);
			// The sound: the effect, its radius (tiles) and loops, the delay
			update(updates, "ZONE_AREA_SOUND", batchLoc).s(Sounds.EFFECT_TONE).b(8 << 4 | 1).b(0);
		} else {
			update(updates, "ZONE_LOCATION_REMOVE", batchLoc).b(10 << 2);
			update(updates, "ZONE_OBJECT_REMOVE", batchItem).s(batchItem[2]).i(batchItem[3]);
			update(updates, "ZONE_OBJECT_REMOVE", batchPile).s(batchPile[2]).i(batchPile[3]);
			session.locs.remove(batchLoc);
			session.ground.remove(batchItem);
			session.ground.remove(batchPile);
			batchLoc = null;
		}
		GameSession.Payload all = new GameSession.Payload().b((zoneY - session.baseY) + 128).b(128 - (zoneX - session.baseX));
		for (Object[] update : updates) {
			byte[] bytes = ((GameSession.Payload) update[1]).bytes();
			if (batch) {
				all.b(BATCH.indexOf((String) update[0])).out.writeBytes(bytes);
			} else {
				game.send("SET_ZONE", new GameSession.Payload().b(zoneX - session.baseX + 128).b(-(zoneY - session.baseY)).bytes());
				game.send((String) update[0], bytes);
			}
		}
		if (batch) {
			game.send("ZONE_BATCH", all.bytes());
		}
	}

	/** Adds a zone update, its name and its payload, which starts with the tile in the zone. */
	static GameSession.Payload update(List<Object[]> updates, String name, int[] tile) {
		GameSession.Payload payload = new GameSession.Payload().b((tile[0] & 7) << 4 | tile[1] & 7);
		updates.add(new Object[] {name, payload});
		return payload;
	}

	/**
	 * The camera tour, over 16 s (the tiles in the scene): it moves south-west of the player and
	 * looks at it; shakes; stops shaking and, still looking at the player, goes along a line to
	 * the south-east; turns to look at the player again; goes along a curve round the south to
	 * the south-west, turning by a quarter (the curve's chords don't run along x, where
	 * ArcInterpolation finds no circle); turns to look down to the north-east; then it is
	 * released and reset, and follows the player again. Yaws are in 2048ths of a turn, 0 looking
	 * north, 1536 east.
	 */
	void cameraTour(int x, int y) {
		int tick = game.session.tick;
		// CAMERA_MOVE_TO and CAMERA_LOOK_AT: the tile, the height above the ground, the speed and the step (in thousandths)
		GameSession.Payload lookAt = new GameSession.Payload().b(x).b(y).s(100).b(4).b(20);
		later(tick, "CAMERA_MOVE_TO", new GameSession.Payload().b(x - 5).b(y - 5).s(600).b(4).b(20));
		later(tick, "CAMERA_LOOK_AT", lookAt);
		// CAMERA_SHAKE: the axis (0 x, 3 the yaw), the jitter, the amplitude and the speed
		later(tick + 4, "CAMERA_SHAKE", new GameSession.Payload().b(0).b(4).b(40).b(120));
		later(tick + 4, "CAMERA_SHAKE", new GameSession.Payload().b(3).b(2).b(30).b(80));
		// The shakes end (CAMERA_RESET); CAMERA_MOVE_PATH: the tile, the height, the cycles, whether the height
		// is above the ground, the easing
		later(tick + 8, "CAMERA_RESET", new GameSession.Payload());
		later(tick + 8, "CAMERA_LOOK_AT", lookAt);
		later(tick + 8, "CAMERA_MOVE_PATH", new GameSession.Payload().b(x + 5).b(y - 5).s(600).s(150).b(1).b(0));
		// CAMERA_LOOK_ROTATE: the tile looked at, its height, the cycles, the easing
		later(tick + 13, "CAMERA_LOOK_ROTATE", new GameSession.Payload().b(x).b(y).s(100).s(50).b(0));
		// CAMERA_MOVE_CURVED: the tile, the height, the curve's control tile, the cycles, the height's kind, the easing;
		// CAMERA_ROTATE_BY: the yaw's and the pitch's change, the cycles, the easing
		later(tick + 15, "CAMERA_MOVE_CURVED", new GameSession.Payload().b(x - 5).b(y - 4).s(700).b(x).b(y - 9).s(150).b(1).b(0));
		later(tick + 15, "CAMERA_ROTATE_BY", new GameSession.Payload().s(-512).s(0).s(150).b(0));
		// CAMERA_ROTATE_TO: the yaw and the pitch, the cycles, the easing
		later(tick + 21, "CAMERA_ROTATE_TO", new GameSession.Payload().s(1792).s(360).s(100).b(0));
		later(tick + 26, "CAMERA_RELEASE", new GameSession.Payload());
		later(tick + 27, "CAMERA_RESET", new GameSession.Payload());
	}

	void later(int tick, String packet, GameSession.Payload payload) {
		due.add(new Object[] {tick, packet, payload.bytes()});
	}

	/** Each tick (GameSession.tick), before the updates: the packets that fall due. */
	void tick() throws IOException {
		for (Object[] packet : new ArrayList<>(due)) {
			if ((Integer) packet[0] <= game.session.tick) {
				due.remove(packet);
				game.send((String) packet[1], (byte[]) packet[2]);
			}
		}
	}

	/** Takes the NPC's blocks for this update: its mask (with 8 for a second byte, 2048 for a third), then the blocks in the client's order; or null. */
	byte[] takeNpcBlocks(GameSession.Npc npc) {
		Map<Integer, byte[]> blocks = npcBlocks.remove(npc);
		return blocks == null ? null : blocks(blocks, NPC_ORDER, 2048);
	}

	/** The blocks in their order, after the mask: a byte, with 8 when a second follows, and then with the third byte's flag when one does. */
	static byte[] blocks(Map<Integer, byte[]> blocks, int[] order, int third) {
		int mask = 0;
		for (int bit : blocks.keySet()) {
			mask |= bit;
		}
		mask |= mask > 65535 ? third | 8 : mask > 255 ? 8 : 0;
		GameSession.Payload out = new GameSession.Payload().b(mask);
		if ((mask & 8) != 0) {
			out.b(mask >> 8);
		}
		if ((mask & third) != 0) {
			out.b(mask >> 16);
		}
		for (int bit : order) {
			if (blocks.containsKey(bit)) {
				out.out.writeBytes(blocks.get(bit));
			}
		}
		return out.bytes();
	}
}
