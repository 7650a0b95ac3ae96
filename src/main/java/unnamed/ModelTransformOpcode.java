/*
 * Frame opcode 7 reads a source index, a mode and two small bit values, and forwards them to
 * PropertyTable.setBits.
 */
package unnamed;

public class ModelTransformOpcode extends ColumnCodec
{
	final FrameSequence frameSequence;

	int mode;

	int sourceIndex;

	int bitOffset;

	int bitLength;

	ModelTransformOpcode(FrameSequence sequence)
	{
		super();
		this.sourceIndex = -1;
		this.frameSequence = sequence;
	}

	@Override
	void readFrom(PacketBuffer2 buffer, byte unused)
	{
		this.sourceIndex = buffer.readUnsignedShort(-1446739486);
		this.mode = buffer.readInt(-1013260819);
		this.bitLength = buffer.readUnsignedByte(-1042416603);
		// The stream stores bit length before bit offset, and setBits receives them in that same
		// order.
		this.bitOffset = buffer.readUnsignedByte(65569661);
	}

	@Override
	void writeTo(PropertyTable table, byte unused)
	{
		table.setBits(this.sourceIndex, this.mode, this.bitLength, this.bitOffset, (byte) -90);
	}

	public static SceneryDefinition loadResource(int id, int unused)
	{
		// Returns the cached definition if present. Otherwise it decodes file id of group 34,
		// resets the result and caches it. A missing file still yields a reset, cached default
		// definition.
		SceneryDefinition definition = (SceneryDefinition) SceneryDefinition.cache.get(id);
		if (null != definition)
		{
			return definition;
		}
		else
		{
			byte[] data = SceneryDefinition.handles.getFile(34, id, -2012778125);
			definition = new SceneryDefinition();
			if (data != null)
			{
				definition.readOpcodes(new PacketBuffer2(data), (byte) 0);
			}

			definition.reset((byte) 8);
			SceneryDefinition.cache.put(definition, id);
			return definition;
		}
	}
}
