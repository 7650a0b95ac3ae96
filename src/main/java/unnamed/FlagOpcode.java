/*
 * Frame opcode 2 reads a target index and a signed flag byte and applies them to a PropertyTable
 * through setFlagValue.
 */
package unnamed;

public class FlagOpcode extends ColumnCodec
{
	final FrameSequence frameSequence;

	int target;

	byte flag;

	FlagOpcode(FrameSequence sequence)
	{
		super();
		this.target = -1;
		this.frameSequence = sequence;
	}

	@Override
	void readFrom(PacketBuffer2 buffer, byte unused)
	{
		this.target = buffer.readUnsignedShort(-864413322);
		this.flag = buffer.readByte((byte) 51);
	}

	@Override
	void writeTo(PropertyTable table, byte unused)
	{
		table.setFlagValue(this.target, this.flag, 1957427483);
	}

	/**
	 * Delegates to RangeEntry.isParsableInRadix with radix 10 and true.
	 */
	public static boolean containsNewline(CharSequence sequence, int unused)
	{
		return RangeEntry.isParsableInRadix(sequence, 10, true, (byte) 125);
	}
}
