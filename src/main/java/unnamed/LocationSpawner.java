/*
 * Places, replaces or removes one location on a tile of the local scene. It first removes whatever
 * already fills the same slot kind (wall, wall decoration, game object or floor decoration) and
 * clears that object's collision. Then, if locId is not negative, it builds a scene node for the
 * new type and adds it to the scene and the collision map. The geometry id chooses which scene add
 * call and which collision update apply. The node's height is the average of four height-map
 * corners around the footprint's middle, and its position is the footprint center in 128-unit tile
 * coordinates.
 */
package unnamed;

public class LocationSpawner {

	static int spawnCounter;

	static final void addLocation(int plane, int locKindCode0to3, int localX, int localY, int locId, int rotation, int geometryId, int tintRgb, int cacheIndexSubId) {
		// Only tiles 1 to 102 are handled, so calls for the outer ring of the grid do nothing.
		if(localX >= 1 && localY >= 1 && localX <= 102 && localY <= 102) {
			// While client.clientPaused is set, updates for any plane other than EventQueue2.plane
			// are dropped.
			if(client.clientPaused && plane != EventQueue2.plane) {
				return;
			}
			// existingTag stays 0 when the slot is empty, and that skips the whole removal block.
			long existingTag = 0L;
			int previousId = -1;
			int previousType = 0;
			int previousRotation = 0;
			// locKindCode0to3 selects the scene slot: 0 wall, 1 wall decoration, 2 game object, 3
			// floor decoration. It must match the getter used here and the remove call used below.
			if(0 == locKindCode0to3) {
				existingTag = PacketHandlers.cacheRef.getWallTag(plane, localX, localY);
			}
			if(1 == locKindCode0to3) {
				existingTag = PacketHandlers.cacheRef.getWallDecorationTag(plane, localX, localY);
			}
			if(locKindCode0to3 == 2) {
				existingTag = PacketHandlers.cacheRef.getGameObjectTag(plane, localX, localY);
			}
			if(3 == locKindCode0to3) {
				existingTag = PacketHandlers.cacheRef.getFloorDecorationTag(plane, localX, localY);
			}
			if(0L != existingTag) {
				int existingFlags = PacketHandlers.cacheRef.getObjectFlags(plane, localX, localY, existingTag);
				int existingId = HashFunctions.tagToId(existingTag);
				// Object flags keep the geometry type in bits 0 to 4 and the rotation in bits 6
				// and 7, the same layout built further down as (rotation << 6) + geometryId.
				int existingType = existingFlags & 31;
				int existingRotation = existingFlags >> 6 & 3;
				if(locKindCode0to3 == 0) {
					PacketHandlers.cacheRef.removeWall(plane, localX, localY);
					LocType existingLoc = ItemDefLoader.getLocType(existingId, -2043812353);
					// Collision is cleared only for types with a non-zero shapeType, which mirrors
					// the placing branches that flag collision under the same condition.
					if(0 != existingLoc.shapeType) {
						client.collisionMaps[plane].clearWall(localX, localY, existingType, existingRotation, existingLoc.interactable, 1015647112);
					}
				}
				if(1 == locKindCode0to3) {
					PacketHandlers.cacheRef.removeWallDecoration(plane, localX, localY);
				}
				if(locKindCode0to3 == 2) {
					PacketHandlers.cacheRef.removeGameObject(plane, localX, localY);
					LocType existingLoc = ItemDefLoader.getLocType(existingId, -2078557330);
					// If the old object's footprint would reach past tile 103, the method returns
					// here and no new location is placed.
					if(existingLoc.sizeX + localX > 103 || localY + existingLoc.sizeX > 103 || localX + existingLoc.sizeY > 103 || localY + existingLoc.sizeY > 103) {
						return;
					}
					if(existingLoc.shapeType != 0) {
						client.collisionMaps[plane].clearArea(localX, localY, existingLoc.sizeX, existingLoc.sizeY, existingRotation, existingLoc.interactable, 1260178952);
					}
				}
				if(locKindCode0to3 == 3) {
					PacketHandlers.cacheRef.removeFloorDecoration(plane, localX, localY);
					LocType existingLoc = ItemDefLoader.getLocType(existingId, -1657372967);
					// Floor decorations affect collision only when shapeType is 1, the same
					// condition under which the geometry 22 branch calls setBlockedTile.
					if(existingLoc.shapeType == 1) {
						client.collisionMaps[plane].setBounds(localX, localY, (byte) -92);
					}
				}
			}
			// A negative locId makes the call a removal only.
			if(locId >= 0) {
				int renderPlane = plane;
				// When tileSettings on plane 1 has flag 2 set for this tile, the model and heights
				// come from the plane above, capped at 3. The scene and collision entries still
				// use plane.
				if(renderPlane < 3 && (MapRegion.tileSettings[1][localX][localY] & 2) == 2) {
					++renderPlane;
				}
				SceneBuilder scene = PacketHandlers.cacheRef;
				CollisionMap collisionMap = client.collisionMaps[plane];
				LocType locType = ItemDefLoader.getLocType(locId, -1980490259);
				int tint;
				// A non-negative tintRgb overrides the colour taken from the type. A tint of -1
				// together with null multiLocIds selects the cached node from getNode in every
				// branch below; anything else builds an AnimatedSpotModel.
				if(tintRgb >= 0) {
					tint = tintRgb;
				}
				else {
					tint = locType.mapColor * -1100220731;
				}
				int length;
				int width;
				// Rotations 1 and 3 turn the footprint a quarter turn, so sizeX and sizeY swap. A
				// type of size 2 by 3 at rotation 1 gets width 3 and length 2.
				if(rotation != 1 && 3 != rotation) {
					width = locType.sizeX;
					length = locType.sizeY;
				}
				else {
					width = locType.sizeY;
					length = locType.sizeX;
				}
				int minX;
				int maxX;
				// minX and maxX bracket the footprint's middle column. At localX 10, width 3 gives
				// 11 and 12, while width 2 gives 11 for both. If the footprint would pass tile
				// 104, the single pair localX and localX + 1 is used instead.
				if(localX + width <= 104) {
					minX = (width >> 1) + localX;
					maxX = localX + (width + 1 >> 1);
				}
				else {
					minX = localX;
					maxX = localX + 1;
				}
				int minY;
				int maxY;
				if(localY + length <= 104) {
					minY = localY + (length >> 1);
					maxY = localY + (length + 1 >> 1);
				}
				else {
					minY = localY;
					maxY = 1 + localY;
				}
				int[][] heights = MapRegion.heightMap[renderPlane];
				// The sum of four corner heights shifted right by 2 is their average: 100, 104,
				// 108 and 112 give 106.
				int averageHeight = heights[maxX][minY] + heights[minX][minY] + heights[minX][maxY] + heights[maxX][maxY] >> 2;
				// Scene coordinates use 128 units per tile, so the center is the tile origin (<<
				// 7) plus half the footprint (<< 6, 64 per tile). localX 10 with width 3 gives
				// 1280 + 192 = 1472.
				int centerX = (localX << 7) + (width << 6);
				int centerY = (length << 6) + (localY << 7);
				long tag = TextChar.makeKey(localX, localY, 2, locType.minimapFlag == 0, locId, (byte) 85);
				// Example: rotation 2 with geometry 10 gives flags 138, which becomes 394 when the
				// mapIconId bit 256 is added.
				int flags = (rotation << 6) + geometryId;
				if(locType.mapIconId == 1) {
					flags += 256;
				}
				// Geometry 22 is tested before the >= 12 branch, which would otherwise take it. It
				// is added as a floor decoration.
				if(geometryId == 22) {
					SceneNode node;
					if(tint == -1 && locType.multiLocIds == null) {
						node = locType.getNode(22, rotation, heights, centerX, averageHeight, centerY, 1744989838);
					}
					else {
						node = new AnimatedSpotModel(locId, 22, rotation, renderPlane, localX, localY, tint, locType.hasDepthClip, null);
					}
					scene.addFloorDecoration(plane, localX, localY, averageHeight, node, tag, flags);
					if(1 == locType.shapeType) {
						collisionMap.setBlockedTile(localX, localY, 1296673547);
					}
				}
				else if(geometryId != 10 && 11 != geometryId) {
					// Geometry ids 12 and above, and also 9, are added as 1 by 1 scene objects.
					// Collision is still flagged over the full width by length area.
					if(geometryId >= 12) {
						SceneNode node;
						if(-1 == tint && null == locType.multiLocIds) {
							node = locType.getNode(geometryId, rotation, heights, centerX, averageHeight, centerY, 1744989838);
						}
						else {
							node = new AnimatedSpotModel(locId, geometryId, rotation, renderPlane, localX, localY, tint, locType.hasDepthClip, null);
						}
						scene.addGameObject(plane, localX, localY, averageHeight, 1, 1, node, 0, tag, flags);
						if(0 != locType.shapeType) {
							collisionMap.flagArea(localX, localY, width, length, locType.interactable, -762578896);
						}
					}
					else if(geometryId == 0) {
						SceneNode node;
						if(tint == -1 && null == locType.multiLocIds) {
							node = locType.getNode(0, rotation, heights, centerX, averageHeight, centerY, 1744989838);
						}
						else {
							node = new AnimatedSpotModel(locId, 0, rotation, renderPlane, localX, localY, tint, locType.hasDepthClip, null);
						}
						// Geometries 0, 1 and 3 add a single wall piece. Geometry 0 takes its
						// orientation mask from bitFlags, while 1 and 3 take it from
						// upperBitFlags.
						scene.addWall(plane, localX, localY, averageHeight, node, null, MapRegion.bitFlags[rotation], 0, tag, flags);
						if(0 != locType.shapeType) {
							collisionMap.flagWall(localX, localY, geometryId, rotation, locType.interactable, (byte) 13);
						}
					}
					else if(1 == geometryId) {
						SceneNode node;
						if(tint == -1 && locType.multiLocIds == null) {
							node = locType.getNode(1, rotation, heights, centerX, averageHeight, centerY, 1744989838);
						}
						else {
							node = new AnimatedSpotModel(locId, 1, rotation, renderPlane, localX, localY, tint, locType.hasDepthClip, null);
						}
						scene.addWall(plane, localX, localY, averageHeight, node, null, MapRegion.upperBitFlags[rotation], 0, tag, flags);
						if(locType.shapeType != 0) {
							collisionMap.flagWall(localX, localY, geometryId, rotation, locType.interactable, (byte) 13);
						}
					}
					else if(2 == geometryId) {
						// Geometry 2 adds two wall pieces. The first uses model rotation + 4, and
						// the second uses the next rotation, (rotation + 1) & 3, so rotation 3
						// wraps to 0. Both masks are passed in the same order.
						int nextRotation = rotation + 1 & 3;
						SceneNode first;
						SceneNode second;
						if(-1 == tint && null == locType.multiLocIds) {
							first = locType.getNode(2, rotation + 4, heights, centerX, averageHeight, centerY, 1744989838);
							second = locType.getNode(2, nextRotation, heights, centerX, averageHeight, centerY, 1744989838);
						}
						else {
							first = new AnimatedSpotModel(locId, 2, 4 + rotation, renderPlane, localX, localY, tint, locType.hasDepthClip, null);
							second = new AnimatedSpotModel(locId, 2, nextRotation, renderPlane, localX, localY, tint, locType.hasDepthClip, null);
						}
						scene.addWall(plane, localX, localY, averageHeight, first, second, MapRegion.bitFlags[rotation], MapRegion.bitFlags[nextRotation], tag, flags);
						if(locType.shapeType != 0) {
							collisionMap.flagWall(localX, localY, geometryId, rotation, locType.interactable, (byte) 13);
						}
					}
					else if(geometryId == 3) {
						SceneNode node;
						if(-1 == tint && locType.multiLocIds == null) {
							node = locType.getNode(3, rotation, heights, centerX, averageHeight, centerY, 1744989838);
						}
						else {
							node = new AnimatedSpotModel(locId, 3, rotation, renderPlane, localX, localY, tint, locType.hasDepthClip, null);
						}
						scene.addWall(plane, localX, localY, averageHeight, node, null, MapRegion.upperBitFlags[rotation], 0, tag, flags);
						if(0 != locType.shapeType) {
							collisionMap.flagWall(localX, localY, geometryId, rotation, locType.interactable, (byte) 13);
						}
					}
					else if(9 == geometryId) {
						SceneNode node;
						if(-1 == tint && null == locType.multiLocIds) {
							node = locType.getNode(geometryId, rotation, heights, centerX, averageHeight, centerY, 1744989838);
						}
						else {
							node = new AnimatedSpotModel(locId, geometryId, rotation, renderPlane, localX, localY, tint, locType.hasDepthClip, null);
						}
						scene.addGameObject(plane, localX, localY, averageHeight, 1, 1, node, 0, tag, flags);
						if(0 != locType.shapeType) {
							collisionMap.flagArea(localX, localY, width, length, locType.interactable, 47672377);
						}
					}
					else if(geometryId == 4) {
						SceneNode node;
						if(-1 == tint && locType.multiLocIds == null) {
							node = locType.getNode(4, rotation, heights, centerX, averageHeight, centerY, 1744989838);
						}
						else {
							node = new AnimatedSpotModel(locId, 4, rotation, renderPlane, localX, localY, tint, locType.hasDepthClip, null);
						}
						// Wall decorations add no collision in any of geometries 4 to 8.
						scene.addWallDecoration(plane, localX, localY, averageHeight, node, null, MapRegion.bitFlags[rotation], 0, 0, 0, tag, flags);
					}
					else if(geometryId == 5) {
						// Geometry 5 pushes the decoration out along DIRECTION_DX and DIRECTION_DY
						// by offset. The offset is 16 when the tile has no wall; otherwise it is
						// the maxHeight of the def looked up from the upper bits of the wall's
						// tag.
						int offset = 16;
						long wallTag = scene.getWallTag(plane, localX, localY);
						if(wallTag != 0L) {
							offset = ItemDefLoader.loadItemDef(PathGrid.upperBits(wallTag), -1615255576).maxHeight;
						}
						SceneNode node;
						if(tint == -1 && null == locType.multiLocIds) {
							node = locType.getNode(4, rotation, heights, centerX, averageHeight, centerY, 1744989838);
						}
						else {
							node = new AnimatedSpotModel(locId, 4, rotation, renderPlane, localX, localY, tint, locType.hasDepthClip, null);
						}
						scene.addWallDecoration(plane, localX, localY, averageHeight, node, null, MapRegion.bitFlags[rotation], 0, MapRegion.DIRECTION_DX[rotation] * offset, offset * MapRegion.DIRECTION_DY[rotation], tag, flags);
					}
					else if(geometryId == 6) {
						// Geometry 6 passes 256 in place of a bitFlags mask and uses model
						// rotation + 4. It shifts along diagonalDx and diagonalDy by half the wall
						// def's maxHeight, or by 8 when the tile has no wall.
						int offset = 8;
						long wallTag = scene.getWallTag(plane, localX, localY);
						if(wallTag != 0L) {
							offset = ItemDefLoader.loadItemDef(PathGrid.upperBits(wallTag), -1714308909).maxHeight / 2;
						}
						SceneNode node;
						if(-1 == tint && null == locType.multiLocIds) {
							node = locType.getNode(4, rotation + 4, heights, centerX, averageHeight, centerY, 1744989838);
						}
						else {
							node = new AnimatedSpotModel(locId, 4, rotation + 4, renderPlane, localX, localY, tint, locType.hasDepthClip, null);
						}
						scene.addWallDecoration(plane, localX, localY, averageHeight, node, null, 256, rotation, offset * MapRegion.diagonalDx[rotation], MapRegion.diagonalDy[rotation] * offset, tag, flags);
					}
					else if(geometryId == 7) {
						// Geometry 7 uses the opposite rotation, (rotation + 2) & 3 (rotation 3
						// gives 1), and is placed with no offset.
						int oppositeRotation = rotation + 2 & 3;
						SceneNode node;
						if(-1 == tint && locType.multiLocIds == null) {
							node = locType.getNode(4, oppositeRotation + 4, heights, centerX, averageHeight, centerY, 1744989838);
						}
						else {
							node = new AnimatedSpotModel(locId, 4, 4 + oppositeRotation, renderPlane, localX, localY, tint, locType.hasDepthClip, null);
						}
						scene.addWallDecoration(plane, localX, localY, averageHeight, node, null, 256, oppositeRotation, 0, 0, tag, flags);
					}
					else if(8 == geometryId) {
						int offset = 8;
						long wallTag = scene.getWallTag(plane, localX, localY);
						if(0L != wallTag) {
							offset = ItemDefLoader.loadItemDef(PathGrid.upperBits(wallTag), -1962022288).maxHeight / 2;
						}
						// Geometry 8 combines the two forms: a piece at rotation + 4 and a piece
						// at the opposite rotation + 4, both shifted by the same diagonal offset
						// as geometry 6.
						int oppositeRotation = 2 + rotation & 3;
						SceneNode first;
						SceneNode second;
						if(tint == -1 && null == locType.multiLocIds) {
							first = locType.getNode(4, 4 + rotation, heights, centerX, averageHeight, centerY, 1744989838);
							second = locType.getNode(4, oppositeRotation + 4, heights, centerX, averageHeight, centerY, 1744989838);
						}
						else {
							first = new AnimatedSpotModel(locId, 4, rotation + 4, renderPlane, localX, localY, tint, locType.hasDepthClip, null);
							second = new AnimatedSpotModel(locId, 4, 4 + oppositeRotation, renderPlane, localX, localY, tint, locType.hasDepthClip, null);
						}
						scene.addWallDecoration(plane, localX, localY, averageHeight, first, second, 256, rotation, offset * MapRegion.diagonalDx[rotation], offset * MapRegion.diagonalDy[rotation], tag, flags);
					}
				}
				else {
					// Geometries 10 and 11 both build a type 10 model over the full footprint. 11
					// differs only by passing 256 to addGameObject.
					SceneNode node;
					if(-1 == tint && locType.multiLocIds == null) {
						node = locType.getNode(10, rotation, heights, centerX, averageHeight, centerY, 1744989838);
					}
					else {
						node = new AnimatedSpotModel(locId, 10, rotation, renderPlane, localX, localY, tint, locType.hasDepthClip, null);
					}
					// This is the only branch that checks node for null. Collision below is
					// flagged even when no node was added.
					if(node != null) {
						scene.addGameObject(plane, localX, localY, averageHeight, width, length, node, geometryId == 11 ? 256 : 0, tag, flags);
					}
					if(locType.shapeType != 0) {
						collisionMap.flagArea(localX, localY, width, length, locType.interactable, -820685537);
					}
				}
			}
		}
	}

}
