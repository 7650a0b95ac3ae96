/*
 * Sorts SortNode entries by slot index when both belong to the current client counter, passing
 * other pairs down the comparator chain, and also holds static client helpers. renderTileOverlays
 * paints wall edges, diagonal objects and sprite icons for one tile into the shared tile pixel
 * buffer, using the same 48-pixel margin and 4-pixels-per-tile scale for raw pixels and sprites
 * alike. selectTarget starts a widget drag by resolving the drag parent and writing the drag state
 * into client fields. getDisplayName masks the account name when the preferences ask for it.
 */
package unnamed;

public class EntryOrderComparator extends ChainedComparator
{

    /**
     * Sets the sign of the slot-index comparison: true subtracts the second entry's scaled slot
     * index from the first's, false does the reverse.
     */
    final boolean ascending;

    public EntryOrderComparator(boolean ascending) {
        this.ascending = ascending;
    }

    int compareEntries(SortNode first, SortNode second, int unused) {
        // A pair is ordered here only when both entries' count equals client.clientCounter, by the
        // difference of their slot indices, each multiplied by the same constant; if either count
        // differs, the pair goes to compareNext.
        return first.count == client.clientCounter && client.clientCounter == second.count ? (this.ascending ? first.slotIndex * 819600821 - second.slotIndex * 819600821 : second.slotIndex * 819600821 - first.slotIndex * 819600821) : this.compareNext(first, second, -1645723371);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be SortNode instances; any other type makes the cast throw
        // ClassCastException.
        return this.compareEntries((SortNode) o1, (SortNode) o2, 584410763);
    }

    /**
     * Returns the account name, or, when the username-hidden preference is set, a string of '*' of
     * the same length, so an 11-character name becomes 11 asterisks.
     */
    static String getDisplayName(byte unused) {
        return Bootstrap.preferences.isUsernameHidden(1808322770)
                ? DefinitionSortKeyComparator.repeatChar('*', CacheConfig.accountName.length(), (byte) 1)
                : CacheConfig.accountName;
    }

    /**
     * Draws up to three layers for the tile, in order: the wall, the game object, then the floor
     * decoration. Each is looked up by tag and skipped when its tag is 0. color is the wall line
     * color, and altColor replaces it when isFlagClear holds for the wall tag.
     */
    static final void renderTileOverlays(int plane, int tileX, int tileY, int color, int altColor, byte unused) {
        long wallTag = PacketHandlers.cacheRef.getWallTag(plane, tileX, tileY);
        if (0L != wallTag) {
            int config = PacketHandlers.cacheRef.getObjectFlags(plane, tileX, tileY, wallTag);
            // Bits 6-7 of the object flags give the rotation (0-3) and the low five bits give the
            // shape; a config of 0x85 gives rotation 2, shape 5.
            int rotation = config >> 6 & 3;
            int shape = config & 31;
            int lineColor = color;
            if (GameShell.isFlagClear(wallTag)) {
                lineColor = altColor;
            }

            // The offset computed next is the top-left pixel of the tile's 4x4 block: 24624 is row
            // 48, column 48 (48*512+48), and rows are flipped so tileY 103 lands on the first row.
            // tileX 0, tileY 103 gives 24624, while tileY 102 starts 2048 pixels (four rows)
            // lower.
            int[] pixels = ScriptCondition.tileTable.pixels;
            // each tile is 4x4 pixels in a 512-wide buffer
            int offset = 24624 + tileX * 4 + (103 - tileY) * 2048;
            LocType loc = ItemDefLoader.loadItemDef(PathGrid.upperBits(wallTag), -1980517566);
            IndexedSprite sprite;
            // A loc whose soundId is not -1 is drawn as the sprite at that index in animCaches
            // instead of as lines; if that sprite is missing, nothing is drawn.
            if (loc.soundId != -1) {
                sprite = FriendActions.animCaches[loc.soundId];
                if (null != sprite) {
                    // Centres the sprite on the loc's footprint of sizeX by sizeY tiles: a 1x1 loc
                    // (4 pixels) with a 2-pixel-wide sprite gets offsetX 1. The y position uses
                    // 104 - tileY - sizeY so that, after the vertical flip, the footprint's top
                    // row is the anchor.
                    int offsetX = (loc.sizeX * 4 - sprite.width) / 2;
                    int offsetY = (loc.sizeY * 4 - sprite.height) / 2;
                    sprite.draw(48 + tileX * 4 + offsetX, 48 + (104 - tileY - loc.sizeY) * 4 + offsetY);
                }
            }
            else {
                // Shapes 0 and 2 draw one 4-pixel edge chosen by rotation: 0 the left column, 1
                // the top row, 2 the right column, 3 the bottom row. Adding 512 steps one pixel
                // down.
                if (shape == 0 || 2 == shape) {
                    if (rotation == 0) {
                        pixels[offset] = lineColor;
                        pixels[offset + 512] = lineColor;
                        pixels[offset + 1024] = lineColor;
                        pixels[offset + 1536] = lineColor;
                    }
                    else if (rotation == 1) {
                        pixels[offset] = lineColor;
                        pixels[offset + 1] = lineColor;
                        pixels[offset + 2] = lineColor;
                        pixels[offset + 3] = lineColor;
                    }
                    else if (2 == rotation) {
                        pixels[offset + 3] = lineColor;
                        pixels[offset + 3 + 512] = lineColor;
                        pixels[offset + 3 + 1024] = lineColor;
                        pixels[offset + 3 + 1536] = lineColor;
                    }
                    else if (rotation == 3) {
                        pixels[offset + 1536] = lineColor;
                        pixels[offset + 1536 + 1] = lineColor;
                        pixels[offset + 1536 + 2] = lineColor;
                        pixels[offset + 1536 + 3] = lineColor;
                    }
                }

                // Shape 3 marks a single corner pixel: rotation 0 top-left, 1 top-right, 2
                // bottom-right, 3 bottom-left.
                if (3 == shape) {
                    if (0 == rotation) {
                        pixels[offset] = lineColor;
                    }
                    else if (1 == rotation) {
                        pixels[offset + 3] = lineColor;
                    }
                    else if (2 == rotation) {
                        pixels[offset + 3 + 1536] = lineColor;
                    }
                    else if (rotation == 3) {
                        pixels[offset + 1536] = lineColor;
                    }
                }

                // Shape 2 also draws the edge one rotation further along, so together with the
                // block above it forms an L: rotation 0 gives the left column plus the top row,
                // and rotation 3 the bottom row plus the left column.
                if (shape == 2) {
                    if (rotation == 3) {
                        pixels[offset] = lineColor;
                        pixels[offset + 512] = lineColor;
                        pixels[offset + 1024] = lineColor;
                        pixels[offset + 1536] = lineColor;
                    }
                    else if (rotation == 0) {
                        pixels[offset] = lineColor;
                        pixels[offset + 1] = lineColor;
                        pixels[offset + 2] = lineColor;
                        pixels[offset + 3] = lineColor;
                    }
                    else if (rotation == 1) {
                        pixels[offset + 3] = lineColor;
                        pixels[offset + 3 + 512] = lineColor;
                        pixels[offset + 3 + 1024] = lineColor;
                        pixels[offset + 3 + 1536] = lineColor;
                    }
                    else if (rotation == 2) {
                        pixels[offset + 1536] = lineColor;
                        pixels[offset + 1536 + 1] = lineColor;
                        pixels[offset + 1536 + 2] = lineColor;
                        pixels[offset + 1536 + 3] = lineColor;
                    }
                }
            }
        }

        long objectTag = PacketHandlers.cacheRef.getGameObjectTag(plane, tileX, tileY);
        if (0L != objectTag) {
            int objectConfig = PacketHandlers.cacheRef.getObjectFlags(plane, tileX, tileY, objectTag);
            int objectRotation = objectConfig >> 6 & 3;
            int objectShape = objectConfig & 31;
            LocType objectLoc = ItemDefLoader.loadItemDef(PathGrid.upperBits(objectTag), -1585974752);
            IndexedSprite objectSprite;
            // Game objects use the same sprite placement as walls. Without a sprite only shape 9
            // is drawn, as a diagonal, and other shapes draw nothing.
            if (objectLoc.soundId != -1) {
                objectSprite = FriendActions.animCaches[objectLoc.soundId];
                if (objectSprite != null) {
                    int offsetX = (objectLoc.sizeX * 4 - objectSprite.width) / 2;
                    int offsetY = (objectLoc.sizeY * 4 - objectSprite.height) / 2;
                    objectSprite.draw(tileX * 4 + 48 + offsetX, 48 + (104 - tileY - objectLoc.sizeY) * 4 + offsetY);
                }
            }
            else if (9 == objectShape) {
                // diagonal line across the tile
                int diagonalColor = 15658734;
                // The diagonal uses its own fixed colors, not the color arguments; isFlagClear on
                // the object tag picks the second one.
                if (GameShell.isFlagClear(objectTag)) {
                    diagonalColor = 15597568;
                }

                int[] pixels = ScriptCondition.tileTable.pixels;
                int offset = 24624 + tileX * 4 + (103 - tileY) * 2048;
                // Rotations 1 and 3 draw from top-left to bottom-right, and rotations 0 and 2 from
                // bottom-left to top-right, one pixel per row.
                if (0 != objectRotation && 2 != objectRotation) {
                    pixels[offset] = diagonalColor;
                    pixels[offset + 512 + 1] = diagonalColor;
                    pixels[offset + 1024 + 2] = diagonalColor;
                    pixels[offset + 1536 + 3] = diagonalColor;
                }
                else {
                    pixels[offset + 1536] = diagonalColor;
                    pixels[offset + 1024 + 1] = diagonalColor;
                    pixels[offset + 512 + 2] = diagonalColor;
                    pixels[offset + 3] = diagonalColor;
                }
            }
        }

        long decorTag = PacketHandlers.cacheRef.getFloorDecorationTag(plane, tileX, tileY);
        if (0L != decorTag) {
            LocType decorLoc = ItemDefLoader.loadItemDef(PathGrid.upperBits(decorTag), -1788874976);
            // Floor decorations appear only as sprites; a decoration with soundId -1 draws
            // nothing.
            if (decorLoc.soundId != -1) {
                IndexedSprite decorSprite = FriendActions.animCaches[decorLoc.soundId];
                if (null != decorSprite) {
                    int offsetX = (decorLoc.sizeX * 4 - decorSprite.width) / 2;
                    int offsetY = (decorLoc.sizeY * 4 - decorSprite.height) / 2;
                    decorSprite.draw(48 + tileX * 4 + offsetX, 48 + (104 - tileY - decorLoc.sizeY) * 4 + offsetY);
                }
            }
        }
    }

    /**
     * Begins a drag of widget only when none is in progress, the menu is closed and widget is
     * non-null. startX and startY are stored as the drag origin, and maxExtent and dragged are
     * reset so a new drag starts from zero.
     */
    static final void selectTarget(Widget widget, int startX, int startY, int unused) {
        if (null == client.dragWidget && !client.menuVisible && null != widget) {
            Widget current = widget;
            // The drag depth from the widget's flags gives how many parentId links to climb: with
            // depth 2, a widget inside P inside G resolves to G. If any link is missing the result
            // is null, and it is also null for depth 0.
            int depth = ScriptStack.getDragDepth(ComponentUtil.getFlags(current, 850832373), 1490807933);
            Widget ancestor;
            if (0 != depth) {
                int level = 0;

                // walk up the parent chain by the drag depth
                while (true) {
                    if (level >= depth) {
                        ancestor = current;
                        break;
                    }

                    current = SocialManager.getComponent(current.parentId, 112611163);
                    if (current == null) {
                        ancestor = null;
                        break;
                    }

                    ++level;
                }
            }
            else {
                ancestor = null;
            }

            Widget target = ancestor;
            // Falls back to the direct parent; if that is also null, no drag starts and no client
            // state changes.
            if (null == ancestor) {
                target = widget.parent;
            }

            if (null != target) {
                client.dragWidget = widget;
                current = widget;
                // Repeats the same climb from the same widget to choose the parent stored in
                // client.dragParent, with the same fallback to widget.parent.
                int parentDepth = ScriptStack.getDragDepth(ComponentUtil.getFlags(current, -2108735314), 544417981);
                Widget parentAncestor;
                if (parentDepth != 0) {
                    int level = 0;

                    while (true) {
                        if (level >= parentDepth) {
                            parentAncestor = current;
                            break;
                        }

                        current = SocialManager.getComponent(current.parentId, -1403379905);
                        if (current == null) {
                            parentAncestor = null;
                            break;
                        }

                        ++level;
                    }
                }
                else {
                    parentAncestor = null;
                }

                Widget dragParent = parentAncestor;
                if (null == parentAncestor) {
                    dragParent = widget.parent;
                }

                client.dragParent = dragParent;
                client.dragStartX = startX;
                client.dragStartY = startY;
                SpriteLimits.maxExtent = 0;
                client.dragged = false;
                int lastIndex = GcMonitor.getLastIndex(1039025662);
                if (lastIndex != -1) {
                    Orientation.handleIndex(lastIndex, (byte) -31);
                }
            }
        }
    }

}
