/*
 * openStream gives the audio code a new DeviceStream on each call, and loadTile decodes one tile's
 * opcode stream into the static map arrays.
 */
package unnamed;

/**
 * Opens the sound device stream for the audio code (Matrix3x4 keeps it as the stream factory).
 * The static reads the terrain of map tiles.
 */
public class SceneRenderer2 implements StreamFactory {

	public AudioStream openStream(int dummy) {
		return new DeviceStream();
	}

	/**
	 * Reads one tile of a map file into the map arrays at x,y of plane, until its end opcode: 0
	 * ends with a height from the noise at worldX,worldY, 1 ends with a height byte, 2 to 49 set
	 * the overlay (the next byte) with shape (op - 2) / 4 and rotation op - 2 turned by rotation,
	 * 50 to 81 set the settings to op - 49, and above 81 set the underlay op - 81. A tile outside
	 * 0..103 is read and dropped.
	 */
	static void loadTile(PacketBuffer2 buffer, int plane, int x, int y, int worldX, int worldY, int rotation, byte dummy) {
		// The four 4 x 104 x 104 arrays are made on the first call and reused after that.
		if (FloorUtil.tileData == null) {
			FloorUtil.tileData = new short[4][104][104];
			OverlayShapes.overlays = new short[4][104][104];
			Player.cachedTiles = new byte[4][104][104];
			MapRegion.tileOverlays = new byte[4][104][104];
		}
		// A tile outside the map still has its bytes read, so the buffer stays lined up for the
		// next tile.
		boolean inside = x >= 0 && x < 104 && y >= 0 && y < 104;
		if (inside) {
			MapRegion.tileSettings[plane][x][y] = 0;
		}
		while (true) {
			int opcode = buffer.readUnsignedByte(0);
			if (opcode == 0 || opcode == 1) {
				int height;
				if (opcode == 0) {
					height = Tier.computeBrightness(worldX, worldY, (short) 0) * 8;
				} else {
					height = buffer.readUnsignedByte(0);
					// A height byte of 1 means 0, and other values are scaled by 8, so 5 gives 40.
					height = height == 1 ? 0 : height * 8;
				}
				if (inside) {
					// Plane 0 stores the negated height. A higher plane sits below the plane under
					// it, by 240 for noise tiles or by the read height: plane 1 over -40 with byte
					// 5 gives -80.
					MapRegion.heightMap[plane][x][y] = plane == 0 ? -height : MapRegion.heightMap[plane - 1][x][y] - (opcode == 0 ? 240 : height);
				}
				return;
			}
			if (opcode <= 49) {
				int overlay = buffer.readByte((byte) 0);
				if (inside) {
					OverlayShapes.overlays[plane][x][y] = (short) overlay;
					Player.cachedTiles[plane][x][y] = (byte) ((opcode - 2) / 4);
					// Opcode 10 gives shape 8 / 4 = 2 and, with rotation 1, (8 + 1) & 3 = 1.
					MapRegion.tileOverlays[plane][x][y] = (byte) (opcode - 2 + rotation & 3);
				}
			} else if (opcode <= 81) {
				if (inside) {
					// Opcode 50 gives settings 1; likewise, the underlay from opcode 82 is 1.
					MapRegion.tileSettings[plane][x][y] = (byte) (opcode - 49);
				}
			} else if (inside) {
				FloorUtil.tileData[plane][x][y] = (short) (opcode - 81);
			}
		}
	}
}
