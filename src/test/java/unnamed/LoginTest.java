/*
 * Drives the client's login state machine one step at a time against a scripted login service on a
 * loopback port, and checks what the client sends and how it reacts to each reply. setUp gives
 * every test a new server port, written into the client's port fields, and a SecureRandom seeded
 * with 42, so the test can replay the four keys the client draws. It also sets a fixed name and
 * password and points every field named in ARCHIVES at one shared ResourceRequest. serve plays the
 * service side on a daemon thread and stores the last packet read in the volatile packet field,
 * while runUntil calls runLoginStep on the test thread until a condition holds. tearDown closes
 * the connection and writes back every static value setUp changed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The login steps of the client, against a login service on a loopback port. */
class LoginTest {

	// The archives whose index checksums end the login packet
	static final String[] ARCHIVES = {"MessageFormatter.messageFont", "RangeInterpolation.sharedSource",
		"WavLoadThreadFactory.wavLoader", "GameState.menuFont", "Effects.modelArchive", "AbstractComponentOp.scriptContext",
		"Actor.animationCache", "SortDirection.spriteArchive", "LazyLoader.definitionCache", "InputSampler.resourceStore",
		"GameUtil.sceneState", "ScriptCondition.effectTable", "PendingWave.sharedFactory", "runFrame.patchArchive",
		"SortDirection.idArchive", "EventSource.geographyArchive", "Options.activeLoader", "HistoryBuffer.worldMapArchive",
		"StateReset.sceneState", "FlameRenderer.fileStore"};
	/**
	 * Built once and never started; runUntil only calls its runLoginStep.
	 */
	static client shell;
	/**
	 * Built lazily by archive() and then shared by every test and every field in ARCHIVES.
	 */
	static ResourceRequest archive;
	/**
	 * The original values of the ARCHIVES fields, index for index; setUp fills it and tearDown
	 * writes it back.
	 */
	final Object[] saved = new Object[ARCHIVES.length];
	/**
	 * The four static ints setUp overwrites, in this order: drawSlot, loadCounter, voiceCount,
	 * nextThreadId; tearDown restores them by the same indices.
	 */
	final int[] kept = new int[4];
	ServerSocket server;
	Js5Test.Hold hold;
	/**
	 * Volatile because readPacket writes it on the server thread while runUntil conditions read it
	 * on the test thread.
	 */
	volatile byte[] packet;
	/**
	 * The keys the client should draw, taken from a second generator with the same seed.
	 */
	int[] keys = new int[4];

	@BeforeAll
	static void makeClient() {
		// Not started: its loop never runs, the tests call its steps.
		shell = new client();
		// Both globals are set only when null, so a value already set in this JVM is left as it
		// is.
		if (GameShell.appletWorker == null) {
			GameShell.appletWorker = new AppletLauncher();
		}
		if (DefinitionDecoder.platformInfo == null) {
			new DefinitionDecoder().createRecord((byte) 0);
		}
	}

	@BeforeEach
	void setUp() throws Exception {
		hold = new Js5Test.Hold();
		// Port 0 lets the system pick a free port, which then becomes the client's target.
		server = new ServerSocket(0);
		kept[0] = client.drawSlot;
		kept[1] = GameStateController.loadCounter;
		kept[2] = AudioStream.voiceCount;
		kept[3] = SecureRandomLoader.nextThreadId;
		// Logins run in state 20; here the client stays on the login screen (10), where a refused
		// login returns to, so that the screen is not rebuilt without its archives.
		client.drawSlot = 10;
		client.loginStage = client.retryCount = client.idleTicks = 0;
		client.loginPhase = LoginType.START;
		client.loginSession = Alignment.TOP;
		HandshakeKeys.host = "127.0.0.1";
		// The client connects to loadCounter; the refused-connection test shows that after a
		// failure it switches loadCounter to nextThreadId.
		GameStateController.loadCounter = AudioStream.voiceCount = server.getLocalPort();
		SecureRandomHolder.secureRandom = seeded();
		// A SHA1PRNG seeded before its first output gives the same sequence every time, so
		// mirror's first four ints match the keys the client draws from its own copy.
		SecureRandom mirror = seeded();
		for (int i = 0; i < 4; i++) {
			keys[i] = mirror.nextInt();
		}
		// The login screen's two fields: the name, and the password (held as "username").
		CacheConfig.accountName = "Tester";
		CacheConfig.username = "secret";
		FieldTable.defaultLabel = "";
		for (int i = 0; i < ARCHIVES.length; i++) {
			saved[i] = field(i).get(null);
			// Every index checksum the packet carries then comes from the one archive, whose crc
			// archive() fixes.
			field(i).set(null, archive());
		}
	}

	@AfterEach
	void tearDown() throws Exception {
		client.connection.closeConnection(0);
		// The connection is closed first, then its queue of pending packets is cleared.
		client.connection.clearPending(0);
		// Cleared so the next test's login opens a new socket task.
		ScriptStack.socketTask = null;
		for (int i = 0; i < ARCHIVES.length; i++) {
			field(i).set(null, saved[i]);
		}
		client.drawSlot = kept[0];
		GameStateController.loadCounter = kept[1];
		AudioStream.voiceCount = kept[2];
		SecureRandomLoader.nextThreadId = kept[3];
		server.close();
		// Released last, after the server socket is closed.
		hold.release();
	}

	@Test
	void theLoginPacketSealsTheKeysAndEnciphersTheRest() throws Exception {
		// The first reply byte is 0, then an 8-byte value that the client must copy into its
		// sealed block.
		serve((in, out) -> {
			out.write(0);
			out.writeLong(0x1122334455667788L);
		});
		// Waits both for the captured packet and for the client to reach stage 6, so the session
		// ciphers checked below already exist.
		assertTrue(runUntil(() -> packet != null && client.loginStage == 6));
		PacketBuffer2 sent = new PacketBuffer2(packet);
		assertEquals(16, sent.readUnsignedByte(0));
		// The length counts only what follows the 3-byte header; for example, a 200-byte packet
		// declares 197.
		assertEquals(packet.length - 3, sent.readUnsignedShort(0));
		assertEquals(214, sent.readInt(0));
		// The block sealed with the service's public key: the keys, the value the service sent,
		// the session type and the password.
		PacketBuffer2 block = new PacketBuffer2(new byte[80]);
		block.writeByte(1, (byte) 0);
		for (int key : keys) {
			block.writeInt(key, 0);
		}
		block.writeLong(0x1122334455667788L);
		block.writeByte(Alignment.TOP.code, (byte) 0);
		block.writeByte(LoginType.passwordLogin.getId((byte) 0), (byte) 0);
		block.writeCString("secret", (byte) 0);
		// The byte-for-byte comparison below relies on sealing the same block with the same
		// exponent and modulus always giving the same bytes.
		block.writeRsa(MotionUtil.rsaExponent, MotionUtil.rsaModulus, 0);
		sent.position = 14;
		// The sealed block starts at offset 14 with its own 2-byte length; for example, a length
		// of 64 makes it span 66 bytes, offsets 14 to 79.
		int sealed = 2 + sent.readUnsignedShort(0);
		assertArrayEquals(Arrays.copyOf(block.buffer, sealed), Arrays.copyOfRange(packet, 14, 14 + sealed));
		// The rest, from the name on, is enciphered with the same keys, which also key the game
		// session both ways.
		sent.decipherXteaRange(keys, 14 + sealed, packet.length, 0);
		sent.position = 14 + sealed;
		assertEquals("Tester", sent.readCString(0));
		assertEquals(new IsaacCipher(keys).nextInt(0), client.connection.sessionId.nextInt(0));
		// The cipher on the outgoing buffer is seeded with each key plus 50; for example, a key of
		// 7 becomes 57.
		int[] inKeys = Arrays.stream(keys).map(key -> key + 50).toArray();
		assertEquals(new IsaacCipher(inKeys).nextInt(0), client.connection.outBuffer.cipher.nextInt(0));
	}

	@Test
	void aRefusedConnectionTriesTheOtherPortThenGivesUp() throws Exception {
		// With the server closed, the first connect is refused.
		server.close();
		ServerSocket other = new ServerSocket(0);
		SecureRandomLoader.nextThreadId = other.getLocalPort();
		// The port is taken and freed at once, so a connection to it is refused as well.
		other.close();
		assertTrue(runUntil(() -> client.retryCount == 1));
		// After one retry, the port in use is the alternate one.
		assertEquals(SecureRandomLoader.nextThreadId, GameStateController.loadCounter);
		// Once both ports fail, the login screen shows the -2 response text.
		assertTrue(runUntil(() -> ColorFormat.responseMinus2Line2.equals(CacheConfig.secondLine)));
	}

	@Test
	void aChallengeIsAnsweredWithTheCounterThatSolvesIt() throws Exception {
		serve((in, out) -> {
			out.write(0);
			// This time the value to seal is 1; the first readPacket takes the login packet.
			out.writeLong(1);
			readPacket(in);
			// Reply 69: a challenge of type 0 asking for 8 zero bits for the seed "salt".
			out.write(new byte[] {69, 0, 7, 0, 8, 's', 'a', 'l', 't', 0});
			// This read takes the client's answer to the challenge; reply 7 then ends the login.
			readPacket(in);
			out.write(7);
		});
		assertTrue(runUntil(() -> ColorFormat.response7Line2.equals(CacheConfig.secondLine)));
		PacketBuffer2 answer = new PacketBuffer2(packet);
		// Packet type 19, with a length of 8 covering the single long counter.
		assertEquals(19, answer.readUnsignedByte(0));
		assertEquals(8, answer.readUnsignedShort(0));
		// The counter's decimal digits are appended to the seed; for example, 123 hashes
		// "salt123". A zero first byte means the 8 zero bits asked for.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(("salt" + answer.readLong(0)).getBytes());
		assertEquals(0, hash[0]);
	}

	/**
	 * One scripted exchange on the service side after the connection type byte; an IOException
	 * from it ends the serving thread.
	 */
	interface Script {
		void play(DataInputStream in, DataOutputStream out) throws IOException;
	}

	/** Plays the login service once: takes the connection type (14), then runs the script. */
	void serve(Script script) {
		Thread thread = new Thread(() -> {
			try (Socket socket = server.accept()) {
				socket.setSoTimeout(5000);
				DataInputStream in = new DataInputStream(socket.getInputStream());
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				// Any other first byte closes the socket without running the script.
				if (in.readUnsignedByte() != ConnectionType.loginType14.id) {
					return;
				}
				script.play(in, out);
				// A script that did not read the login packet itself leaves it to be read here, so
				// packet is always set once the client sends.
				if (packet == null) {
					readPacket(in);
				}
				// Blocks until the client sends more, closes the socket, or the 5000 ms timeout
				// passes, so the socket stays open while the client takes its remaining steps.
				in.read();
			} catch (IOException e) {
			}
		});
		// As a daemon, a thread still blocked in accept or read does not keep the JVM running.
		thread.setDaemon(true);
		thread.start();
	}

	void readPacket(DataInputStream in) throws IOException {
		byte[] head = new byte[3];
		in.readFully(head);
		// The big-endian length sits in bytes 1 and 2, each masked with 255 to undo sign
		// extension; for example, 0x01 and 0x02 give 258 bytes of body, 261 in all.
		byte[] data = Arrays.copyOf(head, 3 + ((head[1] & 255) << 8 | head[2] & 255));
		in.readFully(data, 3, data.length - 3);
		// Set only after the whole packet is read, so a reader never sees a partial array.
		packet = data;
	}

	boolean runUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 steps 10 ms apart, about 5 seconds; the final check returns false if the
		// condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shell.runLoginStep(0);
			Thread.sleep(10);
		}
		return done.getAsBoolean();
	}

	static SecureRandom seeded() throws Exception {
		SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
		random.setSeed(42);
		return random;
	}

	static Field field(int index) throws Exception {
		// For example, "Actor.animationCache" names field animationCache of class unnamed.Actor;
		// setAccessible lets the test read and write private fields.
		String[] name = ARCHIVES[index].split("\\.");
		Field field = Class.forName("unnamed." + name[0]).getDeclaredField(name[1]);
		field.setAccessible(true);
		return field;
	}

	/** One archive stands for all; made while a master index is present, it asks for nothing. */
	static ResourceRequest archive() {
		if (archive == null) {
			PacketBuffer2 master = ScriptCache.buffer;
			ResourceRequest slot = Js5Session.archives[200];
			// The master buffer and archive slot 200 are swapped out only while the archive is
			// built, then restored, so building it leaves both globals as they were.
			ScriptCache.buffer = new PacketBuffer2(new byte[0]);
			archive = new ResourceRequest(null, null, 200, false, false, false, true);
			ScriptCache.buffer = master;
			Js5Session.archives[200] = slot;
		}
		// Set on every call, so each test starts with 0x01020304 as every archive's index
		// checksum.
		archive.crc = 0x01020304;
		return archive;
	}
}
