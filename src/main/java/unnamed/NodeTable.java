/*
 * Decodes a list of Mapping entries from a buffer, then links each entry to its parent by index.
 * It also offers entry access, filtered drawing through an ArchiveLoader, a quarter-turn
 * coordinate helper and a string hash.
 */
package unnamed;

public class NodeTable
{
	Mapping[] entries;

	int rootId;

	NodeTable(PacketBuffer2 buffer, int count)
	{
		entries = new Mapping[count];
		// One shared unsigned byte precedes the entries and is passed to every Mapping.
		rootId = buffer.readUnsignedByte(-1160747);

		for (int i = 0; i < entries.length; i++)
		{
			Mapping skeleton = new Mapping(rootId, buffer, false);
			entries[i] = skeleton;
		}

		// Linking runs only after all entries exist, because a parent may come later in the list.
		linkEntries((byte) -70);
	}

	void linkEntries(byte unused)
	{
		Mapping[] entries = this.entries;
		for (int i = 0; i < entries.length; i++)
		{
			Mapping skeleton = entries[i];
			// A negative value means the entry has no parent. Any other value must be below
			// entries.length.
			if (skeleton.boneCount >= 0)
			{
				skeleton.parent = this.entries[skeleton.boneCount];
			}
		}
	}

	public static int rotatePoint(int x, int y, int rotation, int sizeX, int sizeY, int objectRotation, int unused)
	{
		// An odd object rotation swaps the footprint, so a 2x3 object is treated as 3x2.
		if ((objectRotation & 1) == 1)
		{
			int tmp = sizeX;
			sizeX = sizeY;
			sizeY = tmp;
		}

		// Example: rotation 1 with x 2 and sizeX 3 gives 7 - 2 - 2 = 3.
		rotation &= 3;
		if (rotation == 0)
		{
			return y;
		}
		else if (1 == rotation)
		{
			return 7 - x - (sizeX - 1);
		}
		else if (2 == rotation)
		{
			return 7 - y - (sizeY - 1);
		}
		else
		{
			return x;
		}
	}

	public int size(int until)
	{
		return entries.length;
	}

	Mapping getEntry(int index, int unused)
	{
		// An index at or past the end gives null, while a negative index throws.
		if (index >= size(911908840))
		{
			return null;
		}
		else
		{
			return entries[index];
		}
	}

	Mapping[] getEntries(byte unused)
	{
		return entries;
	}

	void draw(ArchiveLoader loader, int groupId, int unused)
	{
		drawFiltered(loader, groupId, null, false, (byte) 61);
	}

	void drawFiltered(ArchiveLoader loader, int groupId, boolean[] filter, boolean match, byte unused)
	{
		// The version is read once and used for every entry.
		int version = loader.getVersion(429316197);
		int index = 0;
		Mapping[] skeletons = getEntries((byte) 1);
		for (int j = 0; j < skeletons.length; j++)
		{
			Mapping skeleton = skeletons[j];
			// filter is indexed by entry position, so it must be at least as long as the entry
			// list.
			if (null == filter || filter[index] == match)
			{
				loader.render(groupId, skeleton, index, version, -666610798);
			}
			index++;
		}
	}

	public static int hashString(CharSequence sequence, int unused)
	{
		int length = sequence.length();
		int hash = 0;
		for (int j = 0; j < length; j++)
		{
			// This is hash * 31 + char, wrapping on overflow: "ab" gives 97 * 31 + 98 = 3105.
			hash = (hash << 5) - hash + sequence.charAt(j);
		}
		return hash;
	}
}
