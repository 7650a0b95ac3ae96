/*
 * Holds one tile per plane and square, each made by tile() on first write. The map loader fills
 * tiles through the add methods, and later code finds, reads or removes parts by position and by
 * the long tag given when they were added; an absent part gives 0. Each frame the caller enqueues
 * moving nodes, calls render, then calls flush. The selection fields are static and shared:
 * request arms a pick, drawPaint fills clickedX/Y during the next render, and isTileClicked reads
 * the result, so request must come before render. The occluder lists are also static, and any
 * instance's reset clears them.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The 3D scene of the loaded map: per plane and tile its floor paint, wall (a Clock: nodes
 * first/second, tag in lastTick, height in hour, wall masks in minute/second2, config in day),
 * wall decoration (a WallTile; its height, offsets and config kept on the tile), floor decoration
 * (a TimerHelper: node player, tag timestamp, height tickLimit, config flags), game objects (an
 * ObjectFinder each: node link, tag timestamp, tiles minX..spanX by minY..spanY, centre
 * offsetX/offsetY, height width, orientation height, config flagsA, plane flagsB) and ground
 * items. Players, npcs, projectiles and animations are added each frame and dropped by flush.
 * render draws the tiles around the camera from far to near; a tile asked for by screen position
 * (request, reposition) is looked up while drawing.
 */
public class SceneBuilder {

	// Textured floors; off, floors take their flat colours.
	static boolean enabled = true;
	/**
	 * render sets these at its start, and drawPaint and drawNode read them, so drawing outside
	 * render uses the angles of the last frame.
	 */
	static int sinPitch;
	static int cosPitch;
	static int sinYaw;
	static int cosYaw;
	// The tile found under the screen point of the last walk request, or -1.
	static int clickedX = -1;
	static int clickedY = -1;
	/**
	 * selecting arms a pick for one render, and render clears it at its end. selectPlane is
	 * compared with a tile's plane as markBridge leaves it.
	 */
	static boolean selecting;
	static boolean selectWalk;
	static int selectPlane;
	static int selectX;
	static int selectY;
	// How far the camera sees at each pitch, and the view the distances were made for.
	static int[] viewDistances;
	static int nearZ;
	static int farZ;
	static int viewWidth;
	static int viewHeight;
	// Occluder boxes per level: type (1 wall along y, 2 along x, 4 floor), then minX, maxX,
	// minY, maxY, minZ and maxZ in scene units.
	static final ArrayList<int[]>[] occluders = new ArrayList[4];

	static {
		for (int i = 0; i < 4; i++) {
			occluders[i] = new ArrayList<int[]>();
		}
	}

	final int planes;
	final int sizeX;
	final int sizeY;
	final int[][][] heights;
	Tile[][][] tiles;
	final ArrayList<ObjectFinder> entities = new ArrayList<ObjectFinder>();
	int lightX = -50;
	int lightY = -10;
	int lightZ = -50;

	/**
	 * One square of one plane. plane is where the tile sits now (markBridge lowers it) and is what
	 * picking compares. level starts equal to plane and only setRenderLevel changes it.
	 */
	static final class Tile {
		int plane;
		int level;
		/**
		 * setHeight only raises this value, and it starts at 0.
		 */
		int minHeight;
		/**
		 * Set by addTile. Only painted tiles have their floor drawn or appear on the minimap.
		 */
		boolean painted;
		int shape;
		int texture;
		/**
		 * Both arrays go 0 south-west, 1 south-east, 2 north-east, 3 north-west, which is the
		 * corner order drawPaint projects.
		 */
		int[] cornerHeights;
		int[] colors;
		// The floor's colours on the minimap (0 for none)
		int minimapUnderlay;
		int minimapOverlay;
		Clock wall;
		WallTile decoration;
		int decorationHeight;
		int decorationX;
		int decorationY;
		int decorationFlags;
		TimerHelper floor;
		/**
		 * Holds only the locations whose footprint starts on this tile; a larger location is not
		 * listed on the other tiles it covers.
		 */
		final ArrayList<ObjectFinder> objects = new ArrayList<ObjectFinder>();
		/**
		 * Drawn only when itemTop is set. The three items share itemTag and itemHeight.
		 */
		GroundItem itemTop;
		GroundItem itemMiddle;
		GroundItem itemBottom;
		long itemTag;
		int itemHeight;
		// The tile a bridge lifted out of the way, drawn under this one.
		Tile below;

		Tile(int plane) {
			this.plane = plane;
			this.level = plane;
		}
	}

	/**
	 * Tiles start null and tile() makes them on first write, so the readers below see null for a
	 * square nothing was added to.
	 */
	SceneBuilder(int planes, int sizeX, int sizeY, int[][][] heights) {
		this.planes = planes;
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.heights = heights;
		this.tiles = new Tile[planes][sizeX][sizeY];
	}

	/**
	 * Because tiles are made on demand, every add method works on an untouched square. The getters
	 * read the array directly instead and never create tiles.
	 */
	Tile tile(int plane, int x, int y) {
		Tile tile = this.tiles[plane][x][y];
		if (tile == null) {
			tile = this.tiles[plane][x][y] = new Tile(plane);
		}
		return tile;
	}

	void reset() {
		// A fresh array drops every tile at once. The occluder lists are static, so this also
		// empties them for every other instance.
		this.tiles = new Tile[this.planes][this.sizeX][this.sizeY];
		this.entities.clear();
		for (ArrayList<int[]> level : occluders) {
			level.clear();
		}
	}

	void clearTile(int plane, int x, int y) {
		Tile tile = this.tiles[plane][x][y];
		if (tile != null) {
			// Only the ground items are removed; the wall, floor and locations stay.
			tile.itemTop = tile.itemMiddle = tile.itemBottom = null;
		}
	}

	/**
	 * The floor of a tile: shape 0 is plain underlay, otherwise an overlay with that shape and
	 * rotation; texture -1 for none; corner heights and colours go south-west, south-east,
	 * north-east, north-west. The minimap colours are kept for drawMinimapTile.
	 */
	void addTile(int plane, int x, int y, int shape, int rotation, int texture, int heightSW, int heightSE, int heightNE, int heightNW, int underSW, int underSE, int underNE, int underNW, int overSW, int overSE, int overNE, int overNW, int underlayRgb, int overlayRgb) {
		Tile tile = this.tile(plane, x, y);
		tile.painted = true;
		tile.shape = shape;
		tile.texture = texture;
		tile.cornerHeights = new int[] {heightSW, heightSE, heightNE, heightNW};
		// Only one set of corner colours is kept: the underlay's for shape 0, the overlay's
		// otherwise. Both minimap colours are kept either way.
		tile.colors = shape == 0 ? new int[] {underSW, underSE, underNE, underNW} : new int[] {overSW, overSE, overNE, overNW};
		tile.minimapUnderlay = underlayRgb;
		tile.minimapOverlay = overlayRgb;
	}

	// Fills the tile's 4 x 4 pixels of the minimap image, from offset in rows of width pixels,
	// with its minimap colour: the overlay's on an overlay tile, else the underlay's.
	void drawMinimapTile(int[] pixels, int offset, int width, int plane, int x, int y) {
		Tile tile = this.tiles[plane][x][y];
		if (tile == null || !tile.painted) {
			return;
		}
		// An overlay tile whose overlay colour is 0 falls back to the underlay: shape 3 with
		// overlayRgb 0 and underlayRgb 0x406020 fills with 0x406020. If the chosen colour is 0 the
		// loop never runs and the pixels stay as they were.
		int colour = tile.shape != 0 && tile.minimapOverlay != 0 ? tile.minimapOverlay : tile.minimapUnderlay;
		for (int row = 0; colour != 0 && row < 4; row++) {
			// Row r starts at offset + r * width, so with width 512 the second row fills offset +
			// 512 to offset + 515.
			java.util.Arrays.fill(pixels, offset + row * width, offset + row * width + 4, colour);
		}
	}

	// The ground items of a tile, the top one first.
	void addTile(int plane, int x, int y, int height, GroundItem top, long tag, GroundItem middle, GroundItem bottom) {
		Tile tile = this.tile(plane, x, y);
		tile.itemTop = top;
		tile.itemMiddle = middle;
		tile.itemBottom = bottom;
		tile.itemTag = tag;
		tile.itemHeight = height;
	}

	void addWall(int plane, int x, int y, int height, SceneNode first, SceneNode second, int maskA, int maskB, long tag, int flags) {
		Clock wall = new Clock();
		wall.first = first;
		wall.second = second;
		wall.lastTick = tag;
		wall.hour = height;
		wall.minute = maskA;
		wall.second2 = maskB;
		wall.day = flags;
		this.tile(plane, x, y).wall = wall;
	}

	void addWallDecoration(int plane, int x, int y, int height, SceneNode first, SceneNode second, int maskA, int maskB, int offsetX, int offsetY, long tag, int flags) {
		WallTile decoration = new WallTile();
		decoration.key = tag;
		decoration.layerA = first;
		decoration.layerB = second;
		Tile tile = this.tile(plane, x, y);
		tile.decoration = decoration;
		tile.decorationHeight = height;
		tile.decorationX = offsetX;
		tile.decorationY = offsetY;
		tile.decorationFlags = flags;
	}

	void addFloorDecoration(int plane, int x, int y, int height, SceneNode node, long tag, int flags) {
		TimerHelper floor = new TimerHelper();
		// Floor decorations are models or animated locations, both Renderables.
		floor.player = (Renderable) node;
		floor.timestamp = tag;
		floor.tickLimit = height;
		floor.flags = flags;
		this.tile(plane, x, y).floor = floor;
	}

	// A location of sizeX by sizeY tiles from x,y; false when it would leave the map.
	boolean addGameObject(int plane, int x, int y, int height, int sizeX, int sizeY, SceneNode node, int orientation, long tag, int flags) {
		// The footprint must fit inside the map: x 102 with sizeX 3 on a map 104 wide gives 105 >
		// 104, and nothing is added.
		if (x < 0 || y < 0 || x + sizeX > this.sizeX || y + sizeY > this.sizeY) {
			return false;
		}
		// The centre is the middle of the footprint in scene units of 128 per tile. For example, x
		// 10 with sizeX 2 gives 1280 + 128 = 1408, the border between tiles 10 and 11.
		ObjectFinder object = this.place(plane, x * 128 + sizeX * 64, y * 128 + sizeY * 64, height, node, orientation, tag, flags);
		// place set the footprint to the single tile under the centre (1408 >> 7 = 11); these
		// lines widen it to x..x+sizeX-1.
		object.minX = x;
		object.minY = y;
		object.spanX = x + sizeX - 1;
		object.spanY = y + sizeY - 1;
		// The object is listed only on its origin tile, which is where getGameObject and
		// removeGameObject look for it.
		this.tile(plane, x, y).objects.add(object);
		return true;
	}

	/**
	 * Shared by locations and moving nodes. Tile coordinates come from the centre by >> 7. Height
	 * is stored in width, orientation in height and plane in flagsB, and drawTile, render and
	 * getObjectFlags read them back from those fields.
	 */
	ObjectFinder place(int plane, int x, int y, int height, SceneNode node, int orientation, long tag, int flags) {
		ObjectFinder object = new ObjectFinder();
		object.link = node;
		object.timestamp = tag;
		object.offsetX = x;
		object.offsetY = y;
		object.width = height;
		object.height = orientation;
		object.flagsA = flags;
		object.flagsB = plane;
		object.minX = object.spanX = x >> 7;
		object.minY = object.spanY = y >> 7;
		return object;
	}

	// A moving node for this frame, centred on x,y (scene units).
	void enqueue(int plane, int x, int y, int height, int size, SceneNode node, int orientation, long tag, boolean centred) {
		// A null node is dropped. Moving nodes get config 0 and are kept in entities rather than
		// on a tile, so the tag and flag lookups never see them.
		if (node != null) {
			this.entities.add(this.place(plane, x, y, height, node, orientation, tag, 0));
		}
	}

	void addEntity(int plane, int x, int y, int height, int size, Player player, int orientation, long tag, boolean centred) {
		this.enqueue(plane, x, y, height, size, player, orientation, tag, centred);
	}

	// As addEntity, for a player whose model spans the tiles minX..maxX by minY..maxY.
	void addEntityWithBounds(int plane, int x, int y, int height, int size, Player player, int orientation, long tag, int minX, int minY, int maxX, int maxY) {
		// As in enqueue, a null player adds nothing.
		if (player != null) {
			ObjectFinder object = this.place(plane, x, y, height, player, orientation, tag, 0);
			object.minX = minX;
			object.minY = minY;
			object.spanX = maxX;
			object.spanY = maxY;
			this.entities.add(object);
		}
	}

	/**
	 * Must run between frames. enqueue only appends, so without this each frame's nodes would be
	 * drawn again on top of the earlier ones.
	 */
	void flush() {
		this.entities.clear();
	}

	Clock getWall(int plane, int x, int y) {
		// Reading the array directly means lookups never create tiles; an untouched square gives
		// null.
		Tile tile = this.tiles[plane][x][y];
		return tile != null ? tile.wall : null;
	}

	WallTile getWallDecoration(int plane, int x, int y) {
		Tile tile = this.tiles[plane][x][y];
		return tile != null ? tile.decoration : null;
	}

	TimerHelper getFloorDecoration(int plane, int x, int y) {
		Tile tile = this.tiles[plane][x][y];
		return tile != null ? tile.floor : null;
	}

	// The location (not a moving node) whose footprint starts on the tile.
	ObjectFinder getGameObject(int plane, int x, int y) {
		Tile tile = this.tiles[plane][x][y];
		if (tile != null) {
			for (ObjectFinder object : tile.objects) {
				// Returns the first match in the order the objects were added.
				if (object.minX == x && object.minY == y) {
					return object;
				}
			}
		}
		return null;
	}

	// The names the location loader (RowSpans) adds and reads under.
	void addSpot(int plane, int x, int y, int height, SceneNode node, long tag, int flags) {
		this.addFloorDecoration(plane, x, y, height, node, tag, flags);
	}

	boolean addSized(int plane, int x, int y, int height, int sizeX, int sizeY, SceneNode node, int orientation, long tag, int flags) {
		return this.addGameObject(plane, x, y, height, sizeX, sizeY, node, orientation, tag, flags);
	}

	void addGroundDecor(int plane, int x, int y, int height, SceneNode first, SceneNode second, int maskA, int maskB, int offsetX, int offsetY, long tag, int flags) {
		this.addWallDecoration(plane, x, y, height, first, second, maskA, maskB, offsetX, offsetY, tag, flags);
	}

	long getLocKey(int plane, int x, int y) {
		// Gives only the wall's tag; the other parts have their own getters.
		return this.getWallTag(plane, x, y);
	}

	long getWallTag(int plane, int x, int y) {
		Clock wall = this.getWall(plane, x, y);
		return wall != null ? wall.lastTick : 0L;
	}

	long getWallDecorationTag(int plane, int x, int y) {
		WallTile decoration = this.getWallDecoration(plane, x, y);
		return decoration != null ? decoration.key : 0L;
	}

	long getGameObjectTag(int plane, int x, int y) {
		ObjectFinder object = this.getGameObject(plane, x, y);
		return object != null ? object.timestamp : 0L;
	}

	long getFloorDecorationTag(int plane, int x, int y) {
		TimerHelper floor = this.getFloorDecoration(plane, x, y);
		return floor != null ? floor.timestamp : 0L;
	}

	// The config of whichever part of the tile has the tag (shape in bits 0-4, rotation in 6-7), or -1.
	int getObjectFlags(int plane, int x, int y, long tag) {
		Tile tile = this.tiles[plane][x][y];
		if (tile == null) {
			return -1;
		}
		// Parts are checked in the order wall, wall decoration, floor decoration, locations, and
		// the first part with the tag wins. & 255 keeps the low byte: flags 0x1C5 give 0xC5, which
		// is shape 5 and rotation 3.
		if (tile.wall != null && tile.wall.lastTick == tag) {
			return tile.wall.day & 255;
		}
		if (tile.decoration != null && tile.decoration.key == tag) {
			return tile.decorationFlags & 255;
		}
		if (tile.floor != null && tile.floor.timestamp == tag) {
			return tile.floor.flags & 255;
		}
		for (ObjectFinder object : tile.objects) {
			if (object.timestamp == tag) {
				return object.flagsA & 255;
			}
		}
		return -1;
	}

	void removeWall(int plane, int x, int y) {
		// An untouched square has nothing to remove, so the call does nothing and creates no tile.
		if (this.tiles[plane][x][y] != null) {
			this.tiles[plane][x][y].wall = null;
		}
	}

	void removeWallDecoration(int plane, int x, int y) {
		if (this.tiles[plane][x][y] != null) {
			this.tiles[plane][x][y].decoration = null;
		}
	}

	void removeFloorDecoration(int plane, int x, int y) {
		if (this.tiles[plane][x][y] != null) {
			this.tiles[plane][x][y].floor = null;
		}
	}

	void removeGameObject(int plane, int x, int y) {
		ObjectFinder object = this.getGameObject(plane, x, y);
		if (object != null) {
			// Only the location that starts on this tile is removed; other objects listed there
			// stay.
			this.tiles[plane][x][y].objects.remove(object);
		}
	}

	// The tile's floor level for drawing, which bridges and roofs change.
	void setRenderLevel(int plane, int x, int y, int level) {
		this.tile(plane, x, y).level = level;
	}

	// Raises the least height a location of the tile reaches.
	void setHeight(int plane, int x, int y, int height) {
		Tile tile = this.tile(plane, x, y);
		// Keeps the largest height given so far. Since the value starts at 0, negative heights
		// leave it at 0.
		tile.minHeight = Math.max(tile.minHeight, height);
	}

	// A bridge over x,y: every plane above moves down one, and plane 0 is drawn under plane 1.
	void markBridge(int x, int y) {
		Tile ground = this.tiles[0][x][y];
		// Each plane takes the tile from the plane above, and that tile's plane number drops by
		// one while its level is left alone. With 4 planes, plane 3 ends up empty.
		for (int plane = 0; plane < this.planes - 1; plane++) {
			Tile tile = this.tiles[plane][x][y] = this.tiles[plane + 1][x][y];
			if (tile != null) {
				tile.plane--;
			}
		}
		this.tiles[this.planes - 1][x][y] = null;
		// The old ground tile hangs under the new plane-0 tile, which tile() creates if the square
		// above was empty. render draws the tile below first.
		this.tile(0, x, y).below = ground;
	}

	// The light direction of locations added to the scene.
	void applyLighting(int x, int y, int z) {
		this.lightX = x;
		this.lightY = y;
		this.lightZ = z;
	}

	static void addOccluder(int level, int type, int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {
		// level indexes the four static lists, so it must be 0 to 3. The box is stored as given,
		// with the type first.
		occluders[level].add(new int[] {type, minX, maxX, minY, maxY, minZ, maxZ});
	}

	static void setupProjection(int[] distances, int near, int far, int width, int height) {
		viewDistances = distances;
		nearZ = near;
		farZ = far;
		viewWidth = width;
		viewHeight = height;
	}

	// Looks for the tile under the screen point x,y of plane during the next render; walk makes
	// it a walk request that isTileClicked reports.
	void request(int plane, int x, int y, boolean walk) {
		// Clearing clickedX/Y drops the result of any earlier pick, so this request reports only
		// what the next render finds.
		selecting = true;
		selectWalk = walk;
		selectPlane = plane;
		selectX = x;
		selectY = y;
		clickedX = -1;
		clickedY = -1;
	}

	void reposition(int plane, int x, int y, boolean walk) {
		this.request(plane, x, y, walk);
	}

	void cancel() {
		selecting = false;
	}

	static boolean isTileClicked() {
		// True only for a walk request that hit a tile. A pick that is not a walk still fills
		// clickedX/Y but is not reported here.
		return clickedX != -1 && selectWalk;
	}

	static void resetClick() {
		clickedX = -1;
		clickedY = -1;
	}

	/**
	 * Draws planes 0 to maxPlane as seen from the camera at x,height,y (scene units) with the
	 * given pitch and yaw: the tiles within 25 of the camera's, farthest first.
	 */
	void render(int cameraX, int cameraHeight, int cameraY, int pitch, int yaw, int maxPlane) {
		// The trig tables are indexed by angle & 2047, so 2048 units make a full turn and 2048
		// acts as 0. Products with these values are shifted right by 16 later, so the tables are
		// scaled by 65536.
		sinPitch = GraphicsRasterizer.sinTable[pitch & 2047];
		cosPitch = GraphicsRasterizer.cosTable[pitch & 2047];
		sinYaw = GraphicsRasterizer.sinTable[yaw & 2047];
		cosYaw = GraphicsRasterizer.cosTable[yaw & 2047];
		// Scene units are 128 per tile, so cameraX 6400 is tile 50.
		int centreX = cameraX >> 7;
		int centreY = cameraY >> 7;
		int radius = 25;
		ArrayList<int[]> order = new ArrayList<int[]>();
		// The square runs from the centre minus 25 (inclusive) to the centre plus 25 (exclusive),
		// clamped to the map. With the camera on tile 5, x runs from 0 to 29.
		for (int x = Math.max(0, centreX - radius); x < Math.min(this.sizeX, centreX + radius); x++) {
			for (int y = Math.max(0, centreY - radius); y < Math.min(this.sizeY, centreY + radius); y++) {
				int dx = x - centreX;
				int dy = y - centreY;
				order.add(new int[] {x, y, dx * dx + dy * dy});
			}
		}
		// Sorting by squared distance, largest first, draws far tiles before near ones so that
		// nearer tiles paint over them. List.sort is stable, so equal distances keep the order
		// they were added in.
		order.sort((a, b) -> b[2] - a[2]);
		// Planes are drawn bottom up. Each plane's moving nodes are drawn after all of its tiles,
		// so they cover that plane's floors and locations and are covered by the planes above.
		for (int plane = 0; plane <= maxPlane && plane < this.planes; plane++) {
			for (int[] at : order) {
				Tile tile = this.tiles[plane][at[0]][at[1]];
				if (tile != null) {
					if (tile.below != null) {
						this.drawTile(tile.below, at[0], at[1], cameraX, cameraHeight, cameraY);
					}
					this.drawTile(tile, at[0], at[1], cameraX, cameraHeight, cameraY);
				}
			}
			for (ObjectFinder entity : this.entities) {
				if (entity.flagsB == plane) {
					this.drawNode(entity.link, entity.height, entity.offsetX, entity.width, entity.offsetY, entity.timestamp, cameraX, cameraHeight, cameraY);
				}
			}
		}
		// A pick lasts one render. If no painted tile held the point, clickedX stays -1.
		selecting = false;
	}

	void drawTile(Tile tile, int x, int y, int cameraX, int cameraHeight, int cameraY) {
		int centreX = x * 128 + 64;
		int centreY = y * 128 + 64;
		// Parts are drawn in the order floor paint, floor decoration, ground items, wall, wall
		// decoration, locations, so each later part goes over the earlier ones.
		if (tile.painted) {
			this.drawPaint(tile, x, y, cameraX, cameraHeight, cameraY);
		}
		if (tile.floor != null) {
			this.drawNode(tile.floor.player, 0, centreX, tile.floor.tickLimit, centreY, tile.floor.timestamp, cameraX, cameraHeight, cameraY);
		}
		if (tile.itemTop != null) {
			int height = tile.itemHeight;
			// The bottom item is drawn first, so the top one ends up over the others.
			for (GroundItem item : new GroundItem[] {tile.itemBottom, tile.itemMiddle, tile.itemTop}) {
				if (item != null) {
					this.drawNode(item, 0, centreX, height, centreY, tile.itemTag, cameraX, cameraHeight, cameraY);
				}
			}
		}
		if (tile.wall != null) {
			this.drawNode(tile.wall.first, 0, centreX, tile.wall.hour, centreY, tile.wall.lastTick, cameraX, cameraHeight, cameraY);
			this.drawNode(tile.wall.second, 0, centreX, tile.wall.hour, centreY, tile.wall.lastTick, cameraX, cameraHeight, cameraY);
		}
		if (tile.decoration != null) {
			int decorationX = centreX + tile.decorationX;
			int decorationY = centreY + tile.decorationY;
			this.drawNode(tile.decoration.layerA, 0, decorationX, tile.decorationHeight, decorationY, tile.decoration.key, cameraX, cameraHeight, cameraY);
			this.drawNode(tile.decoration.layerB, 0, decorationX, tile.decorationHeight, decorationY, tile.decoration.key, cameraX, cameraHeight, cameraY);
		}
		for (ObjectFinder object : tile.objects) {
			// Locations use their stored centre and orientation rather than the tile centre.
			this.drawNode(object.link, object.height, object.offsetX, object.width, object.offsetY, object.timestamp, cameraX, cameraHeight, cameraY);
		}
	}

	void drawNode(SceneNode node, int orientation, int x, int height, int y, long tag, int cameraX, int cameraHeight, int cameraY) {
		if (node != null) {
			// Positions are passed relative to the camera, together with the current frame's trig
			// values.
			node.relayUpdate(orientation, sinPitch, cosPitch, sinYaw, cosYaw, x - cameraX, height - cameraHeight, y - cameraY, tag);
		}
	}

	// The floor as two triangles; a tile under the selected screen point becomes clickedX/Y.
	void drawPaint(Tile tile, int x, int y, int cameraX, int cameraHeight, int cameraY) {
		ClipBox view = GraphicsRasterizer.renderTarget;
		// The corners follow the same south-west, south-east, north-east, north-west order as
		// cornerHeights and colors.
		int[] cornersX = {x * 128, x * 128 + 128, x * 128 + 128, x * 128};
		int[] cornersY = {y * 128, y * 128, y * 128 + 128, y * 128 + 128};
		int[] screenX = new int[4];
		int[] screenY = new int[4];
		float[] depth = new float[4];
		for (int i = 0; i < 4; i++) {
			int dx = cornersX[i] - cameraX;
			int dy = tile.cornerHeights[i] - cameraHeight;
			int dz = cornersY[i] - cameraY;
			// Turns the corner about the vertical axis by yaw, then about the horizontal axis by
			// pitch. Each product is shifted down 16 to undo the tables' scale.
			int turned = dz * sinYaw + dx * cosYaw >> 16;
			dz = dz * cosYaw - dx * sinYaw >> 16;
			dx = turned;
			turned = dy * cosPitch - dz * sinPitch >> 16;
			dz = dy * sinPitch + dz * cosPitch >> 16;
			dy = turned;
			// If any corner is less than 50 in front of the camera, or behind it, the whole tile
			// is skipped, pick test included. This avoids dividing by a tiny or negative depth.
			if (dz < 50) {
				return;
			}
			// Perspective divide: dx 100 at depth 400 with capacity 512 lands 128 pixels right of
			// halfWidth.
			screenX[i] = view.halfWidth + dx * view.capacity / dz;
			screenY[i] = view.halfHeight + dy * view.capacity / dz;
			depth[i] = dz;
		}
		// The floor is tested as triangles 0-1-2 and 0-2-3, the same split it is drawn with. Tiles
		// are visited far to near, so the nearest hit is the one that remains.
		if (selecting && tile.plane == selectPlane && (inside(selectX, selectY, screenX, screenY, 0, 1, 2) || inside(selectX, selectY, screenX, screenY, 0, 2, 3))) {
			clickedX = x;
			clickedY = y;
		}
		int[] colors = tile.colors;
		// The pick test above runs first, so a tile with this colour value can still be picked
		// even though nothing is drawn.
		if (colors[0] == 12345678) {
			return;
		}
		// The floor is textured only when the tile has a texture and the static switch is on;
		// otherwise it gets Gouraud colours.
		if (tile.texture != -1 && enabled) {
			GraphicsRasterizer.drawTexturedTriangle(screenX[0], screenY[0], screenX[1], screenY[1], screenX[2], screenY[2], depth[0], depth[1], depth[2], colors[0], colors[1], colors[2], cornersX[0], cornersX[1], cornersX[2], tile.cornerHeights[0], tile.cornerHeights[1], tile.cornerHeights[2], cornersY[0], cornersY[1], cornersY[2], tile.texture);
			GraphicsRasterizer.drawTexturedTriangle(screenX[0], screenY[0], screenX[2], screenY[2], screenX[3], screenY[3], depth[0], depth[2], depth[3], colors[0], colors[2], colors[3], cornersX[0], cornersX[2], cornersX[3], tile.cornerHeights[0], tile.cornerHeights[2], tile.cornerHeights[3], cornersY[0], cornersY[2], cornersY[3], tile.texture);
		} else {
			GraphicsRasterizer.drawGouraudTriangle(screenX[0], screenY[0], screenX[1], screenY[1], screenX[2], screenY[2], depth[0], depth[1], depth[2], colors[0], colors[1], colors[2]);
			GraphicsRasterizer.drawGouraudTriangle(screenX[0], screenY[0], screenX[2], screenY[2], screenX[3], screenY[3], depth[0], depth[2], depth[3], colors[0], colors[2], colors[3]);
		}
	}

	// Whether px,py lies in the screen triangle of corners a, b and c.
	static boolean inside(int px, int py, int[] xs, int[] ys, int a, int b, int c) {
		// Each d tells which side of one edge the point lies on, and the products are taken in
		// long so large screen coordinates can't overflow. Point 2,2 in the triangle 0,0 10,0 0,10
		// gives 20, 60 and 20, all positive, so it is inside. Point 20,20 gives 200 and -300, so
		// it is outside.
		long d1 = (long) (px - xs[b]) * (ys[a] - ys[b]) - (long) (xs[a] - xs[b]) * (py - ys[b]);
		long d2 = (long) (px - xs[c]) * (ys[b] - ys[c]) - (long) (xs[b] - xs[c]) * (py - ys[c]);
		long d3 = (long) (px - xs[a]) * (ys[c] - ys[a]) - (long) (xs[c] - xs[a]) * (py - ys[a]);
		boolean negative = d1 < 0 || d2 < 0 || d3 < 0;
		boolean positive = d1 > 0 || d2 > 0 || d3 > 0;
		// A point on an edge gives a zero and still counts as inside, so a click on the seam
		// between the two triangles hits.
		return !(negative && positive);
	}
}
