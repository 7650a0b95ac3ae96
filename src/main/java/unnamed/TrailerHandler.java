/*
 * Copies 28 bytes from buffer.buffer at start into the shared static block.
 */
package unnamed;

public class TrailerHandler {
	// The last 28-byte block whose trailer checked out
	static final byte[] block = new byte[28];

	static void process(PacketBuffer buffer, int start, int unused) {
		System.arraycopy(buffer.buffer, start, block, 0, 28);
	}
}
