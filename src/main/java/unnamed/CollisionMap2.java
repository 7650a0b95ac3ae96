/*
 * Builds and draws tile-sized coverage masks. initWallMasks lazily fills an 8-by-4 table of
 * tileSize-square byte arrays, one group per shape and one entry per rotation, and
 * drawMaskedSprite picks one entry and hands it to MaskRasterizer.fillMasked. drawMaskedSprite
 * does nothing until initWallMasks has run, because it returns while wallMasks is null. Shapes 9
 * to 11 have no masks of their own: they reuse groups 1 and 8 with a shifted rotation. The static
 * methods are separate helpers for sprite loading, audio settings and counting ready cache files.
 */
package unnamed;

public class CollisionMap2 {

	// Masks indexed by shape type and then by rotation (0-3)
	byte[][][] wallMasks;
	/**
	 * Side length in pixels of every mask; each mask array holds tileSize*tileSize entries, and a
	 * value of 0 makes drawMaskedSprite return early.
	 */
	int tileSize;
	static Kind lastTile;

	CollisionMap2(int tileSize) {
		this.tileSize = tileSize;
	}

	/**
	 * Shape 0 means nothing to draw. Valid shapes are 1 to 11: shapes 1 to 8 select group shape-1
	 * directly, 9 and 10 select group 0, and 11 selects group 7. Only shapes 9 to 11 have their
	 * orientation wrapped to 0-3, so for other shapes the caller must already pass 0-3. Example:
	 * shape 11 with orientation 2 gives rotation (2+3)&3 = 1 and mask wallMasks[7][1].
	 */
	void drawMaskedSprite(int x, int y, int clipX, int clipY, int originX, int originY, int shape, int orientation, byte b) {
		if (0 == shape || 0 == this.tileSize || null == this.wallMasks) {
			return;
		}

		int rotation = this.rotateDirection(orientation, shape, -837689004);
		int typeIndex = mapRotationIndex(shape, -1694223035);

		// typeIndex is 1-based, hence the -1 when indexing the mask table.
		MaskRasterizer.fillMasked(x, y, originX, originY, clipX, clipY, this.wallMasks[typeIndex - 1][rotation], this.tileSize, true);
	}

	/**
	 * Returns 20 only for a non-null kind whose code is 6, and 12 otherwise, including for null;
	 * sizehint does not affect the result.
	 */
	static final int getSizeForType(Kind kind, int sizehint) {
		if (null == kind) {
			return 12;
		}

		switch (kind.code) {
			case 6:
				return 20;
			default:
				return 12;
		}
	}

	/**
	 * Shape 9 turns the direction one step forward, and shapes 10 and 11 turn it one step back
	 * (adding 3 is subtracting 1 modulo 4). The & 3 keeps the result in 0-3. Example: shape 10
	 * with direction 0 gives 3. Other shapes return the direction unchanged and unmasked.
	 */
	int rotateDirection(int direction, int shape, int unused) {
		if (9 == shape) {
			direction = direction + 1 & 3;
		}

		if (shape == 10) {
			direction = 3 + direction & 3;
		}

		if (11 == shape) {
			direction = direction + 3 & 3;
		}

		return direction;
	}

	/**
	 * Returns null when the archive has no file for the id pair; otherwise it decodes the bytes
	 * and turns them into sprites.
	 */
	public static Model3[] loadSpriteArray(CacheArchive cacheArchive, int archiveId, int slotId, int unused) {
		byte[] data = cacheArchive.getFile(archiveId, slotId, -2048539148);

		boolean success;
		if (null == data) {
			success = false;
		} else {
			// buildSprites gets no reference to data and reads only static tables, so it depends
			// on this decode having run just before it.
			SpriteLoader.decode(data, 631357901);
			success = true;
		}

		if (!success) {
			return null;
		} else {
			return PlacedSprite.buildSprites(-20344614);
		}
	}

	/**
	 * Maps a shape to a 1-based mask group: 9 and 10 share group 1, 11 uses group 8, and any other
	 * shape maps to itself. d does not affect the result.
	 */
	int mapRotationIndex(int shape, int d) {
		if (shape == 9 || 10 == shape) {
			return 1;
		} else if (shape == 11) {
			return 8;
		} else {
			return shape;
		}
	}

	/**
	 * The null check means the masks are built once per instance. tileSize is read at that time,
	 * so it must be set first; the constructor does this.
	 */
	void initWallMasks(byte unused) {
		if (null != this.wallMasks) {
			return;
		}

		// Eight groups of four rotations; each builder below fills one group, so all 32 entries
		// are non-null after these calls.
		wallMasks = new byte[8][4][];
		buildWallMasks((byte) 60);
		buildDiagonalWallMasks((byte) 4);
		buildCornerMasks(597109789);
		buildInnerCornerMasks(-2127773930);
		buildWallEndMasks(676851510);
		buildHalfTileMasks((byte) 112);
		buildHalfOffsetMasks(-405495204);
		buildOffsetMasks((byte) 0);
	}

	/**
	 * Group 0 holds right triangles split on the main diagonal, with the diagonal pixels included.
	 * Masks are stored row by row, with -1 for covered pixels and 0 for open ones, and walking y
	 * downward flips a mask vertically. For tileSize 4, [0][0] covers 1, 2, 3 and 4 pixels in rows
	 * 0 to 3, and [0][1] stores those rows in reverse order.
	 */
	void buildWallMasks(byte unused) {
		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = 0; y < this.tileSize; ++y) {
				for (int x = 0; x < this.tileSize; ++x) {
					if (x <= y) {
						tile[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[0][0] = tile;
		}

		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = this.tileSize - 1; y >= 0; --y) {
				for (int x = 0; x < this.tileSize; ++x) {
					if (x <= y) {
						tile[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[0][1] = tile;
		}

		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = 0; y < this.tileSize; ++y) {
				for (int x = 0; x < this.tileSize; ++x) {
					// x >= y picks the upper-right triangle, which is the complement of [0][0]
					// with the diagonal shared.
					if (x >= y) {
						tile[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[0][2] = tile;
		}

		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = this.tileSize - 1; y >= 0; --y) {
				for (int x = 0; x < this.tileSize; ++x) {
					if (x >= y) {
						tile[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[0][3] = tile;
		}
	}

	/**
	 * Rates from 8000 to 48000 inclusive are accepted. Any other rate throws
	 * IllegalArgumentException before any field is written, so the earlier settings stay in place.
	 */
	public static final void applySoundSettings(int sampleRate, boolean stereo, int audioQuality, int unused) {
		if (sampleRate < 8000 || sampleRate > 48000) {
			throw new IllegalArgumentException();
		} else {
			AudioStream.sampleRate = sampleRate;
			AudioSettings.stereo = stereo;
			ErrorReporter.errorCount = audioQuality;
		}
	}

	/**
	 * Group 1 holds triangles with a 2:1 slope: y >> 1 halves the row number, y << 1 doubles it,
	 * and reversing x mirrors a mask left to right. For tileSize 4, [1][0] starts with row y=3,
	 * which covers x <= 1, and ends with row y=0, which covers only x = 0.
	 */
	void buildDiagonalWallMasks(byte unused) {
		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = this.tileSize - 1; y >= 0; --y) {
				for (int x = 0; x < this.tileSize; ++x) {
					if (x <= y >> 1) {
						tile[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[1][0] = tile;
		}

		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = 0; y < this.tileSize; ++y) {
				for (int x = 0; x < this.tileSize; ++x) {
					if (index < 0 || index >= tile.length) {
						++index;
						continue;
					}

					if (x >= y << 1) {
						tile[index] = (byte) -1;
					}

					++index;
				}
			}
			this.wallMasks[1][1] = tile;
		}

		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = 0; y < this.tileSize; ++y) {
				for (int x = this.tileSize - 1; x >= 0; --x) {
					if (x <= y >> 1) {
						tile[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[1][2] = tile;
		}

		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = this.tileSize - 1; y >= 0; --y) {
				for (int x = this.tileSize - 1; x >= 0; --x) {
					if (x >= y << 1) {
						tile[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[1][3] = tile;
		}
	}

	/**
	 * Group 2 uses the same 2:1 slopes as group 1 but with other loop directions, so each rotation
	 * is a flip of a group 1 mask; for example, [2][2] holds the rows of [1][0] in reverse order.
	 */
	void buildCornerMasks(int unused) {
		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = this.tileSize - 1; y >= 0; --y) {
				for (int x = this.tileSize - 1; x >= 0; --x) {
					if (x <= y >> 1) {
						tile[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[2][0] = tile;
		}

		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = this.tileSize - 1; y >= 0; --y) {
				for (int x = 0; x < this.tileSize; ++x) {
					if (x >= y << 1) {
						tile[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[2][1] = tile;
		}

		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = 0; y < this.tileSize; ++y) {
				for (int x = 0; x < this.tileSize; ++x) {
					if (x <= y >> 1) {
						tile[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[2][2] = tile;
		}

		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = 0; y < this.tileSize; ++y) {
				for (int x = this.tileSize - 1; x >= 0; --x) {
					if (x >= y << 1) {
						tile[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[2][3] = tile;
		}
	}

	/**
	 * Group 3 keeps the loops of group 1 and swaps each comparison, so every mask covers the side
	 * of the slope that the matching group 1 mask leaves open, with boundary pixels shared.
	 */
	void buildInnerCornerMasks(int unused) {
		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = this.tileSize - 1; y >= 0; --y) {
				for (int x = 0; x < this.tileSize; ++x) {
					if (x >= y >> 1) {
						tile[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[3][0] = tile;
		}

		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = 0; y < this.tileSize; ++y) {
				for (int x = 0; x < this.tileSize; ++x) {
					if (x <= y << 1) {
						tile[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[3][1] = tile;
		}

		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = 0; y < this.tileSize; ++y) {
				for (int x = this.tileSize - 1; x >= 0; --x) {
					if (x >= y >> 1) {
						tile[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[3][2] = tile;
		}

		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = this.tileSize - 1; y >= 0; --y) {
				for (int x = this.tileSize - 1; x >= 0; --x) {
					if (x <= y << 1) {
						tile[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[3][3] = tile;
		}
	}

	/**
	 * Group 4 keeps the loops of group 2 and swaps each comparison, so every mask is the
	 * complement of its group 2 rotation, with boundary pixels shared.
	 */
	void buildWallEndMasks(int unused) {
		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = this.tileSize - 1; y >= 0; --y) {
				for (int x = this.tileSize - 1; x >= 0; --x) {
					if (x >= y >> 1) {
						tile[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[4][0] = tile;
		}

		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = this.tileSize - 1; y >= 0; --y) {
				for (int x = 0; x < this.tileSize; ++x) {
					if (x <= y << 1) {
						tile[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[4][1] = tile;
		}

		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = 0; y < this.tileSize; ++y) {
				for (int x = 0; x < this.tileSize; ++x) {
					if (x >= y >> 1) {
						tile[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[4][2] = tile;
		}

		{
			byte[] tile = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = 0; y < this.tileSize; ++y) {
				for (int x = this.tileSize - 1; x >= 0; --x) {
					if (x <= y << 1) {
						tile[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[4][3] = tile;
		}

	}

	/**
	 * Group 5 holds half-tile masks. Here the outer loop variable picks the stored row and the
	 * inner one the stored column. Both halves include index tileSize/2, so for even sizes
	 * opposite halves overlap: with tileSize 4, [5][0] covers columns 0-2 and [5][2] covers
	 * columns 2-3.
	 */
	void buildHalfTileMasks(byte unused) {
		{
			byte[] flaggedTiles = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int x = 0; x < this.tileSize; ++x) {
				for (int y = 0; y < this.tileSize; ++y) {
					if (y <= this.tileSize / 2) {
						flaggedTiles[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[5][0] = flaggedTiles;
		}

		{
			byte[] flaggedTiles = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int x = 0; x < this.tileSize; ++x) {
				for (int y = 0; y < this.tileSize; ++y) {
					// Testing the outer variable covers whole stored rows, here rows 0 to
					// tileSize/2.
					if (x <= this.tileSize / 2) {
						flaggedTiles[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[5][1] = flaggedTiles;
		}

		{
			byte[] flaggedTiles = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int x = 0; x < this.tileSize; ++x) {
				for (int y = 0; y < this.tileSize; ++y) {
					if (y >= this.tileSize / 2) {
						flaggedTiles[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[5][2] = flaggedTiles;
		}

		{
			byte[] flaggedTiles = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int x = 0; x < this.tileSize; ++x) {
				for (int y = 0; y < this.tileSize; ++y) {
					if (x >= this.tileSize / 2) {
						flaggedTiles[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[5][3] = flaggedTiles;
		}
	}

	/**
	 * Group 6 holds triangles cut by a line that starts tileSize/2 in. The outer variable is the
	 * stored row, so [6][0] leaves the rows before tileSize/2 empty; for tileSize 4, stored row 2
	 * covers column 0 and row 3 covers columns 0 and 1. The other rotations reverse one or both
	 * loops, and [6][3] also swaps the roles of x and y.
	 */
	void buildHalfOffsetMasks(int unused) {
		{
			byte[] flaggedTiles = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int x = 0; x < this.tileSize; ++x) {
				for (int y = 0; y < this.tileSize; ++y) {
					if (y <= x - this.tileSize / 2) {
						flaggedTiles[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[6][0] = flaggedTiles;
		}

		{
			byte[] flaggedTiles = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int x = this.tileSize - 1; x >= 0; --x) {
				for (int y = 0; y < this.tileSize; ++y) {
					if (y <= x - this.tileSize / 2) {
						flaggedTiles[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[6][1] = flaggedTiles;
		}

		{
			byte[] flaggedTiles = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int x = this.tileSize - 1; x >= 0; --x) {
				for (int y = this.tileSize - 1; y >= 0; --y) {
					if (y <= x - this.tileSize / 2) {
						flaggedTiles[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[6][2] = flaggedTiles;
		}

		{
			byte[] flaggedTiles = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = 0; y < this.tileSize; ++y) {
				for (int x = this.tileSize - 1; x >= 0; --x) {
					if (x <= y - this.tileSize / 2) {
						flaggedTiles[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[6][3] = flaggedTiles;
		}
	}

	/**
	 * Group 7 uses the same loops as group 6 with >= instead of <=, so each mask is the complement
	 * of its group 6 rotation, with the boundary line shared. For tileSize 4, [7][0] stored row 3
	 * covers columns 1 to 3.
	 */
	void buildOffsetMasks(byte unused) {
		{
			byte[] flaggedTiles = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int x = 0; x < this.tileSize; ++x) {
				for (int y = 0; y < this.tileSize; ++y) {
					if (y >= x - this.tileSize / 2) {
						flaggedTiles[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[7][0] = flaggedTiles;
		}

		{
			byte[] flaggedTiles = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int x = this.tileSize - 1; x >= 0; --x) {
				for (int y = 0; y < this.tileSize; ++y) {
					if (y >= x - this.tileSize / 2) {
						flaggedTiles[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[7][1] = flaggedTiles;
		}

		{
			byte[] flaggedTiles = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int x = this.tileSize - 1; x >= 0; --x) {
				for (int y = this.tileSize - 1; y >= 0; --y) {
					if (y >= x - this.tileSize / 2) {
						flaggedTiles[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[7][2] = flaggedTiles;
		}

		{
			byte[] flaggedTiles = new byte[this.tileSize * this.tileSize];
			int index = 0;
			for (int y = 0; y < this.tileSize; ++y) {
				for (int x = this.tileSize - 1; x >= 0; --x) {
					if (x >= y - this.tileSize / 2) {
						flaggedTiles[index] = (byte) -1;
					}
					++index;
				}
			}
			this.wallMasks[7][3] = flaggedTiles;
		}
	}

	/**
	 * Adds up three counts: config names ready in configs, sprite names ready in sprites, and
	 * optional sprite names that both have a group id and are ready. A name that appears twice is
	 * counted twice. The result ranges from 0 to the combined length of the three lists.
	 */
	static int countMatchingNames(CacheArchive configs, CacheArchive sprites, short unused) {
		int count = 0;
		int index;
		String highscoreName;

		for (index = 0; index < CacheConfig.configNames.length; ++index) {
			highscoreName = CacheConfig.configNames[index];
			if (configs.isFileReadyByName(highscoreName, "", (byte) -100)) {
				++count;
			}
		}

		for (index = 0; index < CacheConfig.spriteNames.length; ++index) {
			highscoreName = CacheConfig.spriteNames[index];
			if (sprites.isFileReadyByName(highscoreName, "", (byte) -100)) {
				++count;
			}
		}

		for (index = 0; index < CacheConfig.optionalSpriteNames.length; ++index) {
			highscoreName = CacheConfig.optionalSpriteNames[index];
			int spriteGroupId = sprites.getGroupId(highscoreName, -534681654);
			// Because && short-circuits, isFileReadyByName is never called for an optional name
			// whose group id is -1.
			if (spriteGroupId != -1 && sprites.isFileReadyByName(highscoreName, "", (byte) -100)) {
				++count;
			}
		}

		return count;
	}
}
