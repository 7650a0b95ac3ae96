package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Map view controller. It holds the active region, a camera in region-relative tiles, zoom, pulse
 * highlights and visibility toggles. Most per-frame work waits until inputState reports the map
 * data as loaded.
 */
public class MinimapController {

	// ═══════════════════════════════════════════════════════════════
	//  Asset storage — set once during init
	// ═══════════════════════════════════════════════════════════════
	HashMap spriteMap;
	IndexedSprite[] tileSets;
	CacheArchive archiveA, archiveB, archiveC;
	Sprite fontRenderer;

	static final Effects themeLight = Effects.themeLight;
	static final Effects themeDark = Effects.themeDark;
	static final Effects themeDefault = Effects.themeDefault;

	// ═══════════════════════════════════════════════════════════════
	//  Camera & zoom
	// ═══════════════════════════════════════════════════════════════
	int cameraX;
	int cameraY;
	/**
	 * A value of -1 in either pending coordinate means no pan target. hasPendingTarget requires
	 * both to be set.
	 */
	int pendingX = -1;
	int pendingY;
	/**
	 * Screen pixels per map tile. A view is ceil(width / zoom) tiles wide, so 512 px at zoom 2.0
	 * shows 256 tiles.
	 */
	float zoom;
	float targetZoom;

	// ═══════════════════════════════════════════════════════════════
	//  Rendering state
	// ═══════════════════════════════════════════════════════════════
	int lastTileW;
	int lastTileH;
	int viewX;
	int viewY;

	// ═══════════════════════════════════════════════════════════════
	//  Region state
	// ═══════════════════════════════════════════════════════════════
	MapObject currentRegion;
	MapObject defaultRegion;
	MapObject lastRegion;
	MapRegionLoader renderer;
	HashMap regionsById;

	// ═══════════════════════════════════════════════════════════════
	//  Pulse / highlight state
	// ═══════════════════════════════════════════════════════════════
	int maxPulses;
	int pulseInterval;
	boolean persistTarget;
	/**
	 * A null set means no highlight. pulseCount stays -1 until setHighlight or highlightType
	 * starts a run.
	 */
	HashSet highlightSet;
	int pulseCount;
	int frameCounter;

	// ═══════════════════════════════════════════════════════════════
	//  Drag state
	// ═══════════════════════════════════════════════════════════════
	int anchorX;
	int anchorY;
	int dragStartX;
	int dragStartY;
	boolean smoothCamera;

	// ═══════════════════════════════════════════════════════════════
	//  Visibility toggles
	// ═══════════════════════════════════════════════════════════════
	HashSet hiddenLayers;
	HashSet hiddenTypes;
	HashSet hiddenObjects;
	/**
	 * Always hiddenLayers plus hiddenObjects. The overlay reads only this set, so it must be
	 * rebuilt after either source set changes.
	 */
	HashSet hiddenUnion;
	boolean minimapHidden;

	// ═══════════════════════════════════════════════════════════════
	//  Click tracking
	// ═══════════════════════════════════════════════════════════════
	long pressTime;
	int pressX;
	int pressY;

	// ═══════════════════════════════════════════════════════════════
	//  Entity iteration
	// ═══════════════════════════════════════════════════════════════
	Iterator entityIterator;
	List entityList;
	/**
	 * Objects under the mouse in the previous frame. They separate new objects from repeated ones
	 * and find the ones the mouse left.
	 */
	HashSet visibleEntities;

	// ═══════════════════════════════════════════════════════════════
	//  Hover tracking
	// ═══════════════════════════════════════════════════════════════
	TilePos hoverTarget;

	// ═══════════════════════════════════════════════════════════════
	//  Menu option opcodes
	// ═══════════════════════════════════════════════════════════════
	final int[] menuOpcodes = {1008, 1009, 1010, 1011, 1012};

	// ═══════════════════════════════════════════════════════════════
	//  Debug flags
	// ═══════════════════════════════════════════════════════════════
	public boolean debugCoords;

	// ═══════════════════════════════════════════════════════════════
	//  Cached background image drawn under the map.  Rebuilt by
	//  drawHover when it no longer covers the view.
	// ═══════════════════════════════════════════════════════════════
	Model3 hoverSprite;
	/**
	 * The world origin of the cached background image. It stays -1 until the first rebuild.
	 */
	int hoverOffsetX;
	int hoverOffsetY;
	int hoverScale;
	int lastWorldId;

	// ═══════════════════════════════════════════════════════════════
	//  Cycle of the last overlay refresh
	// ═══════════════════════════════════════════════════════════════
	int lastCycle;

	// ───────────────────────────────────────────────────────────────
	//  Loading state of the map data
	// ───────────────────────────────────────────────────────────────
	LoadTask inputState;

	// ═══════════════════════════════════════════════════════════════
	//  Initialisation
	// ═══════════════════════════════════════════════════════════════

	public MinimapController() {
		pendingY = -1;
		lastTileW = -1;
		lastTileH = -1;
		viewX = -1;
		viewY = -1;
		maxPulses = 3;
		pulseInterval = 50;
		persistTarget = false;
		highlightSet = null;
		pulseCount = -1;
		frameCounter = -1;
		anchorX = -1;
		anchorY = -1;
		dragStartX = -1;
		dragStartY = -1;
		smoothCamera = true;
		hiddenLayers = new HashSet();
		hiddenTypes = new HashSet();
		hiddenObjects = new HashSet();
		hiddenUnion = new HashSet();
		minimapHidden = false;
		lastCycle = 0;
		visibleEntities = new HashSet();
		hoverTarget = null;
		debugCoords = false;
		hoverOffsetX = -1;
		hoverOffsetY = -1;
		lastWorldId = -1;
	}

	/**
	 * Clearing anchorX stops onMouseInput from dragging until the next press.
	 */
	final void clearDragState(byte unused) {
		dragStartY = -1;
		dragStartX = -1;
		anchorY = -1;
		anchorX = -1;
	}

	/**
	 * Stores the shared assets and reads every region definition
	 * from {@code archiveA}.
	 */
	public void init(CacheArchive archiveA, CacheArchive archiveB, CacheArchive archiveC, Sprite fontRenderer, final HashMap spriteMap, IndexedSprite[] tileSets, short unused) {
		this.tileSets = tileSets;
		this.archiveA = archiveA;
		this.archiveB = archiveB;
		this.archiveC = archiveC;
		this.fontRenderer = fontRenderer;
		this.spriteMap = new HashMap();
		// The caller's map is keyed by theme. The renderer receives this copy, keyed by floor
		// state.
		this.spriteMap.put(FloorState.LIGHT, spriteMap.get(themeLight));
		this.spriteMap.put(FloorState.DARK, spriteMap.get(themeDark));
		this.spriteMap.put(FloorState.DEFAULT, spriteMap.get(themeDefault));
		this.inputState = new LoadTask(archiveA);
		// Initialise region registry
		int groupId = this.archiveA.getGroupId(ConfigType.DETAILS.group, 1653333394);
		int[] fileIds = this.archiveA.getFileIds(groupId, 1421494789);
		// A missing group gives null ids and is treated as zero regions. defaultRegion then stays
		// null and setRegion applies no region.
		int count = null == fileIds ? 0 : fileIds.length;
		this.regionsById = new HashMap(count);

		for(int index = 0; index < count; ++index) {
			PacketBuffer2 buffer = new PacketBuffer2(this.archiveA.getFile(groupId, fileIds[index], -2092131968));
			MapObject region = new MapObject();
			region.read(buffer, fileIds[index], (byte) 36);
			this.regionsById.put(region.getName((byte) 76), region);
			// If several regions pass this test, the last one read becomes the default.
			if(region.isMembers((byte) 0)) {
				this.defaultRegion = region;
			}
		}

		this.setRegion(this.defaultRegion, (byte) 22);
		// Cleared so the next selectRegion counts any found region as a change.
		this.lastRegion = null;
	}

	public void resetCursor(short unused) {
		SceneRegion.instance.setMode(5);
	}

	// ═══════════════════════════════════════════════════════════════
	//  Per-frame update: zoom, panning and hover events
	// ═══════════════════════════════════════════════════════════════

	/**
	 * Advances zoom and panning, then sends an event for every
	 * object under the mouse and for every object the mouse left.
	 */
	public void handleInput(int mouseX, int mouseY, boolean visible, int x, int y, int width, int height, short unused) {
		// Until loading finishes, not even zoom or panning advances.
		if (!this.inputState.isDone((byte) 18)) {
			return;
		}
		// Zoom and panning advance even when the map is not visible.
		this.smoothZoom(2138942689);
		this.moveTowardPending(914496127);
		if (!visible) {
			return;
		}

		int tileW = (int) Math.ceil(width / this.zoom);
		int tileH = (int) Math.ceil(height / this.zoom);
		// The range is widened by one tile on each side so objects straddling the view edge are
		// still collected.
		List objects = this.renderer.collectObjects(this.cameraX - tileW / 2 - 1, this.cameraY - tileH / 2 - 1, tileW / 2 + this.cameraX + 1, 1 + (this.cameraY + tileH / 2), x, y, width, height, mouseX, mouseY, 1632829170);
		HashSet current = new HashSet();
		Iterator objectIterator = objects.iterator();

		while(objectIterator.hasNext()) {
			Panel entity = (Panel) objectIterator.next();
			current.add(entity);
			ItemIconRenderer event = new ItemIconRenderer();
			PlacedSprite data = new PlacedSprite(entity.getOffsetX(1876430815), entity.primary, entity.secondary);
			event.setArgs(new Object[]{data, mouseX, mouseY}, -424170746);
			// Event id 17 is sent for an object already seen last frame and id 15 for a new one.
			// Id 16 below is sent for objects that left.
			if (this.visibleEntities.contains(entity))
				event.setAlpha(17, (byte) 1);
			else
				event.setAlpha(15, (byte) 1);
			EventQueue2.dispatch(event, (short) -24663);
		}

		Iterator previousIterator = this.visibleEntities.iterator();

		while(previousIterator.hasNext()) {
			Panel entity = (Panel) previousIterator.next();
			if (!current.contains(entity)) {
				ItemIconRenderer event = new ItemIconRenderer();
				PlacedSprite data = new PlacedSprite(entity.getOffsetX(1551656659), entity.primary, entity.secondary);
				event.setArgs(new Object[]{data, mouseX, mouseY}, -1467943993);
				event.setAlpha(16, (byte) 1);
				EventQueue2.dispatch(event, (short) -31497);
			}
		}

		// The set is replaced rather than cleared, because `current` is built fresh each frame.
		this.visibleEntities = current;
	}

	/**
	 * Handle mouse input: dragging, hovering, and click-to-walk.
	 *
	 * @param held    whether the mouse button is held
	 * @param pressed whether the mouse button was just pressed
	 */
	public void setState(int mouseX, int mouseY, boolean held, boolean pressed, int unused) {
		long now = Clock.currentTime(-282036180);
		this.updateHover(mouseX, mouseY, pressed, now);
		// Dragging needs no pending pan, a pressed or held button and no widget being dragged.
		// Anything else drops the drag anchor.
		if(!this.hasPendingTarget(-1843648730) && (pressed || held) && (null != client.dragWidget ? 1 : 0) == 0) {
			if(pressed) {
				this.dragStartX = mouseX;
				this.dragStartY = mouseY;
				this.anchorX = cameraX;
				this.anchorY = cameraY;
			}

			if(this.anchorX != -1) {
				int deltaX = mouseX - this.dragStartX;
				int deltaY = mouseY - this.dragStartY;
				// Pixel deltas are divided by targetZoom to get tiles, and Y is added because map
				// Y runs opposite to screen Y. For example, 40 px right at zoom 2 moves the camera
				// 20 tiles left. Passing false keeps the drag anchor alive.
				this.setCameraPosition(this.anchorX - (int) ((float) deltaX / this.targetZoom), (int) ((float) deltaY / this.targetZoom) + this.anchorY, false, -215738209);
			}
		} else {
			this.clearDragState((byte) 70);
		}

		// updateHover has already run with the old values, so its click test compares this press
		// with the previous one.
		if(pressed) {
			this.pressTime = now;
			this.pressX = mouseX;
			this.pressY = mouseY;
		}

	}

	/**
	 * Resolves the tile under the mouse and, on a release close to the
	 * press, sends a click packet for it.
	 */
	void updateHover(int mouseX, int mouseY, boolean wasPressed, long time) {
		if(null != this.currentRegion) {
			// Mouse offset from the centre of the last drawn view, divided by zoom, added to the
			// camera. With viewX 0, lastTileW 256, zoom 2 and mouse at 300, this is (300 - 256) /
			// 2 = 22 tiles right of cameraX. Y is subtracted because map Y runs upward.
			int localX = (int) ((float) this.cameraX + (float) (mouseX - this.viewX - this.getAnchorX(-1100829247) * this.zoom / 2.0F) / this.zoom);
			int localY = (int) ((float) this.cameraY - (float) (mouseY - this.viewY - this.getAnchorY(2021775431) * this.zoom / 2.0F) / this.zoom);
			// Region-relative coordinates are made absolute by adding the minimum chunk times 64.
			this.hoverTarget = this.currentRegion.toWorld(localX + this.currentRegion.getMinChunkX(-450604224) * 64, localY + this.currentRegion.getMinChunkY(-1102449555) * 64, 1030783725);
			if(this.hoverTarget != null && wasPressed) {
				KeyInputQueue keyboard = ClientSettings.getKeyboard((byte) 0);
				TilePos target;
				PoolEntry packet;
				// On a member account with both keys down, this packet goes out on every press and
				// the press-distance test is skipped.
				if(SceneObject.isMemberAccount(443860777) && keyboard.isKeyDown(82, 313862045) && keyboard.isKeyDown(81, -740300603)) {
					target = this.hoverTarget;
					int tileX = target.x;
					int tileY = target.y;
					int plane = target.plane;
					packet = LocType.createLoader(ModelType.modelType84, client.connection.sessionId, -1828939326);
					packet.payload.writeShortLE(tileY, 1931791391);
					packet.payload.writeByte(plane, (byte) -6);
					packet.payload.writeShortAddLE(tileX, (byte) -26);
					packet.payload.writeIntME(0, (byte) -120);
					client.connection.queuePacket(packet, -1644390228);
				} else {
					boolean isClick = true;
					if(this.smoothCamera) {
						int deltaX = mouseX - this.pressX;
						int deltaY = mouseY - this.pressY;
						// A press counts only within 500 ms and 25 px on each axis of the recorded
						// press.
						if(time - this.pressTime > 500L || deltaX < -25 || deltaX > 25 || deltaY < -25 || deltaY > 25) {
							isClick = false;
						}
					}

					if(isClick) {
						target = this.hoverTarget;
						packet = LocType.createLoader(ModelType.modelType51, client.connection.sessionId, -1992807802);
						packet.payload.writeIntLE(target.pack(-1899599686), -429683109);
						client.connection.queuePacket(packet, -1883645239);
						// Zeroed so the next press cannot pair with this one.
						this.pressTime = 0L;
					}
				}
			}
		} else {
			this.hoverTarget = null;
		}

	}

	/**
	 * Eases the current zoom toward the target zoom, or snaps to it
	 * while the background image source is set.
	 */
	void smoothZoom(int unused) {
		// The zoom snaps while the background image source is set, so the cached image is never
		// drawn at an intermediate zoom.
		if(null != ImageSetup.imageRef) {
			this.zoom = this.targetZoom;
		} else {
			if(this.zoom < this.targetZoom) {
				// Each frame moves by 1/30 of the current zoom and is clamped so it never
				// overshoots. Going from 1.0 to 2.0 takes about 22 frames.
				this.zoom = Math.min(this.targetZoom, this.zoom + this.zoom / 30.0F);
			}

			if(this.zoom > this.targetZoom) {
				this.zoom = Math.max(this.targetZoom, this.zoom - this.zoom / 30.0F);
			}

		}
	}

	/**
	 * Draw the map area: loading bar, region, overlay, background
	 * image and debug coordinates.
	 *
	 * @param x      draw area X offset
	 * @param y      draw area Y offset
	 * @param width  draw area width
	 * @param height draw area height
	 * @param cycle  current cycle, used to refresh the overlay
	 */
	public void draw(int x, int y, int width, int height, int cycle, byte unused) {
		// Save and set clipping
		int[] savedClip = new int[4];
		Graphics2.saveClip(savedClip);
		Graphics2.setClip(x, y, x + width, y + height);
		Graphics2.fillRect(x, y, width, height, 0xFF000000);
		// Show loading progress if needed
		int progress = this.inputState.getStage(697183667);
		// Progress runs 0 to 100. Below 100, only the loading bar is drawn.
		if(progress < 100) {
			this.drawLoading(x, y, width, height, progress, 50443951);
		} else {
			// Lazy-load visible region
			if(!this.renderer.isReady(1192890553)) {
				// applyRegion creates an empty renderer, so the first draw after a switch loads
				// the region. If it is still not ready, this frame draws nothing more.
				this.renderer.loadRegion(this.archiveA, this.currentRegion.getName((byte) 19), client.mapLoadFlag, -1541666643);
				if(!this.renderer.isReady(-341748302)) {
					return;
				}
			}

			// Every pulseInterval frames counts as one pulse. After maxPulses the highlight is
			// dropped unless persistTarget is set, so the defaults of 50 and 3 end it after 150
			// frames.
			if(this.highlightSet != null) {
				++this.frameCounter;
				if(0 == this.frameCounter % this.pulseInterval) {
					this.frameCounter = 0;
					++this.pulseCount;
				}

				if(this.pulseCount >= this.maxPulses && !this.persistTarget) {
					this.highlightSet = null;
				}
			}

			// The same view size as the hit test, but without the one-tile margin.
			int tileW = (int) Math.ceil(width / this.zoom);
			int tileH = (int) Math.ceil(height / this.zoom);
			// Draw region
			this.renderer.drawRegion(this.cameraX - tileW / 2, this.cameraY - tileH / 2, this.cameraX + tileW / 2, tileH / 2 + this.cameraY, x, y, x + width, y + height, 1274316959);
			if(!this.minimapHidden) {
				boolean refresh = false;
				// The overlay is told to refresh at most once every 100 cycles.
				if(cycle - this.lastCycle > 100) {
					this.lastCycle = cycle;
					refresh = true;
				}

				this.renderer.drawOverlay(this.cameraX - tileW / 2, this.cameraY - tileH / 2, this.cameraX + tileW / 2, tileH / 2 + this.cameraY, x, y, x + width, y + height, this.hiddenUnion, this.highlightSet, this.frameCounter, this.pulseInterval, refresh, (byte) 72);
			}

			this.drawHover(x, y, width, height, tileW, tileH, 1478618503);
			if(SceneObject.isMemberAccount(-695363258) && this.debugCoords && null != this.hoverTarget) {
				this.fontRenderer.drawString("Coord: " + this.hoverTarget, Graphics2.clipLeft + 10, Graphics2.clipTop + 20, 16776960, -1);
			}

			// Stored for updateHover, which maps the mouse using the last drawn view.
			this.lastTileW = tileW;
			this.lastTileH = tileH;
			this.viewX = x;
			this.viewY = y;
			Graphics2.restoreClip(savedClip);
		}
	}

	/**
	 * Returns {@code true} when the cached background image has to be
	 * rebuilt for the requested size, position, scale and world.
	 */
	boolean isHoverValid(int spriteW, int spriteH, int drawX, int drawY, int width, int height, int unused) {
		// A true result means rebuild. The image is kept only at the same size, scale and world,
		// with its top-left at or before the view's and its far edges covering it.
		if(this.hoverSprite == null) {
			return true;
		} else if(spriteW == this.hoverSprite.width && spriteH == this.hoverSprite.height) {
			if(this.hoverScale != this.renderer.currentScale) {
				return true;
			} else if(client.clientCounter != this.lastWorldId) {
				return true;
			} else if(drawX <= 0 && drawY <= 0) {
				// For example, a 1024 px image drawn at -200 covers 824 px, which is enough for
				// any width up to 824.
				return spriteW + drawX >= width && spriteH + drawY >= height ? false : true;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Draws the cached background image under the map, rebuilding it
	 * when needed.
	 */
	void drawHover(int x, int y, int width, int height, int tileW, int tileH, int unused) {
		if(null != ImageSetup.imageRef) {
			// Half of 512 extra pixels per side, expressed in tiles. At scale 4 this is 64 tiles,
			// so the view can pan about 256 px before a rebuild.
			int margin = 512 / (this.renderer.currentScale * 2);
			int maxRawW = width + 512;
			int maxRawH = height + 512;
			// At scale 1 the image is one image pixel per screen pixel and maxW equals maxRawW.
			float scale = 1.0F;
			int maxW = (int) ((float) maxRawW / scale);
			int maxH = (int) ((float) maxRawH / scale);
			int originX = this.getCameraWorldX(-1169974762) - tileW / 2 - margin;
			int originY = this.getCameraWorldY(34492353) - tileH / 2 - margin;
			int drawX = x - (originX + margin - this.hoverOffsetX) * this.renderer.currentScale;
			// The Y term has the opposite sign to X because map Y runs upward.
			int drawY = y - this.renderer.currentScale * (margin - (originY - this.hoverOffsetY));
			if(this.isHoverValid(maxW, maxH, drawX, drawY, width, height, -267348322)) {
				if(this.hoverSprite == null || maxW != this.hoverSprite.width || maxH != this.hoverSprite.height) {
					this.hoverSprite = new Model3(maxW, maxH);
				} else {
					// The buffer is reused and zero-filled instead of reallocated when its size is
					// unchanged.
					Arrays.fill(this.hoverSprite.pixels, 0);
				}

				this.hoverOffsetX = this.getCameraWorldX(-1085025670) - tileW / 2 - margin;
				this.hoverOffsetY = this.getCameraWorldY(34492353) - tileH / 2 - margin;
				this.hoverScale = this.renderer.currentScale;
				ImageSetup.imageRef.renderArea(this.hoverOffsetX, this.hoverOffsetY, this.hoverSprite, (float) this.hoverScale / scale, 344518977);
				this.lastWorldId = client.clientCounter;
				// After a rebuild the origins match, so this reduces to x - margin * scale and the
				// image starts margin tiles above and left of the view.
				drawX = x - (margin + originX - this.hoverOffsetX) * this.renderer.currentScale;
				drawY = y - (margin - (originY - this.hoverOffsetY)) * this.renderer.currentScale;
			}

			// The view is darkened at alpha 128, then the image is drawn over it at alpha 192.
			Graphics2.fillRectAlpha(x, y, width, height, 0, 128);
			if(1.0F == scale) {
				this.hoverSprite.drawAlpha(drawX, drawY, 192);
			} else {
				this.hoverSprite.drawScaledAlpha(drawX, drawY, (int) ((float) maxW * scale), (int) ((float) maxH * scale), 192);
			}

		}
	}

	/**
	 * Draws the markers of the active region, loading it first if needed.
	 */
	public void drawOverlay(int x, int y, int width, int height, int unused) {
		// Loads lazily, the same way draw does.
		if(this.inputState.isDone((byte) 18)) {
			if(!this.renderer.isReady(631699441)) {
				this.renderer.loadRegion(this.archiveA, this.currentRegion.getName((byte) 75), client.mapLoadFlag, -1846564503);
				if(!this.renderer.isReady(377872462)) {
					return;
				}
			}

			this.renderer.drawMarkers(x, y, width, height, this.highlightSet, this.frameCounter, this.pulseInterval, (byte) 96);
		}
	}

	/**
	 * Sets the zoom to ease toward from a zoom-level index.
	 */
	public void setTargetZoomLevel(int zoomLevel, int unused) {
		this.targetZoom = this.zoomFromLevel(zoomLevel, 2068162663);
	}

	/**
	 * Draws the loading bar and message.
	 */
	void drawLoading(int x, int y, int width, int height, int progress, int unused) {
		int textOffset = 20;
		int centerX = x + width / 2;
		int barY = y + height / 2 - 18 - textOffset;
		Graphics2.fillRect(x, y, width, height, 0xFF000000);
		Graphics2.drawRect(centerX - 152, barY, 304, 34, 0xFFFF0000);
		// At 100 percent the fill is 300 px, inside a 304 px outline with a 2 px inset.
		Graphics2.fillRect(centerX - 150, barY + 2, 3 * progress, 30, 0xFFFF0000);
		this.fontRenderer.drawCentered(GameConstants.loadingMessage, centerX, barY + textOffset, -1, -1);
	}

	/**
	 * Map a zoom-level index to a zoom-factor.
	 */
	float zoomFromLevel(int level, int unused) {
		// Any level other than these five gives 8.0. zoomToLevel maps 8.0 back to 200, so any
		// unlisted level reads back as 200.
		if(25 == level) {
			return 1.0F;
		} else if(level == 37) {
			return 1.5F;
		} else if(level == 50) {
			return 2.0F;
		} else if(level == 75) {
			return 3.0F;
		} else if(100 == level) {
			return 4.0F;
		} else {
			return 8.0F;
		}
	}

	/**
	 * Map the target zoom-factor back to a zoom-level index.
	 */
	public int zoomToLevel(int unused) {
		// Exact comparison works because this class only assigns targetZoom values from
		// zoomFromLevel.
		if(1.0 == (double) this.targetZoom) {
			return 25;
		} else if(1.5 == (double) this.targetZoom) {
			return 37;
		} else if(2.0 == (double) this.targetZoom) {
			return 50;
		} else if((double) this.targetZoom == 3.0) {
			return 75;
		} else if(4.0 == (double) this.targetZoom) {
			return 100;
		} else {
			return 200;
		}
	}

	public void resetInput(byte unused) {
		this.inputState.advance(602609215);
	}

	/**
	 * Returns {@code true} once the map data has loaded.
	 */
	public boolean isInputActive(int unused) {
		return this.inputState.isDone((byte) 18);
	}

	// ═══════════════════════════════════════════════════════════════
	//  Region management
	// ═══════════════════════════════════════════════════════════════

	// Same as findRegionById; ClientState looks regions up under this name.
	public MapObject lookup(int index, int unused) {
		return this.findRegionById(index, unused);
	}

	/**
	 * Look up a region by its index number.
	 *
	 * @return matching region, or {@code null}
	 */
	public MapObject findRegionById(int index, int unused) {
		// This is a linear scan in HashMap order. If two regions share an index, which one is
		// returned is unspecified.
		Iterator regions = this.regionsById.values().iterator();

		MapObject region;
		do {
			if (!regions.hasNext()) {
				return null;
			}

			region = (MapObject) regions.next();
		} while (region.getIndex((byte) -92) != index);

		return region;
	}

	/**
	 * Look up the region that contains the given tile.
	 */
	public MapObject findRegionAt(int plane, int x, int y, int unused) {
		// If regions overlap, which one matches first is unspecified.
		Iterator regions = this.regionsById.values().iterator();

		MapObject region;
		do {
			if (!regions.hasNext()) {
				return null;
			}

			region = (MapObject) regions.next();
		} while (!region.containsTile(plane, x, y, (short) 128));

		return region;
	}

	/**
	 * Switch to the region containing the given tile and move the
	 * camera there.  Falls back to the default region when
	 * {@code force} is set.
	 */
	public void selectRegion(int plane, int x, int y, boolean force, byte unused) {
		MapObject region = this.findRegionAt(plane, x, y, -1016318302);
		if(null == region) {
			if(!force) {
				return;
			}

			region = this.defaultRegion;
		}

		boolean changed = false;
		// The region is compared with the last selection made here, not with currentRegion. force
		// always re-applies it.
		if(region != this.lastRegion || force) {
			this.lastRegion = region;
			this.setRegion(region, (byte) 76);
			changed = true;
		}

		if(changed || force) {
			// This runs after setRegion's default placement, so the requested tile wins.
			this.setDestination(plane, x, y, -380268797);
		}

	}

	/**
	 * Switch to a {@link MapObject} by its index number.
	 */
	public void selectRegionById(int regionId, short unused) {
		MapObject region = this.findRegionById(regionId, -326399708);
		if(null != region) {
			this.setRegion(region, (byte) -11);
		}

	}

	/**
	 * Return the index of the active region, or {@code -1} if no
	 * region is set.
	 */
	public int getPlane(int unused) {
		return null == this.currentRegion?-1:this.currentRegion.getIndex((byte) -92);
	}

	/**
	 * Access the currently active {@link MapObject}.
	 */
	public MapObject getRegion(int unused) {
		return this.currentRegion;
	}

	/**
	 * Switch to the given region unless it is already active and
	 * move the camera to its default position.
	 */
	void setRegion(MapObject region, byte unused) {
		if(null != this.currentRegion && this.currentRegion == region) {
			return;
		}

		this.applyRegion(region, (byte) 115);
		this.setDestination(-1, -1, -1, 1264408755);
	}

	/**
	 * Make the given region active and create a new renderer for it.
	 */
	void applyRegion(MapObject region, byte unused) {
		this.currentRegion = region;
		// Each switch gets a fresh renderer, so loaded data for the old region is dropped. The
		// name tells inputState which region to load.
		this.renderer = new MapRegionLoader(this.tileSets, this.spriteMap, this.archiveB, this.archiveC);
		this.inputState.setName(null == this.currentRegion ? null : this.currentRegion.getName((byte) 109), (byte) 7);
	}

	// ═══════════════════════════════════════════════════════════════
	//  Camera / navigation
	// ═══════════════════════════════════════════════════════════════

	/**
	 * Switch to the given region and move the camera to
	 * {@code primary} if it lies inside, otherwise to {@code fallback}.
	 */
	public void queueMove(MapObject region, TilePos primary, TilePos fallback, boolean useFallback, int unused) {
		if (null != region) {
			if (this.currentRegion == null || this.currentRegion != region) {
				// applyRegion is used instead of setRegion, so the camera is not first sent to the
				// default position.
				this.applyRegion(region, (byte) 82);
			}

			// primary must be non-null unless useFallback is set. fallback is used whenever
			// primary is not.
			if (!useFallback && this.currentRegion.containsTile(primary.plane, primary.x, primary.y, (short) 128)) {
				this.setDestination(primary.plane, primary.x, primary.y, -996589120);
			} else {
				this.setDestination(fallback.plane, fallback.x, fallback.y, 1623845669);
			}

		}
	}

	/**
	 * Return the world X of the camera centre converted back
	 * to absolute map coordinates.
	 */
	public int getCameraWorldX(int unused) {
		return null == this.currentRegion?-1:this.cameraX + this.currentRegion.getMinChunkX(1219094095) * 64;
	}

	/**
	 * Moves the camera to the given tile, or to the region's default
	 * position if the tile is outside it, and resets the zoom.
	 */
	void setDestination(int plane, int x, int y, int unused) {
		if (this.currentRegion != null) {
			// toLocal returns null for a tile outside the region, and the region's own stored
			// position is used instead.
			int[] position = this.currentRegion.toLocal(plane, x, y, -1705163637);
			if (null == position) {
				position = this.currentRegion.toLocal(this.currentRegion.getY(1035011114), this.currentRegion.getX((byte) 2), this.currentRegion.getPlane(-813728015), -1696150327);
			}

			// The camera is kept relative to the region's minimum chunk. With minChunkX 50, an
			// absolute 3210 becomes 3210 - 3200 = 10.
			this.setCameraPosition(position[0] - this.currentRegion.getMinChunkX(1080892519) * 64, position[1] - this.currentRegion.getMinChunkY(-1014645029) * 64, true, -2044537364);
			this.pendingX = -1;
			this.pendingY = -1;
			// Zoom snaps to the region's level with no easing, and any entity iteration in
			// progress ends.
			this.zoom = this.zoomFromLevel(this.currentRegion.getLevel(522808671), 1112990661);
			this.targetZoom = this.zoom;
			this.entityList = null;
			this.entityIterator = null;
			this.renderer.clearObjectIndex(998342198);
		}
	}

	/**
	 * Return the world Y of the camera centre converted back to
	 * absolute map coordinates.
	 */
	public int getCameraWorldY(int unused) {
		return null == this.currentRegion?-1:this.cameraY + this.currentRegion.getMinChunkY(710924673) * 64;
	}

	/**
	 * Return the tile at the camera centre, or {@code null} if no
	 * region is set.
	 */
	public TilePos getHoverCoord(int unused) {
		return null == this.currentRegion?null:this.currentRegion.toWorld(this.getCameraWorldX(-1345477271), this.getCameraWorldY(34492353), 1030783725);
	}

	/**
	 * Set the target the camera pans toward, if the region contains it.
	 */
	public void panTo(int worldX, int worldY, int unused) {
		// Coordinates are absolute. Targets outside the region are ignored.
		if (this.currentRegion != null && this.currentRegion.containsLocation(worldX, worldY, -346531447)) {
			this.pendingX = worldX - this.currentRegion.getMinChunkX(1913633756) * 64;
			this.pendingY = worldY - this.currentRegion.getMinChunkY(2143814043) * 64;
			return;
		}
	}

	/**
	 * Instantly snap the camera to the given world coordinates.
	 */
	public void jumpTo(int worldX, int worldY, short unused) {
		if (null == this.currentRegion) {
			return;
		}

		// Passing true also ends any drag in progress.
		this.setCameraPosition(worldX - this.currentRegion.getMinChunkX(-1897029207) * 64, worldY - this.currentRegion.getMinChunkY(388015318) * 64, true, 347327036);
		this.pendingX = -1;
		this.pendingY = -1;
	}

	/**
	 * Convert a tile to region coordinates and pan the camera to it.
	 */
	public void panToTile(int plane, int x, int y, int unused) {
		if (null == this.currentRegion) {
			return;
		}

		int[] position = this.currentRegion.toLocal(plane, x, y, -1201164230);
		if (null != position) {
			this.panTo(position[0], position[1], 831122010);
		}
	}

	/**
	 * Convert a tile to region coordinates and snap the camera to it.
	 */
	public void jumpToTile(int plane, int x, int y, int unused) {
		if (this.currentRegion == null) {
			return;
		}

		int[] position = this.currentRegion.toLocal(plane, x, y, -1976090491);
		if (null != position) {
			this.jumpTo(position[0], position[1], (short) 10534);
		}
	}

	public void setMaxPulses(int maxPulses, byte unused) {
		// Values below 1 are ignored.
		if (maxPulses >= 1) {
			this.maxPulses = maxPulses;
		}

	}

	public void resetMaxPulses(byte unused) {
		this.maxPulses = 3;
	}

	public void setPulseInterval(int pulseInterval, int unused) {
		// Values below 1 are ignored. draw takes frameCounter modulo this value, so 0 would throw.
		if (pulseInterval >= 1) {
			this.pulseInterval = pulseInterval;
		}

	}

	public void resetPulseInterval(int unused) {
		this.pulseInterval = 50;
	}

	/**
	 * Whether the highlight stays after the pulses have run out.
	 */
	public void setPersistTarget(boolean persistTarget, byte unused) {
		this.persistTarget = persistTarget;
	}

	/**
	 * Highlight a single type.
	 */
	public void setHighlight(int typeId, byte unused) {
		this.highlightSet = new HashSet();
		this.highlightSet.add(typeId);
		// Zeroing both counters restarts the pulse cycle.
		this.pulseCount = 0;
		this.frameCounter = 0;
	}

	/**
	 * Highlight every type whose definition carries the given value.
	 */
	public void highlightType(int soundId, byte unused) {
		this.highlightSet = new HashSet();
		this.pulseCount = 0;
		this.frameCounter = 0;

		// Collects typeId from every definition whose ambientSound equals the argument.
		for (int index = 0; index < CertificateCollector.certCount; ++index) {
			if (RangeOpcode.getOrCreate(index, -2036403925) != null && RangeOpcode.getOrCreate(index, -1838971804).ambientSound == soundId) {
				this.highlightSet.add(RangeOpcode.getOrCreate(index, -1930124705).typeId);
			}
		}

	}

	public void clearHighlight(int unused) {
		this.highlightSet = null;
	}

	/**
	 * Show or hide the overlay.
	 */
	public void setMinimapHidden(boolean visible, int unused) {
		// Passing true shows the overlay.
		this.minimapHidden = !visible;
	}

	public void setLayerHidden(int layer, boolean visible, int unused) {
		if(!visible) {
			this.hiddenLayers.add(layer);
		} else {
			this.hiddenLayers.remove(layer);
		}

		this.rebuildHiddenSet(1155820221);
	}

	/**
	 * Show or hide a type and every definition that carries it.
	 */
	public void setTypeHidden(int typeId, boolean visible, int unused) {
		if(!visible) {
			this.hiddenTypes.add(typeId);
		} else {
			this.hiddenTypes.remove(typeId);
		}

		for(int index = 0; index < CertificateCollector.certCount; ++index) {
			if(RangeOpcode.getOrCreate(index, -2109159271) != null && RangeOpcode.getOrCreate(index, -1818064903).ambientSound == typeId) {
				int objectType = RangeOpcode.getOrCreate(index, -1834919897).typeId;
				if(!visible) {
					// hiddenObjects is a plain set. Showing one type removes an id even if another
					// hidden type also lists it.
					this.hiddenObjects.add(objectType);
				} else {
					this.hiddenObjects.remove(objectType);
				}
			}
		}

		this.rebuildHiddenSet(1035359793);
	}

	public boolean isMinimapVisible(byte unused) {
		return !this.minimapHidden;
	}

	public boolean isLayerVisible(int layer, int unused) {
		return !this.hiddenLayers.contains(layer);
	}

	public boolean isTypeVisible(int typeId, int unused) {
		return !this.hiddenTypes.contains(typeId);
	}

	/**
	 * Recompute the union of hidden layers and hidden objects.
	 */
	void rebuildHiddenSet(int unused) {
		// Rebuilt from scratch so that removals from either source set take effect.
		this.hiddenUnion.clear();
		this.hiddenUnion.addAll(this.hiddenLayers);
		this.hiddenUnion.addAll(this.hiddenObjects);
	}

	/**
	 * Add the menu options of the first object under the mouse that
	 * has any.
	 */
	public void paint(int x, int y, int width, int height, int offsetX, int offsetY, byte unused) {
		if(this.inputState.isDone((byte) 18)) {
			int tileW = (int) Math.ceil(width / this.zoom);
			int tileH = (int) Math.ceil(height / this.zoom);
			List objects = this.renderer.collectObjects(this.cameraX - tileW / 2 - 1, this.cameraY - tileH / 2 - 1, this.cameraX + tileW / 2 + 1, this.cameraY + tileH / 2 + 1, x, y, width, height, offsetX, offsetY, -1130219891);
			if(!objects.isEmpty()) {
				Iterator objectIterator = objects.iterator();

				while(objectIterator.hasNext()) {
					Panel entity = (Panel) objectIterator.next();
					LocDefinition definition = RangeOpcode.getOrCreate(entity.getOffsetX(2091873496), -2130181288);
					boolean added = false;

					// Options are added from the last index to the first. Definitions here need at
					// least as many actions as there are opcodes.
					for(int index = this.menuOpcodes.length - 1; index >= 0; --index) {
						if(definition.actions[index] != null) {
							ContextMenu.addOption(definition.actions[index], definition.description, this.menuOpcodes[index], entity.getOffsetX(1307030042), entity.primary.pack(1115229906), entity.secondary.pack(-1162649701), -1167524836);
							added = true;
						}
					}

					// Only the first object that contributes an option adds menu entries.
					if(added) {
						return;
					}
				}
			}
		}
	}

	/**
	 * Find the object of the given kind closest to {@code pos}.
	 */
	public TilePos findNearestTarget(int plane, TilePos pos, byte unused) {
		if (!this.inputState.isDone((byte) 18)) {
			return null;
		} else if (!this.renderer.isReady(-756639473)) {
			return null;
		} else if (!this.currentRegion.containsLocation(pos.x, pos.y, -1913317279)) {
			return null;
		} else {
			// Candidates are the list stored under `plane` in the object index. Distance is
			// squared, so deltas of 3 and 4 give 25.
			List candidates = (List) this.renderer.getObjectIndex(2110344719).get(plane);
			if (candidates != null && !candidates.isEmpty()) {
				Panel nearest = null;
				int nearestDistance = -1;
				Iterator candidateIterator = candidates.iterator();

				while (true) {
					while (candidateIterator.hasNext()) {
						Panel candidate = (Panel) candidateIterator.next();
						int deltaX = candidate.secondary.x - pos.x;
						int deltaY = candidate.secondary.y - pos.y;
						int distance = deltaX * deltaX + deltaY * deltaY;
						if (0 == distance) {
							return candidate.secondary;
						}

						// Strict less-than keeps the earliest of equally close candidates. The
						// list is non-empty, so nearest is set before the return.
						if (distance < nearestDistance || nearest == null) {
							nearest = candidate;
							nearestDistance = distance;
						}
					}

					return nearest.secondary;
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * Queue the event for a chosen menu option.
	 */
	public void dispatchRequest(int opcode, int arg, TilePos from, TilePos to, byte unused) {
		ItemIconRenderer task = new ItemIconRenderer();
		PlacedSprite data = new PlacedSprite(arg, from, to);
		task.setArgs(new Object[]{data}, -126363717);

		// Opcodes 1008 to 1012 become event ids 10 to 14. Any other opcode dispatches the event
		// without an id.
		switch(opcode) {
		case 1008:
			task.setAlpha(10, (byte) 1);
			break;
		case 1009:
			task.setAlpha(11, (byte) 1);
			break;
		case 1010:
			task.setAlpha(12, (byte) 1);
			break;
		case 1011:
			task.setAlpha(13, (byte) 1);
			break;
		case 1012:
			task.setAlpha(14, (byte) 1);
		}

		EventQueue2.dispatch(task, (short) -301);
	}

	/**
	 * Begin iterating all objects in the renderer.
	 *
	 * @return first object, or {@code null} if not loaded
	 */
	public Panel beginEntityIteration(byte unused) {
		if (!this.inputState.isDone((byte) 18)) {
			return null;
		} else if (!this.renderer.isReady(1255504574)) {
			return null;
		} else {
			HashMap objectIndex = this.renderer.getObjectIndex(2110344719);
			// The objects are copied into one list so iteration can continue across calls.
			// setDestination nulls the iterator, so a camera reset ends the iteration.
			this.entityList = new LinkedList();
			Iterator lists = objectIndex.values().iterator();

			while (lists.hasNext()) {
				List objects = (List) lists.next();
				this.entityList.addAll(objects);
			}

			this.entityIterator = this.entityList.iterator();
			return this.nextEntity(343963621);
		}
	}

	/**
	 * Advance the iteration, skipping objects without an id.
	 *
	 * @return next object or {@code null}
	 */
	public Panel nextEntity(int unused) {
		if(this.entityIterator == null) {
			return null;
		} else {
			Panel entity;
			do {
				if(!this.entityIterator.hasNext()) {
					return null;
				}

				entity = (Panel) this.entityIterator.next();
			} while(entity.getOffsetX(1941186296) == -1);

			return entity;
		}
	}

	/**
	 * Width in tiles of the last drawn view.
	 */
	public int getAnchorX(int unused) {
		return this.lastTileW;
	}

	/**
	 * Height in tiles of the last drawn view.
	 */
	public int getAnchorY(int unused) {
		return this.lastTileH;
	}

	/**
	 * Step the camera one frame toward the pending target.
	 */
	void moveTowardPending(int unused) {
		if(this.hasPendingTarget(871371970)) {
			int stepX = this.pendingX - this.cameraX;
			int stepY = this.pendingY - this.cameraY;
			// Divides by min(8, |d|). A distance of 100 steps 12, while 9 or 5 steps 1, so every
			// frame moves at least one tile until the target is reached.
			if (0 != stepX) {
				stepX /= Math.min(8, Math.abs(stepX));
			}

			if (0 != stepY) {
				stepY /= Math.min(8, Math.abs(stepY));
			}

			this.setCameraPosition(this.cameraX + stepX, this.cameraY + stepY, true, 897924779);
			if (this.cameraX == this.pendingX && this.cameraY == this.pendingY) {
				this.pendingX = -1;
				this.pendingY = -1;
			}

		}
	}

	final void setCameraPosition(int cameraX, int cameraY, boolean resetDestination, int unused) {
		this.cameraX = cameraX;
		this.cameraY = cameraY;
		Clock.currentTime(-859692326);
		// Moves made by code end any drag. The drag itself passes false so it keeps its anchor.
		if(resetDestination) {
			this.clearDragState((byte) 13);
		}

	}

	boolean hasPendingTarget(int unused) {
		// Both coordinates must be set.
		return -1 != this.pendingX && -1 != this.pendingY;
	}

}
