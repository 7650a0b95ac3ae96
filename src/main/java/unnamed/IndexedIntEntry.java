/*
 * Reads a slot number from a buffer, skipping one byte and an optional long, and passes that slot
 * to HoverState.setSlot.
 */
package unnamed;

public class IndexedIntEntry extends WidgetLookup {
	int slot;
	final DigitChecker owner;

	IndexedIntEntry(final DigitChecker parent) {
		super();
		slot = -1;
		this.owner = parent;
	}

	@Override
	void readFrom(PacketBuffer2 buffer, int dummy) {
		slot = buffer.readUnsignedShort(1463878292);
		buffer.readUnsignedByte(-341167151);
		int peekByte = buffer.readUnsignedByte(-1947249609);
		// 255 marks an absent long; otherwise the byte is stepped back over and the full 8-byte
		// long is read and discarded.
		if (peekByte != 255) {
			--buffer.position;
			buffer.readLong(2045646917);
		}
	}

	@Override
	void writeTo(HoverState hover, int dummy) {
		hover.setSlot(slot, -1696243989);
	}
}
