/*
 * Hit test for a panel placed at centerX and centerY: a point hits if it lies in the primary box,
 * sized by subclasses and anchored by a looked-up definition, or in the secondary box taken from
 * findSpan.
 */
package unnamed;

public abstract class Panel
{
	
	public final TilePos secondary;
	public final TilePos primary;
	
	
	 int centerX;
	
	 int centerY;
	
	Panel(TilePos primary, TilePos secondary)
	{
		this.primary = primary;
		this.secondary = secondary;
	}
	
	 boolean hitTest(int x, int y, byte _ignored_)
	{
		if(withinBounds(x, y, 1890405621))
		{
			return true;
		}
		else if(withinSecondaryBounds(x, y, (byte) -16))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	 boolean isScrollable(byte zero_)
	{
		// A negative getOffsetX makes withinBounds report no hit.
		return getOffsetX(1595824384) >= 0;
	}
	
	public abstract int getOffsetX(int expectedTag);
	
	abstract int getBoundX(byte _ignored_);
	
	
	 boolean withinBounds(int sx, int sy, int _ignored_)
	{
		if(!isScrollable((byte) 60))
		{
			return false;
		}
		else
		{
			LocDefinition alphaAlignment = RangeOpcode.getOrCreate(getOffsetX(1405248991), -1752735494);
			int panelSize = getSpan((byte) -44);
			int panelDepth = getBoundX((byte) -96);
			// Horizontal anchor: 0 extends left of centerX, 1 extends right, 2 is centred, so
			// centerX 100 with span 40 accepts 80..120; other values skip the check.
			switch(alphaAlignment.rotationType.anchor)
			{
			case 0:
				if(sx <= centerX - panelSize || sx > centerX)
				{
					return false;
				}
				break;
			case 1:
				if(sx < centerX || sx >= centerX + panelSize)
				{
					return false;
				}
				break;
			case 2:
				if(sx < centerX - panelSize / 2 || sx > centerX + panelSize / 2)
				{
					return false;
				}
			}
			// Vertical anchor: 0 is centred on centerY, 1 spans centerY to centerY+depth, 2 spans
			// the depth that ends at centerY.
			switch(alphaAlignment.orientation.anchor)
			{
			case 0:
				if(sy < centerY - panelDepth / 2 || sy > centerY + panelDepth / 2)
				{
					return false;
				}
				break;
			case 1:
				if(sy < centerY || sy >= centerY + panelDepth)
				{
					return false;
				}
				break;
			case 2:
				if(sy <= centerY - panelDepth || sy > centerY)
				{
					return false;
				}
			}
			return true;
		}
	}
	
	abstract ListingEntry findSpan(int _ignored_);
	
	 boolean withinSecondaryBounds(int sx, int sy, byte _ignored_)
	{
		ListingEntry entry = findSpan(1263568545);
		if(entry == null)
		{
			return false;
		}
		else if(sx < centerX - entry.sortOrder / 2 || sx > centerX + entry.sortOrder / 2)
		{
			return false;
		}
		else
		{
			if(sy < centerY || sy > centerY + entry.sortWeight)
			{
				return false;
			}
			return true;
		}
	}
	
	abstract int getSpan(byte _ignored_);
	
	public static void clearCaches(byte _ignored_)
	{
		SpotAnimDefinition.tableCache.clear();
		SpotAnimDefinition.modelCache.clear();
	}
}
