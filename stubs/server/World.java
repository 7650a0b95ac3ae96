// Part of the stand-in game server (see StandInServer): the placeholder map and what stands on it.
// Archive 5 holds the map squares of 64 by 64 tiles under the names that the loader of state 25
// (MouseState.reset) asks for: m<x>_<y> the terrain, as SceneRenderer2.loadTile reads it, and
// l<x>_<y> the locs, as MapRegion.loadLocations reads them. The squares around the spawn are
// flat grass; the spawn's square has a stone path and a sandy patch, and a few boxes. The loc
// files are not enciphered, so their XTEA keys are zero.
package server;

import java.io.ByteArrayOutputStream;

final class World {
	/** Where a player enters the world: plane 0, in the middle of square 50_50. */
	static final int SPAWN_X = 50 * 64 + 32, SPAWN_Y = 50 * 64 + 32;
	/** The squares that the map holds: x and y from 49 to 51 (all that the spawn's map reaches). */
	static final int FIRST_SQUARE = 49, LAST_SQUARE = 51;
	/** The underlays (configs group 1): a plain green and a sand, their colours as a medium. */
	static final int GRASS = 0x3c7a2a, SAND = 0xc2a060;
	/** The one overlay (configs group 4): a grey stone. */
	static final int STONE = 0x808080;
	/** The spawn's square, and in it the stone path (a row of tiles) and the sandy patch. */
	static final int SPAWN_SQUARE = 50;
	static final int PATH_Y = 30, PATH_FROM_X = 18, PATH_TO_X = 46;
	static final int SAND_FROM_X = 38, SAND_TO_X = 44, SAND_FROM_Y = 34, SAND_TO_Y = 40;
	/** The boxes (Ids.LOC_BOX) in the spawn's square, at x, y: shape 10 (a centrepiece), turned 0. */
	static final int[][] BOXES = {{27, 36}, {28, 36}, {38, 28}};

	static void add(Cache cache) {
		byte[] terrain = terrain(false);
		// One loc file that lists no loc: the id delta 0 ends it
		byte[] noLocs = {0};
		for (int x = FIRST_SQUARE; x <= LAST_SQUARE; x++) {
			for (int y = FIRST_SQUARE; y <= LAST_SQUARE; y++) {
				boolean spawn = x == SPAWN_SQUARE && y == SPAWN_SQUARE;
				cache.named(5, "m" + x + "_" + y).file(0, spawn ? terrain(true) : terrain);
				cache.named(5, "l" + x + "_" + y).file(0, spawn ? boxes() : noLocs);
			}
		}
		// The underlays and the overlay that the terrain names, unless the configs already give
		// them (RgbToHsl, ColourPicker: opcode 1 and the colour, then 0)
		Cache.Group underlays = cache.group(2, 1, null);
		if (!underlays.files.containsKey(0)) {
			underlays.file(0, colour(GRASS));
			underlays.file(1, colour(SAND));
		}
		Cache.Group overlays = cache.group(2, 4, null);
		if (!overlays.files.containsKey(0)) {
			overlays.file(0, colour(STONE));
		}
	}

	static byte[] colour(int rgb) {
		return new byte[] {1, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, 0};
	}

	/**
	 * Four planes of 64 by 64 tiles, x then y. A tile is opcodes: on plane 0, 2 and the overlay
	 * (its id + 1; shape 0, not turned) on the path, 82 the underlay 0 (83 the underlay 1 on the
	 * sandy patch), then 1 and a height byte (1 for height 0); on the planes above, 0 (a plane's
	 * usual step up). The path and the patch only when marked.
	 */
	static byte[] terrain(boolean marked) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int plane = 0; plane < 4; plane++) {
			for (int tile = 0; tile < 64 * 64; tile++) {
				int x = tile / 64, y = tile % 64;
				if (plane == 0) {
					if (marked && y == PATH_Y && x >= PATH_FROM_X && x <= PATH_TO_X) {
						bytes.write(2);
						bytes.write(1);
					}
					boolean sand = marked && x >= SAND_FROM_X && x <= SAND_TO_X && y >= SAND_FROM_Y && y <= SAND_TO_Y;
					bytes.write(sand ? 83 : 82);
					bytes.write(1);
					bytes.write(1);
				} else {
					bytes.write(0);
				}
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * The spawn square's locs: the loc id's delta from the last + 1 (the first from -1), then its
	 * places, each the delta of plane << 12 | x << 6 | y from the last + 1 and shape << 2 |
	 * rotation; 0 ends the places, and 0 the file.
	 */
	static byte[] boxes() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(Ids.LOC_BOX + 1);
		int last = 0;
		for (int[] box : BOXES) {
			int position = box[0] << 6 | box[1];
			int delta = position - last + 1;
			bytes.write(0x80 | delta >> 8);
			bytes.write(delta);
			bytes.write(10 << 2);
			last = position;
		}
		bytes.write(0);
		bytes.write(0);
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
