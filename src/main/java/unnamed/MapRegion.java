/*
 * Holds shared scene tables (heights, tile settings and overlays, shading, direction offsets) and
 * copies one 8x8 chunk of a packed location stream into the scene. loadLocations walks delta-coded
 * ids and positions, keeps the locations on the requested source plane inside the chunk, rotates
 * them into place and passes each to RowSpans.addLocation with the collision map of its plane.
 */
package unnamed;

public final class MapRegion {

	static final int[] DIRECTION_DX;

	static final int[] DIRECTION_DY;
	// The same offsets under the names RowSpans places wall decorations by
	static final int[] wallDecorDx;
	static final int[] wallDecorDy;

	static final int[] diagonalDx;

	static final int[] diagonalDy;

	static final int[] bitFlags;

	static final int[] upperBitFlags;

	static int[] locTypes;

	static int[] locIds;

	static byte[][][] tileOverlays;

	static int maxPlane;

	static byte[][][] tileSettings;

	static int[][][] shadeMap;

	static int[][][] heightMap;

	static int shadeOffsetX;

	static int shadeOffsetY;

	/**
	 * Weights are 16.16 fixed point: weights of 32768 each with x 10 and y 20 give (327680 +
	 * 655360) >> 16 = 15.
	 */
	static final int interpolate(int x, int y, int weightX, int weightY, int unused) {
		return weightY * y + weightX * x >> 16;
	}

	static final void loadLocations(byte[] data, int plane, int baseX, int baseY, int sourcePlane, int chunkX, int chunkY, int rotation, SceneBuilder scene, CollisionMap[] collisionMaps) {
		PacketBuffer2 buffer = new PacketBuffer2(data);
		// Ids are deltas from -1, so a first delta of 1 means id 0; a zero delta ends the stream.
		int locationCounter = -1;
		for (;;) {
			int locationDelta = buffer.readBigSmart(-630248286);
			if (0 == locationDelta) {
				break;
			}
			locationCounter += locationDelta;
			int positionOffset = 0;
			for (;;) {
				int offsetDelta = buffer.readSmartUnsigned(485646140);
				if (offsetDelta == 0) {
					break;
				}
				// Position deltas are stored plus one so that zero can end this id's list.
				positionOffset += offsetDelta - 1;
				// packed as plane << 12 | x << 6 | y
				int localY = positionOffset & 0x3F;
				int localX = positionOffset >> 6 & 0x3F;
				int locationPlane = positionOffset >> 12;
				int locationData = buffer.readUnsignedByte(-1308803101);
				int locationType = locationData >> 2;
				int locationRotation = locationData & 0x3;
				if (sourcePlane == locationPlane && localX >= chunkX && localX < chunkX + 8 && localY >= chunkY && localY < chunkY + 8) {
					LocType locationDefinition = ItemDefLoader.loadItemDef(locationCounter, -1671411378);
					int tileX = baseX + LightMap.getRotatedX(localX & 7, localY & 7, rotation, locationDefinition.sizeX, locationDefinition.sizeY, locationRotation, 1638552328);
					int tileY = baseY + NodeTable.rotatePoint(localX & 7, localY & 7, rotation, locationDefinition.sizeX, locationDefinition.sizeY, locationRotation, -1027589386);
					// Edge tiles are skipped; both coordinates must lie in 1..102.
					if (tileX > 0 && tileY > 0 && tileX < 103 && tileY < 103) {
						int drawPlane = plane;
						// Bit 2 of the plane-1 setting moves collision down one plane; at plane 0
						// that gives -1 and a null map.
						if ((tileSettings[1][tileX][tileY] & 0x2) == 2) {
							drawPlane = plane - 1;
						}
						CollisionMap collisionMap = null;
						if (drawPlane >= 0) {
							collisionMap = collisionMaps[drawPlane];
						}
						// Rotations add modulo 4: 3 + 2 gives 1.
						RowSpans.addLocation(plane, tileX, tileY, locationCounter, rotation + locationRotation & 0x3, locationType, scene, collisionMap, 1377435104);
					}
				}
			}
		}

	}

	static {
		heightMap = new int[4][105][105];
		tileSettings = new byte[4][104][104];
		maxPlane = 99;
		bitFlags = new int[] { 1, 2, 4, 8 };
		upperBitFlags = new int[] { 16, 32, 64, 128 };
		DIRECTION_DX = new int[] { 1, 0, -1, 0 };
		DIRECTION_DY = new int[] { 0, -1, 0, 1 };
		wallDecorDx = DIRECTION_DX;
		wallDecorDy = DIRECTION_DY;
		diagonalDx = new int[] { 1, -1, -1, 1 };
		diagonalDy = new int[] { -1, -1, 1, 1 };
		shadeOffsetX = (int) (17.0D * Math.random()) - 8;
		shadeOffsetY = (int) (33.0D * Math.random()) - 16;
	}
}
