/*
 * Decodes a checksum, a version and a zero-terminated opcode list from a buffer into ColumnCodec
 * objects. It then replays them in read order against a PropertyTable whose pending checksum and
 * version match. Each opcode byte selects the codec class, which reads its own payload.
 */
package unnamed;

public class FrameSequence
{
	int version;

	long checksum;

	ColumnList ops;

	public FrameSequence(PacketBuffer2 buffer)
	{
		this.version = -1;
		this.ops = new ColumnList();
		// Decoding happens in the constructor, so an unknown opcode makes construction throw.
		this.readOpcodes(buffer, (byte) -112);
	}

	void readOpcodes(PacketBuffer2 buffer, byte unused)
	{
		this.checksum = buffer.readLong(2045646917);
		this.version = buffer.readInt(-673267949);

		// Opcode 0 ends the list; any other byte must be 1 to 15, or a RuntimeException is thrown.
		for (int opcode = buffer.readUnsignedByte(-2016784172); opcode != 0; opcode = buffer.readUnsignedByte(-1070882214))
		{
			ColumnCodec codec;
			if (opcode == 3)
			{
				codec = new MenuRouter(this);
			}
			else if (1 == opcode)
			{
				codec = new LongKeyEntry(this);
			}
			else if (13 == opcode)
			{
				codec = new VarBitEntry(this);
			}
			else if (4 == opcode)
			{
				codec = new FlagEntry(this);
			}
			else if (opcode == 6)
			{
				codec = new GridEntry(this);
			}
			else if (opcode == 5)
			{
				codec = new IntEntry(this);
			}
			else if (opcode == 2)
			{
				codec = new FlagOpcode(this);
			}
			else if (7 == opcode)
			{
				codec = new ModelTransformOpcode(this);
			}
			else if (14 == opcode)
			{
				codec = new OptionalEntry(this);
			}
			else if (8 == opcode)
			{
				codec = new RangeEntry(this);
			}
			else if (opcode == 9)
			{
				codec = new PlayerUpdateReader(this);
			}
			else if (10 == opcode)
			{
				codec = new TextOpcode(this);
			}
			else if (opcode == 11)
			{
				codec = new RangeOpcode(this);
			}
			else if (12 == opcode)
			{
				codec = new TextEntry(this);
			}
			else
			{
				if (15 != opcode)
				{
					throw new RuntimeException("");
				}

				codec = new ByteReader(this);
			}

			((ColumnCodec) codec).readFrom(buffer, (byte) 59);
			// Each codec is appended after its payload is read, so the list stays in stream order.
			this.ops.add((ColumnCodec) codec);
		}

	}

	public void apply(PropertyTable table, int unused)
	{
		// Applies only when the table's pendingLong equals the checksum and its flags equal the
		// version; otherwise it throws. Incrementing flags afterwards means this sequence's
		// version no longer matches the table.
		if (this.checksum == table.pendingLong && table.flags == this.version)
		{
			for (ColumnCodec codec = (ColumnCodec) this.ops.first(); null != codec; codec = (ColumnCodec) this.ops.next())
			{
				codec.writeTo(table, (byte) -72);
			}

			++table.flags;
		}
		else
		{
			throw new RuntimeException("");
		}
	}

	static void clearCache(int unused)
	{
		for (ScriptCommands commands = (ScriptCommands) ScriptCommands.stateHolder.first(); null != commands; commands = (ScriptCommands) ScriptCommands.stateHolder.next())
		{
			// Both handles are drained and nulled before the holder is cleared.
			if (commands.activeMedia != null)
			{
				AnimationDefinition.archive.drainSink(commands.activeMedia);
				commands.activeMedia = null;
			}

			if (null != commands.primaryWidget)
			{
				AnimationDefinition.archive.drainSink(commands.primaryWidget);
				commands.primaryWidget = null;
			}
		}

		ScriptCommands.stateHolder.clear();
	}

	public static boolean hasBit20(int value, byte unused)
	{
		// Tests bit 20 alone, so 0x100000 gives true and 0xFFFFF gives false.
		return 0 != (value >> 20 & 1);
	}
}
