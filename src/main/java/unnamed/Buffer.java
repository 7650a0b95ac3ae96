package unnamed;

/**
 * The reads that the config definitions' opcode decoders make, as PacketBuffer2 (the byte
 * buffer over a cache file) implements them.
 */
public interface Buffer {

	int readUnsignedByte(int dummy);

	byte readByte(byte dummy);

	int readUnsignedShort(int dummy);

	int readShort(int dummy);

	int readMedium(int unused);

	int readInt(int dummy);

	String readCString(int unused);

	String readCStringStrict(int unused);

	int readSmartMinusOne(int unused);

	int readSmartOrMinusOne(byte unused);
}
