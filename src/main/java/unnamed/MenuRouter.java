/*
 * A ColumnCodec for one table opcode: readFrom fills key and name from a buffer, and writeTo
 * passes them on to a PropertyTable. Its statics set shared state or delegate under other names.
 */
package unnamed;

/**
 * Opcode 3 of a FrameSequence: adds a key to the table's extra list (PropertyTable.addExtra).
 */
public class MenuRouter extends ColumnCodec {

	long key;
	String name;
	final FrameSequence owner;

	MenuRouter(FrameSequence owner) {
		// The key stays -1 when the first byte read is 255.
		this.key = -1L;
		this.owner = owner;
	}

	@Override
	void readFrom(PacketBuffer2 buffer, byte dummy) {
		// A first byte of 255 means no long follows; otherwise it starts the long.
		if (buffer.readUnsignedByte(1) != 255) {
			// Steps back over the byte just read, so readLong takes it as the long's first byte.
			--buffer.position;
			this.key = buffer.readLong(2045646917);
		}
		this.name = buffer.readNullableCString((byte) 0);
	}

	@Override
	void writeTo(PropertyTable table, byte dummy) {
		table.addExtra(this.key, this.name, 1);
	}

	// The config archive, whose group 34 holds the scenery definitions.
	static void init(ResourceRequest archive, int dummy) {
		SceneryDefinition.handles = archive;
	}

	// Same as GameState.projectCoord; DepthComparator rotates under this name.
	static int projectX(int a, int b, int cos, int sin, byte dummy) {
		return GameState.projectCoord(a, b, cos, sin, dummy);
	}

	// Script op 3181; op 3182 reads it back.
	static void setMode(int mode, byte dummy) {
		BitReader.mode = mode;
	}
}
