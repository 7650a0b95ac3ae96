/*
 * A plane, x and y tile position that packs into one int: plane in bits 28 and 29, x in bits 14 to
 * 27, y in bits 0 to 13. equals compares all three fields, and hashCode is the packed value, so
 * equal positions hash alike. The static compareBy orders Sortable items by a chosen key.
 */
package unnamed;

public class TilePos
{

	public int x;
	public int plane;
	public int y;

	public TilePos(int plane, int x, int y)
	{
		this.plane = plane;
		this.x = x;
		this.y = y;
	}

	public TilePos(TilePos other)
	{
		this.plane = other.plane;
		this.x = other.x;
		this.y = other.y;
	}

	public TilePos(int packed)
	{
		// A packed value of -1 gives plane -1 with x and y left at 0.
		if (packed == -1)
		{
			this.plane = -1;
		}
		else
		{
			this.plane = packed >> 28 & 3;
			this.x = packed >> 14 & 16383;
			this.y = packed & 16383;
		}
	}

	public int pack(int unused)
	{
		// For example plane 1, x 3200 and y 3200 give 268435456 + 52428800 + 3200 = 320867456.
		return this.plane << 28 | this.x << 14 | this.y;
	}

	@Override
	public boolean equals(Object other)
	{
		if (this == other)
			return true;

		if (!(other instanceof TilePos))
			return false;
		else
			return this.sameAs((TilePos) other, (byte) 102);
	}

	boolean sameAs(TilePos other, byte unused)
	{
		if (other.plane != this.plane)
			return false;

		if (other.x != this.x)
			return false;

		if (this.y != other.y)
			return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		return this.pack(-1713448260);
	}

	@Override
	public String toString()
	{
		return this.format(",", (byte) 67);
	}

	String format(String separator, byte unused)
	{
		// Splits each coordinate into a 64-tile block and the offset within it; x 3200 gives block
		// 50 and offset 0.
		return this.plane + separator + (this.x >> 6) + separator + (this.y >> 6) + separator + (this.x & 63) + separator + (this.y & 63);
	}

	/**
	 * Key 1 ranks by rank, and unless reversed -1 becomes 2001 so it sorts after real ranks. Key 3
	 * puts "-" labels last, or first when reversed. For keys 4 to 7 a true test sorts after false.
	 * Unknown keys compare by order.
	 */
	static int compareBy(Sortable a, Sortable b, int key, boolean reverse, int extra)
	{
		if (1 == key)
		{
			int rankA = a.rank;
			int rankB = b.rank;

			if (!reverse)
			{
				if (-1 == rankA)
					rankA = 2001;

				if (-1 == rankB)
					rankB = 2001;
			}

			return rankA - rankB;
		}
		else if (2 == key)
		{
			return a.count - b.count;
		}
		else if (key == 3)
		{
			if (a.label.equals("-"))
			{
				if (b.label.equals("-"))
					return 0;
				else
					return reverse ? -1 : 1;
			}
			else if (b.label.equals("-"))
			{
				return reverse ? 1 : -1;
			}
			else
			{
				return a.label.compareTo(b.label);
			}
		}
		else if (4 == key)
		{
			return a.testA(1612225517) ? (b.testA(1612225517) ? 0 : 1) : (b.testA(1612225517) ? -1 : 0);
		}
		else if (key == 5)
		{
			return a.testB(-1035025777) ? (b.testB(-1035025777) ? 0 : 1) : (b.testB(-1035025777) ? -1 : 0);
		}
		else if (6 == key)
		{
			return a.testC((byte) -41) ? (b.testC((byte) -108) ? 0 : 1) : (b.testC((byte) -49) ? -1 : 0);
		}
		else
		{
			if (7 == key)
			{
				return a.testD((byte) -67) ? (b.testD((byte) -28) ? 0 : 1) : (b.testD((byte) 10) ? -1 : 0);
			}
			else
			{
				return a.order - b.order;
			}
		}
	}

}
