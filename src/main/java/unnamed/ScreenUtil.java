/*
 * Holds a rectangle's edges and size, together with static helpers. These helpers do fixed-point
 * arithmetic, copy one 8x8 chunk of tile data into the scene, and draw a padded tooltip box.
 * loadRegion first resets a collision bit over the target block and then walks the whole 4x64x64
 * tile stream, placing only the chunk it wants.
 */
package unnamed;

public class ScreenUtil
{

	int top;

	int height;

	int bottom;

	int left;

	int right;

	int width;
	
	ScreenUtil(int left, int top, int right, int bottom, int width, int height)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.width = width;
		this.height = height;
	}

	// Difference of two products, scaled down by 16 bits
	static final int interpolate(int first, int second, int third, int fourth, int unused)
	{
		// Example: third 3, second 65536, first 1, fourth 65536 gives (196608 - 65536) >> 16 = 2.
		// The products can overflow int before the shift.
		return third * second - first * fourth >> 16;
	}

	static final void loadRegion(byte[] data, int plane, int x, int y, int sourcePlane, int chunkX, int chunkY, int rotation,
			int offsetX, int offsetY, PlaneTiles[] collisionMaps, byte unused)
	{
		for (int dx = 0; dx < 8; dx++)
		{
			for (int dy = 0; dy < 8; dy++)
			{
				// Only tiles from 1 to 102 on each axis are touched. -16777217 is ~0x1000000, so
				// this clears the bit that PlaneTiles.reset gives inner tiles.
				if (dx + x > 0 && x + dx < 103 && y + dy > 0 && y + dy < 103)
				{
					collisionMaps[plane].flags[dx + x][dy + y] &= -16777217;
				}
			}
		}

		PacketBuffer2 buffer = new PacketBuffer2(data);

		// The level, x, y loop order must match the data layout, because every tile record is read
		// in sequence.
		for (int level = 0; level < 4; level++)
		{
			for (int tileX = 0; tileX < 64; tileX++)
			{
				for (int tileY = 0; tileY < 64; tileY++)
				{
					if (sourcePlane == level && tileX >= chunkX && tileX < chunkX + 8 && tileY >= chunkY && tileY < chunkY + 8)
					{
						// The & 7 keeps each coordinate's position inside its 8-tile block.
						int localX = tileX & 7;
						int localY = tileY & 7;
						int rotatedX = RotationUtil.rotateX(localX, localY, rotation, -149482019) + x;
						int quarter = rotation & 3;
						int rotatedLocalY;
						if (quarter == 0)
						{
							rotatedLocalY = localY;
						}
						else if (quarter == 1)
						{
							// Example: localX 2, localY 5 at rotation 1 gives rotatedLocalY 7 - 2
							// = 5.
							rotatedLocalY = 7 - localX;
						}
						else if (2 == quarter)
						{
							rotatedLocalY = 7 - localY;
						}
						else
						{
							rotatedLocalY = localX;
						}

						int rotatedY = y + rotatedLocalY;
						// The target tile uses the unrotated position plus the offsets. Rotation
						// applies only to rotatedX and rotatedY.
						int targetX = (tileX & 7) + x + offsetX;
						int targetY = y + (tileY & 7) + offsetY;
						SceneRenderer2.loadTile(buffer, plane, rotatedX, rotatedY, targetX, targetY, rotation, (byte) 1);
					}
					else
					{
						// Tiles outside the chunk are still read to advance the buffer
						SceneRenderer2.loadTile(buffer, 0, -1, -1, 0, 0, 0, (byte) 1);
					}
				}
			}
		}
	}

	static MinimapController getSoundEffect(int unused)
	{
		return SortedIndexCache.sharedSet;
	}

	static final void drawTooltip(String text, boolean fullRedraw, int unused)
	{
		if (client.tooltipsEnabled)
		{
			int padding = 4;
			// The text starts at (10, 10), so the box's outer edge sits at (6, 6).
			int textX = 6 + padding;
			int textY = 6 + padding;
			int textWidth = EnumTables.handler.getMaxLineWidth(text, 250);
			int textHeight = EnumTables.handler.getLineCount(text, 250) * 13;
			Graphics2.fillRect(textX - padding, textY - padding, padding + textWidth + padding, padding + textHeight + padding, 0);
			Graphics2.drawRect(textX - padding, textY - padding, textWidth + padding + padding, padding + textHeight + padding, 16777215);
			EnumTables.handler.drawLines(text, textX, textY, textWidth, textHeight, 16777215, -1, 1, 1, 0);
			MenuHandler.redrawArea(textX - padding, textY - padding, textWidth + padding + padding, textHeight + padding + padding, 67341545);
			// Either the whole menu handler is redrawn at the origin, or only the areas
			// overlapping the text are marked.
			if (fullRedraw)
			{
				MenuAlign.menuHandler.drawAt(0, 0, (short) 500);
			}
			else
			{
				ColorSpace.markOverlapping(textX, textY, textWidth, textHeight, (byte) 29);
			}
		}
	}
	
}
