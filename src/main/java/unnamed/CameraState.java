/*
 * Decodes one zone event from the packet being handled and applies it to the scene. Locs are
 * added, removed, animated or merged into a player, ground item stacks change, and projectiles,
 * spot animations and area sounds are queued on client. processZoneUpdate reads the position byte
 * and dispatches on the CacheKind, then hands loc animation and merging to animateLoc and
 * mergeLoc. ZoneOriginX/Y and EventQueue2.plane must be set before an event is processed. The
 * seven instances and baseX are shared statics that other classes read.
 */
package unnamed;

import java.awt.Point;

/**
 * A kind with a sort priority (Skeleton.boneKinds lists the seven, PriorityComparator orders
 * them), and the scene statics: the region's base tile x, the path finder's grid size, and the
 * zone updates.
 */
public class CameraState {
	/**
	 * The seven instances are told apart by identity; each starts with priority 0, and this class
	 * only reads the priority back.
	 */
	static final CameraState as = new CameraState();
	static final CameraState an = new CameraState();
	static final CameraState ab = new CameraState();
	static final CameraState ap = new CameraState();
	static final CameraState ax = new CameraState();
	static final CameraState at = new CameraState();
	static final CameraState av = new CameraState();
	// The scene is 104 tiles square.
	static final Point defaults = new Point(104, 104);
	// Absolute tile x of the scene's first column (the y is Bounds.baseY).
	static int baseX;
	int priority;

	// Same as NodeTable.hashString; CacheArchive hashes group and file names under this name.
	static int hashString(CharSequence name, byte unused) {
		return NodeTable.hashString(name, unused);
	}

	int getPriority(int unused) {
		return this.priority;
	}

	/**
	 * Applies one zone event, read from the packet being handled, to the 8x8 zone at
	 * ZoneOriginX/Y of the current plane. Each starts with a byte holding x (bits 4-6) and y
	 * (bits 0-2) in the zone; loc events then give shape << 2 | rotation. Then, big-endian:
	 * LOCATION_ADD (4): loc id. LOCATION_REMOVE (2): nothing. LOCATION_ANIM (4): animation id.
	 * LOCATION_MERGE (14): loc id, player index, start and end delay (shorts), then the tile
	 * bounds minX, minY, maxX, maxY the player covers meanwhile (signed bytes, from the tile).
	 * OBJECT_ADD (14): item id, quantity (int), option mask (byte), 6 bytes (owner and timers,
	 * unused).
	 * OBJECT_REMOVE (7): item id, quantity. OBJECT_COUNT (11): item id, old and new quantity.
	 * OBJECT_FILTER (5): item id, 2 bytes (unused); the tile's top stack is chosen again.
	 * PROJECTILE (16): target tile offset dx, dy (signed bytes), target (npc index + 1, or
	 * -(player index + 1)), spot anim id, start and end height (bytes, times 4), delay and end
	 * delay (shorts), slope (byte), start distance (short). SPOT_ANIM (6): spot anim id, height
	 * (byte), delay (short). AREA_SOUND (5): sound id, radius << 4 | loops, delay (byte).
	 */
	static void processZoneUpdate(CacheKind kind, int unused) {
		// Every branch must read exactly its event's bytes even when the tile is off the scene,
		// otherwise the next event in the packet would be read misaligned.
		PacketBuffer buffer = client.connection.outBuffer;
		int plane = EventQueue2.plane;
		int position = buffer.readUnsignedByte(0);
		// Example: a position of 0x35 with ZoneOriginX 40 and ZoneOriginY 16 gives x = 40 + 3 = 43
		// and y = 16 + 5 = 21; the & 7 ignores bit 7.
		int x = ZoneOriginX.value + (position >> 4 & 7);
		int y = ZoneOriginY.value + (position & 7);
		// Scene tiles run from 0 to 103 on each axis; events outside are still read but not
		// applied.
		boolean inScene = x >= 0 && y >= 0 && x < 104 && y < 104;
		// By their byte counts these four kinds are LOCATION_ADD, REMOVE, ANIM and MERGE;
		// cacheKind2 reads no id and Default4 goes to animateLoc.
		if (kind == CacheKind.cacheKind4 || kind == CacheKind.cacheKind2 || kind == CacheKind.cacheKindDefault4 || kind == CacheKind.cacheKindB14) {
			int shape = buffer.readUnsignedByte(0);
			// Example: a byte of 0x2B gives rotation 3 and shape 10.
			int rotation = shape & 3;
			shape >>= 2;
			// Removal carries no id, so -1 is passed to addLocation in its place.
			int id = kind == CacheKind.cacheKind2 ? -1 : buffer.readUnsignedShort(0);
			if (kind == CacheKind.cacheKindB14) {
				// Merge comes before the in-scene check because mergeLoc must still read its last
				// 10 bytes; it checks the tile itself.
				mergeLoc(buffer, id, shape, rotation, x, y, plane);
			} else if (inScene && kind == CacheKind.cacheKindDefault4) {
				// objectShapeLayers maps the shape to the layer animateLoc switches on: wall, wall
				// decoration, object or floor decoration. In the packet the id is the animation
				// id.
				animateLoc(client.objectShapeLayers[shape], shape, rotation, id, x, y);
			} else if (inScene) {
				LocationSpawner.addLocation(plane, client.objectShapeLayers[shape], x, y, id, rotation, shape, -1, 0);
			}
		} else if (kind == CacheKind.cacheKind14 || kind == CacheKind.cacheKind7 || kind == CacheKind.cacheKind11 || kind == CacheKind.cacheKindB5) {
			// By their byte counts these kinds are OBJECT_ADD, REMOVE, COUNT and FILTER.
			int id = buffer.readUnsignedShort(0);
			// FILTER reads a short here only to step over its two bytes; the other kinds read the
			// quantity as an int.
			int quantity = kind == CacheKind.cacheKindB5 ? buffer.readUnsignedShort(0) : buffer.readInt(0);
			// count holds the new quantity for COUNT, the option mask for ADD, and 0 for the other
			// kinds.
			int count = kind == CacheKind.cacheKind11 ? buffer.readInt(0) : (kind == CacheKind.cacheKind14 ? buffer.readUnsignedByte(0) : 0);
			if (kind == CacheKind.cacheKind14) {
				// These six bytes are stepped over without being read, which keeps the buffer
				// aligned for the next event.
				buffer.position += 6;
			}
			if (inScene) {
				// A tile's stack is a NodeList created on first add and set back to null once it
				// is empty.
				NodeList items = client.groundItems[plane][x][y];
				if (kind == CacheKind.cacheKind14) {
					if (items == null) {
						items = client.groundItems[plane][x][y] = new NodeList();
					}
					GroundItem item = new GroundItem();
					item.itemId = id;
					item.quantity = quantity;
					item.options = count;
					items.addLast(item);
				} else if (items != null && kind != CacheKind.cacheKindB5) {
					// Only the first item matching both id and quantity is changed or unlinked, so
					// two equal stacks on one tile need two events.
					for (GroundItem item = (GroundItem) items.first(); item != null; item = (GroundItem) items.next()) {
						if (item.itemId == id && item.quantity == quantity) {
							if (kind == CacheKind.cacheKind11) {
								item.quantity = count;
							} else {
								item.unlink();
							}
							break;
						}
					}
					// Clearing the empty list keeps the rule that null means no items, which the
					// add branch relies on.
					if (items.isEmpty()) {
						client.groundItems[plane][x][y] = null;
					}
				}
				// This runs for all four kinds, so re-selecting the shown item is FILTER's only
				// effect.
				TileLoadTask.selectTileItem(x, y, (byte) 0);
			}
		} else if (kind == CacheKind.cacheKind16) {
			// The target tile is the source tile plus signed offsets; for example x 50 and a byte
			// of -3 give endX 47.
			int endX = x + buffer.readByte((byte) 0);
			int endY = y + buffer.readByte((byte) 0);
			int target = buffer.readShort(0);
			int spotAnimId = buffer.readUnsignedShort(0);
			int startHeight = buffer.readUnsignedByte(0) * 4;
			int endHeight = buffer.readUnsignedByte(0) * 4;
			int delay = buffer.readUnsignedShort(0);
			int endDelay = buffer.readUnsignedShort(0);
			int slope = buffer.readUnsignedByte(0);
			int distance = buffer.readUnsignedShort(0);
			// A spot anim id of 65535 is skipped, and so is a projectile with either end off the
			// scene.
			if (inScene && endX >= 0 && endY >= 0 && endX < 104 && endY < 104 && spotAnimId != 65535) {
				// A tile is 128 fine units wide and +64 centres the point; for example, tile 10
				// gives 1344.
				int fineX = x * 128 + 64;
				int fineY = y * 128 + 64;
				int targetX = endX * 128 + 64;
				int targetY = endY * 128 + 64;
				// Start and end heights are subtracted from the ground height interpolated at each
				// end. Delays become absolute frame numbers by adding client.frameCounter.
				Projectile projectile = new Projectile(spotAnimId, plane, fineX, fineY, SceneNode.getInterpolatedHeight(fineX, fineY, plane, (byte) 0) - startHeight, delay + client.frameCounter, endDelay + client.frameCounter, slope, distance, target, endHeight);
				projectile.launch(targetX, targetY, SceneNode.getInterpolatedHeight(targetX, targetY, plane, (byte) 0) - endHeight, delay + client.frameCounter, (byte) 0);
				client.projectiles.addLast(projectile);
			}
		} else if (kind == CacheKind.cacheKind6) {
			int spotAnimId = buffer.readUnsignedShort(0);
			// Unlike the projectile heights, this height is not multiplied by 4.
			int height = buffer.readUnsignedByte(0);
			int delay = buffer.readUnsignedShort(0);
			if (inScene) {
				int fineX = x * 128 + 64;
				int fineY = y * 128 + 64;
				// The delay is passed as it came, alongside frameCounter, whereas the projectile
				// gets absolute frames.
				client.graphicsObjects.addLast(new TimedAnimation(spotAnimId, plane, fineX, fineY, SceneNode.getInterpolatedHeight(fineX, fineY, plane, (byte) 0) - height, delay, client.frameCounter));
			}
		} else if (kind == CacheKind.cacheKind5) {
			int soundId = buffer.readUnsignedShort(0);
			// Example: 0x53 gives radius 5 and 3 loops. A loop count of 0 drops the sound, and so
			// does a queue that already holds 50.
			int radiusLoops = buffer.readUnsignedByte(0);
			int delay = buffer.readUnsignedByte(0);
			// Queued as SOUND_EFFECT does, with the tile and radius that fade it by distance.
			if (inScene && client.tickFlagsD < 50 && (radiusLoops & 15) != 0) {
				client.soundIds[client.tickFlagsD] = soundId;
				client.soundLoops[client.tickFlagsD] = radiusLoops & 15;
				client.soundDelays[client.tickFlagsD] = delay;
				// Clears the slot so it keeps no cached sound from an earlier entry.
				client.soundCache[client.tickFlagsD] = null;
				// Packs the tile and radius into one int; x 43, y 21 and radius 5 give (43 << 16)
				// + (21 << 8) + 5 = 2823429.
				client.soundPositions[client.tickFlagsD] = (x << 16) + (y << 8) + (radiusLoops >> 4);
				client.tickFlagsD++;
			}
		}
	}

	// Gives the loc in that layer of the tile a new animation, as LOC_ANIMATION does.
	static void animateLoc(int layer, int shape, int rotation, int animationId, int x, int y) {
		// Uses the same current plane that processZoneUpdate read, so both act on one plane.
		int plane = EventQueue2.plane;
		SceneBuilder scene = PacketHandlers.cacheRef;
		if (layer == 0) {
			Clock wall = scene.getWall(plane, x, y);
			if (wall != null) {
				// Each branch gets the loc id from the existing scene entry's key through
				// PathGrid.upperBits, not from the packet.
				int id = PathGrid.upperBits(wall.lastTick);
				// Shape 2 builds two models: second uses rotation + 4 and first uses the next
				// rotation. Rotation 3 gives 7 and 0.
				if (shape == 2) {
					wall.second = new AnimatedSpotModel(id, 2, rotation + 4, plane, x, y, animationId, false, wall.second);
					wall.first = new AnimatedSpotModel(id, 2, rotation + 1 & 3, plane, x, y, animationId, false, wall.first);
				} else {
					wall.second = new AnimatedSpotModel(id, shape, rotation, plane, x, y, animationId, false, wall.second);
				}
			}
		} else if (layer == 1) {
			WallTile decoration = scene.getWallDecoration(plane, x, y);
			if (decoration != null) {
				int id = PathGrid.upperBits(decoration.key);
				// Shapes 6 and 8 face the diagonal; 7 the opposite one; 8 has both faces.
				int facing = shape == 7 ? (rotation + 2 & 3) + 4 : (shape >= 6 ? rotation + 4 : rotation);
				// Example: shape 7 with rotation 3 gives (5 & 3) + 4 = 5, and shape 6 with
				// rotation 3 gives 7.
				decoration.layerA = new AnimatedSpotModel(id, 4, facing, plane, x, y, animationId, false, decoration.layerA);
				if (shape == 8) {
					// Shape 8's second model takes the facing that shape 7 would use.
					decoration.layerB = new AnimatedSpotModel(id, 4, (rotation + 2 & 3) + 4, plane, x, y, animationId, false, decoration.layerB);
				}
			}
		} else if (layer == 2) {
			ObjectFinder object = scene.getGameObject(plane, x, y);
			if (object != null) {
				// Shape 11 is animated with shape 10 in its place; other shapes pass through as
				// they are.
				object.link = new AnimatedSpotModel(PathGrid.upperBits(object.timestamp), shape == 11 ? 10 : shape, rotation, plane, x, y, animationId, false, object.link);
			}
		} else {
			TimerHelper floor = scene.getFloorDecoration(plane, x, y);
			if (floor != null) {
				// A floor decoration always uses shape 22, whatever shape the packet gave.
				floor.player = new AnimatedSpotModel(PathGrid.upperBits(floor.timestamp), 22, rotation, plane, x, y, animationId, false, floor.player);
			}
		}
	}

	// Shows the loc as part of a player (Player.attachedModel) between the two delays.
	static void mergeLoc(PacketBuffer buffer, int id, int shape, int rotation, int x, int y, int plane) {
		// All remaining bytes are read before any early return, so the buffer stays aligned.
		int index = buffer.readUnsignedShort(0);
		int start = buffer.readUnsignedShort(0);
		int end = buffer.readUnsignedShort(0);
		int minX = buffer.readByte((byte) 0);
		int minY = buffer.readByte((byte) 0);
		int maxX = buffer.readByte((byte) 0);
		int maxY = buffer.readByte((byte) 0);
		// The local player's index resolves to Projectile.localPlayer instead of the players
		// array.
		Player player = index == client.localPlayerIndex ? Projectile.localPlayer : client.players[index];
		// An absent player or an off-scene tile leaves the scene unchanged; the bytes are already
		// consumed.
		if (player == null || x < 0 || y < 0 || x >= 104 || y >= 104) {
			return;
		}
		LocType type = ItemDefLoader.loadItemDef(id, 0);
		// Rotations 1 and 3 swap the type's x and y sizes.
		int width = rotation == 1 || rotation == 3 ? type.sizeY : type.sizeX;
		int length = rotation == 1 || rotation == 3 ? type.sizeX : type.sizeY;
		int[][] heights = MapRegion.heightMap[plane];
		// x2/x3 and y2/y3 are the tiles on either side of the loc's centre. From x 10, width 3
		// gives 11 and 12, and width 2 gives 11 and 11.
		int x2 = x + (width >> 1);
		int x3 = x + (width + 1 >> 1);
		int y2 = y + (length >> 1);
		int y3 = y + (length + 1 >> 1);
		// The ground height is the mean of those four height samples.
		int height = heights[x2][y2] + heights[x3][y2] + heights[x2][y3] + heights[x3][y3] >> 2;
		// The centre in fine units is the tile times 128 plus the size times 64; x 10 with width 3
		// gives 1280 + 192 = 1472.
		int centerX = (x << 7) + (width << 6);
		int centerY = (y << 7) + (length << 6);
		AnimatedModel model = type.getModelNoAnim(shape, rotation, heights, centerX, height, centerY, 0);
		if (model != null) {
			// Start and end delays become absolute frame numbers.
			player.animStartCycle = client.frameCounter + start;
			player.animEndCycle = client.frameCounter + end;
			player.attachedModel = model;
			player.posX = centerX;
			player.posY = height;
			player.lastZ = centerY;
			// The bounds are stored as absolute tiles; for example x 43 and minX -1 give 42.
			player.attackAnim = x + minX;
			player.renderPriority = y + minY;
			player.loopCount = x + maxX;
			player.spotAnimId = y + maxY;
		}
	}

	// Runs the widget hooks of a group, as WidgetEvent.triggerWidgetHooks does.
	static void applyState(Widget[] widgets, int depth, int unused) {
		WidgetEvent.triggerWidgetHooks(widgets, depth, (byte) unused);
	}
}
