/*
 * Codec that writes and reads a value as a single int through PacketBuffer2. encode casts its
 * argument to Integer, so another type throws ClassCastException and a null fails when it is
 * unboxed.
 */
package unnamed;

final class IntegerCodec implements Codec {
	void writeInteger(Integer value, PacketBuffer2 buffer, int check) {
		buffer.writeInt(value, -1176197269);
	}

	@Override
	public Object decode(PacketBuffer2 buffer, int check) {
		return buffer.readInt(-765274747);
	}

	@Override
	public void encode(Object value, PacketBuffer2 buffer, byte check) {
		this.writeInteger((Integer)value, buffer, 2031362998);
	}
}
