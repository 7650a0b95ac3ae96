/*
 * Decodes a record with an optional leading long, nullable text, a count and a type. It registers
 * a new Requirements built from them on a HoverState. The class also decodes typed object tables
 * and loads cached animation definitions.
 */
package unnamed;

public class StringOpcode extends WidgetLookup
{
	final DigitChecker digitChecker;

	byte mode;

	int value;

	String text = null;

	StringOpcode(DigitChecker checker)
	{
		super();
		this.digitChecker = checker;
	}

	@Override
	void readFrom(PacketBuffer2 buffer, int unused)
	{
		// A first byte of 255 is a marker and is consumed. Any other byte starts a long, so the
		// position steps back and the long is read and discarded.
		if (buffer.readUnsignedByte(-147247937) != 255)
		{
			--buffer.position;
			buffer.readLong(2045646917);
		}

		this.text = buffer.readNullableCString((byte) 0);
		this.value = buffer.readUnsignedShort(-330574744);
		this.mode = buffer.readByte((byte) 49);
		buffer.readLong(2045646917);
	}

	@Override
	void apply(HoverState state, int unused)
	{
		Requirements requirements = new Requirements();
		requirements.owner = new EncodedName(this.text);
		requirements.count = this.value;
		requirements.type = this.mode;
		state.register(requirements, (byte) 0);
	}

	static Object[] readObjectArray(PacketBuffer2 buffer, int[] types, short unused)
	{
		// Reads a smart row count, then one value per type column per row via CodecRegistry,
		// stored row by row. With 2 types and 3 rows the array holds 6 values, and row 1 column 0
		// sits at index 2.
		int rows = buffer.readSmartUnsigned(991476869);
		Object[] values = new Object[rows * types.length];

		for (int row = 0; row < rows; ++row)
		{
			for (int column = 0; column < types.length; ++column)
			{
				values[column + types.length * row] = CodecRegistry.get(types[column], 1075897911).read(buffer, (byte) -25);
			}
		}

		return values;
	}

	public static AnimationDefinition loadConfig(int id, short unused)
	{
		AnimationDefinition definition = (AnimationDefinition) AnimationDefinition.cache.get(id);
		if (definition != null)
		{
			return definition;
		}
		else
		{
			// On a cache miss, file id of group 3 is decoded when present. No reset follows, and
			// even an empty definition is cached.
			byte[] data = AnimationDefinition.dataHandle.getFile(3, id, -1051096748);
			definition = new AnimationDefinition();
			if (data != null)
			{
				definition.decode(new PacketBuffer2(data), (byte) -25);
			}

			AnimationDefinition.cache.put(definition, id);
			return definition;
		}
	}
}
