/*
 * Decodes a config definition from an opcode stream: two chars, a name, an int, and a keyed table.
 * Opcode 5 pairs int keys with strings, and opcode 6 pairs them with ints; count holds the table
 * length. Also hosts acquirePacket, which reuses PoolEntry objects from a static stack.
 */
package unnamed;

public class ConfigDefinition extends Definition {

	static ObjectCache cache = new ObjectCache(64);
	static CacheArchive handle;
	public char firstChar;
	public int[] keys;
	public char secondChar;
	public int count;
	public int intValue;
	public int[] values;
	public String[] strings;
	public String name;

	ConfigDefinition() {
		// Without opcode 5 or 6, count stays 0 and keys stays null.
		this.name = Strings.nullWord;
		this.count = 0;
	}

	void readOpcodes(final PacketBuffer2 buffer, final int n) {
		while (true) {
			final int readUnsignedByte = buffer.readUnsignedByte(-618672219);
			if (readUnsignedByte == 0) {
				break;
			}
			this.readOpcode(buffer, readUnsignedByte, -725675570);
		}
	}

	/**
	 * Pops from the top of PoolEntry.pool when it is not empty, otherwise allocates. Type and slot
	 * are reset, and every call attaches a fresh 5000-byte payload, pooled or not.
	 */
	public static PoolEntry acquirePacket(final int n) {
		PoolEntry packet ;
		if (0 == PoolEntry.poolSize) {
			packet = new PoolEntry();
		} else {
			// poolSize points one past the top, so it is decremented before indexing.
			packet = PoolEntry.pool[--PoolEntry.poolSize];
		}
		final PoolEntry packet2 = packet;
		packet2.type = null;
		packet2.slot = 0;
		packet2.payload = new Packet2(5000);
		return packet2;
	}

	void readOpcode(final PacketBuffer2 buffer, final int n, final int n2) {
		if (1 == n) {
			this.firstChar = (char) buffer.readUnsignedByte(-1502918519);
		} else if (n == 2) {
			this.secondChar = (char) buffer.readUnsignedByte(-2032582385);
		} else if (3 == n) {
			this.name = buffer.readCString(1224435060);
		} else if (n == 4) {
			this.intValue = buffer.readInt(-1726387262);
		} else if (n == 5) {
			// Opcodes 5 and 6 both replace count and keys, so the last one decoded sets the table
			// length. The length is 0 to 65535.
			this.count = buffer.readUnsignedShort(-225826957);
			this.keys = new int[this.count];
			this.strings = new String[this.count];
			for (int i = 0; i < this.count; ++i) {
				this.keys[i] = buffer.readInt(-752572772);
				this.strings[i] = buffer.readCString(1224435060);
			}
		} else if (n == 6) {
			this.count = buffer.readUnsignedShort(-1795652723);
			this.keys = new int[this.count];
			this.values = new int[this.count];
			for (int j = 0; j < this.count; ++j) {
				this.keys[j] = buffer.readInt(-281159288);
				this.values[j] = buffer.readInt(-1032943976);
			}
		}
	}

	public int getCount(final int n) {
		return this.count;
	}
}
