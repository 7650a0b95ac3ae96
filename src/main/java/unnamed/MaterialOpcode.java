/*
 * Decodes a fixed-layout record and writes its type, count and name into an existing Requirements
 * entry of a HoverState, chosen by index.
 */
package unnamed;

public class MaterialOpcode extends WidgetLookup
{
	final DigitChecker digitChecker;

	int index;

	byte flag;

	int textureId;

	String name;

	MaterialOpcode(DigitChecker checker)
	{
		super();
		this.index = -1;
		this.digitChecker = checker;
	}

	@Override
	void readFrom(PacketBuffer2 buffer, int unused)
	{
		// The leading byte, the long and the trailing byte are read only to advance the buffer.
		buffer.readUnsignedByte(-1037323415);
		this.index = buffer.readUnsignedShort(1915626726);
		this.flag = buffer.readByte((byte) 81);
		this.textureId = buffer.readUnsignedShort(2135041465);
		buffer.readLong(2045646917);
		this.name = buffer.readCString(1224435060);
		buffer.readUnsignedByte(-184207307);
	}

	@Override
	void apply(HoverState state, int unused)
	{
		// The entry at index must already exist; its fields are overwritten in place.
		Requirements requirements = (Requirements) state.entries.get(this.index);
		requirements.type = this.flag;
		requirements.count = this.textureId;
		requirements.owner = new EncodedName(this.name);
	}

	static boolean flushPending;

	public static int getLookupValue(int index, int unused)
	{
		return BitMaskTable.bitMasks[index];
	}

	public static void clearCachedEntry(int unused)
	{
		if (MouseState.cachedEntry != null)
		{
			// Checked before locking, then cleared while holding the entry's own monitor.
			synchronized (MouseState.cachedEntry)
			{
				MouseState.cachedEntry = null;
			}
		}

	}
}
