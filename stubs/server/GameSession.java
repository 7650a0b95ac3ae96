// Part of the stand-in game server (see StandInServer): the game session of one connection after the
// login (LoginService), as client.handlePacket and the handlers it calls read it. It works on the
// player's state (LoginService.Session: position, inventory, what lies on the ground, the NPCs
// around), which outlasts the connection, and holds what this connection's client was told (the
// client's own copy of the updates). After a login it sends the game frame and its tabs, the
// varps, skills, run energy and weight, the inventory, a welcome message and the friends-list
// state; after a login or a reconnect, the zone events of what lies around the player; then every
// tick (600 ms) the player update (the player's look first, then a step or nothing, and the
// other players near it: Players), the NPC update, and the zone events that fall due. These also
// keep the connection alive (the client drops it after about 15 s without a packet).
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.IsaacCipher;

final class GameSession {
	/** A game tick, in milliseconds. */
	static final int TICK = 600;
	/** The packet the client sends to log out (client.runTick sends it when left idle); RESET_WORLD answers it. */
	static final int LOGOUT = 79;
	/** A click on a component's first option (ModelType 91: the component, its child, its item); the frame's logout button logs out. */
	static final int BUTTON = 91;
	/** The packet of a typed "::" command (ModelType.commandPacket): the text, ending in 0. */
	static final int COMMAND = 57;
	/** The skills sent after a login: skill, level, experience (level 10 takes 1154). */
	static final int[][] SKILLS = {{0, 1, 0}, {1, 1, 0}, {2, 1, 0}, {3, 10, 1154}};
	/** Varp 0 (sent small) and varp 1 (sent large): values that the interfaces read. */
	static final int VARP_0 = 1, VARP_1 = 100000;
	/** Full run energy, in hundredths of a percent. */
	static final int FULL_ENERGY = 10000;
	/** The ticks that the login's ground item lies, unless taken, before it goes (a minute). */
	static final int ITEM_TICKS = 100;
	/** The equipment slot of each body part 0 to 6 in the look (PlayerAppearance.slotIndices). */
	static final int[] KIT_SLOTS = {8, 11, 4, 6, 9, 7, 10};

	/** An NPC near the player: it stands, or walks back and forth between two x. */
	static final class Npc {
		final int index, type, fromX, toX;
		int x, y;
		/** 1 east, -1 west, 0 standing; the direction code of this tick's step (Npc.pushWaypoint: 3 west, 4 east), or -1. */
		int way, step = -1;

		Npc(int index, int type, int x, int y, int toX) {
			this.index = index;
			this.type = type;
			this.x = fromX = x;
			this.y = y;
			this.toX = toX;
			way = toX > x ? 1 : 0;
		}
	}

	final LoginService.Session session;
	final DataInputStream in;
	final OutputStream out;
	/** What the client holds of the updates: its marks of the player update (ScriptRunner.scriptBytes), ... */
	final byte[] marks = new byte[2048];
	/** ... the player's position as last sent, whether it has the player's look, ... */
	int shownX, shownY;
	boolean lookShown;
	/** ... and the NPCs that it tracks, in its order (client.chunkIndices). */
	final List<Npc> npcsShown = new ArrayList<>();
	/** ... and the other players in view, by index (Players), with those near the player at this tick. */
	final Map<Integer, Players.Shown> others = new HashMap<>();
	List<LoginService.Session> near = List.of();
	/** What the player does (Acting): the tiles ahead on its path, whether it runs, and the public chat block of the next player update (or null). */
	final List<int[]> path = new ArrayList<>();
	boolean running;
	byte[] chat;
	/** The effects that typed commands ask for: their update blocks and their packets (Effects). */
	final Effects effects = new Effects(this);

	/** The client has just taken the position of the login (PropertyTable.readLocalPlayerSync): no marks, no look, no NPC. */
	GameSession(LoginService.Session session, DataInputStream in, OutputStream out) {
		this.session = session;
		this.in = in;
		this.out = out;
		shownX = session.x;
		shownY = session.y;
	}

	/** Sends what entering takes, starts the ticks, and reads the client's packets by their type (ModelType). */
	void play(int[] keys, boolean login) throws IOException {
		IsaacCipher inCipher = new IsaacCipher(keys.clone());
		try {
			synchronized (session) {
				session.out = out;
				if (login) {
					enter();
				}
				zones();
			}
			Thread ticks = new Thread(this::ticks, "ticks " + session.name);
			ticks.setDaemon(true);
			ticks.start();
			while (true) {
				int type = in.readUnsignedByte() - inCipher.nextInt(0) & 255;
				int size = type < LoginService.PacketNames.clientSizes.length ? LoginService.PacketNames.clientSizes[type] : -3;
				if (size == -3) {
					System.out.println("session " + session.name + ": a packet of unknown type " + type + ", connection cut");
					return;
				}
				if (size == -1) {
					size = in.readUnsignedByte();
				} else if (size == -2) {
					size = in.readUnsignedShort();
				}
				byte[] payload = new byte[size];
				in.readFully(payload);
				System.out.println("session " + session.name + ": got " + LoginService.PacketNames.client(type) + " (" + size + ")");
				if (type == LOGOUT || type == BUTTON && ByteBuffer.wrap(payload).getInt() == (Ids.FRAME << 16 | Ids.FRAME_LOGOUT)) {
					synchronized (session) {
						send("RESET_WORLD", new byte[0]);
						session.out = null;
					}
					synchronized (LoginService.sessions) {
						LoginService.sessions.remove(session.index);
					}
					System.out.println("session " + session.name + ": logged out");
					Social.leave(this);
					Channels.leave(this);
					// The client closes the connection when it takes the answer; closing it here
					// first, with the client's packets unread, could cut the answer off
					while (in.read() >= 0) {
					}
					return;
				}
				if (type == COMMAND) {
					command(new String(payload, 0, payload.length - 1, StandardCharsets.ISO_8859_1));
				}
				// Chat channels (Channels), what the player does (Acting), the interfaces' scripts and inputs (Interfaces), the player options (Players), the guide's dialogue (Dialogue), answers to SessionCommands, friends and ignores (Social)
				synchronized (session) {
					if (!Channels.take(this, type, payload) && !Acting.take(this, type, payload) && !Interfaces.take(this, type, payload) && !Players.take(this, type, payload) && !Dialogue.take(this, type, payload) && !SessionCommands.take(this, type, payload)) {
						Social.take(this, type, payload);
					}
				}
			}
		} catch (EOFException e) {
			System.out.println("session " + session.name + ": connection closed");
		} catch (IOException e) {
			System.out.println("session " + session.name + ": connection cut (" + e.getMessage() + ")");
		} finally {
			synchronized (session) {
				if (session.out == out) {
					session.out = null;
				}
			}
		}
	}

	/**
	 * A "::" command (the client sends the text after the "::"): "badpacket" gets a packet that the
	 * client can't read (WebService.answer), "sound" the noise effect, "jingle" the jingle; the
	 * session's other packets have theirs (SessionCommands); any other command is repeated back as
	 * a game message.
	 */
	void command(String text) throws IOException {
		synchronized (session) {
			if (WebService.answer(session, text) || SessionCommands.command(this, text)) {
				return;
			}
			InterfaceCommands.command(this, text);
			if (text.equals("sound")) {
				send("SOUND_EFFECT", Sounds.effectPacket(Sounds.EFFECT_NOISE));
			} else if (text.equals("jingle")) {
				send("HINT_SOUND", Sounds.jinglePacket());
			}
			effects.command(text);
			send("GAME_MESSAGE", new Payload().b(0 + 64).b(0).str("::" + text).bytes());
		}
	}

	/** A tick every 600 ms, for as long as this connection is the session's. */
	void ticks() {
		try {
			while (true) {
				// Taken before this session's lock: no session's lock is held while the table's is taken
				List<LoginService.Session> players = Players.near(session);
				synchronized (session) {
					near = players;
					if (session.out != out) {
						return;
					}
					tick();
				}
				Thread.sleep(TICK);
			}
		} catch (IOException | InterruptedException e) {
			// the connection went; the reading side says so
		}
	}

	/** What a login sends once: the frame and its tabs, varps, skills, energy, the inventory and weight, a message, the friends list. */
	void enter() throws IOException {
		send("SET_ROOT_INTERFACE", new Payload().s(Ids.FRAME).bytes());
		openTab(Ids.CHAT, Ids.FRAME_CHAT_SLOT);
		openTab(Ids.INVENTORY, Ids.FRAME_INVENTORY_SLOT);
		openTab(Ids.SKILLS, Ids.FRAME_SKILLS_SLOT);
		// VARP_SMALL: the value (readByteSub: 128 minus it), the varp (readShortAddLE: low byte plus 128 first)
		send("VARP_SMALL", new Payload().b(128 - VARP_0).b(0 + 128).b(0 >> 8).bytes());
		// VARP_LARGE: the value (readInt), the varp (readShortAddBE: low byte plus 128 last)
		send("VARP_LARGE", new Payload().i(VARP_1).b(1 >> 8).b(1 + 128).bytes());
		for (int[] skill : SKILLS) {
			// The skill (readByteSub128: 128 minus it), the experience (readIntReversed: low byte first), the level (readByteNeg)
			int xp = skill[2];
			send("SKILL_UPDATE", new Payload().b(128 - skill[0]).b(xp).b(xp >> 8).b(xp >> 16).b(xp >> 24).b(-skill[1]).bytes());
		}
		send("UPDATE_ENERGY", new Payload().s(FULL_ENERGY).bytes());
		sendInventory();
		// GAME_MESSAGE: the chat type (readSmartSigned: 0 is 64), no name, the text
		send("GAME_MESSAGE", new Payload().b(0 + 64).b(0).str("Welcome, " + session.name + ".").bytes());
		send("SOCIAL_LOADED", new byte[0]);
		// The song (WORLD_SWITCH: TextureSet.switchWorld plays the track)
		send("WORLD_SWITCH", Sounds.songPacket());
		Players.enter(this);
		Interfaces.enter(this);
		Social.enter(this);
		Channels.enter(this);
		SessionCommands.enter(this);
	}

	/** INTERFACE_OPEN: the interface, its type (1: open beside others), the frame's component (readIntInverseME: bytes 1, 0, 3, 2). */
	void openTab(int id, int slot) throws IOException {
		int parent = Ids.FRAME << 16 | slot;
		send("INTERFACE_OPEN", new Payload().s(id).b(1).b(parent >> 8).b(parent).b(parent >> 24).b(parent >> 16).bytes());
	}

	/**
	 * CONTAINER_FULL of the inventory, then its weight (UPDATE_WEIGHT, a kilogram an item): no
	 * component (-1), the container, the slot count, then each slot's amount (readByteAdd128; 255
	 * and an int for more) and its item plus one (readShortAddLE; 0 for none).
	 */
	void sendInventory() throws IOException {
		Payload payload = new Payload().i(-1).s(Ids.INVENTORY_CONTAINER).s(session.items.length);
		int weight = 0;
		for (int slot = 0; slot < session.items.length; slot++) {
			int amount = session.amounts[slot], item = session.items[slot] + 1;
			if (amount >= 255) {
				payload.b(255 + 128).i(amount);
			} else {
				payload.b(amount + 128);
			}
			payload.b(item + 128).b(item >> 8);
			weight += item > 0 ? 1 : 0;
		}
		send("CONTAINER_FULL", payload.bytes());
		send("UPDATE_WEIGHT", new Payload().s(weight).bytes());
	}

	/** The zones of what lies around the player, emptied (ZONE_CLEAR: the zone's y, then x), then what lies there. */
	void zones() throws IOException {
		List<Integer> cleared = new ArrayList<>();
		for (List<int[]> list : List.of(session.locs, session.ground)) {
			for (int[] thing : list) {
				int zoneX = (thing[0] & ~7) - session.baseX, zoneY = (thing[1] & ~7) - session.baseY;
				if (!cleared.contains(zoneX << 8 | zoneY)) {
					cleared.add(zoneX << 8 | zoneY);
					send("ZONE_CLEAR", new Payload().b(zoneY).b(zoneX).bytes());
				}
			}
		}
		for (int[] loc : session.locs) {
			addLoc(loc);
		}
		for (int[] item : session.ground) {
			sendItem("ZONE_OBJECT_ADD", item);
		}
	}

	/**
	 * A zone event (CameraState.processZoneUpdate): first SET_ZONE, the zone's tile in the scene
	 * (x readByteAdd128, y readByteNeg), then the event, which starts with its tile in the zone
	 * (x << 4 | y).
	 */
	Payload zoneEvent(int tileX, int tileY) throws IOException {
		int zoneX = (tileX & ~7) - session.baseX, zoneY = (tileY & ~7) - session.baseY;
		send("SET_ZONE", new Payload().b(zoneX + 128).b(-zoneY).bytes());
		return new Payload().b((tileX & 7) << 4 | tileY & 7);
	}

	/** ZONE_LOCATION_ADD: shape << 2 | rotation, the loc. */
	void addLoc(int[] loc) throws IOException {
		send("ZONE_LOCATION_ADD", zoneEvent(loc[0], loc[1]).b(loc[3] << 2 | loc[4]).s(loc[2]).bytes());
	}

	/**
	 * ZONE_OBJECT_ADD: the item, its amount (int), the option mask (a bit for each of the item's
	 * five ground options that the menu offers: all) and 6 unused bytes; ZONE_OBJECT_REMOVE: the
	 * item and its amount.
	 */
	void sendItem(String packet, int[] item) throws IOException {
		Payload payload = zoneEvent(item[0], item[1]).s(item[2]).i(item[3]);
		if (packet.equals("ZONE_OBJECT_ADD")) {
			payload.b(31).b(0).b(0).b(0).b(0).b(0).b(0);
		}
		send(packet, payload.bytes());
	}

	/** One tick: the NPCs walk, the player and NPC updates go out, and the items due go. */
	void tick() throws IOException {
		session.tick++;
		Acting.tick(this);
		for (Npc npc : session.npcs) {
			npc.step = -1;
			if (npc.way != 0) {
				if (npc.x + npc.way < npc.fromX || npc.x + npc.way > npc.toX) {
					npc.way = -npc.way;
				}
				npc.x += npc.way;
				npc.step = npc.way > 0 ? 4 : 3;
			}
		}
		effects.tick();
		send("READ_POOL", playerUpdate());
		String form = SessionCommands.npcForm(this);
		send(form, npcUpdate(form.endsWith("LARGE")));
		for (int[] item : new ArrayList<>(session.ground)) {
			if (item[4] == session.tick) {
				session.ground.remove(item);
				sendItem("ZONE_OBJECT_REMOVE", item);
			}
		}
	}

	/**
	 * The player update (READ_POOL, PoolCounts.readPool): four passes of bits, each ending on a
	 * byte: the players in view that the client marked active, then those it marked idle, then
	 * the same for the players out of view. The players in view are the local one and the others
	 * near it (Players). A player in view is listed (1), with a block or not (1 bit), then a move
	 * (move). Players not listed are skipped: 0, then how many more follow (2 bits of size, then
	 * 0, 5, 8 or 11 bits); a skipped player is marked idle for the next update. Then the blocks,
	 * in the order of the listing (block).
	 */
	byte[] playerUpdate() {
		boolean look = !lookShown;
		int dx = session.x - shownX, dy = session.y - shownY;
		boolean moved = dx != 0 || dy != 0;
		boolean run = moved && running;
		// This update's blocks of the effects (Effects) by their mask bit; block adds the chat, the move type and the look
		Map<Integer, byte[]> own = new TreeMap<>(effects.playerBlocks);
		effects.playerBlocks.clear();
		boolean block = look || chat != null || run || !own.isEmpty();
		LoginService.Bits bits = new LoginService.Bits();
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		// The players in view as the client holds them at the start of this update
		boolean[] inView = new boolean[2048];
		inView[session.index] = true;
		for (int index : others.keySet()) {
			inView[index] = true;
		}
		for (int pass = 0; pass < 4; pass++) {
			boolean active = pass == 0 || pass == 3;
			int skipped = 0;
			for (int index = 1; index < 2048; index++) {
				if (inView[index] != (pass < 2) || ((marks[index] & 1) == 0) != active) {
					continue;
				}
				if (index == session.index && (block || moved)) {
					skipped = skip(bits, skipped);
					bits.write(1, 1);
					bits.write(1, block ? 1 : 0);
					move(bits, dx, dy);
					if (block) {
						block(blocks, own, chat, run, look ? appearance(session.name) : null);
					}
				} else if (index != session.index && Players.list(this, index, inView[index], bits, skipped, blocks)) {
					skipped = 0;
				} else {
					skipped++;
					marks[index] |= 2;
				}
			}
			skip(bits, skipped);
			bits.align();
		}
		bits.bytes.writeBytes(blocks.toByteArray());
		chat = null;
		for (int index = 1; index < 2048; index++) {
			marks[index] >>= 1;
		}
		lookShown = true;
		shownX = session.x;
		shownY = session.y;
		return bits.toByteArray();
	}

	/**
	 * A move type (2 bits: 0 none; 1 a step, its direction in 3 bits; 2 two steps, the tile in 4
	 * bits; 3 a jump, 1 and the plane, x and y deltas in 30 bits), as MotionUtil.readPlayerUpdate
	 * reads it.
	 */
	static void move(LoginService.Bits bits, int dx, int dy) {
		if (dx == 0 && dy == 0) {
			bits.write(2, 0);
		} else if (Math.abs(dx) <= 1 && Math.abs(dy) <= 1) {
			// 0 to 2 the row below, 3 and 4 the same row, 5 to 7 the row above
			bits.write(2, 1);
			bits.write(3, dy < 0 ? dx + 1 : dy == 0 ? (dx < 0 ? 3 : 4) : dx + 6);
		} else if (Math.abs(dx) <= 2 && Math.abs(dy) <= 2) {
			// 0 to 4 the row two below, 5 to 10 the ends of the rows between, 11 to 15 the row two above
			bits.write(2, 2);
			bits.write(4, Math.abs(dy) == 2 ? dx + 2 + (dy < 0 ? 0 : 11) : (dy + 1) * 2 + (dx < 0 ? 5 : 6));
		} else {
			bits.write(2, 3);
			bits.write(1, 1);
			bits.write(30, (dx & 16383) << 14 | dy & 16383);
		}
	}

	/**
	 * A player's block (Level.readEntityUpdate): the mask (a byte; with 8 in it, a second byte of
	 * the bits from 256 up; with 512 in that, a third), then in the client's order (Effects.blocks)
	 * the effects' blocks, the public chat (256, Acting.chatBlock), this update's move type (16384:
	 * 2, running, for which the client finds the path itself), and the look (4: its size as a
	 * smart, its bytes plus 128).
	 */
	static void block(ByteArrayOutputStream out, Map<Integer, byte[]> effects, byte[] chat, boolean run, byte[] look) {
		Map<Integer, byte[]> blocks = new TreeMap<>(effects);
		if (chat != null) {
			blocks.put(256, chat);
		}
		if (run) {
			blocks.put(16384, new byte[] {2});
		}
		if (look != null) {
			Payload block = look.length < 128 ? new Payload().b(look.length) : new Payload().s(look.length + 32768);
			for (byte b : look) {
				block.b(b + 128);
			}
			blocks.put(4, block.bytes());
		}
		out.writeBytes(Effects.blocks(blocks, Effects.PLAYER_ORDER, 512));
	}

	/** Writes a run of skipped players, if any: 0 and the count of those after the first. Returns 0, the new run. */
	static int skip(LoginService.Bits bits, int skipped) {
		if (skipped > 0) {
			int more = skipped - 1;
			int size = more == 0 ? 0 : more < 32 ? 1 : more < 256 ? 2 : 3;
			bits.write(1, 0);
			bits.write(2, size);
			if (size > 0) {
				bits.write(new int[] {0, 5, 8, 11}[size], more);
			}
		}
		return 0;
	}

	/**
	 * The player's look, as Player.decodeAppearance reads it: flags (0), head and skull icons
	 * (none), 12 equipment slots (a kit is 256 plus its id, in two bytes; 0 an empty slot), 12
	 * more (revision 213 on), 5 colours, the stand, turn, walk, walk back, left, right and run
	 * sequences, the name, the combat level, 2 bytes, hidden, the palette mask, 3 actions and a
	 * last flag.
	 */
	static byte[] appearance(String name) {
		Payload look = new Payload().b(0).b(-1).b(-1);
		int[] slots = new int[12];
		for (int part = 0; part < KIT_SLOTS.length; part++) {
			slots[KIT_SLOTS[part]] = 256 + Ids.PLAYER_KITS[part];
		}
		for (int slot : slots) {
			if (slot == 0) {
				look.b(0);
			} else {
				look.s(slot);
			}
		}
		for (int i = 0; i < 12 + 5; i++) {
			look.b(0);
		}
		for (int sequence : new int[] {Ids.SEQ_STAND, Ids.SEQ_STAND, Ids.SEQ_WALK, Ids.SEQ_WALK, Ids.SEQ_WALK, Ids.SEQ_WALK, Ids.SEQ_WALK}) {
			look.s(sequence);
		}
		return look.str(name).b(3).s(0).b(0).s(0).str("").str("").str("").b(0).bytes();
	}

	/**
	 * The NPC update (ENTITY_UPDATE_SMALL, FlagEntry.readPlayerUpdates): in bits, the count of the
	 * NPCs that the client tracks, and for each in its order 0 (no change) or 1, move type 1, the
	 * step's direction (3 bits) and whether a block follows (or, for a block alone, 1 and move
	 * type 0); then the NPCs it doesn't track: index (16 bits), type (14), 1 (placed at once),
	 * facing (3), x and y from the player (5 bits each, 8 in the large form, a 0 bit between),
	 * whether a block follows. With blocks (Effects.takeNpcBlocks), 65535 ends the list, and they
	 * follow in its order.
	 */
	byte[] npcUpdate(boolean large) {
		LoginService.Bits bits = new LoginService.Bits();
		bits.write(8, npcsShown.size());
		// The blocks of the NPCs flagged (Effects), in the order of the flags
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		for (Npc npc : npcsShown) {
			byte[] block = effects.takeNpcBlocks(npc);
			if (npc.step < 0 && block == null) {
				bits.write(1, 0);
			} else if (npc.step < 0) {
				bits.write(1, 1);
				bits.write(2, 0);
			} else {
				bits.write(1, 1);
				bits.write(2, 1);
				bits.write(3, npc.step);
				bits.write(1, block != null ? 1 : 0);
			}
			blocks.writeBytes(block != null ? block : new byte[0]);
		}
		for (Npc npc : session.npcs) {
			if (!npcsShown.contains(npc)) {
				byte[] block = effects.takeNpcBlocks(npc);
				bits.write(16, npc.index);
				bits.write(14, npc.type);
				bits.write(1, 1);
				bits.write(3, 6);
				int size = large ? 8 : 5;
				bits.write(size, npc.x - session.x & (1 << size) - 1);
				bits.write(1, 0);
				bits.write(size, npc.y - session.y & (1 << size) - 1);
				bits.write(1, block != null ? 1 : 0);
				blocks.writeBytes(block != null ? block : new byte[0]);
				npcsShown.add(npc);
			}
		}
		// With blocks after it, the list ends with 65535
		if (blocks.size() > 0) {
			bits.write(16, 65535);
			bits.align();
			bits.bytes.writeBytes(blocks.toByteArray());
		}
		return bits.toByteArray();
	}

	void send(String packet, byte[] payload) throws IOException {
		LoginService.sendPacket(session, packet, payload);
	}

	/** A packet's payload, big-endian: bytes, shorts, ints, strings ended by 0 (readCString). */
	static final class Payload {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Payload b(int value) {
			out.write(value);
			return this;
		}

		Payload s(int value) {
			return b(value >> 8).b(value);
		}

		Payload i(int value) {
			return s(value >> 16).s(value);
		}

		Payload str(String text) {
			out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
			return b(0);
		}

		byte[] bytes() {
			return out.toByteArray();
		}
	}
}
