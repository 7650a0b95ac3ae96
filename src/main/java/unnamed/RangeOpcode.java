/*
 * Frame opcode 11 reads two ints and two unsigned bytes and passes them to
 * PropertyTable.setBitRange. The class also holds a definition lookup and a widget option label
 * helper.
 */
package unnamed;

public class RangeOpcode extends ColumnCodec
{
	final FrameSequence frameSequence;

	int fromIndex;

	int valueA;

	int targetId;

	int toIndex;

	RangeOpcode(FrameSequence sequence)
	{
		super();
		this.frameSequence = sequence;
	}

	@Override
	void readFrom(PacketBuffer2 buffer, byte unused)
	{
		this.fromIndex = buffer.readInt(-258172384);
		this.valueA = buffer.readInt(-1175416846);
		this.targetId = buffer.readUnsignedByte(-1686473606);
		this.toIndex = buffer.readUnsignedByte(-1796018585);
	}

	@Override
	void writeTo(PropertyTable table, byte unused)
	{
		table.setBitRange(this.fromIndex, this.valueA, this.targetId, this.toIndex, (byte) -71);
	}

	public static LocDefinition getOrCreate(int id, int unused)
	{
		// An out-of-range id or empty slot gets a fresh LocDefinition that is not stored in
		// instances.
		return id >= 0 && id < LocDefinition.instances.length && LocDefinition.instances[id] != null ? LocDefinition.instances[id] : new LocDefinition(id);
	}

	static String getOptionText(Widget widget, int option, int unused)
	{
		// Returns null unless the option's flag bit is set or the widget has onTimer. Even then it
		// returns null when the label is missing, out of range or blank.
		if (!BitReader.isBitSet(ComponentUtil.getWidgetFlags(widget, 2126687826), option, (byte) 17) && widget.onTimer == null)
		{
			return null;
		}
		else
		{
			return widget.optionLabels != null && widget.optionLabels.length > option && null != widget.optionLabels[option] && widget.optionLabels[option].trim().length() != 0 ? widget.optionLabels[option] : null;
		}
	}
}
