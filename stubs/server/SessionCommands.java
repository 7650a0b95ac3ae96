// Part of the stand-in game server (see StandInServer): the "::" commands that send the session's
// other packets, each laid out as client.handlePacket reads it and computed from the command's
// arguments and the session's state, and the session tab that shows what the client keeps of them.
//
// - hop N: WORLD_HOP to world N of this program (host, world, its flags as the world list gives
//   them); the client closes the connection, switches (WorldSwitch.begin) and logs in there, and
//   the new world's login takes the player's place and inventory (arrive).
// - update [N]: SYSTEM_TIMER to every player, the countdown of N seconds (60 by default) in ticks
//   (the client counts 30 of its cycles a tick); at zero each is logged out (RESET_WORLD). A login
//   during the countdown gets what is left of it.
// - link: OPEN_LINK, a link on the web stand-in (the client opens it through the host).
// - ping: ECHO_REQUEST, two ints (the time it was sent), which the client's answer (ModelType 60:
//   its frame rate, its GC load, then the two ints low byte first) brings back.
// - noop: NO_OP. state N: GAME_STATE_CHANGE (40: the client reconnects).
// - region [N]: SET_REGION (by default the player's map square).
// - override SLOT ID VALUE: NPC_OVERRIDE of each NPC shown (Npc.setEntry: a slot of the pairs
//   that stand for the type's opcode 102 arrays).
// - language N: SET_DISPLAY_MODE (SortDirection.all: 0 or 1). minimap N: MINIMAP_STATE (2 and 5
//   hide the minimap; 0 and 3 take its clicks). modes A B: SET_MODE_FLAGS. mode N: SET_MODE_SINGLE.
//   flagbytes A B: SET_FLAG_BYTES. These last three keep values that nothing in the client reads.
// - timed TEXT: TIMED_MESSAGE from the player, stamped now (chat type 9).
// - clan: PROPERTY_TABLE_FULL of a clan of this world's players; clan NAME renames it with a
//   PROPERTY_TABLE_DELTA (FrameSequence: the table's pendingLong, 0, and its version, then op 12).
// - channel [large]: LIST_UPDATE_SMALL (worlds in a byte) or LIST_UPDATE_LARGE (in a short), the
//   friends chat channel of all logged-in players with their worlds (ChatSender.begin); member
//   NAME [WORLD]: EXTENDED_PACKET, one member's change (ChatSender.end: the world given, else the
//   account's; 0 when it has left).
// - order: ORDER_LIST_UPDATE, a list of the players' inventory items (DefinitionList).
// - signed TEXT: SIGNED_BLOCK, 24 bytes of text and their CRC-32.
// - npc D, actor D: an NPC D tiles east of the player; the update that adds it is
//   ENTITY_UPDATE_LARGE or ACTOR_UPDATE_LARGE beyond the small form's reach (-16 to 15 tiles),
//   else the small form. The two families are read alike (FlagEntry.readPlayerUpdates).
// Every packet sent is printed (LoginService.sendPacket) with its command.
//
// The session tab (Ids.SESSION, in the frame's FRAME_SESSION_SLOT) shows, each line redrawn every
// cycle by its script: the world (op 3318) with its name and players from the world list (6500,
// read again at each login: varp VARP_WORLDS), the system update's countdown (3317), the clan
// (3800, 3802, 3809); the friends chat channel shows in the channel tab (Channels).
package server;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.zip.CRC32;

final class SessionCommands {
	/** The client's answer to ECHO_REQUEST (ModelType 60). */
	static final int ECHO_ANSWER = 60;
	/** Client scripts (archive 12): the tab's lines, and the world line's on-load. */
	static final int SCRIPT_WORLD = 50, SCRIPT_WORLD_LOAD = 51, SCRIPT_UPDATE = 52, SCRIPT_CLAN = 53;
	/** The client-side varp that is 1 until the world list has been read again. */
	static final int VARP_WORLDS = 320;
	/** Script event argument that the client replaces with the component (ScriptExecutor.execute). */
	static final int ARG_COMPONENT = -2147483645;
	/** The logic cycles in a second (GameShell.cycleDelay: 20 ms). */
	static final int CYCLES_PER_SECOND = 50;
	static final int TEXT = 0xffff00;

	/** The world each player hops to (by name), until its login there. */
	static final Map<String, Integer> hops = new HashMap<>();
	/** When the system update ends (ms), 0 for none; its number, so that a later one replaces it. */
	static long updateEnd;
	static int updates;
	/** The version of each player's clan table that the client holds (FrameSequence), and the NPCs to be added in the actor form. */
	static final Map<String, Integer> clanVersions = new HashMap<>();
	static final Set<GameSession.Npc> actors = new HashSet<>();
	/** The id of the next timed message. */
	static long nextMessage = System.currentTimeMillis();

	/** A "::" command of this class (the text after "::"); false if it is not one. */
	static boolean command(GameSession game, String text) throws IOException {
		String[] words = text.trim().split("\\s+");
		LoginService.Session session = game.session;
		int arg = words.length > 1 && words[1].matches("\\d+") ? Integer.parseInt(words[1]) : -1;
		int arg2 = words.length > 2 && words[2].matches("-?\\d+") ? Integer.parseInt(words[2]) : 0;
		String rest = text.trim().substring(words[0].length()).trim();
		switch (words[0]) {
			case "hop" -> {
				List<Integer> worlds;
				synchronized (WebService.class) {
					worlds = new ArrayList<>(WebService.worlds);
				}
				if (!worlds.contains(arg) || arg == session.world) {
					Acting.message(game, arg == session.world ? "You are on world " + arg + "." : "World " + arg + " is not served here.");
					return true;
				}
				synchronized (hops) {
					hops.put(session.name, arg);
				}
				// WORLD_HOP: the host, the world (a short), its flags (the world list's: the first world members)
				send(game, text, "WORLD_HOP", new GameSession.Payload().str("127.0.0.1").s(arg).i(arg == worlds.get(0) ? 1 : 0).bytes());
			}
			case "update" -> update(game, text, arg > 0 ? arg : 60);
			case "link" -> send(game, text, "OPEN_LINK", new GameSession.Payload().str("http://127.0.0.1:" + WebService.port() + "/link?from=" + session.name).bytes());
			case "ping" -> {
				long now = System.currentTimeMillis();
				send(game, text, "ECHO_REQUEST", new GameSession.Payload().i((int) (now >> 32)).i((int) now).bytes());
			}
			case "noop" -> send(game, text, "NO_OP", new byte[4]);
			case "state" -> {
				if (arg < 0) {
					Acting.message(game, "::state takes the game state (40: reconnect).");
				} else {
					send(game, text, "GAME_STATE_CHANGE", new GameSession.Payload().b(arg).bytes());
				}
			}
			case "region" -> send(game, text, "SET_REGION", new GameSession.Payload().i(arg >= 0 ? arg : (session.x >> 6) << 8 | session.y >> 6).bytes());
			case "override" -> {
				// The NPC (readShortAddLE), the slot (readUnsignedByteSub: 128 minus it), the value
				// (readShortAddBESigned: low byte plus 128 last), the id (readInt)
				int slot = Math.max(arg, 0) & 7, id = words.length > 2 ? arg2 : 1, value = words.length > 3 && words[3].matches("-?\\d+") ? Integer.parseInt(words[3]) : 0;
				for (GameSession.Npc npc : game.npcsShown) {
					send(game, text, "NPC_OVERRIDE", new GameSession.Payload().b(npc.index + 128).b(npc.index >> 8).b(128 - slot).b(value >> 8).b(value + 128).i(id).bytes());
				}
			}
			case "language" -> {
				if (arg != 0 && arg != 1) {
					Acting.message(game, "The client has languages 0 and 1.");
				} else {
					send(game, text, "SET_DISPLAY_MODE", new GameSession.Payload().b(arg).bytes());
				}
			}
			case "minimap" -> send(game, text, "MINIMAP_STATE", new GameSession.Payload().b(Math.max(arg, 0)).bytes());
			case "modes" -> send(game, text, "SET_MODE_FLAGS", new GameSession.Payload().b(Math.max(arg, 0)).b(arg2).bytes());
			case "mode" -> send(game, text, "SET_MODE_SINGLE", new GameSession.Payload().b(Math.max(arg, 0)).bytes());
			case "flagbytes" -> send(game, text, "SET_FLAG_BYTES", new GameSession.Payload().b(Math.max(arg, 0)).b(arg2).bytes());
			case "timed" -> {
				long id, now = System.currentTimeMillis();
				synchronized (SessionCommands.class) {
					id = nextMessage++;
				}
				// The name, the time (a long), the id (readUnsignedShort, then readIntLE), the kind (StatKind 0), the text
				GameSession.Payload payload = new GameSession.Payload().str(session.name).i((int) (now >> 32)).i((int) now)
					.s((int) (id >> 32)).b((int) id >> 16).b((int) id >> 24).b((int) id).b((int) id >> 8).b(0);
				Social.encode(payload, rest.isEmpty() ? "A timed message." : rest);
				send(game, text, "TIMED_MESSAGE", payload.bytes());
			}
			case "clan" -> clan(game, text, rest);
			case "channel" -> channel(game, text, rest.equals("large"));
			case "member" -> {
				// The member's name, its world (0: it has left), its rank
				String name = words.length > 1 ? words[1] : session.name, account = Social.account(name);
				int world = words.length > 2 ? arg2 : account == null ? 0 : Social.world(account);
				send(game, text, "EXTENDED_PACKET", new GameSession.Payload().str(account == null ? name : account).s(world).b(0).bytes());
			}
			case "order" -> order(game, text);
			case "signed" -> {
				// 24 bytes, then their CRC-32 (PacketBuffer2.verifyCrc32)
				byte[] block = new byte[28];
				byte[] bytes = rest.getBytes(StandardCharsets.ISO_8859_1);
				System.arraycopy(bytes, 0, block, 0, Math.min(bytes.length, 24));
				CRC32 crc = new CRC32();
				crc.update(block, 0, 24);
				ByteBuffer.wrap(block).putInt(24, (int) crc.getValue());
				send(game, text, "SIGNED_BLOCK", block);
			}
			case "npc", "actor" -> {
				int distance = arg >= 0 ? arg : 3, index = session.npcs.stream().mapToInt(n -> n.index).max().orElse(0) + 1;
				GameSession.Npc npc = new GameSession.Npc(index, Ids.NPC_GUIDE, session.x + distance, session.y, session.x + distance);
				session.npcs.add(npc);
				if (words[0].equals("actor")) {
					synchronized (actors) {
						actors.add(npc);
					}
				}
				print(game, text + ": NPC " + index + " at " + npc.x + "," + npc.y + ", added by the next NPC update");
			}
			default -> {
				return false;
			}
		}
		return true;
	}

	/** Takes a packet of the client (ModelType's id, its payload); false if it is not one of these. */
	static boolean take(GameSession game, int type, byte[] payload) throws IOException {
		if (type != ECHO_ANSWER) {
			return false;
		}
		ByteBuffer in = ByteBuffer.wrap(payload);
		int fps = in.getInt(), gc = in.getInt();
		in.order(ByteOrder.LITTLE_ENDIAN);
		long sent = (long) in.getInt() << 32 | in.getInt() & 0xffffffffL;
		long time = System.currentTimeMillis() - sent;
		print(game, "ping answered after " + time + " ms (the client's frame rate " + fps + ", GC load " + gc + ")");
		Acting.message(game, "Ping: " + time + " ms.");
		return true;
	}

	/** A login: the session tab, and what is left of a system update under way. */
	static void enter(GameSession game) throws IOException {
		game.openTab(Ids.SESSION, Ids.FRAME_SESSION_SLOT);
		long left;
		synchronized (SessionCommands.class) {
			left = updateEnd - System.currentTimeMillis();
		}
		if (left > 0) {
			game.send("SYSTEM_TIMER", timer(left));
		}
	}

	/** The new world's login of a player that hops there (LoginService.enter): it takes the player's place and inventory. */
	static void arrive(LoginService.Session before, LoginService.Session session) {
		synchronized (hops) {
			if (before == null || !Objects.equals(hops.remove(session.name), session.world)) {
				return;
			}
		}
		session.plane = before.plane;
		session.x = before.x;
		session.y = before.y;
		System.arraycopy(before.items, 0, session.items, 0, session.items.length);
		System.arraycopy(before.amounts, 0, session.amounts, 0, session.amounts.length);
		System.out.println("session " + session.name + ": hopped from world " + before.world + " to world " + session.world + ", at " + session.x + "," + session.y);
	}

	/** The form of this tick's NPC update (GameSession.tick): large when an NPC that it adds stands beyond the small form's reach. */
	static String npcForm(GameSession game) {
		boolean large = false, actor = false;
		for (GameSession.Npc npc : game.session.npcs) {
			if (!game.npcsShown.contains(npc)) {
				int dx = npc.x - game.session.x, dy = npc.y - game.session.y;
				large |= dx < -16 || dx > 15 || dy < -16 || dy > 15;
				synchronized (actors) {
					actor |= actors.remove(npc);
				}
			}
		}
		return (actor ? "ACTOR_UPDATE_" : "ENTITY_UPDATE_") + (large ? "LARGE" : "SMALL");
	}

	/** SYSTEM_TIMER: the ticks left (readUnsignedShortAdd: low byte plus 128 last). */
	static byte[] timer(long millis) {
		int ticks = (int) ((millis + GameSession.TICK - 1) / GameSession.TICK);
		return new GameSession.Payload().b(ticks >> 8).b(ticks + 128).bytes();
	}

	/** The countdown to every player; when it ends, each is logged out. */
	static void update(GameSession game, String text, int seconds) throws IOException {
		int number;
		synchronized (SessionCommands.class) {
			updateEnd = System.currentTimeMillis() + seconds * 1000L;
			number = ++updates;
		}
		for (LoginService.Session other : sessions()) {
			if (other == game.session) {
				send(game, text, "SYSTEM_TIMER", timer(seconds * 1000L));
			} else {
				Social.mail(other, "SYSTEM_TIMER", timer(seconds * 1000L));
			}
		}
		Thread end = new Thread(() -> {
			try {
				Thread.sleep(seconds * 1000L);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (SessionCommands.class) {
				if (number != updates) {
					return;
				}
				updateEnd = 0;
			}
			for (LoginService.Session other : sessions()) {
				try {
					synchronized (other) {
						LoginService.sendPacket(other, "RESET_WORLD", new byte[0]);
						other.out = null;
					}
				} catch (IOException e) {
					// its connection went already
				}
				synchronized (LoginService.sessions) {
					LoginService.sessions.remove(other.index);
				}
				System.out.println("session " + other.name + ": logged out by the system update");
				Social.tell(other.name, 0);
			}
		}, "system update");
		end.setDaemon(true);
		end.start();
	}

	/**
	 * PROPERTY_TABLE_FULL of slot -1 (the client's ListIterator.sharedStream), as PropertyTable.read
	 * reads it (version 6): names only (field mask 2), the version that deltas follow (0), a
	 * revision, the members, no extra keys, the label, an int, enabled, four codes, then each
	 * member's name, rank, int, short and flag, and no map. With a name: a delta that renames it.
	 */
	static void clan(GameSession game, String text, String name) throws IOException {
		LoginService.Session session = game.session;
		if (!name.isEmpty()) {
			Integer version;
			synchronized (clanVersions) {
				version = clanVersions.get(session.name);
				if (version != null) {
					clanVersions.put(session.name, version + 1);
				}
			}
			if (version == null) {
				Acting.message(game, "You have no clan: ::clan first.");
				return;
			}
			// The table's pendingLong (0) and version, op 12 (TextEntry: the label and an int), 0 to end
			send(game, text, "PROPERTY_TABLE_DELTA", new GameSession.Payload().b(-1).i(0).i(0).i(version).b(12).str(name).i(0).b(0).bytes());
			return;
		}
		List<String> members = new ArrayList<>();
		for (LoginService.Session other : sessions()) {
			if (other.world == session.world) {
				members.add(other.name);
			}
		}
		GameSession.Payload table = new GameSession.Payload().b(-1).b(6).b(2).i(0).i(1).s(members.size()).b(0).str(session.name + "'s clan").i(0).b(1).b(0).b(0).b(0).b(0);
		for (String member : members) {
			table.str(member).b(member.equals(session.name) ? 126 : 0).i(0).s(0).b(0);
		}
		synchronized (clanVersions) {
			clanVersions.put(session.name, 0);
		}
		send(game, text, "PROPERTY_TABLE_FULL", table.s(0).bytes());
	}

	/** The friends chat channel (ChatSender.begin): the owner, its name, the kick rank, then each logged-in player, its world and rank. */
	static void channel(GameSession game, String text, boolean large) throws IOException {
		GameSession.Payload payload = new GameSession.Payload().str(game.session.name).str(game.session.name + "'s channel").b(7);
		for (LoginService.Session other : sessions()) {
			payload.str(other.name);
			if (large) {
				payload.s(other.world);
			} else {
				payload.b(other.world);
			}
			payload.b(other == game.session ? 7 : 0);
		}
		send(game, text, large ? "LIST_UPDATE_LARGE" : "LIST_UPDATE_SMALL", payload.bytes());
	}

	/**
	 * ORDER_LIST_UPDATE: 1 and the time, then the list (DefinitionList): a width, a flag, the count,
	 * then each entry: two strings, a model (here the item), a time, two ints. One entry a held
	 * item of each player of this world.
	 */
	static void order(GameSession game, String text) throws IOException {
		List<Object[]> entries = new ArrayList<>();
		for (LoginService.Session other : sessions()) {
			for (int slot = 0; other.world == game.session.world && slot < other.items.length; slot++) {
				if (other.items[slot] >= 0) {
					entries.add(new Object[] {other.name, other.items[slot], other.amounts[slot]});
				}
			}
		}
		long now = System.currentTimeMillis();
		GameSession.Payload payload = new GameSession.Payload().b(1).i(0).i(0).s(0).b(0).s(entries.size());
		for (Object[] entry : entries) {
			payload.str((String) entry[0]).str("item " + entry[1]).s((Integer) entry[1]).i((int) (now >> 32)).i((int) now).i((Integer) entry[2]).i(0);
		}
		send(game, text, "ORDER_LIST_UPDATE", payload.bytes());
	}

	static List<LoginService.Session> sessions() {
		synchronized (LoginService.sessions) {
			return new ArrayList<>(LoginService.sessions.values());
		}
	}

	static void send(GameSession game, String command, String packet, byte[] payload) throws IOException {
		print(game, "command \"" + command + "\": " + packet);
		game.send(packet, payload);
	}

	static void print(GameSession game, String text) {
		System.out.println("session " + game.session.name + ": " + text);
	}

	/** Its part of the placeholder cache: the frame's slot of the session tab, the tab and its scripts. */
	static void add(Cache cache) {
		cache.group(3, Ids.FRAME, null).file(Ids.FRAME_SESSION_SLOT, new Content.Component(0, 236, 292, 272, 42).parent(0).encode());
		int[] scripts = {SCRIPT_WORLD, SCRIPT_UPDATE, SCRIPT_CLAN};
		for (int line = 0; line < scripts.length; line++) {
			Content.Component component = new Content.Component(4, 0, line * 14, 272, 14).text(1, "", TEXT).valign(1).onHold(scripts[line], ARG_COMPONENT);
			cache.group(3, Ids.SESSION, null).file(line, (line == 0 ? component.onLoad(SCRIPT_WORLD_LOAD) : component).encode());
		}

		// The world line's on-load: the world list is to be read again (the varp to 1)
		script(cache, SCRIPT_WORLD_LOAD, new Content.Script(0, 0).op(0, 1).op(2, VARP_WORLDS).op(21));

		// The world line (locals: the component, the world, its players, its id; its name): while
		// the varp is 1, the world list is polled (6500) until read; then "World N" (3318), and its
		// name and players from the list (6506: id, flags, name, location, players, host)
		Content.Script world = new Content.Script(4, 1);
		world.op(1, VARP_WORLDS).op(0, 1).jump(7, "shown").op(6500).op(0, 1).jump(7, "shown").op(0, 0).op(2, VARP_WORLDS);
		world.label("shown").op(3318).op(34, 1).local(1).op(6506).op(34, 2).op(38).op(38).op(34, 3).op(39).op(36, 0);
		world.string("World ").local(1).op(4106).op(4101).local(3).op(0, -1).jump(8, "set");
		world.string(" (").op(35, 0).string("): ").local(2).op(4106).string(" players").op(37, 6);
		world.label("set").local(0).op(2112).op(21);
		script(cache, SCRIPT_WORLD, world);

		// The countdown (locals: the component, the cycles left, 3317): "System update in M:SS", or nothing
		Content.Script update = new Content.Script(2, 0);
		update.op(3317).op(34, 1).local(1).op(0, 0).jump(7, "count").string("").local(0).op(2112).op(21);
		update.label("count").string("System update in ").local(1).op(0, CYCLES_PER_SECOND * 60).op(4003).op(4106).string(":");
		update.local(1).op(0, CYCLES_PER_SECOND).op(4003).op(0, 60).op(4011).op(34, 1).local(1).op(0, 10).jump(32, "two").string("0").op(4101);
		update.label("two").local(1).op(4106).op(37, 4).local(0).op(2112).op(21);
		script(cache, SCRIPT_UPDATE, update);

		// The clan (local: the component): 3800 selects the table of PROPERTY_TABLE_FULL's slot -1; its label and members
		Content.Script clan = new Content.Script(1, 0);
		clan.op(3800).op(0, 0).jump(7, "clan").string("").local(0).op(2112).op(21);
		clan.label("clan").string("Clan: ").op(3802).string(" (").op(3809).op(4106).string(" members)").op(37, 5).local(0).op(2112).op(21);
		script(cache, SCRIPT_CLAN, clan);
	}

	static void script(Cache cache, int id, Content.Script script) {
		cache.group(12, id, null).file(0, script.encode());
	}
}
