/*
 * Holds the table of loaded widgets and reads a length-prefixed, Huffman-coded chat string from a
 * packet buffer.
 */
package unnamed;

public class ComponentTable {
	// Loaded interface widgets by group, then child; a group stays null until it is loaded
	static Widget[][] widgets;

	// Same as readPayload; Level's chat update reads ScriptRunner.scratchBuffer under this name.
	static String readBlock(PacketBuffer2 buffer, byte unused) {
		return readPayload(buffer, unused);
	}

	/**
	 * Reads a Huffman-compressed chat text: its length as a smart, then the code bits.
	 */
	static String readPayload(PacketBuffer2 buffer, byte unused) {
		int length = buffer.readSmartUnsigned(0);
		// A longer text is cut to 80 bytes, so the decoder writes at most 80 bytes whatever length
		// the packet claims.
		if (length > 80) {
			length = 80;
		}
		byte[] text = new byte[length];
		// decode returns the number of code bytes it used, so adding it moves the buffer past the
		// text, ready for the next read.
		buffer.position += HuffmanHolder.table.decode(buffer.buffer, buffer.position, text, 0, length, 0);
		return ByteBuffer2.decodeWindows1252(text, 0, length, 0);
	}
}
