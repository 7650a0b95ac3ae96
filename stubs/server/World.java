// Part of the stand-in game server (see StandInServer): the placeholder map and what stands on it.
// Archive 5 holds the map squares of 64 by 64 tiles under the names that the loader of state 25
// (MouseState.reset) asks for: m<x>_<y> the terrain, as SceneRenderer2.loadTile reads it, and
// l<x>_<y> the locs, as MapRegion.loadLocations reads them. The squares around the spawn are
// flat grass and hold no locs; their loc files are not enciphered, so their XTEA keys are zero.
package server;

import java.io.ByteArrayOutputStream;

final class World {
	/** Where a player enters the world: plane 0, in the middle of square 50_50. */
	static final int SPAWN_X = 50 * 64 + 32, SPAWN_Y = 50 * 64 + 32;
	/** The squares that the map holds: x and y from 49 to 51 (all that the spawn's map reaches). */
	static final int FIRST_SQUARE = 49, LAST_SQUARE = 51;
	/** The one underlay (configs group 1, file 0): a plain green, its colour as a medium. */
	static final int GRASS = 0x3c7a2a;

	static void add(Cache cache) {
		byte[] terrain = flatTerrain();
		// One loc file that lists no loc: the id delta 0 ends it
		byte[] noLocs = {0};
		for (int x = FIRST_SQUARE; x <= LAST_SQUARE; x++) {
			for (int y = FIRST_SQUARE; y <= LAST_SQUARE; y++) {
				cache.named(5, "m" + x + "_" + y).file(0, terrain);
				cache.named(5, "l" + x + "_" + y).file(0, noLocs);
			}
		}
		// The underlay that the terrain names, unless the configs already give it (RgbToHsl:
		// opcode 1 and the colour, then 0)
		Cache.Group underlays = cache.group(2, 1, null);
		if (!underlays.files.containsKey(0)) {
			underlays.file(0, new byte[] {1, (byte) (GRASS >> 16), (byte) (GRASS >> 8), (byte) GRASS, 0});
		}
	}

	/**
	 * Four planes of 64 by 64 tiles, x then y. A tile is opcodes: 82 the underlay 0, then 1 and a
	 * height byte (1 for height 0) on plane 0; on the planes above, 0 (a plane's usual step up).
	 */
	static byte[] flatTerrain() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int plane = 0; plane < 4; plane++) {
			for (int tile = 0; tile < 64 * 64; tile++) {
				if (plane == 0) {
					bytes.write(82);
					bytes.write(1);
					bytes.write(1);
				} else {
					bytes.write(0);
				}
			}
		}
		return bytes.toByteArray();
	}

	/** The squares of the map around a zone (8 by 8 tiles), as MouseState.reset lists them. */
	static int[][] squaresAround(int zoneX, int zoneY) {
		int fromX = (zoneX - 6) / 8, toX = (zoneX + 6) / 8;
		int fromY = (zoneY - 6) / 8, toY = (zoneY + 6) / 8;
		int[][] squares = new int[(toX - fromX + 1) * (toY - fromY + 1)][];
		int i = 0;
		for (int x = fromX; x <= toX; x++) {
			for (int y = fromY; y <= toY; y++) {
				squares[i++] = new int[] {x, y};
			}
		}
		return squares;
	}
}
