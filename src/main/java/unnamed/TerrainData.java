/*
 * Per-region terrain holder that loads its bytes from a cache archive once, hands them to a
 * subclass decoder, and offers per-tile readers that fill overlay, height, slope and location
 * arrays from flag-driven records. hasData and isReady together mark it loaded, and reset drops
 * the arrays and clears both flags.
 */
package unnamed;

import java.util.LinkedList;

public abstract class TerrainData
{
	
	
	 int planeCount;
	 int originY;
	 // What MapChunk.read stores: sizeY the lowest plane of the source area, originY the plane
	 // count, tileCount and planeCount the source region; regionX and regionY the region the
	 // data is shown at on the map.
	 int regionX;
	 int regionY;
	
	 boolean hasData;
	
	 int sizeX;
	
	 int sizeY;
	 int regionId;
	 byte[][][] slopes;
	 /**
	  * planeIndex and regionId start at -1 and select the archive file that loadRegion reads.
	  */
	 int planeIndex = -1;
	 LocObject[][][][] locations;
	 int tileCount;
	 int originX;
	 short[][][] overlayTypes;
	 boolean isReady;
	 byte[][][] heights;
	 short[][][] overlayIds;
	{
		new LinkedList();
	}
	TerrainData()
	{
		regionId = -1;
		this.hasData = false;
		isReady = false;
	}
	
	 boolean isLoaded(int zero_)
	{
		return hasData && isReady;
	}
	
	 void loadRegion(CacheArchive archive, short zero_)
	{
		if(!isLoaded(-1394050668))
		{
			// If the file is not available, both flags stay false, so a later call tries again.
			byte[] terrainData = archive.getFile(planeIndex, regionId, -2024568229);
			if(terrainData != null)
			{
				decodeTerrain(new PacketBuffer2(terrainData), (short) 128);
				hasData = true;
				isReady = true;
			}
		}
	}
	
	 void reset(byte _ignored_)
	{
		overlayTypes = (short[][][]) null;
		overlayIds = (short[][][]) null;
		heights = (byte[][][]) null;
		slopes = (byte[][][]) null;
		locations = (LocObject[][][][]) null;
		hasData = false;
		isReady = false;
	}
	
	 void readTile(int x, int y, PacketBuffer2 buffer, byte _ignored_)
	{
		// Flags 0 means an empty tile; bit 0 picks the short overlay form, and otherwise the full
		// form is read.
		int flags = buffer.readUnsignedByte(-1520152830);
		if(flags == 0)
		{
			return;
		}
		else if(0 != (flags & 1))
		{
			readTileOverlay(x, y, buffer, flags, (byte) 9);
		}
		else
		{
			readTileFull(x, y, buffer, flags, 2073018516);
		}
	}
	
	 void readTileOverlay(int x, int y, PacketBuffer2 buffer, int flags, byte _ignored_)
	{
		// Bit 1 adds an overlay id before the type, and both are stored at level 0 only.
		boolean hasOverlay = (flags & 2) != 0;
		if(hasOverlay)
		{
			overlayIds[0][x][y] = (short) buffer.readUnsignedShort(216167682);
		}

		overlayTypes[0][x][y] = (short) buffer.readUnsignedShort(1999470895);
	}
	
	 void readTileFull(int x, int y, PacketBuffer2 buffer, int flags, int _ignored_)
	{
		// Bits 3 and 4 give 1 to 4 location levels: flags 0x1C gives 4, and 0x06 gives 1.
		int levelCount = ((flags & 0x18) >> 3) + 1;
		boolean hasOverlay = 0 != (flags & 2);
		boolean hasLocations = 0 != (flags & 4);

		overlayTypes[0][x][y] = (short) buffer.readUnsignedShort(-205479759);

		if(hasOverlay)
		{
			// The overlay level count is its own byte, and an id of 0 has no octant byte after it;
			// the arrays must already be allocated for every level read here.
			int count = buffer.readUnsignedByte(-1077796322);

			for(int level = 0; level < count; ++level)
			{
				int id = buffer.readUnsignedShort(924207117);
				if(id != 0)
				{
					overlayIds[level][x][y] = (short) id;
					int octant = buffer.readUnsignedByte(-1246827366);
					// An octant byte of 0x0D gives height 3 and slope 1.
					heights[level][x][y] = (byte) (octant >> 2);
					slopes[level][x][y] = (byte) (octant & 3);
				}
			}
		}

		if(hasLocations)
		{
			for(int level = 0; level < levelCount; ++level)
			{
				int count = buffer.readUnsignedByte(-1794490377);
				if(0 != count)
				{
					LocObject[] objects = locations[level][x][y] = new LocObject[count];

					for(int i = 0; i < count; ++i)
					{
						int type = buffer.readSmartOrMinusOne((byte) -28);
						int orientation = buffer.readUnsignedByte(-1403668137);
						// An orientation of 11 gives rotation 2 and shape 3.
						objects[i] = new LocObject(type, orientation >> 2, orientation & 3);
					}
				}
			}
		}

	}
	
	 int getSizeX(int _ignored_)
	{
		return sizeX;
	}
	
	abstract void decodeTerrain(PacketBuffer2 buffer, short _ignored_);
	
	 int getSizeY(int _ignored_)
	{
		return originX;
	}
}
