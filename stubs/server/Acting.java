// Part of the stand-in game server (see StandInServer): what the player does in the game: walking, the options of NPCs, locs and items, the inventory, public chat, interface buttons.
// Each packet is read as the client writes it (InteractiveComponent.dispatchAction, LoginScreen.sendMenuAction,
// client.runTick, EntryComparator.drawMarker, SpotAnimDefinition.buildRequest) and printed with its fields.
// Walking: the client sends the tile clicked; the path to it (around the locs, which block) is found here,
// and GameSession.tick moves the player along it, a tile a tick, or two when the click came with Ctrl (run).
package server;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import unnamed.HuffmanCodec;

final class Acting {
	/** The packets (ModelType's ids) that the client sends for these acts. */
	static final int WALK = 38, MINIMAP_WALK = 49, NPC_OPTION_1 = 32, LOC_OPTION_1 = 58, GROUND_ITEM_OPTION_3 = 1, PUBLIC_CHAT = 25;
	/** The component options 1 to 10 (LoginScreen.sendMenuAction): the component, its child (-1 none) and its item. */
	static final int[] COMPONENT_OPTIONS = {91, 17, 13, 44, 26, 86, 69, 2, 30, 37};
	/** What the client sends of the player's input: a click, the keys pressed, the camera, the focus, the window. */
	static final int MOUSE_CLICK = 75, KEYS = 78, CAMERA = 15, FOCUS = 59, WINDOW = 28;
	/** The size of the client's scene, in tiles. */
	static final int SCENE = 104;
	/** The chat text's code (the cache's "huffman", Configs), as the client's own codec. */
	static final HuffmanCodec huffman;
	static final Charset TEXT = Charset.forName("windows-1252");

	static {
		try {
			Method lengths = Configs.class.getDeclaredMethod("huffmanLengths");
			lengths.setAccessible(true);
			huffman = new HuffmanCodec((byte[]) lengths.invoke(null));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Takes a packet of the client (ModelType's id, its payload); false if it is not one of these. */
	static boolean take(GameSession game, int type, byte[] payload) throws IOException {
		In in = new In(payload);
		LoginService.Session session = game.session;
		if (type == WALK || type == MINIMAP_WALK) {
			// The Ctrl flag (WALK: readByteNeg; MINIMAP_WALK: a plain byte), x, y (readShortAddLE); the minimap's 13 more bytes are not used
			int run = type == WALK ? -in.b() & 255 : in.b(), x = in.s(), y = in.sAddLE();
			walk(game, x, y, run == 1);
			StringBuilder tiles = new StringBuilder();
			for (int[] tile : game.path) {
				tiles.append(' ').append(tile[0]).append(',').append(tile[1]);
			}
			print(game, (type == WALK ? "walk" : "minimap walk") + " to " + x + "," + y + (run == 1 ? ", running" : "") + ": the path" + tiles);
		} else if (type == NPC_OPTION_1) {
			// The Ctrl flag, the NPC's index (readShortLE)
			in.b();
			int index = in.sLE();
			GameSession.Npc npc = session.npcs.stream().filter(n -> n.index == index).findFirst().orElse(null);
			print(game, "NPC option 1 on NPC " + index + (npc == null ? ", not here" : " (" + Content.NPC_NAMES[npc.type] + ")"));
			if (npc != null) {
				message(game, "You talk to the " + Content.NPC_NAMES[npc.type] + ".");
				Dialogue.open(game, npc.type);
			}
		} else if (type == LOC_OPTION_1) {
			// The loc (readShortLE), y (readShortAddBE), the Ctrl flag (readByteNeg), x (readShortAddBE)
			int id = in.sLE(), y = in.sAdd();
			in.b();
			int x = in.sAdd();
			print(game, "loc option 1 on loc " + id + " at " + x + "," + y);
			int[] loc = locAt(session, x, y);
			if (loc != null && loc[2] == id) {
				// The box opens and the open box closes: the loc is put anew (a zone update), and kept
				loc[2] = id == Ids.LOC_BOX ? Ids.LOC_BOX_OPEN : Ids.LOC_BOX;
				if (!session.locs.contains(loc)) {
					session.locs.add(loc);
				}
				game.addLoc(loc);
			}
		} else if (type == GROUND_ITEM_OPTION_3) {
			// The item (readShortAddBE), y (readShortAddLE), the Ctrl flag, x
			int item = in.sAdd(), y = in.sAddLE();
			in.b();
			int x = in.s();
			print(game, "ground item option 3 on item " + item + " at " + x + "," + y);
			int[] thing = session.ground.stream().filter(g -> g[0] == x && g[1] == y && g[2] == item).findFirst().orElse(null);
			int slot = freeSlot(session);
			if (thing != null && slot < 0) {
				message(game, "You have no room for it.");
			} else if (thing != null) {
				session.ground.remove(thing);
				game.sendItem("ZONE_OBJECT_REMOVE", thing);
				session.items[slot] = item;
				session.amounts[slot] = thing[3];
				sendSlot(game, slot);
			}
		} else if (option(type) > 0) {
			// The component, its child (-1 is 65535) and its item
			int option = option(type), component = in.i(), child = in.s(), item = in.s();
			print(game, "component option " + option + " on " + (component >> 16) + ":" + (component & 65535) + (child != 65535 ? ", child " + child : "") + ", item " + item);
			int slot = component & 65535;
			if (component >> 16 == Ids.INVENTORY && option == Ids.INVENTORY_DROP_OPTION && slot < Ids.INVENTORY_SIZE && session.items[slot] == item && item >= 0) {
				// Dropped: the item leaves the slot and lies under the player, until taken
				int[] thing = {session.x, session.y, item, session.amounts[slot], -1};
				session.items[slot] = -1;
				session.amounts[slot] = 0;
				sendSlot(game, slot);
				session.ground.add(thing);
				game.sendItem("ZONE_OBJECT_ADD", thing);
			} else if (component >> 16 == Ids.FRAME && (slot == Content.FRAME_INVENTORY_TAB || slot == Content.FRAME_SKILLS_TAB)) {
				String name = Content.TAB_NAMES[slot - Content.FRAME_INVENTORY_TAB];
				message(game, "You select the " + name + " tab (component " + Ids.FRAME + ":" + slot + ").");
			} else {
				return false;
			}
		} else if (type == PUBLIC_CHAT) {
			// The chat type, the colour and the effect (a pattern's 1 to 8 bytes for colours 13 to
			// 20), then the text: its length (a smart) and its code (HuffmanCodec)
			int chatType = in.b(), colour = in.b(), effect = in.b();
			byte[] pattern = in.bytes(colour >= 13 && colour <= 20 ? colour - 12 : 0);
			String text = decode(in);
			print(game, "public chat \"" + text + "\" (chat type " + chatType + ", colour " + colour + ", effect " + effect + ")");
			game.chat = game.session.said = chatBlock(text, colour, effect, pattern);
		} else if (type == MOUSE_CLICK) {
			// The time since the last click (ms, at most 32767) and the button, y, x
			int time = in.s(), y = in.s(), x = in.s();
			print(game, "mouse click at " + x + "," + y + ", " + ((time & 1) == 1 ? "right" : "left") + ", " + (time >> 1) + " ms after the last");
		} else if (type == KEYS) {
			// Each key: its code (readByteNeg), the time since the last (a medium, low byte first)
			StringBuilder keys = new StringBuilder();
			while (in.at < payload.length) {
				keys.append(' ').append(-in.b() & 255);
				in.bytes(3);
			}
			print(game, "keys pressed:" + keys);
		} else if (type == CAMERA) {
			// The pitch (readShortAddLE), the yaw (readShortAddBE)
			int pitch = in.sAddLE(), yaw = in.sAdd();
			print(game, "camera turned: pitch " + pitch + ", yaw " + yaw);
		} else if (type == FOCUS) {
			print(game, "window focus " + (in.b() == 1 ? "gained" : "lost"));
		} else if (type == WINDOW) {
			int mode = in.b(), width = in.s(), height = in.s();
			print(game, "window mode " + mode + ", " + width + "x" + height);
		} else {
			return false;
		}
		return true;
	}

	/** Each tick, before the player update: a step along the path, or two when running. */
	static void tick(GameSession game) {
		for (int step = 0; step < (game.running ? 2 : 1) && !game.path.isEmpty(); step++) {
			int[] tile = game.path.remove(0);
			game.session.x = tile[0];
			game.session.y = tile[1];
			if (game.path.isEmpty()) {
				print(game, "walked to " + tile[0] + "," + tile[1]);
			}
		}
	}

	/**
	 * The path from the player to the tile, breadth first in the client's scene (as
	 * PathFinder.findPath: eight steps, a diagonal only where both straight steps are open, a tile
	 * with a loc is closed); to the reached tile nearest to it when it can't be reached.
	 */
	static void walk(GameSession game, int toX, int toY, boolean run) {
		LoginService.Session session = game.session;
		int baseX = session.baseX, baseY = session.baseY;
		boolean[][] closed = new boolean[SCENE][SCENE];
		List<int[]> locs = new ArrayList<>(session.locs);
		for (int[] box : World.BOXES) {
			locs.add(new int[] {World.SPAWN_SQUARE * 64 + box[0], World.SPAWN_SQUARE * 64 + box[1]});
		}
		for (int[] loc : locs) {
			if (loc[0] - baseX >= 0 && loc[0] - baseX < SCENE && loc[1] - baseY >= 0 && loc[1] - baseY < SCENE) {
				closed[loc[0] - baseX][loc[1] - baseY] = true;
			}
		}
		int[][] via = new int[SCENE][SCENE], steps = new int[SCENE][SCENE];
		int[] queue = new int[SCENE * SCENE];
		int startX = session.x - baseX, startY = session.y - baseY, targetX = toX - baseX, targetY = toY - baseY;
		int head = 0, tail = 0, x = startX, y = startY;
		queue[tail++] = x << 8 | y;
		via[x][y] = 99;
		boolean found = false;
		while (head < tail) {
			x = queue[head] >> 8;
			y = queue[head++] & 255;
			if (x == targetX && y == targetY) {
				found = true;
				break;
			}
			for (int step = 0; step < 8; step++) {
				int dx = STEP_X[step], dy = STEP_Y[step], nextX = x + dx, nextY = y + dy;
				if (nextX > 0 && nextY > 0 && nextX < SCENE - 1 && nextY < SCENE - 1 && via[nextX][nextY] == 0 && !closed[nextX][nextY]
					&& !closed[x + dx][y] && !closed[x][y + dy]) {
					via[nextX][nextY] = step + 1;
					steps[nextX][nextY] = steps[x][y] + 1;
					queue[tail++] = nextX << 8 | nextY;
				}
			}
		}
		if (!found) {
			int best = Integer.MAX_VALUE;
			for (int tileX = 0; tileX < SCENE; tileX++) {
				for (int tileY = 0; tileY < SCENE; tileY++) {
					int dx = tileX - targetX, dy = tileY - targetY, score = (dx * dx + dy * dy) * 1000 + steps[tileX][tileY];
					if (via[tileX][tileY] != 0 && score < best) {
						best = score;
						x = tileX;
						y = tileY;
					}
				}
			}
		}
		game.path.clear();
		while (via[x][y] != 99) {
			game.path.add(0, new int[] {x + baseX, y + baseY});
			int step = via[x][y] - 1;
			x -= STEP_X[step];
			y -= STEP_Y[step];
		}
		game.running = run;
	}

	static final int[] STEP_X = {-1, 1, 0, 0, -1, 1, -1, 1};
	static final int[] STEP_Y = {0, 0, -1, 1, -1, -1, 1, 1};

	/** The loc at the tile: one added to the map (LoginService.Session.locs), else a box of the map as a new entry (not yet added). */
	static int[] locAt(LoginService.Session session, int x, int y) {
		for (int[] loc : session.locs) {
			if (loc[0] == x && loc[1] == y) {
				return loc;
			}
		}
		for (int[] box : World.BOXES) {
			if (World.SPAWN_SQUARE * 64 + box[0] == x && World.SPAWN_SQUARE * 64 + box[1] == y) {
				return new int[] {x, y, Ids.LOC_BOX, 10, 0};
			}
		}
		return null;
	}

	/** The option (1 to 10) of a component option packet, or 0. */
	static int option(int type) {
		for (int option = 0; option < COMPONENT_OPTIONS.length; option++) {
			if (COMPONENT_OPTIONS[option] == type) {
				return option + 1;
			}
		}
		return 0;
	}

	static int freeSlot(LoginService.Session session) {
		for (int slot = 0; slot < session.items.length; slot++) {
			if (session.items[slot] < 0) {
				return slot;
			}
		}
		return -1;
	}

	/**
	 * CONTAINER_PARTIAL of one inventory slot: no component (-1), the container, the slot (a
	 * signed smart: plus 64 in a byte), its item plus one (0 for none) and, with an item, its
	 * amount (255 and an int for more); then the weight (UPDATE_WEIGHT, a kilogram an item).
	 */
	static void sendSlot(GameSession game, int slot) throws IOException {
		LoginService.Session session = game.session;
		int item = session.items[slot] + 1, amount = session.amounts[slot];
		GameSession.Payload payload = new GameSession.Payload().i(-1).s(Ids.INVENTORY_CONTAINER).b(slot + 64).s(item);
		if (item != 0) {
			if (amount >= 255) {
				payload.b(255).i(amount);
			} else {
				payload.b(amount);
			}
		}
		game.send("CONTAINER_PARTIAL", payload.bytes());
		int weight = 0;
		for (int held : session.items) {
			weight += held >= 0 ? 1 : 0;
		}
		game.send("UPDATE_WEIGHT", new GameSession.Payload().s(weight).bytes());
	}

	/** A GAME_MESSAGE: the chat type (readSmartSigned: 0 is 64), no name, the text. */
	static void message(GameSession game, String text) throws IOException {
		game.send("GAME_MESSAGE", new GameSession.Payload().b(0 + 64).b(0).str(text).bytes());
	}

	/** A text as the client writes it (ModelHolder.writeEncoded): its length as a smart, then its code. */
	static String decode(In in) {
		int length = Math.min(in.smart(), 80);
		byte[] text = new byte[length];
		in.at += (Integer) call("decode", in.data, in.at, text, 0, length, 0);
		return new String(text, TEXT);
	}

	/**
	 * The player update's public chat block (Level.readEntityUpdate, mask 256): the colour and
	 * the effect (a short), the rank (0), the flag (0), the length of the coded text, the coded
	 * text (its length as a smart, then its code) in reverse order, then the pattern's bytes.
	 */
	static byte[] chatBlock(String text, int colour, int effect, byte[] pattern) {
		byte[] plain = text.getBytes(TEXT);
		byte[] coded = new byte[2 + plain.length * 4 + 1];
		int at = 0;
		if (plain.length < 128) {
			coded[at++] = (byte) plain.length;
		} else {
			coded[at++] = (byte) (plain.length + 32768 >> 8);
			coded[at++] = (byte) plain.length;
		}
		at += (Integer) call("encode", plain, 0, plain.length, coded, at, 0);
		GameSession.Payload block = new GameSession.Payload().s(colour << 8 | effect).b(0).b(0).b(at);
		for (int i = at - 1; i >= 0; i--) {
			block.b(coded[i]);
		}
		for (byte b : pattern) {
			block.b(b);
		}
		return block.bytes();
	}

	/** The codec's encode or decode (they are the client's package's own). */
	static Object call(String name, Object... args) {
		try {
			for (Method method : HuffmanCodec.class.getDeclaredMethods()) {
				if (method.getName().equals(name)) {
					method.setAccessible(true);
					return method.invoke(huffman, args);
				}
			}
			throw new NoSuchMethodException(name);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static void print(GameSession game, String text) {
		System.out.println("session " + game.session.name + ": " + text);
	}

	/** A packet's payload, read in the client's forms. */
	static final class In {
		final byte[] data;
		int at;

		In(byte[] data) {
			this.data = data;
		}

		int b() {
			return data[at++] & 255;
		}

		/** A short, high byte first. */
		int s() {
			return b() << 8 | b();
		}

		/** A short, low byte first (writeShortLE). */
		int sLE() {
			return b() | b() << 8;
		}

		/** A short, high byte first, the low one plus 128 (writeShortAddBE). */
		int sAdd() {
			return b() << 8 | b() - 128 & 255;
		}

		/** A short, the low byte plus 128 first (writeShortAddLE). */
		int sAddLE() {
			return b() - 128 & 255 | b() << 8;
		}

		int i() {
			return s() << 16 | s();
		}

		/** A smart as PacketBuffer2.readSmartUnsigned reads it: a byte below 128, else a short less 32768. */
		int smart() {
			return (data[at] & 255) < 128 ? b() : s() - 32768;
		}

		byte[] bytes(int count) {
			byte[] bytes = new byte[count];
			System.arraycopy(data, at, bytes, 0, count);
			at += count;
			return bytes;
		}
	}
}
