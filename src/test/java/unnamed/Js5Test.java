/*
 * Drives the client's cache-service reader step by step against a one-shot ServerSocket on
 * loopback, without starting the client's loop. setUp saves the shared statics (drawSlot, the port
 * held in GameStateController.loadCounter, the archive table), points host and port at the socket
 * and clears the session; tearDown restores them. Each test queues requests, lets serve answer on
 * a daemon thread while recording every byte the client sends, and calls runUntil to pump
 * readJs5Stream. index, master and response build the bytes the reader parses, and Hold freezes
 * any client loop still running from another test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The cache service reader of the client, against a cache service on a loopback port. */
class Js5Test {

	/**
	 * One instance, never started, serves every test.
	 */
	static client shell;
	/**
	 * A new socket on a free port (0) for each test, closed in tearDown.
	 */
	ServerSocket server;
	/**
	 * Every byte the client sends, in order, appended by serve's thread and compared byte for
	 * byte.
	 */
	final ByteArrayOutputStream received = new ByteArrayOutputStream();
	Hold hold;
	/**
	 * Saved values of client.drawSlot and the port, restored after each test.
	 */
	int drawSlot, port;
	/**
	 * A copy of the archive table, written back element by element in tearDown.
	 */
	ResourceRequest[] archives;

	@BeforeAll
	static void makeClient() {
		// Not started: its loop never runs, the tests call its steps.
		shell = new client();
		if (GameShell.appletWorker == null) {
			GameShell.appletWorker = new AppletLauncher();
		}
	}

	@BeforeEach
	void setUp() throws Exception {
		// Hold comes before the reset, so a loop still running elsewhere is parked while the
		// shared statics change.
		hold = new Hold();
		server = new ServerSocket(0);
		drawSlot = client.drawSlot;
		port = GameStateController.loadCounter;
		archives = Js5Session.archives.clone();
		resetSession();
		// The title screen: up to here, failures that pile up stop the client.
		client.drawSlot = 5;
		HandshakeKeys.host = "127.0.0.1";
		// The reader connects to host and loadCounter, so both now name this test's socket.
		GameStateController.loadCounter = server.getLocalPort();
	}

	@AfterEach
	void tearDown() throws IOException {
		resetSession();
		// Copies the 256 saved entries back into the same array object rather than replacing it.
		System.arraycopy(archives, 0, Js5Session.archives, 0, 256);
		client.drawSlot = drawSlot;
		GameStateController.loadCounter = port;
		server.close();
		// Released last, so the parked loop resumes only after every shared field is restored.
		hold.release();
	}

	@Test
	void anArchiveGetsAFileThroughTheCacheService() throws Exception {
		// A container with compression byte 0, a four-byte length of 3, then the file's bytes abc.
		byte[] group = {0, 0, 0, 0, 3, 'a', 'b', 'c'};
		// The index records that group's CRC, and the reader checks the group against it when it
		// arrives.
		byte[] index = index(1, crc(group));
		// Made before the master index is here, the archive asks for it (archive 255, group 255),
		// then for its own index, then for the group that holds the file.
		ResourceRequest archive = new ResourceRequest(null, null, 7, false, false, false, false);
		// serve writes each response only after reading one 4-byte request, so replies follow the
		// order in which requests go out.
		serve(0, response(255, 255, master(7, crc(index))), response(255, 7, index), response(7, 0, group));
		assertTrue(runUntil(() -> archive.isComplete(0) && archive.isGroupReady(0, 0)));
		assertEquals("abc", new String(archive.getFile(0, 0, 0)));
		// The handshake (15, revision 214), "not logged in" (3), then the urgent requests (1).
		byte[] requests = {15, 0, 0, 0, (byte) 214, 3, 0, 0, 0, 1, -1, 0, -1, 1, -1, 0, 7, 1, 7, 0, 0};
		// Each request is an opcode, the archive byte and a two-byte group, so 1, -1, 0, -1 is an
		// urgent request for archive 255, group 255.
		assertArrayEquals(requests, received.toByteArray());
		assertEquals(0, Js5Session.urgentInFlight);
		// One made after the master index arrived asks for its own index at once.
		new ResourceRequest(null, null, 3, false, false, false, false);
		// Archive 3 asks for its index at once, leaving exactly one request pending.
		assertEquals(1, Js5Session.pendingCount);
	}

	@Test
	void aLongResponseIsJoinedAcrossBlockMarkersAndUnmaskedWithTheKey() throws Exception {
		byte[] index = index(40, 0);
		// With key 0x5a, serve masks every response byte, the 0xff marker included, and the client
		// sends the key after its state.
		Js5Session.xorKey = 0x5a;
		ResourceRequest archive = new ResourceRequest(null, null, 7, false, false, false, false);
		// A background request this time (opcode 0).
		Notifier.notifyGroup(archive, 255, 7, crc(index), (byte) 0, false, 0);
		// 8 header bytes and 569 payload bytes: a marker byte after the first 512.
		byte[] stream = response(255, 7, index);
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		blocks.write(stream, 0, 512);
		// The 0xff after the first 512 bytes marks a block boundary; the index parses only if the
		// reader drops it while joining.
		blocks.write(0xff);
		blocks.write(stream, 512, stream.length - 512);
		serve(0, blocks.toByteArray());
		assertTrue(runUntil(() -> archive.isComplete(0)));
		assertEquals(40, archive.groupCount);
		// index gives each group its id as its version, so group 39 has version 39.
		assertEquals(39, archive.groupVersions[39]);
		assertEquals(0, Js5Session.urgentCount);
		// The key is told to the service right after the logged-in state; urgent requests (the
		// master index the archive asked for) go before background ones.
		assertTrue(runUntil(() -> received.size() >= 21));
		// Bytes 0 to 8 are the handshake and the state message; bytes 9 to 20 hold the key message
		// and two requests.
		byte[] sent = java.util.Arrays.copyOfRange(received.toByteArray(), 9, 21);
		assertArrayEquals(new byte[] {4, 0x5a, 0, 0, 1, -1, 0, -1, 0, -1, 0, 7}, sent);
	}

	@Test
	void aCrcFailureDropsTheConnectionAndTheRequestIsAskedForAgain() throws Exception {
		ResourceRequest archive = new ResourceRequest(null, null, 7, false, false, false, false);
		// The expected CRC 12345 differs from the served index's CRC, so the response counts as a
		// CRC failure.
		Notifier.notifyGroup(archive, 255, 7, 12345, (byte) 0, true, 0);
		serve(0, response(255, 7, index(1, 0)));
		assertTrue(runUntil(() -> Js5Session.crcFailures == 1));
		assertNull(Js5Session.socket);
		byte key = Js5Session.xorKey;
		// The failure leaves a non-zero key for the next connection.
		assertNotEquals(0, key);
		// The next connection sends the new key and the request that was cut off.
		received.reset();
		// With no responses, serve reads the handshake, state and key, then records whatever
		// follows.
		serve(0);
		assertTrue(runUntil(() -> received.size() >= 17));
		// The resent request is urgent archive 255, group 7, and the archive stays incomplete.
		assertArrayEquals(new byte[] {4, key, 0, 0, 1, -1, 0, 7}, java.util.Arrays.copyOfRange(received.toByteArray(), 9, 17));
		assertFalse(archive.isComplete(0));
	}

	@Test
	void aGroupIsAskedForOnceAndAnUrgentAskMovesItAhead() {
		for (boolean urgent : new boolean[] {false, false, true, true}) {
			// Same archive 3 and group 4 each time: the second background call adds nothing, the
			// first urgent call moves the group out of the normal queue, and the second urgent
			// call adds nothing.
			Notifier.notifyGroup(null, 3, 4, 0, (byte) 2, urgent, 0);
			assertEquals(urgent ? 0 : 1, Js5Session.normalCount);
		}
		// However often it is asked for, the group counts once as pending.
		assertEquals(1, Js5Session.pendingCount);
	}

	@Test
	void failuresCountTowardsGivingUp() throws Exception {
		// A connection lost while a request waits counts as an I/O failure.
		Notifier.notifyGroup(null, 255, 255, 0, (byte) 0, true, 0);
		// An urgent master-index request with no archive attached; the empty response makes serve
		// hang up after reading it.
		serve(0, new byte[0]);
		assertTrue(runUntil(() -> Js5Session.ioFailures == 1));
		assertNull(Js5Session.socket);
		// A service that is out of date (status 6) ends the client on the second refusal.
		serve(6);
		// The first refusal with status 6 sets graphicsHeight to 1.
		assertTrue(runUntil(() -> client.graphicsHeight == 1));
		// The next try goes to the other port.
		assertNotEquals(server.getLocalPort(), GameStateController.loadCounter);
		// The port is pointed back at this socket so the second refusal reaches serve.
		GameStateController.loadCounter = server.getLocalPort();
		serve(6);
		assertTrue(runUntil(() -> client.drawSlot == 1000));
		assertTrue(shell.errorShown);
		// After the login screen, a full service (7) only delays the next try by 3000 calls.
		client.drawSlot = 10;
		client.graphicsHeight = 1;
		shell.handleJs5Failure(7, 0);
		assertEquals(3000, client.reconnectDelay);
		assertEquals(10, client.drawSlot);
		// Four CRC failures in a row are fatal even there.
		client.drawSlot = 10;
		Js5Session.crcFailures = 4;
		shell.retryJs5Connect(0);
		assertEquals(1000, client.drawSlot);
	}

	/**
	 * Plays the cache service once: reads the handshake, answers status, then one response a
	 * request; an empty response hangs up.
	 */
	void serve(int status, byte[]... responses) {
		// A separate thread, since the test thread pumps readJs5Stream. As a daemon it never keeps
		// the JVM alive, and the 5-second read timeout ends it if the client goes quiet.
		Thread thread = new Thread(() -> {
			try (Socket socket = server.accept()) {
				socket.setSoTimeout(5000);
				DataInputStream in = new DataInputStream(socket.getInputStream());
				OutputStream out = socket.getOutputStream();
				// The 5-byte handshake: opcode 15 and the revision int.
				take(in, 5);
				out.write(status);
				// With a non-zero key the client sends 8 bytes here, the state message then the
				// key message; otherwise only the 4-byte state message.
				take(in, Js5Session.xorKey != 0 ? 8 : 4);
				for (byte[] response : responses) {
					take(in, 4);
					// Closing after reading the request makes the client see a lost connection.
					if (response.length == 0) {
						return;
					}
					for (int i = 0; i < response.length; i++) {
						// Masks in place with the key as it stands at send time, so the caller's
						// array is changed.
						response[i] ^= Js5Session.xorKey;
					}
					out.write(response);
				}
				// Keeps the socket open and records up to 100 more bytes; the timeout or the
				// client closing ends it, and the IOException is dropped.
				take(in, 100);
			} catch (IOException e) {
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	void take(DataInputStream in, int count) throws IOException {
		for (int i = 0; i < count; i++) {
			// readUnsignedByte throws EOFException at end of stream, which ends serve's thread
			// through its catch.
			received.write(in.readUnsignedByte());
		}
	}

	boolean runUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 seconds; the final check is returned so that a
		// timeout fails the caller's assertTrue.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shell.readJs5Stream(0);
			Thread.sleep(10);
		}
		return done.getAsBoolean();
	}

	/** An uncompressed index: groups 0 up, version = id, one file each, CRC 0 but for group 0. */
	static byte[] index(int groups, int crc) {
		// Byte 0 is compression 0, then a 4-byte length, 4 bytes of header and count, and 14 bytes
		// per group: 2 id step, 4 CRC, 4 version, 2 file count, 2 file id step. One group gives 9
		// + 14 = 23 bytes.
		PacketBuffer2 out = new PacketBuffer2(new byte[9 + 14 * groups]);
		out.position = 1;
		out.writeInt(4 + 14 * groups, 0);
		out.writeByte(5, (byte) 0);
		out.position++;
		out.writeShort(groups, (short) 0);
		for (int group = 0; group < groups; group++) {
			out.writeShort(group == 0 ? 0 : 1, (short) 0);
		}
		out.writeInt(crc, 0);
		// Skips the other groups' CRCs, leaving them 0.
		out.position += 4 * groups - 4;
		for (int group = 0; group < groups; group++) {
			out.writeInt(group, 0);
		}
		for (int group = 0; group < groups; group++) {
			out.writeShort(1, (short) 0);
		}
		// The file id steps stay 0.
		return out.buffer;
	}

	/** The master index, with the index CRC of this archive; the ones before are left 0. */
	static byte[] master(int archive, int crc) {
		// 8 bytes per archive up to this one: for archive 7 that is 5 + 64 = 69 bytes, with the
		// CRC at offset 5 + 56 = 61 and the 4 bytes after it left 0.
		PacketBuffer2 out = new PacketBuffer2(new byte[5 + 8 * (archive + 1)]);
		out.position = 1;
		out.writeInt(8 * (archive + 1), 0);
		out.position += 8 * archive;
		out.writeInt(crc, 0);
		return out.buffer;
	}

	/** A response: the archive and group asked for, then the container. */
	static byte[] response(int archive, int group, byte[] container) {
		PacketBuffer2 out = new PacketBuffer2(new byte[3 + container.length]);
		out.writeByte(archive, (byte) 0);
		out.writeShort(group, (short) 0);
		out.writeBytes(container, 0, container.length, 0);
		return out.buffer;
	}

	static int crc(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		// CRC32 returns an unsigned 32-bit value in a long, and the cast keeps its low 32 bits as
		// the int the index holds.
		return (int) crc.getValue();
	}

	static void resetSession() {
		if (Js5Session.socket != null) {
			// Closes any socket left over before the reference is cleared.
			Js5Session.socket.close((short) 0);
		}
		Js5Session.socket = null;
		Js5Session.urgentQueue.clear();
		Js5Session.normalQueue.clear();
		for (NodeTable3 map : new NodeTable3[] {Js5Session.urgentMap, Js5Session.normalMap}) {
			// Unlinks every node still in the two maps, so no request from another test is found
			// again.
			for (LinkNode node = map.first(); node != null; node = map.next()) {
				node.unlink();
			}
		}
		Js5Session.pendingCount = Js5Session.urgentInFlight = Js5Session.normalCount = Js5Session.urgentCount = 0;
		Js5Session.blockState = Js5Session.headerBuffer.position = Js5Session.idleTicks = 0;
		Js5Session.crcFailures = Js5Session.ioFailures = Js5Session.xorKey = 0;
		java.util.Arrays.fill(Js5Session.archives, null);
		SceneHelper.network = null;
		RotationUtil.pending = null;
		ScriptCache.buffer = null;
		NetState.current = null;
		Js5Link.mainNode = null;
		client.js5Stage = client.reconnectDelay = client.graphicsHeight = 0;
	}

	/** Holds at its timer, until release, the loop of a client another test left running here. */
	static final class Hold extends EventQueue2 {
		/**
		 * The current SocketConnection.bufferPool, kept to put back on release and to delegate to.
		 */
		final EventQueue2 timer = SocketConnection.bufferPool;
		final CountDownLatch parked = new CountDownLatch(1), released = new CountDownLatch(1);

		Hold() throws InterruptedException {
			// Hold takes the timer's place only when one exists, then waits up to 2 seconds for
			// the loop to park; if none parks in time, setUp goes on anyway.
			if (timer != null) {
				SocketConnection.bufferPool = this;
				parked.await(2, TimeUnit.SECONDS);
			}
		}

		@Override
		int waitCycles(int delay, int minSleep, byte dummy) {
			// Tells the constructor the loop has parked, blocks that loop until release, then does
			// the real wait.
			parked.countDown();
			try {
				released.await();
			} catch (InterruptedException e) {
			}
			return timer.waitCycles(delay, minSleep, dummy);
		}

		@Override
		void clear(int dummy) {
			timer.clear(dummy);
		}

		void release() {
			// Puts the timer back before opening the latch, so the resumed loop's later waits go
			// straight to it.
			SocketConnection.bufferPool = timer;
			released.countDown();
		}
	}
}
