/*
 * Holds an optional table of keyed parameters, filled from an opcode stream in which opcode 249
 * merges entries through GameState.readEntries and a zero byte ends the stream. Integer lookups
 * return the default when there is no table or no entry for the key.
 */
package unnamed;

public class SceneryDefinition extends KeyedNode
{
	static LruCache cache = new LruCache(64);
	NodeTableIterable params;
	static String[] names;
	static CacheArchive handles;

	SceneryDefinition()
	{
	}

	void reset(byte unused)
	{
	}

	void readOpcodes(PacketBuffer2 buffer, byte unused)
	{
		while (true)
		{
			int opcode = buffer.readUnsignedByte(-2093665045);
			if (0 == opcode)
			{
				return;
			}

			this.readOpcode(buffer, opcode, (byte) -28);
		}
	}

	void readOpcode(PacketBuffer2 buffer, int opcode, byte unused)
	{
		// Every other opcode is ignored and reads no bytes.
		if (opcode == 249)
		{
			this.params = GameState.readEntries(buffer, this.params, 882075711);
		}
	}

	public int getIntParam(int key, int defaultValue, int unused)
	{
		if (this.params == null)
		{
			return defaultValue;
		}
		else
		{
			IntValue entry = (IntValue) this.params.getNode(key);
			if (null == entry)
			{
				return defaultValue;
			}
			else
			{
				return entry.value;
			}
		}
	}

	public String getStringParam(int key, String defaultValue, int unused)
	{
		return DefinitionDecoder.lookupStringParam(this.params, key, defaultValue, (byte) 61);
	}
}
