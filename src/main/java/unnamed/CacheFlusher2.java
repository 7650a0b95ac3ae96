/*
 * Decodes a definition whose only recognised opcode, 2, sets flag to true. It also offers two
 * static helpers: a string length estimate, and a flush of three Transform caches.
 */
package unnamed;

public class CacheFlusher2 extends Definition {

	public static ObjectCache cache;
	public boolean flag;
	public static Archive archive;

	public CacheFlusher2() {
		this.flag = false;
	}

	/**
	 * Reads one opcode byte at a time until a zero byte ends the record. Each nonzero opcode goes
	 * to readOpcode, which ignores everything except 2.
	 */
	public void readOpcodes(final PacketBuffer2 buffer, final byte b) {
		while (true) {
			final int readUnsignedByte = buffer.readUnsignedByte(-749387986);
			if (0 == readUnsignedByte) {
				break;
			}
			this.readOpcode(buffer, readUnsignedByte, -1843921437);
		}
	}

	void readOpcode(final PacketBuffer2 buffer, final int n, final int n2) {
		if (2 == n) {
			this.flag = true;
		}
	}

	// Same as encodedLength; AccountRecord sizes its strings under this name.
	public static int stringSize(final String s, final byte b) {
		return encodedLength(s, b);
	}

	public static int encodedLength(final String s, final byte b) {
		// Counts chars plus two, so "abc" gives 5; the byte argument is unused.
		return s.length() + 2;
	}

	// Same as clearCaches; SocialManager calls it under this name.
	public static void flushAll(final int n) {
		clearCaches(n);
	}

	public static void clearCaches(final int n) {
		// The int argument is unused; all three caches are cleared on every call.
		Transform.sequenceCache.clear();
		Transform.modelCache.clear();
		Transform.shadowCache.clear();
	}

	static {
		CacheFlusher2.cache = new ObjectCache(64);
	}
}
