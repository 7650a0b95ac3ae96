/*
 * Keeps a width-by-height grid of int bit flags per tile, addressed by world coordinates minus
 * offsetX and offsetY. Walls set a bit on their own tile and the matching opposite bit on the
 * neighbour they face. A wall whose rotation puts it on a corner marks the diagonal neighbour.
 * Areas set one bit over a clipped rectangle. When the boolean argument is true, every mask is
 * repeated shifted left by 9, giving a second independent layer. clearWall and clearArea mirror
 * the set methods bit for bit, so removing something needs the same type, rotation and flag it was
 * added with.
 */
package unnamed;

public class PlaneTiles
{

	/**
	 * These offsets are subtracted from incoming coordinates to get array indices.
	 */
	int offsetX = 0;

	int offsetY = 0;

	int width;

	int height;

	/**
	 * The array is indexed [x][y]. Bits 0 to 7 hold wall directions and bit 8 holds areas, with
	 * the same layout repeated from bit 9.
	 */
	public int[][] flags;

	public PlaneTiles(int width, int height)
	{
		offsetY = 0;
		this.width = width;
		this.height = height;
		flags = new int[this.width][this.height];
		reset(-135951107);
	}

	public void reset(int unused)
	{
		for (int x = 0; x < width; x++)
		{
			for (int y = 0; y < height; y++)
			{
				// Border tiles differ from the inner area
				if (0 == x || 0 == y || x >= width - 5 || y >= height - 5)
				{
					flags[x][y] = 16777215;
				}
				else
				{
					flags[x][y] = 16777216;
				}
			}
		}

	}

	public void flagWall(int x, int y, int type, int rotation, boolean projectileOnly, byte unused)
	{
		int localX = x - offsetX;
		int localY = y - offsetY;
		// Type 0 is a single straight wall. Rotation 0 sets 128 here and 8 on the tile at x - 1,
		// and each rotation turns the pair a quarter.
		if (type == 0)
		{
			if (rotation == 0)
			{
				setFlags(localX, localY, 128, (byte) -88);
				setFlags(localX - 1, localY, 8, (byte) -104);
			}
			if (1 == rotation)
			{
				setFlags(localX, localY, 2, (byte) -114);
				setFlags(localX, 1 + localY, 32, (byte) -79);
			}
			if (2 == rotation)
			{
				setFlags(localX, localY, 8, (byte) -44);
				setFlags(localX + 1, localY, 128, (byte) -115);
			}
			if (3 == rotation)
			{
				setFlags(localX, localY, 32, (byte) -39);
				setFlags(localX, localY - 1, 2, (byte) -20);
			}
		}
		// Types 1 and 3 pair this tile with a diagonal neighbour. For example, rotation 1 sets 4
		// here and 64 on x + 1, y + 1.
		if (1 == type || 3 == type)
		{
			if (rotation == 0)
			{
				setFlags(localX, localY, 1, (byte) -1);
				setFlags(localX - 1, localY + 1, 16, (byte) -103);
			}
			if (1 == rotation)
			{
				setFlags(localX, localY, 4, (byte) -23);
				setFlags(1 + localX, 1 + localY, 64, (byte) -90);
			}
			if (2 == rotation)
			{
				setFlags(localX, localY, 16, (byte) -104);
				setFlags(1 + localX, localY - 1, 1, (byte) -31);
			}
			if (rotation == 3)
			{
				setFlags(localX, localY, 64, (byte) -12);
				setFlags(localX - 1, localY - 1, 4, (byte) -90);
			}
		}
		// Type 2 is two joined walls. The tile gets both bits (130 = 128 + 2), and each of the two
		// facing neighbours gets its opposite bit.
		if (2 == type)
		{
			if (rotation == 0)
			{
				setFlags(localX, localY, 130, (byte) -119);
				setFlags(localX - 1, localY, 8, (byte) -76);
				setFlags(localX, 1 + localY, 32, (byte) -77);
			}
			if (1 == rotation)
			{
				setFlags(localX, localY, 10, (byte) -29);
				setFlags(localX, localY + 1, 32, (byte) -3);
				setFlags(1 + localX, localY, 128, (byte) -59);
			}
			if (2 == rotation)
			{
				setFlags(localX, localY, 40, (byte) -36);
				setFlags(localX + 1, localY, 128, (byte) -93);
				setFlags(localX, localY - 1, 2, (byte) -109);
			}
			if (3 == rotation)
			{
				setFlags(localX, localY, 160, (byte) -15);
				setFlags(localX, localY - 1, 2, (byte) -39);
				setFlags(localX - 1, localY, 8, (byte) -114);
			}
		}
		// This block repeats the three cases above with every mask shifted left by 9: 128 becomes
		// 65536, 8 becomes 4096, 130 becomes 66560.
		if (projectileOnly)
		{
			if (type == 0)
			{
				if (rotation == 0)
				{
					setFlags(localX, localY, 65536, (byte) -95);
					setFlags(localX - 1, localY, 4096, (byte) -43);
				}
				if (rotation == 1)
				{
					setFlags(localX, localY, 1024, (byte) -88);
					setFlags(localX, localY + 1, 16384, (byte) -113);
				}
				if (2 == rotation)
				{
					setFlags(localX, localY, 4096, (byte) -20);
					setFlags(localX + 1, localY, 65536, (byte) -23);
				}
				if (rotation == 3)
				{
					setFlags(localX, localY, 16384, (byte) -97);
					setFlags(localX, localY - 1, 1024, (byte) -68);
				}
			}
			if (1 == type || 3 == type)
			{
				if (rotation == 0)
				{
					setFlags(localX, localY, 512, (byte) -15);
					setFlags(localX - 1, 1 + localY, 8192, (byte) -6);
				}
				if (rotation == 1)
				{
					setFlags(localX, localY, 2048, (byte) -112);
					setFlags(localX + 1, localY + 1, 32768, (byte) -112);
				}
				if (rotation == 2)
				{
					setFlags(localX, localY, 8192, (byte) -110);
					setFlags(1 + localX, localY - 1, 512, (byte) -107);
				}
				if (rotation == 3)
				{
					setFlags(localX, localY, 32768, (byte) -111);
					setFlags(localX - 1, localY - 1, 2048, (byte) -93);
				}
			}
			if (type == 2)
			{
				if (rotation == 0)
				{
					setFlags(localX, localY, 66560, (byte) -105);
					setFlags(localX - 1, localY, 4096, (byte) -87);
					setFlags(localX, 1 + localY, 16384, (byte) -50);
				}
				if (1 == rotation)
				{
					setFlags(localX, localY, 5120, (byte) -42);
					setFlags(localX, 1 + localY, 16384, (byte) -101);
					setFlags(1 + localX, localY, 65536, (byte) -99);
				}
				if (rotation == 2)
				{
					setFlags(localX, localY, 20480, (byte) -12);
					setFlags(localX + 1, localY, 65536, (byte) -119);
					setFlags(localX, localY - 1, 1024, (byte) -13);
				}
				if (rotation == 3)
				{
					setFlags(localX, localY, 81920, (byte) -39);
					setFlags(localX, localY - 1, 1024, (byte) -34);
					setFlags(localX - 1, localY, 4096, (byte) -87);
				}
			}
		}
	}

	public static Model3[] loadModels(Archive archive, String groupName, String fileName, byte unused)
	{
		// If the named file is absent, null is returned before any id lookup.
		if (!archive.hasFile(groupName, fileName, 536777106))
		{
			return null;
		}
		else
		{
			int groupId = archive.getGroupId(groupName, 221470203);
			return CollisionMap2.loadSpriteArray(archive, groupId, archive.getFileId(groupId, fileName, (short) -2487), 151600601);
		}
	}

	public void flagArea(int x, int y, int width, int height, boolean projectileOnly, int unused)
	{
		// 256 is the area bit. The extra 131072 is the same bit shifted left by 9.
		int mask = 256;
		if (projectileOnly)
		{
			mask += 131072;
		}
		
		int localX = x - offsetX;
		int localY = y - offsetY;
		// Cells outside the grid are skipped, so a rectangle can overhang any edge.
		for (int dx = localX; dx < width + localX; dx++)
		{
			if (dx >= 0 && dx < this.width)
			{
				for (int dy = localY; dy < height + localY; dy++)
				{
					if (dy >= 0 && dy < this.height)
					{
						setFlags(dx, dy, mask, (byte) -75);
					}
				}
			}
		}
	}

	public void markBlocked(int x, int y, int plane)
	{
		int localX = x - offsetX;
		int localY = y - offsetY;
		// No bounds check here or in the two methods below, so the tile must lie inside the grid.
		flags[localX][localY] |= 0x200000;
	}

	public void setBlockedTile(int x, int y, int plane)
	{
		int localX = x - offsetX;
		int localY = y - offsetY;
		// Bit 0x40000 is cleared again only by setBounds.
		flags[localX][localY] |= 0x40000;
	}

	void setFlags(int x, int y, int mask, byte unused)
	{
		// Neighbour writes from the wall methods reach here unchecked, so a wall on the grid's
		// edge row or column throws ArrayIndexOutOfBoundsException.
		flags[x][y] |= mask;
	}

	public void clearWall(int x, int y, int type, int rotation, boolean projectileOnly, int unused)
	{
		// Every mask below equals the one flagWall sets for the same type, rotation and flag, so a
		// set followed by a clear restores the earlier bits.
		int localX = x - offsetX;
		int localY = y - offsetY;
		if (type == 0)
		{
			if (rotation == 0)
			{
				clearFlags(localX, localY, 128, (byte) 3);
				clearFlags(localX - 1, localY, 8, (byte) 3);
			}
			if (1 == rotation)
			{
				clearFlags(localX, localY, 2, (byte) 3);
				clearFlags(localX, localY + 1, 32, (byte) 3);
			}
			if (2 == rotation)
			{
				clearFlags(localX, localY, 8, (byte) 3);
				clearFlags(1 + localX, localY, 128, (byte) 3);
			}
			if (rotation == 3)
			{
				clearFlags(localX, localY, 32, (byte) 3);
				clearFlags(localX, localY - 1, 2, (byte) 3);
			}
		}
		if (1 == type || type == 3)
		{
			if (0 == rotation)
			{
				clearFlags(localX, localY, 1, (byte) 3);
				clearFlags(localX - 1, 1 + localY, 16, (byte) 3);
			}
			if (1 == rotation)
			{
				clearFlags(localX, localY, 4, (byte) 3);
				clearFlags(1 + localX, localY + 1, 64, (byte) 3);
			}
			if (2 == rotation)
			{
				clearFlags(localX, localY, 16, (byte) 3);
				clearFlags(localX + 1, localY - 1, 1, (byte) 3);
			}
			if (3 == rotation)
			{
				clearFlags(localX, localY, 64, (byte) 3);
				clearFlags(localX - 1, localY - 1, 4, (byte) 3);
			}
		}
		if (2 == type)
		{
			if (0 == rotation)
			{
				clearFlags(localX, localY, 130, (byte) 3);
				clearFlags(localX - 1, localY, 8, (byte) 3);
				clearFlags(localX, localY + 1, 32, (byte) 3);
			}
			if (rotation == 1)
			{
				clearFlags(localX, localY, 10, (byte) 3);
				clearFlags(localX, localY + 1, 32, (byte) 3);
				clearFlags(1 + localX, localY, 128, (byte) 3);
			}
			if (2 == rotation)
			{
				clearFlags(localX, localY, 40, (byte) 3);
				clearFlags(localX + 1, localY, 128, (byte) 3);
				clearFlags(localX, localY - 1, 2, (byte) 3);
			}
			if (rotation == 3)
			{
				clearFlags(localX, localY, 160, (byte) 3);
				clearFlags(localX, localY - 1, 2, (byte) 3);
				clearFlags(localX - 1, localY, 8, (byte) 3);
			}
		}
		if (projectileOnly)
		{
			if (type == 0)
			{
				if (0 == rotation)
				{
					clearFlags(localX, localY, 65536, (byte) 3);
					clearFlags(localX - 1, localY, 4096, (byte) 3);
				}
				if (1 == rotation)
				{
					clearFlags(localX, localY, 1024, (byte) 3);
					clearFlags(localX, 1 + localY, 16384, (byte) 3);
				}
				if (2 == rotation)
				{
					clearFlags(localX, localY, 4096, (byte) 3);
					clearFlags(1 + localX, localY, 65536, (byte) 3);
				}
				if (3 == rotation)
				{
					clearFlags(localX, localY, 16384, (byte) 3);
					clearFlags(localX, localY - 1, 1024, (byte) 3);
				}
			}
			if (type == 1 || 3 == type)
			{
				if (0 == rotation)
				{
					clearFlags(localX, localY, 512, (byte) 3);
					clearFlags(localX - 1, 1 + localY, 8192, (byte) 3);
				}
				if (1 == rotation)
				{
					clearFlags(localX, localY, 2048, (byte) 3);
					clearFlags(1 + localX, 1 + localY, 32768, (byte) 3);
				}
				if (rotation == 2)
				{
					clearFlags(localX, localY, 8192, (byte) 3);
					clearFlags(localX + 1, localY - 1, 512, (byte) 3);
				}
				if (rotation == 3)
				{
					clearFlags(localX, localY, 32768, (byte) 3);
					clearFlags(localX - 1, localY - 1, 2048, (byte) 3);
				}
			}
			if (2 == type)
			{
				if (0 == rotation)
				{
					clearFlags(localX, localY, 66560, (byte) 3);
					clearFlags(localX - 1, localY, 4096, (byte) 3);
					clearFlags(localX, localY + 1, 16384, (byte) 3);
				}
				if (1 == rotation)
				{
					clearFlags(localX, localY, 5120, (byte) 3);
					clearFlags(localX, 1 + localY, 16384, (byte) 3);
					clearFlags(localX + 1, localY, 65536, (byte) 3);
				}
				if (2 == rotation)
				{
					clearFlags(localX, localY, 20480, (byte) 3);
					clearFlags(localX + 1, localY, 65536, (byte) 3);
					clearFlags(localX, localY - 1, 1024, (byte) 3);
				}
				if (rotation == 3)
				{
					clearFlags(localX, localY, 81920, (byte) 3);
					clearFlags(localX, localY - 1, 1024, (byte) 3);
					clearFlags(localX - 1, localY, 4096, (byte) 3);
				}
			}
		}

	}

	public void clearArea(int x, int y, int width, int height, int type, boolean projectileOnly, int unused)
	{
		int mask = 256;
		if (projectileOnly)
		{
			mask += 131072;
		}
		
		int localX = x - offsetX;
		int localY = y - offsetY;
		// Types 1 and 3 swap width and height first, so a 2x3 area is cleared as 3x2.
		if (1 == type || type == 3)
		{
			int tmp = width;
			width = height;
			height = tmp;
		}

		for (int dx = localX; dx < width + localX; dx++)
		{
			if (dx >= 0 && dx < this.width)
			{
				for (int dy = localY; dy < height + localY; dy++)
				{
					if (dy >= 0 && dy < this.height)
					{
						clearFlags(dx, dy, mask, (byte) 3);
					}
				}
			}
		}

	}

	void clearFlags(int x, int y, int mask, byte unused)
	{
		// Other bits are untouched, so walls and areas that share a tile survive each other's
		// removal.
		flags[x][y] &= ~mask;
	}

	public void setBounds(int x, int y, byte unused)
	{
		int localX = x - offsetX;
		int localY = y - offsetY;
		// Reverses only setBlockedTile's bit.
		flags[localX][localY] &= ~0x40000;
	}
}
