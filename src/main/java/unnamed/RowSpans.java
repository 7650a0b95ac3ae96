/*
 * Holds four static helpers and a per-row span record. sendCached passes one file's bytes to a
 * request, taking them from the pending queue when a matching buffer is there and otherwise from
 * the store. addLocation places one map location into a SceneBuilder, a CollisionMap and the
 * tileFlags and shadeMap grids, chosen by its type and orientation. queueHitmark appends one entry
 * to client's fixed-size sound arrays. A RowSpans instance keeps per-row start and width arrays
 * that inSpan tests against; the static methods do not touch those instance fields.
 */
package unnamed;

public class RowSpans extends KeyedNode
{

	static IndexedSprite[] entries;
	// The applet's input handler, which client sets up at start and polls each frame
	static AppletHolderInput loader;
	public final int baseX;
	public final int baseY;
	public final int[] starts;
	public final int[] widths;

	/**
	 * Scans the queue under its lock for a buffer with the same key, the same store and type 0.
	 * The lock is released before receiveResponse runs, so the callback never runs while the queue
	 * is locked. Both paths pass true as the fourth argument.
	 */
	static void sendCached(int fileId, FileStore store, ResourceRequest request, byte unused)
	{
		byte[] data = null;
		synchronized (RequestWorker.requestQueue)
		{
			for (CachedBuffer buf = (CachedBuffer) RequestWorker.requestQueue.first(); buf != null; buf = (CachedBuffer) RequestWorker.requestQueue.next())
			{
				if (buf.key == fileId && buf.store == store && 0 == buf.type)
				{
					data = buf.data;
					break;
				}
			}
		}

		// A null here means no queued buffer matched, and the store is read from instead.
		if (null != data)
		{
			request.receiveResponse(store, fileId, data, true, -149482019);
			return;
		}

		request.receiveResponse(store, fileId, store.readFile(fileId, 2050221332), true, -149482019);
	}

	/**
	 * Each branch below returns after handling its type, so exactly one placement runs. The
	 * animated-model effect is added before the branches, so it is still added when the type-22
	 * branch returns early.
	 */
	static final void addLocation(int plane, int x, int y, int id, int orientation, int type, SceneBuilder builder, CollisionMap collision, int extra)
	{
		// While clientPaused is set, tiles whose plane-0 setting lacks bit 0x2 and whose own
		// plane's setting has bit 0x10 get nothing added.
		if (client.clientPaused && 0 == (MapRegion.tileSettings[0][x][y] & 0x2) && 0 != (MapRegion.tileSettings[plane][x][y] & 0x10))
			return;

		// Keeps MapRegion.maxPlane at the lowest plane passed in so far.
		if (plane < MapRegion.maxPlane)
			MapRegion.maxPlane = plane;

		final LocType locType = ItemDefLoader.loadItemDef(id, -2009032444);

		int sizeX;
		int sizeY;
		// Orientations 1 and 3 are quarter turns, so the footprint's width and depth swap.
		if (orientation == 1 || orientation == 3)
		{
			sizeX = locType.sizeY;
			sizeY = locType.sizeX;
		}
		else
		{
			sizeX = locType.sizeX;
			sizeY = locType.sizeY;
		}

		// Tiles sampled to average the ground height under the location
		int sampleX0;
		int sampleX1;
		// For a footprint that fits within 104 tiles, the two samples straddle its middle; for
		// example sizeX 3 at x 10 gives 11 and 12, and sizeX 1 gives 10 and 11. A footprint that
		// runs past 104 falls back to x and x+1.
		if (sizeX + x <= 104)
		{
			sampleX0 = (sizeX >> 1) + x;
			sampleX1 = (1 + sizeX >> 1) + x;
		}
		else
		{
			sampleX0 = x;
			sampleX1 = 1 + x;
		}

		int sampleY0;
		int sampleY1;
		if (sizeY + y <= 104)
		{
			sampleY0 = y + (sizeY >> 1);
			sampleY1 = (sizeY + 1 >> 1) + y;
		}
		else
		{
			sampleY0 = y;
			sampleY1 = y + 1;
		}

		final int[][] heights = MapRegion.heightMap[plane];

		// Adds the four sampled corner heights, then shifts right by 2 to take their average.
		// Addition binds tighter than the shift.
		final int height = heights[sampleX1][sampleY1] + (heights[sampleX0][sampleY1] + (heights[sampleX1][sampleY0] + heights[sampleX0][sampleY0])) >> 2;

		// Tile units are 128 wide, so this is the footprint's center; for example x 10 with sizeX
		// 2 gives 1280 + 128 = 1408.
		final int centerX = (x << 7) + (sizeX << 6);
		final int centerY = (y << 7) + (sizeY << 6);

		final long locKey = TextChar.makeKey(x, y, 2, 0 == locType.minimapFlag, id, (byte) 58);
		// Packs the type into the low six bits and the orientation above them; type 10 with
		// orientation 2 gives 10 + 128 = 138, and a mapIconId of 1 adds 256 to make 394.
		int flags = type + (orientation << 6);

		if (1 == locType.mapIconId)
		{
			flags += 256;
		}

		if (locType.hasAnimatedModel(1773825529))
		{
			Effects.addEffect(plane, x, y, locType, orientation, (byte) 81);
		}

		// Each branch below makes a static model through getModel when the mapColor product is -1
		// and multiLocIds is null. Otherwise it makes an AnimatedSpotModel built from the id and
		// placement.
		if (22 == type)
		{
			// In paused mode this type is skipped unless minimapFlag is nonzero, shapeType is 1,
			// or the type occludes.
			if (client.clientPaused && 0 == locType.minimapFlag && 1 != locType.shapeType && !locType.occludes)
				return;

			SceneNode node;
			if (-1 == locType.mapColor * -1100220731 && null == locType.multiLocIds)
			{
				node = locType.getModel(22, orientation, heights, centerX, height, centerY, 1775636691);
			}
			else
			{
				node = new AnimatedSpotModel(id, 22, orientation, plane, x, y, locType.mapColor * -1100220731, locType.hasDepthClip, null);
			}

			builder.addSpot(plane, x, y, height, node, locKey, flags);
			if (locType.shapeType == 1 && null != collision)
				collision.setBlockedTile(x, y, 1296673547);

			return;
		}

		// Types 10 and 11 use the full rotated footprint. Type 11 passes 256 to addSized, where
		// type 10 passes 0.
		if (10 == type || 11 == type)
		{
			SceneNode node;
			if (locType.mapColor * -1100220731 == -1 && null == locType.multiLocIds)
			{
				node = locType.getModel(10, orientation, heights, centerX, height, centerY, 1775636691);
			}
			else
			{
				node = new AnimatedSpotModel(id, 10, orientation, plane, x, y, locType.mapColor * -1100220731, locType.hasDepthClip, null);
			}

			// Brightness is only written when the node exists, addSized reports success and the
			// type is lit.
			if (null != node && builder.addSized(plane, x, y, height, sizeX, sizeY, node, type == 11 ? 256 : 0, locKey, flags) && locType.lit)
			{
				int brightness = 15;
				if (node instanceof AnimatedModel)
				{
					// The model size divided by 4, capped at 30; for example size 100 gives 25 and
					// size 200 gives 30. Non-animated nodes keep 15.
					brightness = ((AnimatedModel) node).getSize() / 4;
					if (brightness > 30)
						brightness = 30;
				}

				// Loops run to sizeX and sizeY inclusive, so every corner of the footprint is
				// visited. A value is only raised, never lowered.
				for (int dx = 0; dx <= sizeX; dx++)
				{
					for (int dy = 0; dy <= sizeY; dy++)
					{
						if (brightness > WavLoadThreadFactory.tileFlags[plane][dx + x][dy + y])
						{
							WavLoadThreadFactory.tileFlags[plane][x + dx][dy + y] = (byte) brightness;
						}
					}
				}
			}

			if (0 != locType.shapeType && null != collision)
				collision.flagArea(x, y, sizeX, sizeY, locType.interactable, -94328966);

			return;
		}

		if (type >= 12)
		{
			SceneNode node;
			if (locType.mapColor * -1100220731 == -1 && null == locType.multiLocIds)
			{
				node = locType.getModel(type, orientation, heights, centerX, height, centerY, 1775636691);
			}
			else
			{
				node = new AnimatedSpotModel(id, type, orientation, plane, x, y, locType.mapColor * -1100220731, locType.hasDepthClip, null);
			}

			// These types always occupy a single tile in the scene, whatever their size. Collision
			// below still uses the full footprint.
			builder.addSized(plane, x, y, height, 1, 1, node, 0, locKey, flags);
			// On planes above 0, types 12, 14, 15, 16 and 17 OR fixed bits into the shade map;
			// type 13 does not.
			if (type >= 12 && type <= 17 && 13 != type && plane > 0)
			{
				MapRegion.shadeMap[plane][x][y] |= 0x924;
			}

			if (0 != locType.shapeType && collision != null)
				collision.flagArea(x, y, sizeX, sizeY, locType.interactable, -99975583);

			return;
		}

		if (type == 0)
		{
			SceneNode node;
			if (-1 == locType.mapColor * -1100220731 && null == locType.multiLocIds)
			{
				node = locType.getModel(0, orientation, heights, centerX, height, centerY, 1775636691);
			}
			else
			{
				node = new AnimatedSpotModel(id, 0, orientation, plane, x, y, locType.mapColor * -1100220731, locType.hasDepthClip, null);
			}

			// Which two tile corners get the value 50, and which shade bits are set, depend on the
			// side the wall faces, as chosen by orientation.
			builder.addWall(plane, x, y, height, node, null, MapRegion.bitFlags[orientation], 0, locKey, flags);
			if (orientation == 0)
			{
				if (locType.lit)
				{
					WavLoadThreadFactory.tileFlags[plane][x][y] = 50;
					WavLoadThreadFactory.tileFlags[plane][x][1 + y] = 50;
				}

				if (locType.isBlocking)
					MapRegion.shadeMap[plane][x][y] |= 0x249;
			}
			else if (orientation == 1)
			{
				if (locType.lit)
				{
					WavLoadThreadFactory.tileFlags[plane][x][1 + y] = 50;
					WavLoadThreadFactory.tileFlags[plane][x + 1][y + 1] = 50;
				}

				if (locType.isBlocking)
					MapRegion.shadeMap[plane][x][y + 1] |= 0x492;
			}
			else if (orientation == 2)
			{
				if (locType.lit)
				{
					WavLoadThreadFactory.tileFlags[plane][1 + x][y] = 50;
					WavLoadThreadFactory.tileFlags[plane][1 + x][y + 1] = 50;
				}

				if (locType.isBlocking)
					MapRegion.shadeMap[plane][1 + x][y] |= 0x249;
			}
			else if (orientation == 3)
			{
				if (locType.lit)
				{
					WavLoadThreadFactory.tileFlags[plane][x][y] = 50;
					WavLoadThreadFactory.tileFlags[plane][1 + x][y] = 50;
				}

				if (locType.isBlocking)
					MapRegion.shadeMap[plane][x][y] |= 0x492;
			}

			if (0 != locType.shapeType && null != collision)
				collision.flagWall(x, y, type, orientation, locType.interactable, (byte) 13);

			// A maxHeight of 16 leaves the builder's height unchanged; any other value is pushed
			// to it.
			if (16 != locType.maxHeight)
				builder.setHeight(plane, x, y, locType.maxHeight);

			return;
		}

		if (1 == type)
		{
			SceneNode node;
			if (-1 == locType.mapColor * -1100220731 && locType.multiLocIds == null)
			{
				node = locType.getModel(1, orientation, heights, centerX, height, centerY, 1775636691);
			}
			else
			{
				node = new AnimatedSpotModel(id, 1, orientation, plane, x, y, locType.mapColor * -1100220731, locType.hasDepthClip, null);
			}

			// Types 1 and 3 use upperBitFlags and, when lit, set a single corner to 50, picked by
			// orientation.
			builder.addWall(plane, x, y, height, node, null, MapRegion.upperBitFlags[orientation], 0, locKey, flags);
			if (locType.lit)
			{
				if (orientation == 0)
					WavLoadThreadFactory.tileFlags[plane][x][y + 1] = 50;
				else if (orientation == 1)
					WavLoadThreadFactory.tileFlags[plane][x + 1][1 + y] = 50;
				else if (orientation == 2)
					WavLoadThreadFactory.tileFlags[plane][1 + x][y] = 50;
				else if (3 == orientation)
					WavLoadThreadFactory.tileFlags[plane][x][y] = 50;
			}

			if (0 != locType.shapeType && null != collision)
				collision.flagWall(x, y, type, orientation, locType.interactable, (byte) 13);

			return;
		}

		if (2 == type)
		{
			// The second wall faces the next quarter turn; the mask wraps it, so orientation 3
			// gives 0. It is drawn with its own bitFlags entry.
			final int nextRot = 1 + orientation & 3;
			SceneNode node;
			SceneNode node2;
			if (-1 == locType.mapColor * -1100220731 && locType.multiLocIds == null)
			{
				// The first model asks getModel for orientation plus 4, which sets it apart from
				// the plain orientation passed for the second model.
				node = locType.getModel(2, orientation + 4, heights, centerX, height, centerY, 1775636691);
				node2 = locType.getModel(2, nextRot, heights, centerX, height, centerY, 1775636691);
			}
			else
			{
				node = new AnimatedSpotModel(id, 2, orientation + 4, plane, x, y, locType.mapColor * -1100220731, locType.hasDepthClip, null);
				node2 = new AnimatedSpotModel(id, 2, nextRot, plane, x, y, locType.mapColor * -1100220731, locType.hasDepthClip, null);
			}

			builder.addWall(plane, x, y, height, node, node2, MapRegion.bitFlags[orientation], MapRegion.bitFlags[nextRot], locKey, flags);
			if (locType.isBlocking)
			{
				if (0 == orientation)
				{
					MapRegion.shadeMap[plane][x][y] |= 0x249;
					MapRegion.shadeMap[plane][x][y + 1] |= 0x492;
				}
				else if (orientation == 1)
				{
					MapRegion.shadeMap[plane][x][1 + y] |= 0x492;
					MapRegion.shadeMap[plane][1 + x][y] |= 0x249;
				}
				else if (2 == orientation)
				{
					MapRegion.shadeMap[plane][1 + x][y] |= 0x249;
					MapRegion.shadeMap[plane][x][y] |= 0x492;
				}
				else if (orientation == 3)
				{
					MapRegion.shadeMap[plane][x][y] |= 0x492;
					MapRegion.shadeMap[plane][x][y] |= 0x249;
				}
			}

			if (0 != locType.shapeType && null != collision)
				collision.flagWall(x, y, type, orientation, locType.interactable, (byte) 13);

			if (locType.maxHeight != 16)
				builder.setHeight(plane, x, y, locType.maxHeight);

			return;
		}

		if (3 == type)
		{
			SceneNode node;
			if (locType.mapColor * -1100220731 == -1 && null == locType.multiLocIds)
			{
				node = locType.getModel(3, orientation, heights, centerX, height, centerY, 1775636691);
			}
			else
			{
				node = new AnimatedSpotModel(id, 3, orientation, plane, x, y, locType.mapColor * -1100220731, locType.hasDepthClip, null);
			}

			builder.addWall(plane, x, y, height, node, null, MapRegion.upperBitFlags[orientation], 0, locKey, flags);
			if (locType.lit)
			{
				if (orientation == 0)
					WavLoadThreadFactory.tileFlags[plane][x][1 + y] = 50;
				else if (1 == orientation)
					WavLoadThreadFactory.tileFlags[plane][x + 1][y + 1] = 50;
				else if (orientation == 2)
					WavLoadThreadFactory.tileFlags[plane][x + 1][y] = 50;
				else if (3 == orientation)
					WavLoadThreadFactory.tileFlags[plane][x][y] = 50;
			}

			if (locType.shapeType != 0 && collision != null)
				collision.flagWall(x, y, type, orientation, locType.interactable, (byte) 13);

			return;
		}

		if (9 == type)
		{
			SceneNode node;
			if (-1 == locType.mapColor * -1100220731 && locType.multiLocIds == null)
			{
				node = locType.getModel(type, orientation, heights, centerX, height, centerY, 1775636691);
			}
			else
			{
				node = new AnimatedSpotModel(id, type, orientation, plane, x, y, locType.mapColor * -1100220731, locType.hasDepthClip, null);
			}

			// Placed in the scene as a single tile, while the collision area below uses the whole
			// footprint.
			builder.addSized(plane, x, y, height, 1, 1, node, 0, locKey, flags);
			if (locType.shapeType != 0 && null != collision)
				collision.flagArea(x, y, sizeX, sizeY, locType.interactable, -1804505603);

			if (locType.maxHeight != 16)
				builder.setHeight(plane, x, y, locType.maxHeight);

			return;
		}

		if (4 == type)
		{
			SceneNode node;
			if (locType.mapColor * -1100220731 == -1 && null == locType.multiLocIds)
			{
				node = locType.getModel(4, orientation, heights, centerX, height, centerY, 1775636691);
			}
			else
			{
				node = new AnimatedSpotModel(id, 4, orientation, plane, x, y, locType.mapColor * -1100220731, locType.hasDepthClip, null);
			}

			// Placed with zero x and y offsets, unlike types 5, 6 and 8, which shift by a size.
			builder.addGroundDecor(plane, x, y, height, node, null, MapRegion.bitFlags[orientation], 0, 0, 0, locKey, flags);
			return;
		}

		if (5 == type)
		{
			// The offset defaults to 16 when the tile holds no location yet, that is when
			// getLocKey returns 0. Otherwise it is the maxHeight of the location decoded from the
			// upper bits of that key. It then scales the per-orientation wallDecorDx and
			// wallDecorDy steps.
			int size = 16;
			final long packed = builder.getLocKey(plane, x, y);

			if (0L != packed)
			{
				size = ItemDefLoader.loadItemDef(PathGrid.upperBits(packed), -1643028979).maxHeight;
			}

			SceneNode node;
			if (-1 == locType.mapColor * -1100220731 && null == locType.multiLocIds)
			{
				node = locType.getModel(4, orientation, heights, centerX, height, centerY, 1775636691);
			}
			else
			{
				node = new AnimatedSpotModel(id, 4, orientation, plane, x, y, locType.mapColor * -1100220731, locType.hasDepthClip, null);
			}

			builder.addGroundDecor(plane, x, y, height, node, null, MapRegion.bitFlags[orientation], 0, size * MapRegion.wallDecorDx[orientation], size * MapRegion.wallDecorDy[orientation], locKey, flags);
			return;
		}

		if (6 == type)
		{
			// Like type 5, but the default is 8 and a found location gives half its maxHeight. The
			// offset follows the diagonal tables.
			int size = 8;
			final long packed = builder.getLocKey(plane, x, y);
			if (packed != 0L)
				size = ItemDefLoader.loadItemDef(PathGrid.upperBits(packed), -1887559897).maxHeight / 2;

			SceneNode node;
			if (locType.mapColor * -1100220731 == -1 && null == locType.multiLocIds)
			{
				node = locType.getModel(4, 4 + orientation, heights, centerX, height, centerY, 1775636691);
			}
			else
			{
				node = new AnimatedSpotModel(id, 4, orientation + 4, plane, x, y, locType.mapColor * -1100220731, locType.hasDepthClip, null);
			}

			builder.addGroundDecor(plane, x, y, height, node, null, 256, orientation, size * MapRegion.diagonalDx[orientation], size * MapRegion.diagonalDy[orientation], locKey, flags);
			return;
		}

		if (7 == type)
		{
			// Uses the opposite orientation, (orientation + 2) & 3, so orientation 1 gives 3. It
			// places the model with no offset.
			final int nextRot = 2 + orientation & 3;
			SceneNode node;
			if (locType.mapColor * -1100220731 == -1 && locType.multiLocIds == null)
			{
				node = locType.getModel(4, 4 + nextRot, heights, centerX, height, centerY, 1775636691);
			}
			else
			{
				node = new AnimatedSpotModel(id, 4, 4 + nextRot, plane, x, y, locType.mapColor * -1100220731, locType.hasDepthClip, null);
			}

			builder.addGroundDecor(plane, x, y, height, node, null, 256, nextRot, 0, 0, locKey, flags);
			return;
		}

		if (type == 8)
		{
			int size = 8;
			final long packed = builder.getLocKey(plane, x, y);
			if (0L != packed)
				size = ItemDefLoader.loadItemDef(PathGrid.upperBits(packed), -1945951389).maxHeight / 2;

			// Two diagonal models, for the given orientation and its opposite. Both are offset by
			// the diagonal step for the given orientation.
			final int rot2 = 2 + orientation & 3;
			SceneNode node;
			SceneNode node2;
			if (-1 == locType.mapColor * -1100220731 && locType.multiLocIds == null)
			{
				node = locType.getModel(4, orientation + 4, heights, centerX, height, centerY, 1775636691);
				node2 = locType.getModel(4, rot2 + 4, heights, centerX, height, centerY, 1775636691);
			}
			else
			{
				node = new AnimatedSpotModel(id, 4, orientation + 4, plane, x, y, locType.mapColor * -1100220731, locType.hasDepthClip, null);
				node2 = new AnimatedSpotModel(id, 4, rot2 + 4, plane, x, y, locType.mapColor * -1100220731, locType.hasDepthClip, null);
			}

			builder.addGroundDecor(plane, x, y, height, node, node2, 256, orientation, MapRegion.diagonalDx[orientation] * size, MapRegion.diagonalDy[orientation] * size, locKey, flags);
		}
	}

	/**
	 * True when the row index is inside the starts array and x lies from start to start plus
	 * width, both ends included. For example, start 5 with width 3 accepts x from 5 to 8. A row
	 * that is out of range gives false.
	 */
	public boolean inSpan(int x, int row, byte unused)
	{
		if (row >= 0 && row < this.starts.length)
		{
			final int start = this.starts[row];
			return x >= start && x <= this.widths[row] + start;
		}

		return false;
	}

	static void queueHitmark(int type, int damage, int value, byte unused)
	{
		// Returns without queuing when damage is 0, or when the random draw out of 100000 is 0.
		if (Bootstrap.random.nextInt(100000) == 0 || 0 == damage)
		{
			return;
		}

		// Only 50 entries fit, so calls made once the counter reaches 50 are dropped. Each queued
		// entry starts with a null cache and position 0.
		if (client.tickFlagsD < 50)
		{
			client.soundIds[client.tickFlagsD] = type;
			client.soundLoops[client.tickFlagsD] = damage;
			client.soundDelays[client.tickFlagsD] = value;
			client.soundCache[client.tickFlagsD] = null;
			client.soundPositions[client.tickFlagsD] = 0;
			client.tickFlagsD++;
		}
	}

	/**
	 * Keeps the given arrays themselves, not copies; widths comes before starts in the parameter
	 * list.
	 */
	RowSpans(int baseX, int baseY, int[] widths, int[] starts, int unused)
	{
		this.baseX = baseX;
		this.baseY = baseY;
		this.widths = widths;
		this.starts = starts;
	}

}
