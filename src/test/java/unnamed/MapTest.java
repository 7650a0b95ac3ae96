/*
 * Exercises map loading, collision and routing: decoding terrain from a made-up map file, building
 * the scene, loading locs, spawning and removing walls, a full region rebuild, and path finding.
 * The helpers build inputs. mapFile encodes tiles as opcode lists, and locations encodes a loc
 * file with delta-coded ids and positions. defaultLocs makes every loc definition lookup miss, and
 * regionArrays and collisionMaps allocate fresh per-region state. The tests write the client's
 * static fields directly and then check heights, settings and collision flag bits. A fresh
 * CollisionMap marks every tile with bit 0x1000000 until something loads it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MapTest {

	// Every loc definition is missing, so each loc is the default: solid and 1 x 1.
	static void defaultLocs() {
		// Every getFile returns null, so each loc falls back to its default definition; the cache
		// is cleared so definitions kept from earlier tests do not survive.
		LocType.frameCache = new Archive(false, false) {
			@Override
			public byte[] getFile(int groupId, int fileId, int dummy) {
				return null;
			}
		};
		LocType.sharedCache.clear();
	}

	// The per-region arrays, emptied and allocated as a map load does.
	static void regionArrays() {
		ByteReader.clearCaches((byte) 0);
		// Tile arrays are sized 4 planes by 105 by 105, and the per-loc scratch arrays hold 104
		// entries.
		WavLoadThreadFactory.tileFlags = new byte[4][105][105];
		MapRegion.shadeMap = new int[4][105][105];
		NonZeroEntryComparator.orderBuffer = new int[104];
		WidgetEvent.scratchArray = new int[104];
		MapRegion.locIds = new int[104];
		FlagEntry.pendingIds = new int[104];
		MapRegion.locTypes = new int[104];
	}

	static CollisionMap[] collisionMaps() {
		CollisionMap[] maps = new CollisionMap[4];
		for (int plane = 0; plane < 4; plane++) {
			maps[plane] = new CollisionMap(104, 104);
		}
		return maps;
	}

	// A map file holds 4 x 64 x 64 tiles, each a list of opcodes ended by 0 or 1; the given
	// tiles ({level, x, y, opcodes...}) are set, the rest are flat.
	static byte[] mapFile(int[]... tiles) {
		// A flat tile writes two bytes (1, then 0), so 4 * 64 * 64 * 2 bytes hold a flat map; the
		// 64 extra bytes cover the given tiles' longer opcode lists.
		PacketBuffer2 map = new PacketBuffer2(new byte[4 * 64 * 64 * 2 + 64]);
		for (int level = 0; level < 4; level++) {
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					int[] tile = {0, 0, 0, 1, 0};
					for (int[] given : tiles) {
						// If two given tiles share a place, the later one wins; only elements from
						// index 3 on are written.
						if (given[0] == level && given[1] == x && given[2] == y) {
							tile = given;
						}
					}
					for (int i = 3; i < tile.length; i++) {
						map.writeByte(tile[i], (byte) 0);
					}
				}
			}
		}
		return map.buffer;
	}

	@Test
	void terrainChunkIsTurnedIntoPlaceWithItsHeightsAndSettings() {
		ByteReader.clearCaches((byte) 0);
		byte[] file = mapFile(new int[] {0, 0, 0, 51, 11, 7, 1, 5}, // settings 2, overlay 7 (shape 2), height 40
				new int[] {0, 1, 0, 0}, // height from the noise
				new int[] {0, 0, 63, 60, 90, 3, 7, 1, 9}, // outside the chunk: read and dropped
				new int[] {0, 7, 7, 1, 3});
		CollisionMap[] maps = collisionMaps();
		// Chunk (0, 0) of the file, turned a quarter, to tiles 8..15 x 16..23 of plane 0:
		// local (x, y) lands on (8 + y, 16 + 7 - x).
		ScreenUtil.loadRegion(file, 0, 8, 16, 0, 0, 0, 1, 0, 0, maps, (byte) 0);
		// Height opcode 1 followed by 5 stores -8 * 5 = -40, and opcode 1 followed by 3 gives -24
		// at (15, 16). File tile (0, 0) lands on (8, 16 + 7 - 0) = (8, 23).
		assertEquals(-40, MapRegion.heightMap[0][8][23]);
		assertEquals(2, MapRegion.tileSettings[0][8][23]);
		assertEquals(7, OverlayShapes.overlays[0][8][23]);
		assertEquals(2, Player.cachedTiles[0][8][23]);
		assertEquals(2, MapRegion.tileOverlays[0][8][23]); // rotation 1 of the file, turned once more
		int noise = MapRegion.heightMap[0][8][22];
		// Only bounded, because tile (1, 0), which lands on (8, 22), takes its height from the
		// noise.
		assertTrue(noise <= -80 && noise >= -480 && noise % 8 == 0, "noise height " + noise);
		assertEquals(-24, MapRegion.heightMap[0][15][16]);
		// Local (0, 1) is a flat tile with height 0.
		assertEquals(0, MapRegion.heightMap[0][9][23]);
		// Heights between tile corners are blended: halfway from (8, 23) to (9, 23).
		MapRegion.tileSettings[1][8][23] = 0;
		// Tiles are 128 units wide, so x = 8 * 128 + 64 is halfway between the corners at -40 and
		// 0, giving -20.
		assertEquals(-20, SceneNode.getInterpolatedHeight(8 * 128 + 64, 23 * 128, 0, (byte) 0));
		// The chunk's tiles are marked loaded; the rest of the plane is not.
		assertEquals(0, maps[0].flags[8][16] & 0x1000000);
		assertEquals(0x1000000, maps[0].flags[16][16] & 0x1000000);
	}

	@Test
	void sceneBuildBlocksFloorsAndPaintsTiles() {
		regionArrays();
		// Every underlay lookup returns the same definition; the colour cache is cleared so
		// earlier colours are not reused.
		RgbToHsl.colorStore = new Archive(false, false) {
			@Override
			public byte[] getFile(int groupId, int fileId, int dummy) {
				return new byte[] {1, 0x40, 0x60, 0x20, 0}; // every underlay is green
			}
		};
		RgbToHsl.hslCache.clear();
		// Fixed before building, so the tile colours computed below come out at one brightness.
		GraphicsRasterizer.setBrightness(0.8D);
		byte[] file = mapFile(new int[] {0, 2, 2, 50, 1, 0}, // blocked
				new int[] {0, 3, 3, 82, 1, 0}, // underlay 1
				new int[] {1, 4, 4, 52, 1, 0}); // blocked, under a bridge (setting 2)
		CollisionMap[] maps = collisionMaps();
		for (int plane = 0; plane < 2; plane++) {
			for (int x = 16; x < 24; x++) {
				// Each plane's 8 x 8 target area gets setting 0 before its chunk is loaded,
				// unturned, into tiles 16..23.
				java.util.Arrays.fill(MapRegion.tileSettings[plane][x], 16, 24, (byte) 0);
			}
			ScreenUtil.loadRegion(file, plane, 16, 16, plane, 0, 0, 0, 0, 0, maps, (byte) 0);
		}
		SceneBuilder scene = new SceneBuilder(4, 104, 104, MapRegion.heightMap);
		MapBuilder.buildScene(scene, maps, 0);
		// File tiles (2, 2), (3, 3) and (4, 4) land on (18, 18), (19, 19) and (20, 20). The plane
		// 1 tile, marked as a bridge, puts its floor block on plane 0 and not on plane 1.
		assertEquals(0x200000, maps[0].flags[18][18] & 0x200000);
		assertEquals(0x200000, maps[0].flags[20][20] & 0x200000);
		assertEquals(0, maps[1].flags[20][20] & 0x200000);
		assertEquals(0, maps[0].flags[19][19] & 0x200000);
		assertTrue(scene.tiles[0][19][19].painted);
		// Its corners take the underlay colour: green is hue 16 of 64.
		assertEquals(16, scene.tiles[0][19][19].colors[0] >> 10);
	}

	// Loc 905 (a 1 x 1 solid object by default) at three places, then loc 906, a wall.
	static byte[] locations() {
		// 32 bytes are more than the two ids and four positions below need.
		PacketBuffer2 out = new PacketBuffer2(new byte[32]);
		out.writeSmart(905 + 1, (byte) 0); // ids count up from -1
		int at = 0;
		// Positions pack level << 12 | x << 6 | y: 65, 586 and 4682. Stored as the step from the
		// last plus one, they are written as 66, 522 and 4097.
		for (int position : new int[] {1 << 6 | 1, 9 << 6 | 10, 1 << 12 | 9 << 6 | 10}) {
			out.writeSmart(position - at + 1, (byte) 0); // positions count up, stored plus one
			out.writeByte(10 << 2, (byte) 0); // type 10, rotation 0
			at = position;
		}
		// 0 ends loc 905's positions; the id step of 1 that follows gives loc 906.
		out.writeSmart(0, (byte) 0);
		out.writeSmart(1, (byte) 0);
		// Tile (12, 9) on level 0 is 777, written plus one.
		out.writeSmart((12 << 6 | 9) + 1, (byte) 0);
		out.writeByte(0 << 2 | 0, (byte) 0); // type 0 (a straight wall), facing west
		// The first 0 ends loc 906's positions, the second ends the list of ids.
		out.writeSmart(0, (byte) 0);
		out.writeSmart(0, (byte) 0);
		return out.buffer;
	}

	@Test
	void locationsInTheChunkFlagCollision() {
		defaultLocs();
		regionArrays();
		CollisionMap[] maps = collisionMaps();
		SceneBuilder scene = new SceneBuilder(4, 104, 104, MapRegion.heightMap);
		// No bridge on plane 1 above (41, 42) for the first load.
		MapRegion.tileSettings[1][41][42] = 0;
		// Chunk (8, 8) of the file to tiles 40..47 of plane 0, unturned.
		MapRegion.loadLocations(locations(), 0, 40, 40, 0, 8, 8, 0, scene, maps);
		// Local (9, 10) lands on (41, 42): a solid object that also stops projectiles.
		assertEquals(0x100 | 0x20000, maps[0].flags[41][42] & 0xffffff);
		// Local (1, 1) is outside the chunk and the plane 1 copy is on another plane.
		assertEquals(0, maps[0].flags[41][41] & 0xffffff);
		// The wall at (44, 41) faces west: the tile and its west neighbour both see it.
		assertEquals(128, maps[0].flags[44][41] & 0xff);
		assertEquals(8, maps[0].flags[43][41] & 0xff);
		// On plane 1, a tile marked as a bridge (setting 2) keeps its collision one plane down.
		CollisionMap[] upper = collisionMaps();
		// A bridge here moves the plane 1 loc's collision down to plane 0; the finally block
		// clears it again so other tests do not see it.
		MapRegion.tileSettings[1][41][42] = 2;
		try {
			MapRegion.loadLocations(locations(), 1, 40, 40, 1, 8, 8, 0, scene, upper);
			assertEquals(0x100, upper[0].flags[41][42] & 0x100);
			assertEquals(0, upper[1].flags[41][42] & 0x100);
		} finally {
			MapRegion.tileSettings[1][41][42] = 0;
		}
	}

	@Test
	void spawnedWallIsPlacedAndRemovedWithItsCollision() {
		defaultLocs();
		client.collisionMaps = collisionMaps();
		PacketHandlers.cacheRef = new SceneBuilder(4, 104, 104, MapRegion.heightMap);
		MapRegion.tileSettings[1][50][50] = 0;
		// Loc 907 as a straight wall (kind 0, geometry 0) facing north at (50, 50).
		LocationSpawner.addLocation(0, 0, 50, 50, 907, 1, 0, -1, 0);
		// A wall facing north sets 2 on its own tile and 32 on the tile to the north, (50, 51).
		assertEquals(2, client.collisionMaps[0].flags[50][50] & 0xff);
		assertEquals(32, client.collisionMaps[0].flags[50][51] & 0xff);
		// A negative id removes what the slot holds, and its collision with it.
		LocationSpawner.addLocation(0, 0, 50, 50, -1, 0, 0, -1, 0);
		// A wall tag of 0 means the slot is empty.
		assertEquals(0L, PacketHandlers.cacheRef.getWallTag(0, 50, 50));
		assertEquals(0, client.collisionMaps[0].flags[50][50] & 0xffffff);
		assertEquals(0, client.collisionMaps[0].flags[50][51] & 0xffffff);
	}

	@Test
	void rebuildFetchesTheRegionFilesAndBuildsTheMap() {
		defaultLocs();
		client.collisionMaps = collisionMaps();
		PacketHandlers.cacheRef = new SceneBuilder(4, 104, 104, MapRegion.heightMap);
		int[] keys = {5, 6, 7, 8};
		int[] asks = {0};
		// The map archive holds only region (50, 51): its map file comes on the second ask, and
		// its loc file only with the region's keys.
		WavLoadThreadFactory.wavLoader = new ResourceRequest(null, null, 205, false, false, false, false) {
			@Override
			public int getGroupId(String name, int dummy) {
				return name.equals("m50_51") ? 0 : name.equals("l50_51") ? 1 : -1;
			}

			@Override
			public byte[] fetchFile(int group, int file, int[] xteas, int dummy) {
				if (group == 0) {
					// The first ask returns null, as a file still loading would, so the rebuild
					// has to ask again on a later step.
					return asks[0]++ == 0 ? null : mapFile(new int[] {0, 10, 10, 1, 5}, new int[] {0, 20, 20, 50, 1, 0});
				}
				return java.util.Arrays.equals(keys, xteas) ? locations() : null;
			}
		};
		// Zone (406, 406) with the four regions 50..51 x 50..51, keys x-major: (50, 51) is second.
		PacketBuffer packet = new PacketBuffer(70);
		for (int value : new int[] {406, 406, 4}) {
			packet.writeShort(value, (short) 0);
		}
		for (int i = 0; i < 16; i++) {
			// Only the second set of four keys is filled, matching region (50, 51) in x-major
			// order: (50, 50), (50, 51), (51, 50), (51, 51).
			packet.writeInt(i / 4 == 1 ? keys[i % 4] : 0, 0);
		}
		// Rewound so that rebuild reads the packet from its start.
		packet.position = 0;
		boolean tooltips = client.tooltipsEnabled;
		// Saved and turned off for the duration of the rebuild, then restored in finally.
		client.tooltipsEnabled = false;
		client.drawSlot = 30;
		ShapeType.tickCounter = 0;
		try {
			SceneOwnerAlt.rebuild(false, packet, 0);
			MouseState.reset((byte) 55);
			// After the first reset the map file is still missing, so the client stays in state 25
			// at stage 1. The second reset finds the file and returns it to 30.
			assertEquals(25, client.drawSlot);
			assertEquals(1, client.loadingStage);
			assertEquals(1, client.progress1);
			MouseState.reset((byte) 55);
		} finally {
			client.tooltipsEnabled = tooltips;
		}
		assertEquals(30, client.drawSlot);
		// The region lies at scene x 0..63, y 64..127: its tiles are loaded, the others are not.
		assertEquals(-40, MapRegion.heightMap[0][10][74]);
		// The blocked file tile (20, 20) lands on (20, 84), and the loc at (9, 10) on (9, 74).
		assertEquals(0x200000, client.collisionMaps[0].flags[20][84] & 0x200000);
		assertEquals(0x100 | 0x20000, client.collisionMaps[0].flags[9][74] & 0xffffff);
		// (70, 70) lies outside the one region present, so it still has the not-loaded bit.
		assertEquals(0x1000000, client.collisionMaps[0].flags[70][70] & 0x1000000);
	}

	// A loaded, open 104 x 104 plane with the usual blocked border.
	static CollisionMap openPlane() {
		CollisionMap map = new CollisionMap(104, 104);
		for (int[] column : map.flags) {
			for (int y = 0; y < 104; y++) {
				// Only the not-loaded bit is cleared; every other flag the constructor sets stays.
				column[y] &= ~0x1000000;
			}
		}
		return map;
	}

	// Walks the route's straight or diagonal legs from (x, y); returns the step count, failing
	// on a leg of another shape or a step onto a blocked tile.
	static int walk(int x, int y, int[] xs, int[] ys, int count, CollisionMap map) {
		int steps = 0;
		for (int i = 0; i < count; i++) {
			int dx = Integer.signum(xs[i] - x);
			int dy = Integer.signum(ys[i] - y);
			// Each leg must be straight or at 45 degrees, so that signum steps land exactly on the
			// waypoint; for example, (10, 10) to (7, 13) takes 3 steps of (-1, +1).
			assertTrue(xs[i] == x || ys[i] == y || Math.abs(xs[i] - x) == Math.abs(ys[i] - y));
			while (x != xs[i] || y != ys[i]) {
				x += dx;
				y += dy;
				steps++;
				// Every tile entered, including the waypoint itself, must lack the blocked bit
				// 0x100.
				assertEquals(0, map.flags[x][y] & 0x100, "stepped onto " + x + "," + y);
			}
		}
		return steps;
	}

	@Test
	void playerWalksAroundASolidBar() {
		CollisionMap map = openPlane();
		// Arguments: west x, south y, width 6, height 2.
		map.flagArea(8, 11, 6, 2, false, 0); // x 8..13, y 11..12: the way round the west end is shorter
		client.collisionMaps = new CollisionMap[] {map};
		CurveLoadWorker.transformSets = new PathGrid[] {new PathGrid(104, 104)};
		Player player = new Player();
		player.placeAt(10, 10, 0);
		player.moveTo(10, 13, ChatMode.FRIENDS, 0);
		// The newest waypoint (index 0) is the destination; the turns on the way follow it.
		int count = player.pathLength;
		int[] xs = new int[count];
		int[] ys = new int[count];
		// The waypoints are stored newest first, so they are copied in reverse to get walking
		// order.
		for (int i = 0; i < count; i++) {
			xs[i] = player.pathX[count - 1 - i];
			ys[i] = player.pathY[count - 1 - i];
		}
		assertEquals(10, xs[count - 1]);
		assertEquals(13, ys[count - 1]);
		assertEquals(9, walk(10, 10, xs, ys, count, map));
	}

	@Test
	void routesKeepToWallsAndFallBackToTheNearestTile() {
		CollisionMap map = openPlane();
		map.flagWall(20, 20, 0, 1, false, (byte) 0); // a wall on the north side of (20, 20)
		PathGrid grid = new PathGrid(104, 104);
		int[] xs = new int[20];
		int[] ys = new int[20];
		// The step north is walled; neither diagonal may cut past the wall's end.
		int count = PathFinder.findPath(20, 20, 1, LocObject.getTempInfo(20, 21, (byte) 0), map, false, xs, ys, grid, 0);
		assertEquals(3, walk(20, 20, xs, ys, count, map));
		// A target boxed in by solid tiles: no route, or with closest a route to the nearest tile.
		map.flagArea(29, 29, 3, 3, false, 0);
		// Without the closest flag, an unreachable target yields -1.
		assertEquals(-1, PathFinder.findPath(20, 20, 1, LocObject.getTempInfo(30, 30, (byte) 0), map, false, xs, ys, grid, 0));
		count = PathFinder.findPath(20, 20, 1, LocObject.getTempInfo(30, 30, (byte) 0), map, true, xs, ys, grid, 0);
		// Four reachable tiles lie 2 from it; (30, 28) is the one the wall leaves fewest steps away.
		assertEquals(30, xs[count - 1]);
		assertEquals(28, ys[count - 1]);
	}
}
