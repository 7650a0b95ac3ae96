/*
 * Swaps in a new cache connection. It closes the old one, queues the in-flight requests again,
 * resets the reader state, and then sends the login state and, if one is set, the key.
 */
package unnamed;

import java.io.IOException;

/**
 * Makes a connection that has passed the handshake the cache service connection. Requests that
 * were written on the old connection go back to their queues to be written again.
 */
public class ConnectionHandoff {
	static void handoff(Connection connection, boolean loggedIn, byte unused) {
		// The old connection is closed before its field is replaced.
		if (Js5Session.socket != null) {
			Js5Session.socket.close((short) 0);
		}
		Js5Session.socket = connection;
		// Each urgent request already in flight is queued again and counted as pending, since its
		// reply on the old connection will not arrive.
		for (Attachment request = (Attachment) Js5Session.urgentMap.first(); request != null; request = (Attachment) Js5Session.urgentMap.next()) {
			Js5Session.urgentQueue.addLast(request);
			Js5Session.pendingCount++;
			Js5Session.urgentInFlight--;
		}
		for (Attachment request = (Attachment) Js5Session.normalMap.first(); request != null; request = (Attachment) Js5Session.normalMap.next()) {
			request.unlink();
			Js5Session.normalQueue.addLast(request);
			Js5Session.normalCount++;
			Js5Session.urgentCount--;
		}
		// A response cut off by the old connection is dropped
		if (SceneHelper.network != null) {
			SceneHelper.network = null;
			RotationUtil.pending = null;
		}
		// Block state, header position and idle ticks start over, so the next read begins at a
		// fresh response header.
		Js5Session.blockState = 0;
		Js5Session.headerBuffer.position = 0;
		Js5Session.idleTicks = 0;
		try {
			// Tells the service whether the player is logged in (opcode 2) or not (3), and the
			// key that incoming bytes are XORed with (opcode 4), if one is in use.
			PacketBuffer2 state = new PacketBuffer2(4);
			state.writeByte(loggedIn ? 2 : 3, (byte) 0);
			// Three zero bytes pad the opcode out to the four-byte message.
			state.writeMedium(0, 0);
			connection.writeBytes(state.buffer, 0, 4, 0);
			if (Js5Session.xorKey != 0) {
				PacketBuffer2 key = new PacketBuffer2(4);
				key.writeByte(4, (byte) 0);
				key.writeByte(Js5Session.xorKey, (byte) 0);
				// The key message is four bytes too: the opcode, the key and two zero bytes.
				key.writeShort(0, (short) 0);
				connection.writeBytes(key.buffer, 0, 4, 0);
			}
		} catch (IOException e) {
			// When a write fails, the new connection is closed, the failure is counted and socket
			// is left null.
			try {
				connection.close((short) 0);
			} catch (Exception ignored) {
			}
			Js5Session.ioFailures++;
			Js5Session.socket = null;
		}
	}
}
