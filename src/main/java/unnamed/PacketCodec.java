/*
 * Solves a login challenge off the calling thread: the constructor reads the challenge and submits
 * the work, callers poll isDone, then take getResult and call close.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Works out the answer to a login challenge on its own thread. The challenge holds the number of
 * zero bits asked for and the seed text; the answer is the counter found, as a long.
 */
public class PacketCodec {
	final ExecutorService executor = Executors.newSingleThreadExecutor();
	final Future<PacketBuffer2> result;

	PacketCodec(PacketBuffer challenge, HandshakeState handshake) {
		// Both values are read here, on the calling thread and before submit, so the worker never
		// touches the challenge buffer.
		int zeroBits = challenge.readUnsignedByte(0);
		String seed = challenge.readCString(0);
		this.result = this.executor.submit(() -> {
			PacketBuffer2 answer = new PacketBuffer2(8);
			answer.writeLong(handshake.solve(zeroBits, seed));
			return answer;
		});
	}

	boolean isDone(int unused) {
		return this.result.isDone();
	}

	// The answer, or null if working it out failed
	PacketBuffer2 getResult(int unused) {
		try {
			// Blocks until the answer is ready; an interruption or an exception thrown by solve
			// both give null.
			return this.result.get();
		} catch (Exception e) {
			return null;
		}
	}

	void close(int unused) {
		this.executor.shutdownNow();
	}
}
