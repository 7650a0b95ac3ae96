/*
 * Tests the packet writer and connection over a real loopback socket pair. Each test opens a fresh
 * server socket, connects a client socket to it and wraps that socket in a Connection. It then
 * checks what arrives at the accepted peer, or what the reflection-check reply holds.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PacketWriterTest {

	ServerSocket server;
	Socket peer;
	Connection connection;

	@BeforeEach
	void connect() throws IOException {
		// Port 0 lets the system pick a free port.
		server = new ServerSocket(0);
		Socket socket = new Socket("127.0.0.1", server.getLocalPort());
		peer = server.accept();
		// A read gives up after five seconds instead of hanging when fewer bytes arrive than a
		// test expects.
		peer.setSoTimeout(5000);
		connection = ConnectionFactory.openConnection(socket, 40000, 40000, 0);
	}

	@AfterEach
	void close() throws IOException {
		// The shared client writer is cleared and detached before the socket closes, so no later
		// test flushes into this closed connection.
		client.connection.clearPending(0);
		client.connection.detachConnection(0);
		connection.close((short) 0);
		peer.close();
		server.close();
	}

	@Test
	void aQueuedPacketGoesOutWithItsOpcodeMaskedByIsaac() throws IOException {
		int[] seed = {5, 6, 7, 8};
		client.connection.setConnection(connection, 0);
		client.connection.sessionId = new IsaacCipher(seed);
		// Joining a chat channel, as the chat script does: a variable-size packet of type 29.
		ObjectType.joinChannel("Ab", 0);
		client.connection.flushPending(0);
		byte[] sent = readFully(peer.getInputStream(), 5);
		IsaacCipher server = new IsaacCipher(seed);
		// The opcode byte is 29 plus the first ISAAC output. A second cipher with the same seed
		// reproduces that output, and the mask with 255 undoes the wrap-around.
		assertEquals(29, sent[0] - server.nextInt(0) & 255);
		// The size byte 3 covers "Ab" plus its zero terminator.
		assertArrayEquals(new byte[] {3, 'A', 'b', 0}, java.util.Arrays.copyOfRange(sent, 1, 5));
	}

	@Test
	void aFlushStopsAtAPacketThatNoLongerFitsAndSendsItNextTime() throws IOException {
		PacketWriter writer = new PacketWriter();
		writer.setConnection(connection, 0);
		for (int size : new int[] {3000, 2500}) {
			PoolEntry packet = ConfigDefinition.acquirePacket(0);
			packet.payload.writeByte(size / 100, (byte) 0);
			// Setting the position makes the packet that many bytes long. Its first byte, 30 or
			// 25, tells the two packets apart on the wire.
			packet.payload.position = size;
			writer.queuePacket(packet, 0);
		}
		int pooled = PoolEntry.poolSize;
		writer.flushPending(0);
		assertEquals(2500, writer.pendingBytes);
		// The packet sent goes back to the pool for reuse.
		assertEquals(pooled + 1, PoolEntry.poolSize);
		writer.flushPending(0);
		assertEquals(0, writer.pendingBytes);
		byte[] sent = readFully(peer.getInputStream(), 5500);
		assertEquals(30, sent[0]);
		// The second packet starts at index 3000, right after the whole first one.
		assertEquals(25, sent[3000]);
	}

	@Test
	void bytesArriveWithoutBlockingAndAClosedPeerBecomesAnIOException() throws Exception {
		peer.getOutputStream().write(new byte[] {1, 2, (byte) 200});
		peer.close();
		// Polls for at most about two seconds, 100 tries of 20 ms, until all three bytes are
		// buffered.
		for (int i = 0; i < 100 && !connection.hasAvailable(3, 0); i++) {
			Thread.sleep(20);
		}
		assertEquals(1, connection.readUnsignedByte((byte) 0));
		byte[] rest = new byte[4];
		// Four bytes are asked for but only two remain, so the call returns 2. The byte 200 comes
		// back signed, hence the mask.
		assertEquals(2, connection.readBytes(rest, 0, 4, (byte) 0));
		assertEquals(200, rest[1] & 255);
		// Once what was buffered is read, the end of the stream shows as an IOException.
		assertThrows(IOException.class, () -> connection.available((byte) 0));
		assertThrows(IOException.class, () -> connection.hasAvailable(1, 0));
	}

	@Test
	void aReflectionCheckCallsWithPlainArgumentsAndRefusesOtherClasses() throws Exception {
		GameState check = new GameState();
		check.sizeX = 77;
		check.planeCount = 2;
		check.lengths = new int[2];
		check.opcodeOffsets = new int[] {3, 3};
		java.lang.reflect.Method valueOf = String.class.getMethod("valueOf", Object.class);
		check.methods = new java.lang.reflect.Method[] {valueOf, valueOf};
		// The boxed Integer 7 passes the java.lang filter, while the ArrayList is refused during
		// deserialisation.
		check.tileHeights = new byte[][][] {{serialize(7)}, {serialize(new java.util.ArrayList<>())}};
		PacketBuffer reply = new PacketBuffer(64);
		Sortable.writeData(check, reply, 0);
		// The reply is 77 as a big-endian int, then type 2 with "7" and its terminator, then -20
		// alone for the refused entry.
		assertArrayEquals(new byte[] {0, 0, 0, 77, 2, '7', 0, -20}, java.util.Arrays.copyOf(reply.buffer, reply.position));
	}

	static byte[] serialize(Object value) throws IOException {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
			out.writeObject(value);
		}
		return bytes.toByteArray();
	}

	static byte[] readFully(InputStream in, int length) throws IOException {
		byte[] data = new byte[length];
		new DataInputStream(in).readFully(data);
		return data;
	}
}
