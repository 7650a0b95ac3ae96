/*
 * Paints one 64x64-tile map region into an image cached by region coordinates and zoom, and keeps
 * the icons and labels placed on it. loadParent or loadSectors chooses the source, either one
 * ParentTerrain or the MapChunks of this region, and copies matching external items into
 * pendingItems. buildRegion stores the zoom and returns early while the image is cached or data is
 * missing. Once ready it paints a floor pass and then a wall-and-icon pass, caches the image and
 * resets the source. paintTile blits the cached image, and layoutSprites and layoutLabels store
 * screen positions that drawHighlights, drawTexts and collectAt later read.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SceneRegion {
   int baseY;
   /**
    * Holds painted region images under HeapNode.hashKey of region x, region y and zoom;
    * buildRegion fills it and paintTile reads it.
    */
   public static ObjectCache sceneCache = new ObjectCache(37748736, 256);
   // The same cache; the world map ages it under this name
   static ObjectCache instance = sceneCache;
   int fillColor;
   /**
    * Pixels per tile, set by buildRegion; the painted image is zoom*64 pixels square.
    */
   int zoom;
   /**
    * Region coordinate; one region spans 64 tiles, so a world tile x is baseX*64 plus the local x.
    */
   int baseX;
   /**
    * When set, loading, scanning, painting and flushing use this single terrain and ignore
    * sectors.
    */
   ParentTerrain parent;
   /**
    * Scanned objects keyed by a local TilePos with plane 0, so a tile holds at most one entry.
    */
   HashMap sprites;
   /**
    * Map chunks of this region, used only while parent is null; each covers an 8x8 tile block.
    */
   LinkedList sectors;
   List pendingItems;
   /**
    * Maps FloorState keys to the Sprite fonts used for labels; when null, no label styles are
    * built.
    */
   final HashMap sharedMap;

   SceneRegion(int x, int y, int fill, HashMap shared) {
      this.baseX = x;
      this.baseY = y;
      this.sectors = new LinkedList();
      this.pendingItems = new LinkedList();
      this.sprites = new HashMap();
      // OR with -16777216 sets the alpha byte to 0xFF, so the fill colour is always opaque.
      this.fillColor = fill | -16777216;
      this.sharedMap = shared;
   }

   void paintTile(int tx, int ty, int size, int pad) {
      int regionX = this.baseX;
      int regionY = this.baseY;
      int zoomLevel = this.zoom;
      // Same key that buildRegion stores under, so a region appears only after it has been built
      // at the current zoom.
      long key = HeapNode.hashKey(regionX, regionY, zoomLevel, -211423517);
      Model3 model = (Model3)sceneCache.get(key);
      if(null == model) {
         return;
      } else {
         // At native size (64 tiles times zoom, e.g. 256 for zoom 4) the image is placed unscaled;
         // any other size is stretched into a size-by-size box.
         if(this.zoom * 64 == size) {
            model.setOrigin(tx, ty);
         } else {
            model.setBounds(tx, ty, size, size);
         }

      }
   }

   void loadParent(ParentTerrain terrain, List items, int unused) {
      // Scanned objects are cleared so that checkReady rebuilds them from the new terrain.
      this.sprites.clear();
      this.parent = terrain;
      this.copyPending(items, 1896972134);
   }

   void loadSectors(HashSet chunks, List items, int unused) {
      this.sprites.clear();
      Iterator iter = chunks.iterator();

      while(iter.hasNext()) {
         MapChunk chunk = (MapChunk)iter.next();
         // Only chunks whose region coordinates equal this region's are kept; all others are
         // skipped.
         if(chunk.getRegionX(-509564494) == this.baseX && chunk.getRegionY(-698460861) == this.baseY) {
            this.sectors.add(chunk);
         }
      }

      this.copyPending(items, 1411167582);
   }

   void scanObjects(int x, int y, int width, int height, TerrainData terrain, int unused) {
      for(int px = x; px < x + width; ++px) {
         for(int py = y; py < height + y; ++py) {
            // Planes run upward from 0, and the labelled break ends the search for this tile at
            // its first renderable object. Each tile therefore contributes at most one object,
            // taken from the lowest plane that holds one.
            planeLoop:
            for(int plane = 0; plane < terrain.originY; ++plane) {
               LocObject[] existing;
               if(null != (existing = terrain.locations[plane][px][py]) && 0 != existing.length) {
                  LocObject[] candidates = existing;

                  for(int i = 0; i < candidates.length; ++i) {
                     LocType def = ItemDefLoader.loadItemDef(candidates[i].id, -2121796101);
                     if(LocPredicate.isRenderable(def, -300819598)) {
                        this.addObject(def, plane, px, py, terrain, (byte)-58);
                        break planeLoop;
                     }
                  }
               }
            }
         }
      }

   }

   /** @UnusedParam(index=5) */
   void addObject(LocType type, int plane, int localX, int localY, TerrainData terrain, byte unused) {
      // World tile position of the object: the region base times 64 plus the local offset, e.g.
      // baseX 50 with localX 5 gives 3205.
      TilePos center = new TilePos(plane, this.baseX * 64 + localX, this.baseY * 64 + localY);
      TilePos origin = null;
      // The second position comes from the source terrain's own fields. For a chunk, it also adds
      // the chunk's getRawA and getLevel values times 8 as tile offsets.
      if(null != this.parent) {
         origin = new TilePos(plane + this.parent.sizeY, this.parent.tileCount * 64 + localX, this.parent.planeCount * 64 + localY);
      } else {
         MapChunk mc = (MapChunk)terrain;
         origin = new TilePos(mc.sizeY + plane, mc.tileCount * 64 + localX + mc.getRawA((short)30030) * 8, mc.planeCount * 64 + localY + mc.getLevel(-261572212) * 8);
      }

      Panel spr = null;
      // Types with multi-loc ids become ConnectionHandler entries, which tickObjects updates;
      // other types become InteractiveComponent entries carrying a prebuilt label style.
      if(type.multiLocIds != null) {
         spr = new ConnectionHandler((TilePos)origin, center, type.chunkIndex, this);
      } else {
         LocDefinition animDef = RangeOpcode.getOrCreate(((LocType)type).animationId, -1812291481);
         spr = new InteractiveComponent((TilePos)origin, center, ((LocDefinition)animDef).typeId, this.buildTextStyle(animDef, 1502304542));
      }

      LocDefinition def = RangeOpcode.getOrCreate(((Panel)spr).getOffsetX(1269072559), -1982714991);
      // Only collidable definitions are kept; keying by local tile with plane 0 means a later
      // object on the same tile replaces the earlier one.
      if(((LocDefinition)def).collidable) {
         this.sprites.put(new TilePos(0, localX, localY), spr);
      }

   }

   /** @UnusedParam(index=0) */
   void tickObjects(byte unused) {
      // Only ConnectionHandler entries are ticked; other panel kinds are left alone.
      Collection values = this.sprites.values();
      Iterator it = values.iterator();

      while(it.hasNext()) {
         Panel val = (Panel)it.next();
         if(val instanceof ConnectionHandler) {
            ((ConnectionHandler)val).tick(-1681614322);
         }
      }

   }

   /** @UnusedParam(index=1) */
   void copyPending(List items, int unused) {
      Iterator it = items.iterator();

      while(it.hasNext()) {
         InteractiveComponent sprite = (InteractiveComponent)it.next();
         LocDefinition item = RangeOpcode.getOrCreate(sprite.slot, -1857671103);
         // x >> 6 divides by 64 to give the region, e.g. x 3205 gives region 50. Only items with a
         // collidable definition that fall inside this region are copied.
         if(((LocDefinition)item).collidable && this.baseX == sprite.secondary.x >> 6 && sprite.secondary.y >> 6 == this.baseY) {
            // The copy uses the item's secondary position for both of its positions, and its label
            // style is built from the slot's definition.
            InteractiveComponent newSprite = new InteractiveComponent(sprite.secondary, sprite.secondary, sprite.slot, this.getTextStyle(sprite.slot, 380861251));
            this.pendingItems.add(newSprite);
         }
      }

   }

   /** @UnusedParam(index=0) */
   void flush(int unused) {
      // Runs after the image is cached, resetting whichever source is active.
      if(null != this.parent) {
         this.parent.reset((byte)124);
      } else {
         Iterator it = this.sectors.iterator();

         while(it.hasNext()) {
            MapChunk sector = (MapChunk)it.next();
            sector.reset((byte)60);
         }

      }
   }

   boolean checkReady(CacheArchive archive, int unused) {
      // Scanned objects are rebuilt from scratch on each check.
      this.sprites.clear();
      Iterator it;
      boolean done;
      if(null != this.parent) {
         this.parent.loadRegion(archive, (short)-3014);
         done = this.parent.isLoaded(-1006034867);
         if(done) {
            // A parent terrain covers the whole 64x64 region in one scan.
            this.scanObjects(0, 0, 64, 64, this.parent, -2027483026);
            return true;
         } else {
            return false;
         }
      } else {
         done = true;
         it = this.sectors.iterator();

         while(it.hasNext()) {
            MapChunk sector = (MapChunk)it.next();
            sector.loadRegion(archive, (short)-1941);
            // &= does not short-circuit, so every sector keeps loading even after one reports not
            // ready.
            done &= sector.isLoaded(-1551540452);
         }

         // Objects are scanned only after every sector is loaded, each sector over its own 8x8
         // block starting at chunk coordinates times 8.
         if(done) {
            it = this.sectors.iterator();

            while(it.hasNext()) {
               MapChunk sector = (MapChunk)it.next();
               this.scanObjects(sector.getChunkX(784439493) * 8, sector.getChunkY(403525895) * 8, 8, 8, sector, -215526359);
            }
         }

         return done;
      }
   }

   void buildRegion(int noclipVal, CollisionMap2 collisionOverlay, IndexedSprite[] iconSprites, CacheArchive cacheArchive, CacheArchive mapArchive, int unused) {
      // Zoom is stored before any early return, so paintTile looks up the new zoom even when
      // nothing gets built.
      this.zoom = noclipVal;
      if(null == this.parent && this.sectors.isEmpty()) {
         return;
      }

      int regionX = this.baseX;
      int regionY = this.baseY;
      int zoomLevel = this.zoom;
      long key = HeapNode.hashKey(regionX, regionY, zoomLevel, -1140104522);
      Model3 cached = (Model3)sceneCache.get(key);
      if(null != cached) {
         return;
      }

      boolean ready = true;
      // Readiness checks are combined with &=, so the map group below is still requested even when
      // the terrain is not loaded yet.
      ready &= this.checkReady(cacheArchive, -151009247);
      int planeIdx = 0;
      if(null != this.parent) {
         planeIdx = this.parent.planeIndex;
      } else {
         // getFirst cannot fail here, because the earlier return leaves sectors non-empty whenever
         // parent is null.
         planeIdx = ((TerrainData)this.sectors.getFirst()).planeIndex;
      }

      ready &= mapArchive.isGroupReady(planeIdx, 1269126572);
      if(!ready) {
         return;
      }

      byte[] data = mapArchive.getFileBytes(planeIdx, -1933894474);
      IntGrid underlayData = null;
      // A missing file still yields an empty IntGrid, so tile colouring proceeds without underlay
      // data.
      if(data == null) {
         underlayData = new IntGrid();
      } else {
         IntGrid decoded = new IntGrid(ScriptStack.decode(data, (byte)8).pixels);
         underlayData = decoded;
      }

      IntGrid grid = underlayData;
      // The image is zoom*64 pixels square, and prepare is called before the tile painters draw.
      Model3 painted = new Model3(this.zoom * 64, this.zoom * 64);
      painted.prepare();
      if(null != this.parent) {
         this.paintParentTiles(collisionOverlay, iconSprites, grid, 1079584404);
      } else {
         this.paintSectorTiles(collisionOverlay, iconSprites, grid, (byte)-23);
      }

      regionX = this.baseX;
      regionY = this.baseY;
      zoomLevel = this.zoom;
      key = HeapNode.hashKey(regionX, regionY, zoomLevel, 695830824);
      // The cache charge is four times the pixel count; e.g. zoom 4 gives 256*256 pixels and a
      // charge of 262144.
      sceneCache.putWithSize(painted, key, painted.pixels.length * 4);
      this.flush(-2054180432);
   }

   /** @UnusedParam(index=4) */
   void drawSprites(int xOffset, int yOffset, int size, HashSet hidden, int unused) {
      // A null hidden set is treated as nothing hidden.
      if(hidden == null) {
         hidden = new HashSet();
      }

      // Scanned objects are laid out and drawn before pending items, so item icons and labels are
      // painted on top.
      this.layoutSprites(xOffset, yOffset, (HashSet)hidden, size, 1970331708);
      this.layoutLabels(xOffset, yOffset, (HashSet)hidden, size, (short)-29289);
   }

   /** @UnusedParam(index=3) */
   void drawHighlights(HashSet hidden, int xOffset, int yOffset, int unused) {
      Collection values = this.sprites.values();
      Iterator it = values.iterator();

      while(it.hasNext()) {
         Panel val = (Panel)it.next();
         // Highlights the scanned objects whose raw id is in the set, at the positions stored by
         // the last layout pass.
         if(val.isScrollable((byte)11)) {
            int id = val.getOffsetX(1556934902);
            if(hidden.contains(Integer.valueOf(id))) {
               LocDefinition def = RangeOpcode.getOrCreate(id, -1966287743);
               this.drawMarker(def, val.centerX, val.centerY, xOffset, yOffset, 931602480);
            }
         }
      }

      this.drawTexts(hidden, xOffset, yOffset, 1358503581);
   }

   void paintParentTiles(CollisionMap2 collision, IndexedSprite[] iconSprites, IntGrid underlayData, int unused) {
      int x;
      int y;
      // All floor layers are painted before any walls or icons. Icons span two tiles, so drawing
      // them in a second pass keeps neighbouring fills from covering them.
      for(x = 0; x < 64; ++x) {
         for(y = 0; y < 64; ++y) {
            this.paintTileUnderlay(x, y, this.parent, collision, underlayData, -2042309040);
            this.paintUnderlayLayers(x, y, this.parent, collision, (byte)94);
         }
      }

      for(x = 0; x < 64; ++x) {
         for(y = 0; y < 64; ++y) {
            this.paintTileOverlays(x, y, this.parent, collision, iconSprites, -893648738);
         }
      }

   }

   void paintSectorTiles(CollisionMap2 collision, IndexedSprite[] iconSprites, IntGrid underlayData, byte unused) {
      Iterator it = this.sectors.iterator();

      int startX;
      int startY;
      while(it.hasNext()) {
         MapChunk sx = (MapChunk)it.next();

         // Each chunk covers local tiles chunkX*8 to chunkX*8+7; e.g. chunk 3 covers tiles 24 to
         // 31.
         for(startX = sx.getChunkX(575417759) * 8; startX < sx.getChunkX(-1002663904) * 8 + 8; ++startX) {
            for(startY = sx.getChunkY(403525895) * 8; startY < sx.getChunkY(403525895) * 8 + 8; ++startY) {
               this.paintTileUnderlay(startX, startY, sx, collision, underlayData, -930175649);
               this.paintUnderlayLayers(startX, startY, sx, collision, (byte)-55);
            }
         }
      }

      // Second pass over the same chunks for walls and icons, run after every chunk's floors are
      // down.
      it = this.sectors.iterator();

      while(it.hasNext()) {
         MapChunk sector = (MapChunk)it.next();

         for(startX = sector.getChunkX(494356121) * 8; startX < sector.getChunkX(-2116594445) * 8 + 8; ++startX) {
            for(startY = sector.getChunkY(403525895) * 8; startY < sector.getChunkY(403525895) * 8 + 8; ++startY) {
               this.paintTileOverlays(startX, startY, sector, collision, iconSprites, -893648738);
            }
         }
      }

   }

   /** @UnusedParam(index=5) */
   void paintTileOverlays(int x, int y, TerrainData terrain, CollisionMap2 collision, IndexedSprite[] iconSprites, int unused) {
      // Walls are drawn first, then icons over them.
      this.paintWalls(x, y, terrain, (short)-22645);
      this.paintTileSprites(x, y, terrain, iconSprites, (byte)-6);
   }

   void paintTileUnderlay(int x, int y, TerrainData terrain, CollisionMap2 collision, IntGrid underlayData, int unused) {
      // Stored values are offset by one, so a stored 0 becomes -1, meaning no overlay.
      int overlayShape = terrain.overlayTypes[0][x][y] - 1;
      int overlayId = terrain.overlayIds[0][x][y] - 1;
      if(-1 == overlayShape && overlayId == -1) {
         // Rows are flipped: tile y is drawn at pixel row (63 - y) * zoom, so y 0 is the bottom
         // row; e.g. zoom 4 with y 0 gives row 252.
         Graphics2.fillRect(this.zoom * x, (63 - y) * this.zoom, this.zoom, this.zoom, this.fillColor);
      }

      int overlayColor = 16711935;
      if(overlayId != -1) {
         overlayColor = FloorUtil.getFloorColor(overlayId, this.fillColor, -1944292281);
      }

      // An overlay with height 0 fills the whole tile. Otherwise the underlay colour is drawn,
      // either plainly when there is no overlay or combined with the overlay colour by
      // drawMaskedSprite using the tile's height and slope values.
      if(overlayId > -1 && terrain.heights[0][x][y] == 0) {
         Graphics2.fillRect(this.zoom * x, (63 - y) * this.zoom, this.zoom, this.zoom, overlayColor);
      } else {
         int color = this.tileColor(x, y, terrain, underlayData, 1965746563);
         if(-1 == overlayId) {
            Graphics2.fillRect(this.zoom * x, this.zoom * (63 - y), this.zoom, this.zoom, color);
         } else {
            collision.drawMaskedSprite(this.zoom * x, this.zoom * (63 - y), color, overlayColor, this.zoom, this.zoom, terrain.heights[0][x][y], terrain.slopes[0][x][y], (byte)5);
         }

      }
   }

   /** @UnusedParam(index=4) */
   void paintUnderlayLayers(int x, int y, TerrainData terrain, CollisionMap2 collision, byte unused) {
      // Levels above 0 only add overlays on top of level 0; a masked overlay uses 0 as its under
      // colour.
      for(int level = 1; level < terrain.originY; ++level) {
         int overlayId = terrain.overlayIds[level][x][y] - 1;
         if(overlayId > -1) {
            int overlayColor = FloorUtil.getFloorColor(overlayId, this.fillColor, -1944292281);
            if(terrain.heights[level][x][y] == 0) {
               Graphics2.fillRect(this.zoom * x, this.zoom * (63 - y), this.zoom, this.zoom, overlayColor);
            } else {
               collision.drawMaskedSprite(this.zoom * x, this.zoom * (63 - y), 0, overlayColor, this.zoom, this.zoom, terrain.heights[level][x][y], terrain.slopes[level][x][y], (byte)5);
            }
         }
      }

   }

   int tileColor(int x, int y, TerrainData terrain, IntGrid underlayData, int unused) {
      // A raw overlay type of 0 uses the region's fill colour; any other value reads the decoded
      // underlay grid.
      return 0 == terrain.overlayTypes[0][x][y]?this.fillColor:underlayData.getValue(x, y, -1695191644);
   }

   /** @UnusedParam(index=4) */
   void paintTileSprites(int x, int y, TerrainData terrain, IndexedSprite[] iconSprites, byte unused) {
      for(int level = 0; level < terrain.originY; ++level) {
         LocObject[] objs = terrain.locations[level][x][y];
         if(null != objs && 0 != objs.length) {
            LocObject[] arr = objs;

            for(int i = 0; i < objs.length; ++i) {
               LocObject obj = arr[i];
               // Only objects whose rotation passes one of the two checks get an icon; soundId -1
               // means no icon, and any other value indexes iconSprites.
               if(client.inRange(obj.rotation, 1332135425) || ColourPicker.isCollidable(obj.rotation, 339603144)) {
                  LocType def = ItemDefLoader.loadItemDef(obj.id, -1681496361);
                  if(def.soundId != -1) {
                     // Icons are drawn 2*zoom pixels square from the tile's top-left pixel, so
                     // they overlap the next tile; soundId 46 and 52 get one extra pixel in each
                     // direction.
                     if(def.soundId != 46 && 52 != def.soundId) {
                        iconSprites[def.soundId].drawScaled(x * this.zoom, this.zoom * (63 - y), this.zoom * 2, this.zoom * 2);
                     } else {
                        iconSprites[def.soundId].drawScaled(this.zoom * x, (63 - y) * this.zoom, this.zoom * 2 + 1, this.zoom * 2 + 1);
                     }
                  }
               }
            }
         }
      }

   }

   /** @UnusedParam(index=3) */
   void paintWalls(int x, int y, TerrainData terrain, short unused) {
      for(int level = 0; level < terrain.originY; ++level) {
         LocObject[] objs = terrain.locations[level][x][y];
         if(null != objs && 0 != objs.length) {
            LocObject[] arr = objs;

            for(int i = 0; i < objs.length; ++i) {
               LocObject obj = arr[i];
               // Only objects passing PreloadTask.isInRange are drawn; wallColor depends on
               // whether minimapFlag is non-zero.
               if(PreloadTask.isInRange(obj.rotation, 619467586)) {
                  LocType def = ItemDefLoader.loadItemDef(obj.id, -1616702519);
                  int wallColor = def.minimapFlag != 0?-3407872:-3355444;
                  // MODE_0 draws one tile edge chosen by shape, as laid out in paintWallEdge.
                  if(DisplayMode.MODE_0.value == obj.rotation) {
                     this.paintWallEdge(x, y, obj.shape, wallColor, (short)4096);
                  }

                  // MODE_2 draws two adjacent edges, shape and shape+1, to form a corner; the
                  // first edge is always -3355444 and the second uses wallColor. For example,
                  // shape 3 draws the bottom edge and then the left edge, since 4 % 4 is 0.
                  if(DisplayMode.MODE_2.value == obj.rotation) {
                     this.paintWallEdge(x, y, obj.shape, -3355444, (short)4096);
                     this.paintWallEdge(x, y, obj.shape + 1, wallColor, (short)4096);
                  }

                  // MODE_3 sets one pixel at a tile corner: shape 0 top-left, 1 top-right, 2
                  // bottom-right, 3 bottom-left; any other shape draws nothing.
                  if(obj.rotation == DisplayMode.MODE_3.value) {
                     if(0 == obj.shape) {
                        Graphics2.drawHLine(this.zoom * x, this.zoom * (63 - y), 1, wallColor);
                     }

                     if(obj.shape == 1) {
                        Graphics2.drawHLine(this.zoom * x + this.zoom - 1, this.zoom * (63 - y), 1, wallColor);
                     }

                     if(obj.shape == 2) {
                        Graphics2.drawHLine(this.zoom + this.zoom * x - 1, this.zoom * (63 - y) + this.zoom - 1, 1, wallColor);
                     }

                     if(obj.shape == 3) {
                        Graphics2.drawHLine(this.zoom * x, this.zoom + (63 - y) * this.zoom - 1, 1, wallColor);
                     }
                  }

                  // MODE_9 draws a diagonal of zoom pixels: even shapes rise from the bottom-left
                  // pixel to the top-right, and odd shapes fall from the top-left to the
                  // bottom-right.
                  if(DisplayMode.MODE_9.value == obj.rotation) {
                     int step;
                     if(obj.shape % 2 == 0) {
                        for(step = 0; step < this.zoom; ++step) {
                           Graphics2.drawHLine(x * this.zoom + step, this.zoom * (64 - y) - 1 - step, 1, wallColor);
                        }
                     } else {
                        for(step = 0; step < this.zoom; ++step) {
                           Graphics2.drawHLine(step + this.zoom * x, step + this.zoom * (63 - y), 1, wallColor);
                        }
                     }
                  }
               }
            }
         }
      }

   }

   /** @UnusedParam(index=4) */
   void layoutSprites(int xOffset, int yOffset, HashSet hidden, int size, int unused) {
      // scale is pixels per tile at the requested size, and preOffset shifts each position back by
      // half a tile on both axes.
      float scale = (float)size / 64.0F;
      float preOffset = scale / 2.0F;
      Set entries = this.sprites.entrySet();
      Iterator it = entries.iterator();

      int posX;
      int posY;
      while(it.hasNext()) {
         Map.Entry entry = (Map.Entry)it.next();
         TilePos p = (TilePos)entry.getKey();
         posX = (int)((float)xOffset + (float)p.x * scale - preOffset);
         // y is flipped against size; e.g. size 256, scale 4, tile (10, 20) gives posX = xOffset +
         // 38 and posY = yOffset + 174.
         posY = (int)((float)yOffset + (float)size - (float)p.y * scale - preOffset);
         Panel panel = (Panel)entry.getValue();
         if(panel != null && panel.isScrollable((byte)20)) {
            // Positions are stored even for hidden entries, so later hit tests and highlights see
            // the latest layout.
            panel.centerX = posX;
            panel.centerY = posY;
            int key = panel.getOffsetX(1591610084);
            LocDefinition def = RangeOpcode.getOrCreate(key, -1890950392);
            int slot = ((LocDefinition)def).getTypeId(2095862653);
            // Hiding here is by the definition's type id.
            if(!hidden.contains(Integer.valueOf(slot))) {
               this.drawSprite(panel, posX, posY, scale, -149482019);
            }
         }
      }

   }

   /** @UnusedParam(index=3) */
   void drawTexts(HashSet hidden, int xOffset, int yOffset, int unused) {
      Iterator it = this.pendingItems.iterator();

      while(it.hasNext()) {
         Panel sprite = (Panel)it.next();
         // Pending items whose definition's type id is in the set get a marker at their last
         // laid-out position.
         if(!sprite.isScrollable((byte)69)) {
            continue;
         }

         int key = sprite.getOffsetX(2119515395);
         LocDefinition def = RangeOpcode.getOrCreate(key, -1759782047);
         if(def != null) {
            int slot = def.getTypeId(-1083971209);
            if(hidden.contains(Integer.valueOf(slot))) {
               this.drawMarker(def, sprite.centerX, sprite.centerY, xOffset, yOffset, 1185780144);
            }
         }
      }

   }

   /**
    * time and period drive the blink: with period 20, the rings show when time % 20 is 0 to 9. A
    * zero period makes the modulo throw ArithmeticException.
    */
   void drawMarker(LocDefinition def, int screenX, int screenY, int time, int period, int unused) {
      Model3 model = def.getModel(false, 1391416304);
      if(null == model) {
         return;
      }

      // Centres the model on the screen point.
      model.setPosition(screenX - model.width / 2, screenY - model.height / 2);
      // blinking highlight rings during the first half of each period
      if(time % period < period / 2) {
         Graphics2.drawCircle(screenX, screenY, 15, 16776960, 128);
         Graphics2.drawCircle(screenX, screenY, 7, 16777215, 256);
      }

   }

   void drawSprite(Panel sprite, int screenX, int screenY, float scale, int unused) {
      LocDefinition def = RangeOpcode.getOrCreate(sprite.getOffsetX(1286145488), -1941370661);
      this.positionSprite(def, screenX, screenY, (byte)7);
      this.drawLabel(sprite, def, screenX, screenY, scale, -2126462924);
   }

   /** @UnusedParam(index=3) */
   void positionSprite(LocDefinition def, int screenX, int screenY, byte unused) {
      Model3 model = def.getModel(false, -2025300110);
      if(null != model) {
         // The anchor comes from the definition's rotation type and orientation, as computed by
         // computeXOffset and computeYOffset.
         int offX = this.computeXOffset(model, def.rotationType, -251678181);
         int offY = this.computeYOffset(model, def.orientation, -2049275366);
         model.setPosition(screenX + offX, screenY + offY);
      }

   }

   void drawLabel(Panel sprite, LocDefinition def, int screenX, int screenY, float scale, int unused) {
      // A null listing means buildTextStyle found no name, font map, font or floor match, so no
      // label is drawn.
      ListingEntry listing = sprite.findSpan(-1753382564);
      if(null == listing) {
         return;
      }

      FloorState region = listing.owner;
      // Labels are skipped at scales their floor state rejects.
      if(!region.isVisible(scale, (byte)89)) {
         return;
      }

      Sprite label = (Sprite)this.sharedMap.get(listing.owner);
      // The text is shifted left by half of sortOrder, and the icon colour is forced opaque with
      // 0xff000000.
      label.drawText(listing.label, screenX - listing.sortOrder / 2, screenY, listing.sortOrder, listing.sortWeight, 0xff000000 | def.mapIcon, 0, 1, 0, label.lineHeight / 2);
   }

   /** @UnusedParam(index=4) */
   void layoutLabels(int xOffset, int yOffset, HashSet hidden, int size, short unused) {
      float scale = (float)size / 64.0F;
      Iterator it = this.pendingItems.iterator();

      while(it.hasNext()) {
         Panel sprite = (Panel)it.next();
         if(!sprite.isScrollable((byte)33)) {
            continue;
         }

         // Local tile from the secondary world position: e.g. (3205, 3210) gives (5, 10), which at
         // scale 4 lands 20 pixels right and 212 down. Unlike layoutSprites, no half-tile shift is
         // applied.
         int innerX = sprite.secondary.x % 64;
         int innerY = sprite.secondary.y % 64;
         sprite.centerX = (int)((float)xOffset + scale * (float)innerX);
         sprite.centerY = (int)((float)yOffset + scale * (float)(63 - innerY));
         int slot = sprite.getOffsetX(1334206113);
         // Hiding here is by the raw id, not the definition's type id.
         if(hidden.contains(Integer.valueOf(slot))) {
            continue;
         }

         this.drawSprite(sprite, sprite.centerX, sprite.centerY, scale, -149482019);
      }

   }

   int computeXOffset(Model3 model, RotationType rotation, int unused) {
      // Rotation id 0 anchors at the left edge, 2 centres, and any other id anchors at the right
      // edge.
      switch(rotation.id) {
      case 0:
         return 0;
      case 2:
         return -model.width / 2;
      default:
         return -model.width;
      }
   }

   int computeYOffset(Model3 model, Orientation orientation, int unused) {
      // Orientation id 0 centres vertically, 2 anchors at the top, and any other id anchors at the
      // bottom.
      switch(orientation.id) {
      case 0:
         return -model.height / 2;
      case 2:
         return 0;
      default:
         return -model.height;
      }
   }

   ListingEntry getTextStyle(int id, int unused) {
      LocDefinition def = RangeOpcode.getOrCreate(id, -1791223518);
      return this.buildTextStyle(def, 287574925);
   }

   ListingEntry buildTextStyle(LocDefinition def, int unused) {
      // Any missing piece (the name, the font map, the FIRST font, a matching floor or its font)
      // yields null, which later means no label.
      if(def.name == null) {
         return null;
      } else if(null == this.sharedMap) {
         return null;
      } else if(this.sharedMap.get(FloorState.FIRST) == null) {
         return null;
      } else {
         int scene = def.mapScene;
         FloorState[] floors = new FloorState[]{FloorState.FIRST, FloorState.SECOND, FloorState.THIRD};
         FloorState match = null;

         // Picks the first of the three floor states whose sceneId equals the definition's
         // mapScene.
         for(int i = 0; i < floors.length; ++i) {
            FloorState cand = floors[i];
            if(scene == cand.sceneId) {
               match = cand;
               break;
            }
         }

         FloorState floor = match;
         if(null == floor) {
            return null;
         } else {
            Sprite font = (Sprite)this.sharedMap.get(floor);
            if(font == null) {
               return null;
            } else {
               // Wraps the name at a limit of 1000000, then reports the widest line as the width
               // and half of lines times lineHeight as the height; e.g. 3 lines at lineHeight 12
               // give 18.
               String[] wrapped = new String[font.countLines(def.name, 1000000)];
               font.splitLines(def.name, (String[])null, wrapped);
               int width = 0;
               int height = wrapped.length * font.lineHeight / 2;
               String[] lines = wrapped;

               for(int i = 0; i < wrapped.length; ++i) {
                  String line = lines[i];
                  int lineWidth = font.measureWidth(line);
                  if(lineWidth > width) {
                     width = lineWidth;
                  }
               }

               return new ListingEntry(def.name, width, height, floor);
            }
         }
      }
   }

   List collectAt(int xOffset, int yOffset, int size, int posX, int posY, int unused) {
      LinkedList hits = new LinkedList();
      // Bounds are half-open: a point outside [xOffset, xOffset+size) on either axis returns an
      // empty list.
      if(posX < xOffset) {
         return hits;
      } else if(posY < yOffset) {
         return hits;
      } else if(posX >= size + xOffset) {
         return hits;
      } else if(posY >= yOffset + size) {
         return hits;
      } else {
         Collection values = this.sprites.values();
         Iterator it = values.iterator();

         // Scanned objects are tested before pending items, so they come first in the result.
         while(it.hasNext()) {
            Panel val = (Panel)it.next();
            if(val.isScrollable((byte)84) && val.hitTest(posX, posY, (byte)117)) {
               hits.add(val);
            }
         }

         it = this.pendingItems.iterator();

         while(it.hasNext()) {
            Panel sprite = (Panel)it.next();
            if(sprite.isScrollable((byte)15) && sprite.hitTest(posX, posY, (byte)93)) {
               hits.add(sprite);
            }
         }

         return hits;
      }
   }

   List allSprites(byte unused) {
      // Pending items come first, then scanned objects; a new list is built on every call.
      List all = new LinkedList();
      all.addAll(this.pendingItems);
      all.addAll(this.sprites.values());
      return all;
   }

   void paintWallEdge(int x, int y, int shape, int color, short unused) {
      // shape % 4 picks the edge: 0 left, 1 top, 2 right, 3 bottom. Negative shapes give a
      // negative remainder and draw nothing.
      int rotation = shape % 4;
      if(0 == rotation) {
         Graphics2.drawVLine(this.zoom * x, (63 - y) * this.zoom, this.zoom, color);
      }

      if(rotation == 1) {
         Graphics2.drawHLine(this.zoom * x, (63 - y) * this.zoom, this.zoom, color);
      }

      if(2 == rotation) {
         Graphics2.drawVLine(this.zoom * x + this.zoom - 1, (63 - y) * this.zoom, this.zoom, color);
      }

      if(3 == rotation) {
         Graphics2.drawHLine(this.zoom * x, this.zoom + (63 - y) * this.zoom - 1, this.zoom, color);
      }

   }

   static int logScale(int zoom, int unused) {
      // Computes (log(zoom) / logBase - 7) * 256, truncated toward zero. A zoom of 0 gives
      // negative infinity, which the int cast turns into Integer.MIN_VALUE.
      return (int)((Math.log((double)zoom) / ScriptStack.logBase - 7.0D) * 256.0D);
   }

   /** @UnusedParam(index=1) */
   static boolean shouldShowDebug(Player player, int unused) {
      // A zero mask turns the check off for every player.
      if(0 == client.debugMask) {
         return false;
      } else if(Projectile.localPlayer == player) {
         return WidgetAnimator.checkFlag(1396951833);
      } else {
         boolean show = UrlDefinitionLoader.isFlagSet((byte)18);
         if(!show) {
            // Mask value 1 shows players ready to move, and mask value 2 shows players ready to
            // interact; each test runs only if the earlier ones failed.
            show = (client.debugMask & 1) != 0 && player.isMoveReady(62243914);
         }

         if(!show) {
            show = (client.debugMask & 2) != 0 && player.isInteractReady((byte)117);
         }

         return show;
      }
   }
}
