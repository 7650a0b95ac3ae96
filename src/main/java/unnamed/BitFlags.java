package unnamed;

public class BitFlags extends Definition {

	public static int total;
	public static ObjectCache cache;
	public int shift;
	public int mask;
	public static Archive archive;
	public int width;
	static final int[] masks;
	// The menu entry kept while a component is dragged (Orientation.handleIndex); cleared on logout.
	static MenuAction pending;

	// Same as readOpcodes; the varbit loaders call it under this name.
	public void decode(final PacketBuffer2 buffer, final int n) {
		this.readOpcodes(buffer, n);
	}

	public void readOpcodes(final PacketBuffer2 buffer, final int n) {
		while (true) {
			final int unsignedByte = buffer.readUnsignedByte(-583439157);
			if (unsignedByte == 0) {
				break;
			}
			this.readOpcode(buffer, unsignedByte, (byte) 60);
		}
	}

	/**
	 * Opcode 1 reads mask (unsigned short), then shift and width (unsigned bytes). Other opcodes
	 * read nothing.
	 */
	void readOpcode(final PacketBuffer2 buffer, final int n, final byte b) {
		if (1 == n) {
			this.mask = buffer.readUnsignedShort(585566279);
			this.shift = buffer.readUnsignedByte(-310743710);
			this.width = buffer.readUnsignedByte(-1079854161);
		}
	}

	static {
		cache = new ObjectCache(64);
		masks = new int[32];
		// masks[i] = 2^(i+1) - 1: masks[0] = 1 and masks[2] = 7. n wraps to 0 after 2^31, so
		// masks[30] = 0x7FFFFFFF and masks[31] = -1 (all 32 bits).
		int n = 2;
		for (int i = 0; i < 32; ++i) {
			BitFlags.masks[i] = n - 1;
			n += n;
		}
	}
}
