/*
 * Codec that writes strings with writeCString and reads them with readCString. encode casts its
 * argument to String, so another type throws ClassCastException.
 */
package unnamed;

final class StringCodec2 implements Codec {
	void writeString(String value, PacketBuffer2 buffer, int check) {
		buffer.writeCString(value, (byte)0);
	}

	@Override
	public Object decode(PacketBuffer2 buffer, int check) {
		return buffer.readCString(1224435060);
	}

	@Override
	public void encode(Object value, PacketBuffer2 buffer, byte check) {
		this.writeString((String)value, buffer, -1584535843);
	}
}
