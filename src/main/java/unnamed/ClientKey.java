/*
 * Holds a group, index and label, read from a buffer as two unsigned bytes then a C string, and
 * builds a string key from them.
 */
package unnamed;

public class ClientKey {
	final int index;
	final int group;
	final String label;

	ClientKey(int group, int index, String label) {
		this.group = group;
		this.index = index;
		this.label = label;
	}

	ClientKey(PacketBuffer2 buffer) {
		this(buffer.readUnsignedByte(-1843197288), buffer.readUnsignedByte(-1382416657), buffer.readCString(1224435060));
	}

	String toKey() {
		// Concatenates both numbers in hex with no separator, e.g. group 1, index 10, label x
		// gives 1ax.
		return Integer.toHexString(this.group) + Integer.toHexString(this.index) + this.label;
	}

	int getIndex() {
		return this.index;
	}
}
