// Part of the stand-in game server (see StandInServer): the cache service, as client.readJs5Stream,
// retryJs5Connect and ConnectionHandoff read and write it. After the handshake (the revision,
// answered 0 or 6 for out of date) the client sends 4-byte requests: 0 a background and 1 an urgent
// group (archive byte, group short), 2 and 3 the logged-in state, 4 the key that every byte sent
// after it is XORed with. Each answer is the archive, the group and the container, cut into blocks
// of 512 bytes with 0xFF before each block after the first.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;

final class Js5Service {
	final StandInServer server;
	final DataInputStream in;
	final OutputStream out;
	byte key;
	int served;

	Js5Service(StandInServer server, DataInputStream in, OutputStream out) {
		this.server = server;
		this.in = in;
		this.out = out;
	}

	void run() throws IOException {
		int revision = in.readInt();
		if (revision != server.revision) {
			System.out.println("cache service: revision " + revision + ", serving " + server.revision + ": out of date (6)");
			out.write(6);
			out.flush();
			return;
		}
		out.write(0);
		out.flush();
		System.out.println("cache service: revision " + revision + " connected");
		try {
			while (true) {
				int opcode = in.readUnsignedByte();
				int value = in.readUnsignedByte() << 16 | in.readUnsignedShort();
				if (opcode == 0 || opcode == 1) {
					answer(value >> 16, value & 0xffff);
				} else if (opcode == 4) {
					key = (byte) (value >> 16);
					System.out.println("cache service: XOR key " + (key & 0xff));
				} else if (opcode == 2 || opcode == 3) {
					System.out.println("cache service: " + (opcode == 2 ? "logged in" : "not logged in"));
				}
			}
		} catch (EOFException e) {
			// the client closed the connection
		} finally {
			System.out.println("cache service: connection closed, " + served + " groups served");
		}
	}

	void answer(int archive, int group) throws IOException {
		byte[] container = archive == 255 && group == 255 ? server.cache.masterIndex : server.cache.containers.get(archive << 16 | group);
		if (container == null) {
			System.out.println("cache service: no group " + archive + "/" + group);
			throw new EOFException();
		}
		served++;
		server.groupsServed.incrementAndGet();
		ByteArrayOutputStream reply = new ByteArrayOutputStream(container.length + container.length / 511 + 4);
		reply.write(archive);
		reply.write(group >> 8);
		reply.write(group);
		int written = 3;
		for (byte b : container) {
			if (written == 512) {
				reply.write(0xff);
				written = 1;
			}
			reply.write(b);
			written++;
		}
		byte[] bytes = reply.toByteArray();
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= key;
		}
		out.write(bytes);
		out.flush();
	}
}
