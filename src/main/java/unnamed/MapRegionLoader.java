/*
 * Loads a world map's regions from a cache archive and draws them, their elements and a minimap
 * with markers. loadRegion runs at most once per instance. It parses the tile and object lists,
 * lays out a grid of SceneRegion objects indexed by offset from the smallest region, and sets
 * ready when done. The draw and query methods turn a view rectangle, given in tiles relative to
 * baseX/baseY, into grid cells via computeTileRange and into a pixel scale via computeScale. An
 * index from key to element, built lazily from all regions, serves the marker drawing.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class MapRegionLoader {

    /**
     * loaded blocks a second loadRegion even when the first one failed; ready is true only after a
     * load has finished.
     */
    boolean loaded = false;
    boolean ready = false;
    /**
     * baseX/baseY are the tile coordinates of the grid's lower corner, and
     * regionWidth/regionHeight give its size in tiles.
     */
    int baseX;
    int regionHeight;
    int regionWidth;
    int baseY;
    /**
     * Holds the per-zoom CollisionMap2 entries, created once and reused by drawRegion.
     */
    HashMap mapCache;
    HashMap objectsById;
    /**
     * tiles is indexed [column][row], with one SceneRegion per 64x64 region.
     */
    SceneRegion[][] tiles;
    ListState loader;
    IndexedSprite[] textures;
    Model3 minimap;
    final HashMap sprites;
    final CacheArchive indexStore;
    final CacheArchive dataStore;
    public int currentScale;

    public MapRegionLoader(IndexedSprite[] textures, HashMap sprites, CacheArchive indexStore, CacheArchive dataStore) {
        this.loaded = false;
        this.mapCache = new HashMap();
        this.currentScale = 0;
        this.textures = textures;
        this.sprites = sprites;
        this.indexStore = indexStore;
        this.dataStore = dataStore;
    }

    public void loadRegion(CacheArchive archive, String name, boolean flag, int unused) {
        if (this.loaded) {
            return;
        }

        this.ready = false;
        this.loaded = true;
        System.nanoTime();
        int id = archive.getFileId(archive.getGroupId(ConfigType.TILES.group, 395647779), name, (short) 6334);
        PacketBuffer2 tileData = new PacketBuffer2(archive.getFileBytesByName(ConfigType.TILES.group, name, (byte) 68));
        PacketBuffer2 objectData = new PacketBuffer2(archive.getFileBytesByName(ConfigType.OBJECTS.group, name, (byte) 37));
        System.nanoTime();
        System.nanoTime();

        this.loader = new ListState();

        // A parse failure leaves loaded true and ready false, so this instance never loads and
        // collectObjects returns empty lists.
        try {
            this.loader.readLists(tileData, objectData, id, flag, (byte) 0);
        } catch (IllegalStateException e) {
            return;
        }

        this.loader.getX((byte) 2);
        this.loader.getPlane(613045047);
        this.loader.getY(-813728015);
        // Grid origin and size in tiles: min chunk X 48 and max 50 give baseX 3072, regionWidth
        // 192 and 3 columns.
        this.baseX = this.loader.getMinChunkX(1188270782) * 64;
        this.baseY = this.loader.getMinChunkY(424397429) * 64;
        this.regionWidth = (this.loader.getMaxChunkX(2122048813) - this.loader.getMinChunkX(-1877645379) + 1) * 64;
        this.regionHeight = ((this.loader.getMaxChunkY(-1702826523) - this.loader.getMinChunkY(2030628105)) + 1)
                * 64;
        int columns = this.loader.getMaxChunkX(-493610491) - this.loader.getMinChunkX(1097493447) + 1;
        int rows = this.loader.getMaxChunkY(-1702826523) - this.loader.getMinChunkY(-472650598) + 1;
        System.nanoTime();
        System.nanoTime();
        SceneRegion.sceneCache.clear();
        this.tiles = new SceneRegion[columns][rows];

        // Each defined region goes to cell (regionX - min, regionY - min).
        for (RegionDefinition region : (HashSet<RegionDefinition>) this.loader.ignoreSet) {
            int regionX = region.regionX;
            int regionY = region.regionY;
            int column = regionX - this.loader.getMinChunkX(-698272020);
            int row = regionY - this.loader.getMinChunkY(1368161416);
            this.tiles[column][row] = new SceneRegion(regionX, regionY, this.loader.getTypeId((byte) -52), this.sprites);
            this.tiles[column][row].loadParent(region, this.loader.entries, 1696632130);
        }

        // Regions without their own definition are filled in from the shared data.
        for (int column = 0; column < columns; ++column) {
            for (int row = 0; row < rows; ++row) {
                if (null == this.tiles[column][row]) {
                    this.tiles[column][row] = new SceneRegion(this.loader.getMinChunkX(-374824236) + column,
                            this.loader.getMinChunkY(1935945229) + row, this.loader.getTypeId((byte) -11), this.sprites);
                    this.tiles[column][row].loadSectors(this.loader.nameSet, this.loader.entries, -743985556);
                }
            }
        }

        System.nanoTime();
        System.nanoTime();
        if (archive.hasFile(ConfigType.MINIMAP.group, name, 536777106)) {
            this.minimap = ScriptStack.decode(
                    archive.getFileBytesByName(ConfigType.MINIMAP.group, name, (byte) 30), (byte) 8);
        }

        System.nanoTime();
        // The archive's cached files are released once everything needed is decoded; ready is set
        // last.
        archive.clearRawGroups(-1392732);
        archive.clearAllFiles((byte) -1);
        this.ready = true;
    }

    public final void clearObjectIndex(int unused) {
        // Dropping the index makes the next drawMarkers rebuild it.
        this.objectsById = null;
    }

    public final void drawRegion(int startX, int startY, int endX, int endY, int x, int width, int height, int y,
                                 int unused) {
        // The raster target and clip are captured before the build loop and handed back after it.
        int[] pixels = Graphics2.pixels;
        int rasterWidth = Graphics2.width;
        int rasterHeight = Graphics2.height;
        float[] depthBuffer = Graphics2.depthBuffer;
        int[] clip = new int[4];
        Graphics2.getClip(clip);
        TileRange range = this.computeTileRange(startX, startY, endX, endY, 2056729772);
        // The scale comes from height - x over the view width endX - startX; zoom is its ceiling,
        // so 2.5 uses the zoom-3 cache entry.
        float scale = this.computeScale(height - x, endX - startX, (byte) 11);
        int zoom = (int) Math.ceil(scale);
        this.currentScale = zoom;
        // Each whole-number zoom gets one CollisionMap2 with its wall masks initialised, kept in
        // mapCache for later frames.
        if (!this.mapCache.containsKey(zoom)) {
            CollisionMap2 cacheEntry = new CollisionMap2(zoom);
            cacheEntry.initWallMasks((byte) -120);
            this.mapCache.put(zoom, cacheEntry);
        }

        int lastColumn = range.firstColumn + range.columns - 1;
        int lastRow = range.firstRow + range.rows - 1;

        // Every visible region is built at the current zoom before any region is painted.
        for (int column = range.firstColumn; column <= lastColumn; ++column) {
            for (int row = range.firstRow; row <= lastRow; ++row) {
                this.tiles[column][row].buildRegion(zoom, (CollisionMap2) this.mapCache.get(zoom), this.textures,
                        this.indexStore, this.dataStore, 1081758286);
            }
        }

        GraphicsRasterizer.drawBlock(pixels, rasterWidth, rasterHeight, depthBuffer);
        Graphics2.setClip(clip);
        // tileSize is the pixel size of one 64-tile region.
        int tileSize = (int) (64.0F * scale);
        int originX = this.baseX + startX;
        int originY = this.baseY + startY;

        for (int column = range.firstColumn; column < range.firstColumn + range.columns; ++column) {
            for (int row = range.firstRow; row < range.firstRow + range.rows; ++row) {
                SceneRegion region = this.tiles[column][row];
                // E.g. at scale 2 with originX 3082, region 49 gives (3136 - 3082) * 128 / 64,
                // which places it 108 pixels right of x.
                int drawX = x + (region.baseX * 64 - originX) * tileSize / 64;
                // Y grows upward in tiles but downward on screen, so the region's top edge (baseY
                // + 64) is measured up from y: scale 2, originY 3200 and region 50 give drawY = y
                // - 128.
                int drawY = y - (region.baseY * 64 - originY + 64) * tileSize / 64;
                region.paintTile(drawX, drawY, tileSize, -1742525404);
            }
        }

    }

    public final void drawOverlay(int startX, int startY, int endX, int endY, int x, int width, int height, int y, HashSet markers, HashSet highlights, int tick, int period, boolean animate, byte unused) {
        TileRange range = this.computeTileRange(startX, startY, endX, endY, -1590722689);
        float scale = this.computeScale(height - x, endX - startX, (byte) -45);
        int tileSize = (int) (64.0F * scale);
        int originX = this.baseX + startX;
        int originY = this.baseY + startY;

        for (int column = range.firstColumn; column < range.firstColumn + range.columns; ++column) {
            for (int row = range.firstRow; row < range.firstRow + range.rows; ++row) {
                // With animate set, each region advances its objects just before its elements are
                // drawn.
                if (animate) {
                    this.tiles[column][row].tickObjects((byte) 1);
                }

                SceneRegion region = this.tiles[column][row];
                int drawX = tileSize * (region.baseX * 64 - originX) / 64 + x;
                // Same placement as in drawRegion.
                int drawY = y + -(tileSize * (region.baseY * 64 - originY + 64) / 64);
                region.drawSprites(drawX, drawY, tileSize, markers, -337558975);
            }
        }

        // Highlights are drawn in a second pass, after every region's elements, and only for a
        // positive tick.
        if (null != highlights && tick > 0) {
            for (int column = range.firstColumn; column < range.firstColumn + range.columns; ++column) {
                for (int row = range.firstRow; row < range.firstRow + range.rows; ++row) {
                    this.tiles[column][row].drawHighlights(highlights, tick, period, -458659400);
                }
            }
        }

    }

    public void drawMarkers(int x, int y, int width, int height, HashSet ids, int tick, int period, byte unused) {
        // Without a decoded minimap nothing is drawn, markers included.
        if (this.minimap == null) {
            return;
        } else {
            this.minimap.draw(x, y, width, height);
            // Markers blink: they are shown during the first half of each period.
            if (tick > 0 && tick % period < period / 2) {
                if (this.objectsById == null) {
                    // The index is built on first use and kept until clearObjectIndex drops it.
                    this.buildObjectIndex((byte) 24);
                }

                Iterator idIterator = ids.iterator();

                idLoop:
                while (idIterator.hasNext()) {
                    int id = (Integer) idIterator.next();
                    List elements = (List) this.objectsById.get(id);
                    if (null == elements) {
                        continue;
                    }

                    Iterator elementIterator = elements.iterator();

                    while (true) {
                        if (!elementIterator.hasNext()) {
                            continue idLoop;
                        }

                        Panel element = (Panel) elementIterator.next();
                        // Positions scale linearly from region tiles to the box: width 200,
                        // regionWidth 192 and an element 96 tiles past baseX give markerX = x +
                        // 100; y is flipped and measured from the bottom edge.
                        int markerX = x + width * (element.secondary.x - this.baseX) / this.regionWidth;
                        int markerY = y + height - height * (element.secondary.y - this.baseY) / this.regionHeight;
                        byte radius = 2;
                        int color = 16776960;
                        int alpha = 256;
                        Graphics2.fillCircle(markerX, markerY, radius, color, alpha);
                    }
                }

            }
        }
    }

    public List collectObjects(int startX, int startY, int endX, int endY, int x, int width, int height, int y,
                               int pointX, int pointY, int unused) {
        LinkedList list = new LinkedList();
        // Before a successful load, an empty list is returned without touching tiles.
        if (!this.ready) {
            return list;
        } else {
            TileRange range = this.computeTileRange(startX, startY, endX, endY, -915264018);
            float scale = this.computeScale(height, endX - startX, (byte) -7);
            int tileSize = (int) (64.0F * scale);
            int originX = startX + this.baseX;
            int originY = startY + this.baseY;

            for (int column = range.firstColumn; column < range.firstColumn + range.columns; ++column) {
                for (int row = range.firstRow; row < range.firstRow + range.rows; ++row) {
                    SceneRegion region = this.tiles[column][row];
                    int drawX = x + tileSize * (region.baseX * 64 - originX) / 64;
                    int drawY = y + width - tileSize * (64 + (region.baseY * 64 - originY)) / 64;
                    // Each region reports what lies under the point for its own screen placement,
                    // and non-empty results are appended in grid order.
                    List found = region.collectAt(drawX, drawY, tileSize, pointX, pointY, 1798666620);
                    if (!found.isEmpty()) {
                        list.addAll(found);
                    }
                }
            }

            return list;
        }
    }

    TileRange computeTileRange(int startX, int startY, int endX, int endY, int unused) {
        TileRange range = new TileRange(this);
        // View bounds are relative to baseX/baseY: adding them and dividing by 64 gives absolute
        // region indices, and subtracting the min chunk gives grid cells.
        int absoluteStartX = startX + this.baseX;
        int absoluteStartY = startY + this.baseY;
        int absoluteEndX = endX + this.baseX;
        int absoluteEndY = endY + this.baseY;
        int startRegionX = absoluteStartX / 64;
        int startRegionY = absoluteStartY / 64;
        int endRegionX = absoluteEndX / 64;
        int endRegionY = absoluteEndY / 64;
        range.columns = endRegionX - startRegionX + 1;
        range.rows = endRegionY - startRegionY + 1;
        range.firstColumn = startRegionX - this.loader.getMinChunkX(-1058002977);
        range.firstRow = startRegionY - this.loader.getMinChunkY(1702079341);
        // Clamping keeps the range inside the grid. On a 3-column grid, firstColumn -1 with 3
        // columns becomes first 0 with 2 columns, and firstColumn 2 with 3 columns becomes 1
        // column. A view fully outside the grid leaves a count of zero or less, so the draw loops
        // do nothing.
        if (range.firstColumn < 0) {
            range.columns += range.firstColumn;
            range.firstColumn = 0;
        }

        if (range.firstColumn > this.tiles.length - range.columns) {
            range.columns = this.tiles.length - range.firstColumn;
        }

        if (range.firstRow < 0) {
            range.rows += range.firstRow;
            range.firstRow = 0;
        }

        if (range.firstRow > this.tiles[0].length - range.rows) {
            range.rows = this.tiles[0].length - range.firstRow;
        }

        // A final cap keeps both counts no larger than the grid itself.
        range.columns = Math.min(range.columns, this.tiles.length);
        range.rows = Math.min(range.rows, this.tiles[0].length);
        return range;
    }

    public boolean isReady(int unused) {
        return this.ready;
    }

    public HashMap getObjectIndex(int unused) {
        // Rebuilds the index on every call, even when one already exists.
        this.buildObjectIndex((byte) 99);
        return this.objectsById;
    }

    void buildObjectIndex(byte unused) {
        if (this.objectsById == null) {
            this.objectsById = new HashMap();
        }

        // Clearing the existing map lets a rebuild reuse it, so references handed out earlier see
        // the new contents.
        this.objectsById.clear();

        for (int column = 0; column < this.tiles.length; ++column) {
            for (int row = 0; row < this.tiles[column].length; ++row) {
                Iterator elementIterator = this.tiles[column][row].allSprites((byte) 53).iterator();

                while (elementIterator.hasNext()) {
                    Panel element = (Panel) elementIterator.next();
                    // Only elements whose isScrollable is true are indexed, grouped under
                    // getOffsetX in grid scan order.
                    if (element.isScrollable((byte) 56)) {
                        int key = element.getOffsetX(1242808765);
                        if (!this.objectsById.containsKey(key)) {
                            LinkedList elements = new LinkedList();
                            elements.add(element);
                            this.objectsById.put(key, elements);
                        } else {
                            ((List) this.objectsById.get(key)).add(element);
                        }
                    }
                }
            }
        }

    }

    // Clamps the ratio to [1, 8] and snaps it to a whole number when it is close to one.
    float computeScale(int numerator, int denominator, byte unused) {
        // E.g. 300/100 gives 3, 2.97 snaps to 3, 2.5 stays, 0.5 becomes 1 and 10 becomes 8; a zero
        // denominator with a positive numerator gives infinity, which is clamped to 8.
        float ratio = (float) numerator / (float) denominator;
        int rounded;
        if (ratio > 8.0F) {
            ratio = 8.0F;
        } else if (ratio < 1.0F) {
            ratio = 1.0F;
        } else if (Math.abs((rounded = Math.round(ratio)) - ratio) < 0.05F) {
            ratio = rounded;
        }

        return ratio;
    }
}
