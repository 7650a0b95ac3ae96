/*
 * AWT mouse and focus listener, plus shared client statics. The event-thread handlers write the
 * pointer, the pressed button and the press position and time into volatile fields, and zero
 * idleCycles. The client copies these into the prev/pos fields under lock, and publish then
 * spreads them to the alias names. The class also drives map loading across frames in stages
 * (reset), draws the minimap image, and holds small helpers for message ids and bit operations.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The mouse. The listener writes the raw fields on the event thread; once per cycle the client
 * copies them under lock (posY/posZ are the pointer, stored multiplied, prevButton the held button,
 * prevWheel the button of a new press, prevDragFlag/prevPressFlag where it was) and publish hands
 * the copies to the other names the game reads them by. Buttons: 1 left, 2 right, 4 middle.
 */
public class MouseState implements MouseListener, MouseMotionListener, FocusListener {

	/**
	 * The single instance; every one of its handlers writes only static fields.
	 */
	static MouseState instance = new MouseState();
	static Object lock = new Object();

	// Written by the listener.
	static volatile int idleCycles;
	static volatile int posX;
	/**
	 * -1 before any move and after the pointer leaves the component (mouseExited).
	 */
	static volatile int posYRaw = -1;
	static volatile int posZRaw = -1;
	static volatile int button;
	/**
	 * Set together with button on a press. The release handler clears only button, so wheel keeps
	 * the last pressed button.
	 */
	static volatile int wheel;
	/**
	 * dragFlag and pressFlag hold the x and y of the latest press.
	 */
	static volatile int dragFlag;
	static volatile int pressFlag;
	/**
	 * The time of the latest press; timestamp is also updated on every move.
	 */
	static volatile long timeRaw;
	static volatile long timestamp;

	// Copied once per cycle by the client.
	static int prevPosX;
	static int posY;
	static int posZ;
	static int prevButton;
	static int prevWheel;
	static int prevDragFlag;
	static int prevPressFlag;
	static long prevTime;

	// The same copies under the names the readers use.
	static int mouseX;
	static int mouseY;
	static int heldButton;
	static int currentButton;
	static int clickButton;
	static int mode;
	static int clickType;
	static int state;
	static int dragButton;
	static int pressed;
	static int x;
	static int y;
	static int clickX;
	static int clickY;
	static int dragX;
	static int dragY;
	static int lastX;
	static int lastY;

	// Ids handed out to new chat messages (snapshot).
	static int counter;
	static MessageBox id;
	static SettingsCache dataStore;
	// The same store, which client.cleanup saves when it is dirty.
	static SettingsCache keyQueue;
	static Object cachedEntry;
	static ClickTracker tracker = client.clickTracker;

	/**
	 * Only spreads values that were already copied, so it must run after the per-cycle copy.
	 * mouseX takes posY and mouseY takes posZ, matching the handlers, which store x in posYRaw and
	 * y in posZRaw.
	 */
	static void publish(byte dummy) {
		mouseX = posY;
		mouseY = posZ;
		heldButton = currentButton = clickButton = prevButton;
		mode = clickType = state = dragButton = pressed = prevWheel;
		x = clickX = dragX = lastX = prevDragFlag;
		y = clickY = dragY = lastY = prevPressFlag;
	}

	public final synchronized void mousePressed(MouseEvent e) {
		idleCycles = 0;
		// posX and dragFlag both take the press x.
		posX = dragFlag = e.getX();
		pressFlag = e.getY();
		timeRaw = timestamp = Clock.currentTime(1);
		// Newer runtimes no longer report the middle and right buttons as Alt and Meta, so the button is asked too
		wheel = button = e.isAltDown() || e.getButton() == MouseEvent.BUTTON2 ? 4 : e.isMetaDown() || e.getButton() == MouseEvent.BUTTON3 ? 2 : 1;
		if (e.isPopupTrigger()) {
			e.consume();
		}
	}

	public final synchronized void mouseReleased(MouseEvent e) {
		idleCycles = 0;
		// Only button is cleared. The press position, time and wheel stay as they are, so a press
		// released within one cycle is still available through wheel.
		button = 0;
		if (e.isPopupTrigger()) {
			e.consume();
		}
	}

	public final void mouseClicked(MouseEvent e) {
		if (e.isPopupTrigger()) {
			e.consume();
		}
	}

	public final synchronized void mouseEntered(MouseEvent e) {
		// Entering and dragging count as moves, so a drag updates the pointer but never the press
		// position.
		this.mouseMoved(e);
	}

	public final synchronized void mouseExited(MouseEvent e) {
		idleCycles = 0;
		// -1 marks the pointer as outside the component.
		posYRaw = -1;
		posZRaw = -1;
	}

	public final synchronized void mouseDragged(MouseEvent e) {
		this.mouseMoved(e);
	}

	public final synchronized void mouseMoved(MouseEvent e) {
		idleCycles = 0;
		posYRaw = e.getX();
		posZRaw = e.getY();
		timestamp = Clock.currentTime(1);
	}

	public final void focusGained(FocusEvent e) {
	}

	// A button released outside the window is never seen, so losing focus releases it.
	public final synchronized void focusLost(FocusEvent e) {
		button = 0;
	}

	// The map and loc files of the regions being loaded, and their groups in the map archive (-1
	// where it has none); region i is x (fromX + i / rows), y (fromY + i % rows).
	static byte[][] mapFiles;
	static byte[][] locFiles;
	static int[] mapGroups;
	static int[] locGroups;

	/**
	 * Loads the map while the game state is 25, a step a frame. The 104 x 104 tile scene around
	 * the zone ShapeType.tickCounter, ModelPalette.lastPaletteId lies in the 64 x 64 tile regions
	 * (zone - 6) / 8 to (zone + 6) / 8 of each axis. Stage 1 fetches each region's map file
	 * "m<x>_<y>" and loc file "l<x>_<y>" (deciphered with the region's four ints of
	 * client.xteaKeys) from the map archive, with progress1 the files still on their way; stage 2
	 * waits for the locs' models, with progress2 the locs lacking them. Then the terrain and the
	 * locs are placed, the scene and the collision built, and the game state goes to 30.
	 */
	static void reset(byte dummy) {
		// Corner regions of the scene. Zone x 50 gives regions (50 - 6) / 8 = 5 to (50 + 6) / 8 =
		// 7, which is three columns, and count is columns times rows.
		int fromX = (ShapeType.tickCounter - 6) / 8;
		int fromY = (ModelPalette.lastPaletteId - 6) / 8;
		int rows = (ModelPalette.lastPaletteId + 6) / 8 - fromY + 1;
		int count = ((ShapeType.tickCounter + 6) / 8 - fromX + 1) * rows;
		ResourceRequest archive = WavLoadThreadFactory.wavLoader;
		// Stage 0 runs once per load. It replaces all four arrays, so files fetched for an earlier
		// scene are never reused.
		if (client.loadingStage == 0) {
			mapFiles = new byte[count][];
			locFiles = new byte[count][];
			mapGroups = new int[count];
			locGroups = new int[count];
			for (int i = 0; i < count; i++) {
				// Regions go column by column: i / rows picks x and i % rows picks y. With rows 3,
				// i 4 is (fromX + 1, fromY + 1).
				String region = (fromX + i / rows) + "_" + (fromY + i % rows);
				mapGroups[i] = archive.getGroupId("m" + region, 0);
				locGroups[i] = archive.getGroupId("l" + region, 0);
			}
			client.loadingStage = 1;
		}
		if (client.loadingStage == 1) {
			// Recounted from 0 every frame. Files already held are skipped, so each frame retries
			// only those still null.
			client.progress1 = 0;
			for (int i = 0; i < count; i++) {
				if (mapFiles[i] == null && mapGroups[i] != -1 && (mapFiles[i] = archive.getFile(mapGroups[i], 0, 0)) == null) {
					client.progress1++;
				}
				// Region i's keys sit at 4 * i to 4 * i + 3, in the same order as the regions, so
				// xteaKeys needs 4 * count ints.
				int[] keys = java.util.Arrays.copyOfRange(client.xteaKeys, i * 4, i * 4 + 4);
				if (locFiles[i] == null && locGroups[i] != -1 && (locFiles[i] = archive.fetchFile(locGroups[i], 0, keys, 0)) == null) {
					client.progress1++;
				}
			}
			// Return and resume at stage 1 next frame.
			if (client.progress1 > 0) {
				return;
			}
			client.loadingStage = 2;
		}
		// Stage 2 has no flag of its own and runs every frame until every region is ready.
		client.progress2 = 0;
		boolean ready = true;
		for (int i = 0; i < count; i++) {
			if (locFiles[i] != null) {
				// &= still makes the call for every region rather than stopping at the first one
				// that is not ready.
				ready &= WavLoadThreadFactory.markBlockedTiles(locFiles[i], (fromX + i / rows) * 64 - CameraState.baseX, (fromY + i % rows) * 64 - Bounds.baseY, (byte) 0);
			}
		}
		if (!ready) {
			return;
		}
		// The per-region arrays, which ByteReader.clearCaches drops again once the scene is built.
		FloorUtil.tileData = new short[4][104][104];
		OverlayShapes.overlays = new short[4][104][104];
		Player.cachedTiles = new byte[4][104][104];
		MapRegion.tileOverlays = new byte[4][104][104];
		WavLoadThreadFactory.tileFlags = new byte[4][105][105];
		MapRegion.shadeMap = new int[4][105][105];
		NonZeroEntryComparator.orderBuffer = new int[104];
		WidgetEvent.scratchArray = new int[104];
		MapRegion.locIds = new int[104];
		FlagEntry.pendingIds = new int[104];
		MapRegion.locTypes = new int[104];
		PacketHandlers.cacheRef.reset();
		// A region the archive lacks stays flat and, in the collision maps, not loaded.
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 104; x++) {
				// Zeroes the heights and settings of every tile before the regions write theirs.
				java.util.Arrays.fill(MapRegion.heightMap[plane][x], 0);
				java.util.Arrays.fill(MapRegion.tileSettings[plane][x], (byte) 0);
			}
		}
		// All the terrain first, as a loc takes its heights and settings from the tiles around it.
		for (int i = 0; i < count; i++) {
			int baseX = (fromX + i / rows) * 64 - CameraState.baseX;
			int baseY = (fromY + i % rows) * 64 - Bounds.baseY;
			PacketBuffer2 buffer = mapFiles[i] == null ? null : new PacketBuffer2(mapFiles[i]);
			// A region with no map file is skipped. loadTile reads the buffer in sequence, so the
			// loop order of plane, then x, then y must match the file.
			for (int plane = 0; buffer != null && plane < 4; plane++) {
				for (int x = baseX; x < baseX + 64; x++) {
					for (int y = baseY; y < baseY + 64; y++) {
						SceneRenderer2.loadTile(buffer, plane, x, y, x + CameraState.baseX, y + Bounds.baseY, 0, (byte) 1);
						// The scene's outer ring (x or y at 0 or 103) keeps bit 0x1000000 even
						// where its region loads.
						if (x > 0 && x < 103 && y > 0 && y < 103) {
							client.collisionMaps[plane].flags[x][y] &= ~0x1000000;
						}
					}
				}
			}
		}
		// Then the locs, an 8 x 8 tile chunk at a time, as MapRegion.loadLocations places them.
		for (int i = 0; i < count; i++) {
			int baseX = (fromX + i / rows) * 64 - CameraState.baseX;
			int baseY = (fromY + i % rows) * 64 - Bounds.baseY;
			// Each loc file is read once per 8 x 8 chunk and plane, given the chunk's corner in
			// the scene and its offset within the region.
			for (int plane = 0; locFiles[i] != null && plane < 4; plane++) {
				for (int chunkX = 0; chunkX < 64; chunkX += 8) {
					for (int chunkY = 0; chunkY < 64; chunkY += 8) {
						MapRegion.loadLocations(locFiles[i], plane, baseX + chunkX, baseY + chunkY, plane, chunkX, chunkY, 0, PacketHandlers.cacheRef, client.collisionMaps);
					}
				}
			}
		}
		// Runs only after all the terrain and every loc are in.
		MapBuilder.buildScene(PacketHandlers.cacheRef, client.collisionMaps, 0);
		// The items on the ground, which the new scene lacks, and the minimap of the new scene.
		for (int x = 0; x < 104; x++) {
			for (int y = 0; y < 104; y++) {
				// Only the items on the current plane are put back.
				if (client.groundItems[EventQueue2.plane][x][y] != null) {
					TileLoadTask.selectTileItem(x, y, (byte) 0);
				}
			}
		}
		// (The image is made at load step 0, ArchiveLoader.updateLoadState.)
		if (ScriptCondition.tileTable != null) {
			drawMinimapImage(EventQueue2.plane);
		}
		ByteReader.clearCaches((byte) 0);
		GameStateController.setGameState(30, 0);
	}

	/**
	 * Draws the minimap image (ScriptCondition.tileTable, 512 x 512, which Resampler.drawMinimap
	 * shows) of a plane of the scene: 4 x 4 pixels a tile, row 103 at the top, 48 pixels in
	 * from the edges; first each tile's floor colour, then its walls and locs
	 * (EntryOrderComparator.renderTileOverlays, which draws map scene sprites to the 2D target).
	 */
	static void drawMinimapImage(int plane) {
		int[] pixels = ScriptCondition.tileTable.pixels;
		// Cleared first, so pixels outside tiles 1 to 102 stay 0.
		java.util.Arrays.fill(pixels, 0);
		for (int x = 1; x < 103; x++) {
			for (int y = 1; y < 103; y++) {
				// 24624 is 48 + 48 * 512, the margin's start. Each tile is 4 pixels wide (x * 4)
				// and 4 rows tall (2048 = 4 * 512), and 103 - y places larger y higher.
				PacketHandlers.cacheRef.drawMinimapTile(pixels, 24624 + x * 4 + (103 - y) * 2048, 512, plane, x, y);
			}
		}
		// The current 2D target is saved before it is pointed at the minimap and restored
		// afterwards, as renderTileOverlays draws into whatever target is set.
		int[] target = Graphics2.savedPixels;
		int width = Graphics2.savedWidth;
		int height = Graphics2.savedHeight;
		float[] depth = Graphics2.savedDepth;
		GraphicsRasterizer.drawBlock(pixels, 512, 512, null);
		for (int x = 1; x < 103; x++) {
			for (int y = 1; y < 103; y++) {
				EntryOrderComparator.renderTileOverlays(plane, x, y, 0xeeeeee, 0xee0000, (byte) 0);
			}
		}
		GraphicsRasterizer.drawBlock(target, width, height, depth);
	}

	static int snapshot(short dummy) {
		// Returns the current value and then increments it, so every call gives a new id until it
		// wraps past Integer.MAX_VALUE.
		return counter++;
	}

	// Sets bits low..high of value (script op 4027; 4028 clears them).
	static int pack(int value, int low, int high, byte dummy) {
		// getLookupValue gets the bit count, 1 + high - low (3 for low 2 and high 4). Its result
		// is shifted up by low and ORed in, so bits that were already set stay set.
		return value | MaterialOpcode.getLookupValue(1 + high - low, 1) << low;
	}

	/**
	 * Counts the set bits, including the sign bit, so -1 gives 32.
	 */
	static int popCount(int value, int dummy) {
		return Integer.bitCount(value);
	}
}
