/*
 * Subclasses supply write; readValue fills type and defaultValue from an opcode stream, and
 * defaultValue stays null unless opcode 2 occurs.
 */
package unnamed;

/**
 * A field of a record table: its id, the type of its values and, optionally, a default value.
 */
public abstract class TableField {

	final int id;
	WidgetFactory type;
	Object defaultValue;

	TableField(int id) {
		this.id = id;
	}

	abstract void write(PacketBuffer2 buffer, int value, int check);

	boolean hasDefault(int dummy) {
		return this.defaultValue != null;
	}

	Object getDefault(byte dummy) {
		return this.defaultValue;
	}

	// Reads opcodes until 0: 1 is followed by the type id, 2 by a default value of that type.
	void readValue(PacketBuffer2 buffer, byte dummy) {
		for (int opcode; (opcode = buffer.readUnsignedByte(0)) != 0;) {
			if (opcode == 1) {
				// The type id is looked up among WidgetFactory.getTypes through ObjectFinder.
				this.type = (WidgetFactory) ObjectFinder.findById(WidgetFactory.getTypes(0), buffer.readUnsignedByte(0), 0);
			} else if (opcode == 2) {
				// Needs opcode 1 first, since the default is read through this.type; any other
				// opcode reads no bytes.
				this.defaultValue = this.type.read(buffer, (byte) 0);
			}
		}
	}
}
