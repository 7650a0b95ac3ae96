/*
 * Reads list state from two buffers: the base record comes from the first, then the second
 * supplies an ignore set, a name set and a list of entries, each prefixed by an unsigned-short
 * count.
 */
package unnamed;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class ListState
	extends MapObject
{
	
	HashSet nameSet;
	List entries;
	HashSet ignoreSet;
	
	ListState()
	{
	}
	
	 void readLists(PacketBuffer2 nameBuffer, PacketBuffer2 dataBuffer, int readArg, boolean saveState, byte _ignored_2)
	{
		read(nameBuffer, readArg, (byte) 19);
		int ignoreCount = dataBuffer.readUnsignedShort(1785495172);
		ignoreSet = new HashSet(ignoreCount);
		for(int i = 0; i < ignoreCount; i++)
		{
			IgnoreEntry entry = new IgnoreEntry();

			// A record whose read throws IllegalStateException is left out of the set, but it
			// still counts toward the loop total.
			try
			{
				entry.read(dataBuffer, -1153961088);
			}
			catch(IllegalStateException e)
			{
				continue;
			}

			ignoreSet.add(entry);
		}

		int nameCount = dataBuffer.readUnsignedShort(-2031543535);
		nameSet = new HashSet(nameCount);

		for(int i = 0; i < nameCount; i++)
		{
			MapChunk entry = new MapChunk();

			try
			{
				entry.read(dataBuffer, (short) -18329);
			}
			catch(IllegalStateException e)
			{
				continue;
			}

			nameSet.add(entry);
		}

		readEntries(dataBuffer, saveState, (byte) 117);
	}
	
	 void readEntries(PacketBuffer2 buffer, boolean ignoreSave, byte _ignored_)
	{
		entries = new LinkedList();
		int count = buffer.readUnsignedShort(1360024653);
		for(int i = 0; i < count; i++)
		{
			int type = buffer.readSmartOrMinusOne((byte) -98);
			TilePos name = new TilePos(buffer.readInt(-1283454657));
			boolean worldSave = buffer.readUnsignedByte(-1942405655) == 1;
			// Each record holds a smart type, an int name and a flag byte; records flagged with
			// byte 1 are kept only when ignoreSave is true.
			if(ignoreSave || !worldSave)
			{
				entries.add(new InteractiveComponent(null, name, type, null));
			}
		}

	}
}
