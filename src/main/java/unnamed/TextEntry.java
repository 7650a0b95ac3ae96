/*
 * Reads a C-string text field from a buffer and copies it into a PropertyTable's label.
 */
package unnamed;

public class TextEntry extends ColumnCodec {

	String text;
	final FrameSequence frameSequence;

	@Override
	void readFrom(PacketBuffer2 packetBuffer, byte b) {
		this.text = packetBuffer.readCString(1224435060);
		// The int is read but its value is not kept.
		packetBuffer.readInt(-55541197);
	}

	@Override
	void writeTo(PropertyTable propertytable, byte b) {
		propertytable.label = this.text;
	}

	TextEntry(FrameSequence framesequence) {
		this.frameSequence = framesequence;
	}
}
