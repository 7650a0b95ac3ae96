/*
 * Reads a 16-bit index from a packet and, when applied to a table, removes that extra entry.
 */
package unnamed;

/**
 * Opcode 6 of a FrameSequence: removes the key at an index of the table's extra list.
 */
public class GridEntry extends ColumnCodec {

	int index;
	final FrameSequence owner;

	GridEntry(FrameSequence owner) {
		// -1 until readFrom runs; an unsigned short read never yields -1.
		this.index = -1;
		this.owner = owner;
	}

	@Override
	void readFrom(PacketBuffer2 buffer, byte dummy) {
		this.index = buffer.readUnsignedShort(1);
	}

	@Override
	void writeTo(PropertyTable table, byte dummy) {
		table.removeExtra(this.index, 1);
	}
}
