// Part of the stand-in game server (see StandInServer): the login service, as client.runLoginStep
// writes and reads it. After the service byte (14) it answers 0 and a value
// of its own; the client sends its login packet (16, or 18 to reconnect): the revision, a block
// sealed with the RSA key of applet.properties ("rsa"; the private half is login.key here: the
// ISAAC keys, that value, and the password or, on reconnecting, the keys of the session before),
// then, enciphered with XTEA under those keys, the name, the window size, machine info and the
// archive checksums. The password is checked against accounts.txt (3: invalid credentials; an
// unknown revision gets 6: out of date). A good login first gets the challenge of reply 69 (find
// a counter whose SHA-256 with the seed starts with so many zero bits, HandshakeState), then reply
// 2 and its payload (stages 14 to 16): the player's index, then the first packet, the local
// player's position and the map's zone. A reconnect gets reply 15 and the position (stage 19).
// Then the game session runs (GameSession, on the player's state kept here: Session), ISAAC-
// ciphered both ways (the keys for what the client sends, each key plus 50 for what it reads).
// "drop" on the console (or a packet the service can't read) cuts the connection, so that the
// client reconnects.
package server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.AnimType;
import unnamed.IsaacCipher;
import unnamed.PacketBuffer2;

final class LoginService {
	/** Where the key and the accounts are: stubs/server under the working directory, by default. */
	static final Path FILES = Path.of(System.getProperty("server.files", "stubs/server"));
	/** The reply codes, as IntGrid.showLoginMessage and runLoginStep stage 6 take them. */
	static final int OK = 2, INVALID_CREDENTIALS = 3, ALREADY_IN = 5, OUT_OF_DATE = 6, CHALLENGE = 69, RECONNECTED = 15;
	/** The zero bits that the challenge asks for. */
	static final int CHALLENGE_BITS = 12;
	/** The packet type of the login's first packet, read by stage 16 itself: the one the game's handler doesn't name. */
	static final int LOGIN_REBUILD = 91;
	/** The archives whose index checksums end the login packet, in order, and how each is written. */
	static final int[] CHECKSUM_ARCHIVES = {-1, 3, 0, -1, 5, 6, 7, 8, 1, 9, 10, 2, 11, 12, 13, 15, 17, 18, 14, 19, 20, 4};
	static final String CHECKSUM_ORDERS = "BBLMBIBBLMLBBILBLIBLML";

	static final SecureRandom random = new SecureRandom();
	static final Map<Integer, Session> sessions = new TreeMap<>();
	static BigInteger modulus, privateExponent;
	static Map<String, String> accounts;

	/**
	 * A player in the world: kept after its connection drops, so that the client can reconnect.
	 * Its state: the position, the scene's origin in the client, the inventory, what lies on the
	 * ground and what was added to the map around it, the NPCs around it, and its game ticks.
	 */
	static final class Session {
		final String name;
		final int index;
		/** The world it logged in on (its login service's, StandInServer.world): it sees only the players of that world. */
		final int world;
		int plane, x = World.SPAWN_X, y = World.SPAWN_Y;
		/** The origin of the client's scene, in tiles: the rebuild's zone minus 6, times 8 (GameState.shiftMapOrigin). */
		int baseX, baseY;
		/** The inventory: the item in each slot (-1 for none), and its amount. */
		final int[] items = new int[Ids.INVENTORY_SIZE], amounts = new int[Ids.INVENTORY_SIZE];
		/** Items on the ground: x, y, item, amount, and the tick at which it goes (-1: it stays). */
		final List<int[]> ground = new ArrayList<>();
		/** Locs added to the map: x, y, loc, shape, rotation. */
		final List<int[]> locs = new ArrayList<>();
		final List<GameSession.Npc> npcs = new ArrayList<>();
		int tick;
		int[] keys;
		OutputStream out;
		IsaacCipher outCipher;
		/** The block of the player's last public chat (Acting), which the players near it are sent once (Players). */
		volatile byte[] said;

		/** A box in the first inventory slot, one on the ground for a while, a box loc, a guide and a walker. */
		Session(String name, int index, int world) {
			this.name = name;
			this.index = index;
			this.world = world;
			for (int slot = 0; slot < items.length; slot++) {
				items[slot] = slot == 0 ? Ids.ITEM_BOX : -1;
				amounts[slot] = slot == 0 ? 1 : 0;
			}
			ground.add(new int[] {x - 1, y - 2, Ids.ITEM_BOX, 1, GameSession.ITEM_TICKS});
			locs.add(new int[] {x + 4, y + 4, Ids.LOC_BOX, 10, 0});
			npcs.add(new GameSession.Npc(1, Ids.NPC_GUIDE, x - 2, y + 2, x - 2));
			npcs.add(new GameSession.Npc(2, Ids.NPC_WALKER, x + 1, y - 3, x + 4));
		}
	}

	final StandInServer server;
	final DataInputStream in;
	final OutputStream out;

	LoginService(StandInServer server, DataInputStream in, OutputStream out) {
		this.server = server;
		this.in = in;
		this.out = out;
	}

	void run() throws IOException {
		load();
		// The handshake: 0, then the value that the client seals into its block
		long value = random.nextLong();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		reply.write(0);
		writeLong(reply, value);
		send(reply);

		int type = in.readUnsignedByte();
		PacketBuffer2 packet = new PacketBuffer2(readFully(in.readUnsignedShort()));
		int revision = packet.readInt(0);
		if (type != 16 && type != 18) {
			System.out.println("login: unknown login type " + type + ", closed");
			return;
		}
		if (revision != server.revision) {
			System.out.println("login: revision " + revision + ", serving " + server.revision + ": out of date (" + OUT_OF_DATE + ")");
			answer(OUT_OF_DATE);
			return;
		}
		packet.readInt(0);
		packet.position += 3;
		// The sealed block: 1, the four keys, the value sent above, then the login's own part
		byte[] sealed = new byte[packet.readUnsignedShort(0)];
		packet.readBytes(sealed, 0, sealed.length, 0);
		PacketBuffer2 block = new PacketBuffer2(new BigInteger(sealed).modPow(privateExponent, modulus).toByteArray());
		if (block.readUnsignedByte(0) != 1) {
			System.out.println("login: the sealed block doesn't open (not this server's key?), closed");
			return;
		}
		int[] keys = new int[4];
		for (int i = 0; i < 4; i++) {
			keys[i] = block.readInt(0);
		}
		if (block.readLong(0) != value) {
			System.out.println("login: the sealed block carries another value than the one sent, closed");
			return;
		}
		int[] previousKeys = null;
		String password = null, token = null;
		if (type == 18) {
			previousKeys = new int[4];
			for (int i = 0; i < 4; i++) {
				previousKeys[i] = block.readInt(0);
			}
		} else {
			// The session type (client.loginSession) and its data: 4 bytes for 0, 1, 2 and 4
			int sessionType = block.readUnsignedByte(0);
			if (sessionType != 3) {
				block.position += 4;
			}
			int loginType = block.readUnsignedByte(0);
			password = block.readCString(0);
			// A token login (LoginType.tokenLogin) carries the game token of SignIn in its place
			if (loginType == 1) {
				token = password;
				password = null;
			}
		}

		// The enciphered rest, from the name to the end
		int start = packet.position;
		packet.decipherXteaRange(keys, start, packet.buffer.length, 0);
		String name = packet.readCString(0);
		int flags = packet.readUnsignedByte(0);
		int width = packet.readUnsignedShort(0), height = packet.readUnsignedShort(0);
		packet.position += 24;
		packet.readCString(0);
		packet.readInt(0);
		packet.position += 1;
		int machineInfo = packet.buffer.length - 4 * CHECKSUM_ARCHIVES.length - 1 - packet.position;
		packet.position += machineInfo + 1;
		int matching = checksums(packet);
		System.out.println("login: " + (type == 16 ? "log in" : "reconnect") + " of \"" + name + "\", revision " + revision + ", window " + width + "x" + height
			+ (flags != 0 ? " (flags " + flags + ")" : "") + ", machine info " + machineInfo + " bytes, archive checksums " + matching + " of 20 as served");

		if (type == 18) {
			reconnect(name, previousKeys, keys);
			return;
		}
		if (token != null) {
			String account = SignIn.gameAccount(token);
			System.out.println("login: a token login for " + (account == null ? "an unknown token" : "\"" + account + "\""));
			name = account == null ? "" : account;
			password = account == null ? null : accounts.get(account);
		}
		String expected = accounts.get(name.toLowerCase());
		if (password == null || expected == null || !expected.equals(password)) {
			System.out.println("login: \"" + name + "\": " + (expected == null ? "no such account" : "wrong password") + ": invalid credentials (" + INVALID_CREDENTIALS + ")");
			answer(INVALID_CREDENTIALS);
			return;
		}
		if (Players.inGame(name.toLowerCase())) {
			System.out.println("login: \"" + name + "\" is already in the game (" + ALREADY_IN + ")");
			answer(ALREADY_IN);
			return;
		}
		if (!challenge()) {
			return;
		}
		Session session = enter(name.toLowerCase(), server.world);
		// Reply 2 and what stage 15 reads: no trusted id, flags, the player's index, a session
		// value, the server's time, 8 bytes more; then the first packet (stage 16)
		reply = new ByteArrayOutputStream();
		reply.write(OK);
		reply.write(37);
		reply.write(0);
		writeInt(reply, 0);
		reply.write(0);
		reply.write(0);
		reply.write(session.index >> 8);
		reply.write(session.index);
		reply.write(0);
		writeLong(reply, random.nextLong());
		writeLong(reply, System.currentTimeMillis());
		writeLong(reply, 0);
		session.keys = keys;
		session.outCipher = new IsaacCipher(plus50(keys));
		byte[] first = loginRebuild(session);
		reply.write(LOGIN_REBUILD + session.outCipher.nextInt(0));
		reply.write(first.length >> 8);
		reply.write(first.length);
		reply.write(first);
		send(reply);
		System.out.println("login: \"" + name + "\" logged in (" + OK + "), player " + session.index + " at " + session.x + "," + session.y + "; sent LOGIN_REBUILD (" + first.length + ")");
		new GameSession(session, in, out).play(keys, true);
	}

	/** Reply 69 and the client's answer: true if the counter it found solves the challenge. */
	boolean challenge() throws IOException {
		String seed = Long.toHexString(random.nextLong());
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		reply.write(CHALLENGE);
		byte[] text = seed.getBytes(StandardCharsets.UTF_8);
		int length = 2 + text.length + 1;
		reply.write(length >> 8);
		reply.write(length);
		reply.write(0);
		reply.write(CHALLENGE_BITS);
		reply.write(text);
		reply.write(0);
		send(reply);
		int type = in.readUnsignedByte();
		PacketBuffer2 answer = new PacketBuffer2(readFully(in.readUnsignedShort()));
		long counter = answer.buffer.length == 8 ? answer.readLong(0) : -1;
		if (type != 19 || !solves(seed, counter)) {
			System.out.println("login: challenge " + seed + " answered " + counter + " (type " + type + "): wrong, closed");
			return false;
		}
		System.out.println("login: challenge " + seed + " (" + CHALLENGE_BITS + " zero bits) answered " + counter + ": right");
		return true;
	}

	static boolean solves(String seed, long counter) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest((seed + counter).getBytes(StandardCharsets.UTF_8));
			for (int bit = 0; bit < CHALLENGE_BITS; bit++) {
				if ((hash[bit >> 3] & 128 >> (bit & 7)) != 0) {
					return false;
				}
			}
			return counter >= 0;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reply 15 for the session whose keys the client sealed, and its position (stage 19). */
	void reconnect(String name, int[] previousKeys, int[] keys) throws IOException {
		Session session;
		synchronized (sessions) {
			session = sessions.values().stream().filter(s -> s.world == server.world && Arrays.equals(s.keys, previousKeys) && s.name.equalsIgnoreCase(name)).findFirst().orElse(null);
		}
		if (session == null) {
			System.out.println("login: reconnect of \"" + name + "\" with keys of no session: invalid credentials (" + INVALID_CREDENTIALS + ")");
			answer(INVALID_CREDENTIALS);
			return;
		}
		session.keys = keys;
		session.outCipher = new IsaacCipher(plus50(keys));
		byte[] position = positions(session);
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		reply.write(RECONNECTED);
		reply.write(position.length >> 8);
		reply.write(position.length);
		reply.write(position);
		send(reply);
		System.out.println("login: \"" + name + "\" reconnected (" + RECONNECTED + "), player " + session.index);
		new GameSession(session, in, out).play(keys, false);
	}

	/**
	 * A new session for the name on the world, under the lowest free player index (the client's are
	 * 1 to 2047); a session that hops here from another world (SessionCommands) brings its state.
	 */
	static Session enter(String name, int world) {
		synchronized (sessions) {
			Session before = sessions.values().stream().filter(s -> s.name.equals(name)).findFirst().orElse(null);
			sessions.values().removeIf(s -> s.name.equals(name));
			int index = 1;
			while (sessions.containsKey(index)) {
				index++;
			}
			Session session = new Session(name, index, world);
			SessionCommands.arrive(before, session);
			sessions.put(index, session);
			return session;
		}
	}

	/** Sends one packet of the session, its type ISAAC-ciphered, its size as the type asks. */
	static void sendPacket(Session session, String name, byte[] payload) throws IOException {
		int type = PacketNames.serverType(name);
		int size = ((AnimType) PacketNames.serverTypes[type]).value;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		synchronized (session) {
			if (session.out == null) {
				return;
			}
			bytes.write(type + session.outCipher.nextInt(0));
			if (size == -1) {
				bytes.write(payload.length);
			} else if (size == -2) {
				bytes.write(payload.length >> 8);
				bytes.write(payload.length);
			} else if (size != payload.length) {
				throw new IllegalStateException(name + " takes " + size + " bytes, not " + payload.length);
			}
			bytes.write(payload);
			session.out.write(bytes.toByteArray());
			session.out.flush();
		}
		System.out.println("session " + session.name + ": sent " + name + " (" + payload.length + ")");
	}

	/** The first packet (stage 16): the positions, then the zone and the map squares' XTEA keys (SceneOwnerAlt.rebuild). */
	static byte[] loginRebuild(Session session) {
		byte[] position = positions(session);
		int zoneX = session.x >> 3, zoneY = session.y >> 3;
		session.baseX = (zoneX - 6) * 8;
		session.baseY = (zoneY - 6) * 8;
		int[][] squares = World.squaresAround(zoneX, zoneY);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(position, 0, position.length);
		bytes.write(zoneX >> 8);
		bytes.write(zoneX);
		bytes.write(zoneY >> 8);
		bytes.write(zoneY);
		bytes.write(squares.length >> 8);
		bytes.write(squares.length);
		// The loc files are not enciphered: four zero keys a square
		bytes.write(new byte[16 * squares.length], 0, 16 * squares.length);
		return bytes.toByteArray();
	}

	/**
	 * The positions that PropertyTable.readLocalPlayerSync reads, in bits: the player's plane, x
	 * and y (2, 14 and 14 bits), then for every other index its plane and region (18 bits: x and y
	 * over 8192, as PlaneComparator.decodeTileData adds them; 0 for none, and for a player of
	 * another world).
	 */
	static byte[] positions(Session session) {
		Bits bits = new Bits();
		bits.write(30, session.plane << 28 | session.x << 14 | session.y);
		Map<Integer, Session> others;
		synchronized (sessions) {
			others = new HashMap<>(sessions);
		}
		for (int index = 1; index < 2048; index++) {
			if (index != session.index) {
				Session other = others.get(index);
				bits.write(18, other == null || other.world != session.world ? 0 : other.plane << 16 | (other.x >> 13) << 8 | other.y >> 13);
			}
		}
		return bits.toByteArray();
	}

	/** Compares the checksums at the end of the login packet with the indexes served. */
	int checksums(PacketBuffer2 packet) {
		int matching = 0;
		for (int i = 0; i < CHECKSUM_ARCHIVES.length; i++) {
			byte[] b = new byte[4];
			packet.readBytes(b, 0, 4, 0);
			int crc = switch (CHECKSUM_ORDERS.charAt(i)) {
				case 'L' -> (b[0] & 255) | (b[1] & 255) << 8 | (b[2] & 255) << 16 | (b[3] & 255) << 24;
				case 'M' -> (b[1] & 255) | (b[0] & 255) << 8 | (b[3] & 255) << 16 | (b[2] & 255) << 24;
				case 'I' -> (b[2] & 255) | (b[3] & 255) << 8 | (b[0] & 255) << 16 | (b[1] & 255) << 24;
				default -> (b[3] & 255) | (b[2] & 255) << 8 | (b[1] & 255) << 16 | (b[0] & 255) << 24;
			};
			int archive = CHECKSUM_ARCHIVES[i];
			if (archive >= 0) {
				byte[] index = server.cache.containers.get(255 << 16 | archive);
				if (index != null && Cache.crc(index, index.length) == crc) {
					matching++;
				}
			}
		}
		return matching;
	}

	void answer(int code) throws IOException {
		out.write(code);
		out.flush();
	}

	void send(ByteArrayOutputStream bytes) throws IOException {
		out.write(bytes.toByteArray());
		out.flush();
	}

	byte[] readFully(int size) throws IOException {
		byte[] bytes = new byte[size];
		in.readFully(bytes);
		return bytes;
	}

	static int[] plus50(int[] keys) {
		return Arrays.stream(keys).map(key -> key + 50).toArray();
	}

	static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value >> 24);
		out.write(value >> 16);
		out.write(value >> 8);
		out.write(value);
	}

	static void writeLong(ByteArrayOutputStream out, long value) {
		writeInt(out, (int) (value >> 32));
		writeInt(out, (int) value);
	}

	/** Reads login.key and accounts.txt once, and starts the console. */
	static synchronized void load() throws IOException {
		if (accounts != null) {
			return;
		}
		Map<String, String> key = new HashMap<>();
		for (String line : Files.readAllLines(FILES.resolve("login.key"))) {
			if (!line.startsWith("#") && line.contains("=")) {
				key.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
			}
		}
		modulus = new BigInteger(key.get("modulus"), 16);
		privateExponent = new BigInteger(key.get("exponent"), 16);
		Map<String, String> list = new HashMap<>();
		for (String line : Files.readAllLines(FILES.resolve("accounts.txt"))) {
			String[] words = line.trim().split("\\s+");
			if (words.length == 2 && !line.startsWith("#")) {
				list.put(words[0].toLowerCase(), words[1]);
			}
		}
		accounts = list;
		Thread console = new Thread(LoginService::console, "console");
		console.setDaemon(true);
		console.start();
	}

	/** The console: "drop" cuts every game connection (the clients then reconnect). */
	static void console() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = reader.readLine()) != null; ) {
				if (line.trim().equals("drop")) {
					synchronized (sessions) {
						for (Session session : sessions.values()) {
							synchronized (session) {
								if (session.out != null) {
									System.out.println("session " + session.name + ": connection cut from the console");
									session.out.close();
								}
							}
						}
					}
				}
			}
		} catch (IOException e) {
			// no console
		}
	}

	/** Writes bits from the most significant end, as PacketBuffer.readBits reads them. */
	static final class Bits {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int current, used;

		void write(int count, int value) {
			for (int bit = count - 1; bit >= 0; bit--) {
				current = current << 1 | value >> bit & 1;
				if (++used == 8) {
					bytes.write(current);
					current = used = 0;
				}
			}
		}

		/** Ends the bits on a byte, as PacketBuffer.endBitAccess does. */
		void align() {
			if (used > 0) {
				write(8 - used, 0);
			}
		}

		byte[] toByteArray() {
			align();
			return bytes.toByteArray();
		}
	}

	/** The names of the packet types: the client's (ModelType) and the server's (AnimType), from their fields. */
	static final class PacketNames {
		static final String[] clientNames = new String[97], serverNames = new String[118];
		static final int[] clientSizes = new int[97];
		static final Object[] serverTypes = new Object[118];

		static {
			try {
				name(Class.forName("unnamed.ModelType"), "modelType", clientNames, null);
				name(AnimType.class, "animType", serverNames, serverTypes);
				Class<?> modelType = Class.forName("unnamed.ModelType");
				Field flag = modelType.getDeclaredField("flag");
				flag.setAccessible(true);
				for (int i = 0; i < clientSizes.length; i++) {
					Field field = modelType.getDeclaredField("modelType" + i);
					field.setAccessible(true);
					clientSizes[i] = flag.getInt(field.get(null));
				}
				serverNames[LOGIN_REBUILD] = "LOGIN_REBUILD";
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}

		/** Numbered fields (prefix and id) give the types; any other field of the same value, its name. */
		static void name(Class<?> type, String prefix, String[] names, Object[] values) throws ReflectiveOperationException {
			Map<Object, Integer> ids = new HashMap<>();
			for (int i = 0; i < names.length; i++) {
				Field field = type.getDeclaredField(prefix + i);
				field.setAccessible(true);
				ids.put(field.get(null), i);
				names[i] = prefix + i;
				if (values != null) {
					values[i] = field.get(null);
				}
			}
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == type && !field.getName().startsWith(prefix)) {
					field.setAccessible(true);
					Integer id = ids.get(field.get(null));
					if (id != null) {
						names[id] = field.getName();
					}
				}
			}
		}

		static String client(int type) {
			return clientNames[type];
		}

		static int serverType(String name) {
			return Arrays.asList(serverNames).indexOf(name);
		}
	}
}
