/*
 * Turns per-plane tile data into a scene and hosts a few small helpers. buildScene does most of
 * the work. It marks blocked tiles in the collision maps and nudges the shared shade offsets.
 * Then, for each of four planes, it lights vertices from the height map, blends underlay colours
 * over a sliding window, passes each visible tile to the SceneBuilder and releases that plane's
 * input arrays. Last, it merges flagged tiles in MapRegion.shadeMap into wall and floor occluders.
 * Each instance decodes an opcode stream into version, handleScriptOp answers three widget script
 * opcodes, and enterRegion registers and renders an opened interface.
 */
package unnamed;

/**
 * KeyedNode subclass whose instances only carry a version number decoded by readLoop; every other
 * member is static.
 */
public class MapBuilder extends KeyedNode {

    static int loadState;
    static LruCache tileCache = new LruCache(64);
    /**
     * Stays 0 unless the decoded stream contains opcode 5.
     */
    public int version = 0;
    public static int sceneCounter;

    MapBuilder() {
    }

    /**
     * Reads opcode bytes until a 0 terminator and passes each nonzero one to readOpcode. The
     * buffer must already sit at the first opcode, and on return it sits just past the terminator.
     */
    void readLoop(PacketBuffer2 packetBuffer, byte zero) {
        for (; ; ) {
            int opCode = packetBuffer.readUnsignedByte(-1362446592);
            if (opCode == 0)
                break;

            // readOpcode must consume each opcode's operand bytes, or the next readUnsignedByte
            // lands inside an operand instead of on the next opcode.
            this.readOpcode(packetBuffer, opCode, (byte) -47);
        }

    }

    /**
     * Only opcode 5 is understood: it reads a two-byte unsigned value into version. Any other
     * opcode reads nothing more and leaves the buffer position unchanged.
     */
    void readOpcode(PacketBuffer2 packetBuffer, int opcode, byte b) {
        if (opcode == 5)
            this.version = packetBuffer.readUnsignedShort(-1340874548);
    }

    /**
     * Empties both ActorDefinition caches so later lookups rebuild their entries.
     */
    public static void clearCaches(int zero) {
        ActorDefinition.tableCache.clear();
        ActorDefinition.modelCache.clear();
    }

    /**
     * Preconditions: collisionMaps has four entries, and the per-plane arrays read below
     * (FloorUtil.tileData, OverlayShapes.overlays, Player.cachedTiles, MapRegion.tileOverlays,
     * WavLoadThreadFactory.tileFlags) are filled for all four planes, since each plane's arrays
     * are set to null once it is built. MapRegion.shadeMap is indexed up to 104 on both horizontal
     * axes, so it needs at least 105 entries there.
     */
    static final void buildScene(SceneBuilder sceneBuilder, CollisionMap[] collisionMaps, int zero) {
        for (int z = 0; z < 4; z++) {
            for (int x = 0; x < 104; x++) {
                for (int y = 0; y < 104; y++) {
                    // Bit 1 of a tile's settings marks it blocked. If the same column on plane 1
                    // has bit 2 set, the block moves down one plane: a blocked tile at z=2 lands
                    // in collisionMaps[1], while at z=0 realZ becomes -1 and the tile is skipped.
                    if ((MapRegion.tileSettings[z][x][y] & 1) == 1) {
                        int realZ = z;
                        if ((MapRegion.tileSettings[1][x][y] & 2) == 2) {
                            realZ--;
                        }

                        if (realZ >= 0) {
                            collisionMaps[realZ].markBlocked(x, y, -75937963);
                        }
                    }
                }
            }
        }

        // A random walk: (int)(Math.random()*5)-2 yields -2..2 on each build. X is clamped to [-8,
        // 8] and Y to [-16, 16], and the pair then shifts the hue and lightness of the second
        // colour computed for each tile.
        MapRegion.shadeOffsetX += (int) (Math.random() * 5.0) - 2;
        if (MapRegion.shadeOffsetX < -8) {
            MapRegion.shadeOffsetX = -8;
        }

        if (MapRegion.shadeOffsetX > 8) {
            MapRegion.shadeOffsetX = 8;
        }

        MapRegion.shadeOffsetY += (int) (Math.random() * 5.0) - 2;
        if (MapRegion.shadeOffsetY < -16) {
            MapRegion.shadeOffsetY = -16;
        }

        if (MapRegion.shadeOffsetY > 16) {
            MapRegion.shadeOffsetY = 16;
        }

        int ambient;
        for (int z = 0; z < 4; z++) {
            byte[][] tileFlags = WavLoadThreadFactory.tileFlags[z];
            ambient = 96;
            int lightMagnitude = 768;
            int lightX = -50;
            int lightY = -10;
            int lightZ = -50;
            // The light vector (-50, -10, -50) has length sqrt(2500+100+2500) = sqrt(5100),
            // truncated to 71. magnitude = 768*71 >> 8 = 213 scales the dot product down to a
            // brightness change.
            int lightSpread = (int) Math.sqrt(5100.0D);
            int magnitude = lightMagnitude * lightSpread >> 8;

            int x;
            int y;
            int lightIntensity;
            int smoothed;
            for (y = 1; y < 103; y++) {
                for (x = 1; x < 103; x++) {
                    // Slopes come from the two neighbours on each axis, and 65536 is the square of
                    // an upward component of 256. A flat tile gives length 256, normalEW 0,
                    // brightness 256 and normalNS 0, so lightIntensity = 96 + (-10*256)/213 = 96 -
                    // 12 = 84 before the flag term. Only 1..102 is computed because each tile
                    // needs both neighbours.
                    int slopeEW = MapRegion.heightMap[z][x + 1][y] - MapRegion.heightMap[z][x - 1][y];
                    int slopeNS = MapRegion.heightMap[z][x][y + 1] - MapRegion.heightMap[z][x][y - 1];
                    int length = (int) Math.sqrt((slopeEW * slopeEW + 65536 + slopeNS * slopeNS));
                    int normalEW = (slopeEW << 8) / length;
                    int brightness = 65536 / length;
                    int normalNS = (slopeNS << 8) / length;
                    lightIntensity = ambient + (lightX * normalEW + lightY * brightness + lightZ * normalNS) / magnitude;
                    // Weighted sum of tile flag bytes: the tile itself >>1, its x-1 and y-1
                    // neighbours >>2, and its x+1 and y+1 neighbours >>3. The result is subtracted
                    // from the light value.
                    smoothed = (tileFlags[x][y] >> 1) + ((tileFlags[x][y + 1] >> 3) + ((tileFlags[x - 1][y] >> 2) + (tileFlags[x + 1][y] >> 3) + (tileFlags[x][y - 1] >> 2)));
                    LightMap.lightValues[x][y] = lightIntensity - smoothed;
                }
            }

            // Five static arrays owned by other classes serve as per-column running totals for
            // this plane's window. They are zeroed before each plane, so their earlier contents
            // are lost.
            for (y = 0; y < 104; y++) {
                NonZeroEntryComparator.orderBuffer[y] = 0;
                WidgetEvent.scratchArray[y] = 0;
                MapRegion.locIds[y] = 0;
                FlagEntry.pendingIds[y] = 0;
                MapRegion.locTypes[y] = 0;
            }

            // Sliding window over rows: each step adds row+5 and removes row-5, so after the inner
            // loop each column total covers rows row-4..row+5, clipped to 0..103. Running from -5
            // to 108 fills and then drains the window. Here lightIntensity and smoothed are reused
            // as the column index and as the row being added or removed.
            for (int row = -5; row < 109; row++) {
                for (lightIntensity = 0; lightIntensity < 104; lightIntensity++) {
                    smoothed = row + 5;
                    if (smoothed >= 0 && smoothed < 104) {
                        // 2^15 - 1 = 32767 keeps the low 15 bits of the stored id; 0 means no
                        // underlay, and otherwise id-1 is the definition index.
                        int mask = (int) ((long) Math.pow(2.0D, 15.0D) - 1L);
                        int tileData = FloorUtil.tileData[z][smoothed][lightIntensity] & mask;
                        if (tileData > 0) {
                            RgbToHsl hslObject = MayaAnimLoader.loadMayaAnim(tileData - 1, (byte) 77);
                            NonZeroEntryComparator.orderBuffer[lightIntensity] += hslObject.hslHue;
                            WidgetEvent.scratchArray[lightIntensity] += hslObject.hslSaturation;
                            MapRegion.locIds[lightIntensity] += hslObject.hslLightness;
                            FlagEntry.pendingIds[lightIntensity] += hslObject.hslChroma;
                            ++MapRegion.locTypes[lightIntensity];
                        }
                    }

                    smoothed = row - 5;
                    if (smoothed >= 0 && smoothed < 104) {
                        // Same 15-bit mask as above, here taken from PathGrid.maskOfBits.
                        int mask = (int) PathGrid.maskOfBits(15, 1690944162);
                        int tileData = FloorUtil.tileData[z][smoothed][lightIntensity] & mask;
                        if (tileData > 0) {
                            RgbToHsl hslObject = MayaAnimLoader.loadMayaAnim(tileData - 1, (byte) 77);
                            NonZeroEntryComparator.orderBuffer[lightIntensity] -= hslObject.hslHue;
                            WidgetEvent.scratchArray[lightIntensity] -= hslObject.hslSaturation;
                            MapRegion.locIds[lightIntensity] -= hslObject.hslLightness;
                            FlagEntry.pendingIds[lightIntensity] -= hslObject.hslChroma;
                            --MapRegion.locTypes[lightIntensity];
                        }
                    }
                }

                // Tiles are emitted only for rows 1..102. The five accumulators restart at 0 for
                // each row, and the column window below mirrors the row window, so they sum a
                // block of up to 10x10 tiles.
                if (row >= 1 && row < 103) {
                    lightIntensity = 0;
                    smoothed = 0;
                    int totalLoc = 0;
                    int totalFlag = 0;
                    int count = 0;

                    // Same scheme along the other axis: add at col+5 and remove at col-5, so the
                    // totals cover columns col-4..col+5 of the per-column sums.
                    for (int col = -5; col < 109; col++) {
                        int plus = col + 5;
                        int minus;
                        if (plus >= 0 && plus < 104) {
                            lightIntensity += NonZeroEntryComparator.orderBuffer[plus];
                            smoothed += WidgetEvent.scratchArray[plus];
                            totalLoc += MapRegion.locIds[plus];
                            totalFlag += FlagEntry.pendingIds[plus];
                            count += MapRegion.locTypes[plus];
                        }

                        minus = col - 5;
                        if (minus >= 0 && minus < 104) {
                            lightIntensity -= NonZeroEntryComparator.orderBuffer[minus];
                            smoothed -= WidgetEvent.scratchArray[minus];
                            totalLoc -= MapRegion.locIds[minus];
                            totalFlag -= FlagEntry.pendingIds[minus];
                            count -= MapRegion.locTypes[minus];
                        }

                        // With client.skipHiddenTiles off, every tile in 1..102 goes on. With it
                        // on, a tile is dropped only when plane 0's settings lack bit 2 and this
                        // plane's settings have bit 16.
                        if (col >= 1 && col < 103
                                && (!client.skipHiddenTiles || (MapRegion.tileSettings[0][row][col] & 2) != 0
                                        || (MapRegion.tileSettings[z][row][col] & 16) == 0)) {
                            // Keeps the smallest z that reaches this point.
                            if (z < MapRegion.maxPlane) {
                                MapRegion.maxPlane = z;
                            }

                            minus = (int) ((long) Math.pow(2.0D, 15.0D) - 1L);
                            int underlayId = FloorUtil.tileData[z][row][col] & minus;
                            int overlayId = OverlayShapes.overlays[z][row][col] & minus;
                            // A tile with neither an underlay nor an overlay adds nothing to the
                            // scene.
                            if (underlayId > 0 || overlayId > 0) {
                                int height00 = MapRegion.heightMap[z][row][col];
                                int height10 = MapRegion.heightMap[z][row + 1][col];
                                int height11 = MapRegion.heightMap[z][row + 1][col + 1];
                                int height01 = MapRegion.heightMap[z][row][col + 1];
                                int light00 = LightMap.lightValues[row][col];
                                int light10 = LightMap.lightValues[row + 1][col];
                                int light11 = LightMap.lightValues[row + 1][col + 1];
                                int light01 = LightMap.lightValues[row][col + 1];
                                int hue00 = -1;
                                int hue11 = -1;
                                // count is at least 1 here, because the window always includes the
                                // current tile and its underlay id is nonzero. hue is 256 times
                                // summed hue over summed chroma, and saturation and lightness are
                                // window averages. hue00 is the plain colour, and hue11 repeats it
                                // shifted by the shade offsets: hue 250 with offset 8 wraps to 258
                                // & 255 = 2, since + binds tighter than &. Lightness is clamped to
                                // 0..255.
                                if (underlayId > 0) {
                                    int hue = 256 * lightIntensity / totalFlag;
                                    int saturation = smoothed / count;
                                    int lightness = totalLoc / count;
                                    hue00 = GameShell.packHsl(hue, saturation, lightness, 301181960);
                                    hue = hue + MapRegion.shadeOffsetX & 255;
                                    lightness += MapRegion.shadeOffsetY;
                                    if (lightness < 0) {
                                        lightness = 0;
                                    } else if (lightness > 255) {
                                        lightness = 255;
                                    }

                                    hue11 = GameShell.packHsl(hue, saturation, lightness, 301181960);
                                }

                                // Above plane 0, a tile with four equal corner heights gets 2340
                                // ORed into shadeMap. 2340 = 4+32+256+2048, the floor bit for each
                                // of the four occluder levels below. This is skipped when there is
                                // no underlay but cachedTiles is nonzero, or when the overlay
                                // definition is not enabled.
                                if (z > 0) {
                                    boolean hasOverlay = true;
                                    if (underlayId == 0 && 0 != Player.cachedTiles[z][row][col]) {
                                        hasOverlay = false;
                                    }

                                    if (overlayId > 0) {
                                        int textureId = overlayId - 1;
                                        ColourPicker texture;
                                        // Cache-or-load: on a miss it reads file textureId from
                                        // group 4 of ColourPicker.archive, decodes it if present,
                                        // runs postDecode and caches the result. A missing file
                                        // still yields a cached default object.
                                        ColourPicker cached = (ColourPicker) ColourPicker.cache.get(textureId);
                                        if (null != cached) {
                                            texture = cached;
                                        } else {
                                            byte[] data = ColourPicker.archive.getFile(4, textureId, -1750135106);
                                            ColourPicker loaded = new ColourPicker();
                                            if (data != null) {
                                                loaded.decode(new PacketBuffer2(data), textureId, 1351995456);
                                            }

                                            loaded.postDecode((short) 20969);
                                            ColourPicker.cache.put(loaded, textureId);
                                            texture = loaded;
                                        }

                                        if (!texture.enabled) {
                                            hasOverlay = false;
                                        }
                                    }

                                    if (hasOverlay && height00 == height10 && height00 == height11 && height00 == height01) {
                                        MapRegion.shadeMap[z][row][col] |= 2340;
                                    }
                                }

                                // Stays 0 when there is no underlay (hue11 stays -1). Otherwise it
                                // is the shifted underlay colour at lightness 96, mapped through
                                // the palette.
                                int underlayRgb = 0;
                                if (hue11 != -1) {
                                    underlayRgb = GraphicsRasterizer.colorPalette[ShadeUtil.shadeHsl(hue11, 96, (byte) -7)];
                                }

                                int heightOffset;
                                // Underlay-only tile: the fourth and fifth addTile arguments are
                                // 0, the texture is -1, and the four overlay colours and the
                                // overlay rgb are 0.
                                if (0 == overlayId) {
                                    sceneBuilder.addTile(z, row, col, 0, 0, -1, height00, height10, height11, height01, ShadeUtil.shadeHsl(hue00, light00, (byte) -126), ShadeUtil.shadeHsl(hue00, light10, (byte) -5), ShadeUtil.shadeHsl(hue00, light11, (byte) -68), ShadeUtil.shadeHsl(hue00, light01, (byte) -18), 0, 0, 0, 0, underlayRgb, 0);
                                } else {
                                    int overlayIndex = overlayId - 1;
                                    // Passed as the fourth addTile argument: the stored
                                    // cachedTiles value plus 1. The stored tileOverlays byte
                                    // follows it as the fifth.
                                    heightOffset = 1 + Player.cachedTiles[z][row][col];
                                    byte tileOverlay = MapRegion.tileOverlays[z][row][col];
                                    ColourPicker hslObject;
                                    ColourPicker cached = (ColourPicker) ColourPicker.cache.get(overlayIndex);
                                    if (null != cached) {
                                        hslObject = cached;
                                    } else {
                                        byte[] data = ColourPicker.archive.getFile(4, overlayIndex, -1219782615);
                                        ColourPicker loaded = new ColourPicker();
                                        if (data != null) {
                                            loaded.decode(new PacketBuffer2(data), overlayIndex, 1351995456);
                                        }
                                        loaded.postDecode((short) 10897);
                                        ColourPicker.cache.put(loaded, overlayIndex);
                                        cached = loaded;
                                        hslObject = cached;
                                    }

                                    int texturePrimary = hslObject.mode;
                                    int overlayHsl;
                                    int overlayMinimapHsl;
                                    // Three cases. A non-negative mode is used as a texture id, so
                                    // overlayHsl is -1 and the second colour is the texture's
                                    // average. rgb equal to 16711935 sets both colours to -2 and
                                    // the texture to -1, which keeps overlayRgb at 0 below.
                                    // Otherwise the overlay's own HSL is packed, along with a copy
                                    // shifted by the shade offsets.
                                    if (texturePrimary >= 0) {
                                        overlayMinimapHsl = GraphicsRasterizer.renderTarget.textures.getAverageColour(texturePrimary, (byte) 0);
                                        overlayHsl = -1;
                                    } else if (16711935 == hslObject.rgb) {
                                        overlayHsl = -2;
                                        texturePrimary = -1;
                                        overlayMinimapHsl = -2;
                                    } else {
                                        overlayHsl = GameShell.packHsl(hslObject.hue, hslObject.saturation, hslObject.lightness, 301181960);
                                        int hue = hslObject.hue + MapRegion.shadeOffsetX & 255;
                                        int lightness = hslObject.lightness + MapRegion.shadeOffsetY;
                                        if (lightness < 0) {
                                            lightness = 0;
                                        } else if (lightness > 255) {
                                            lightness = 255;
                                        }

                                        overlayMinimapHsl = GameShell.packHsl(hue, hslObject.saturation, lightness, 301181960);
                                    }

                                    int overlayRgb = 0;
                                    if (overlayMinimapHsl != -2) {
                                        overlayRgb = GraphicsRasterizer.colorPalette[Connection.adjustColour(overlayMinimapHsl, 96, -2048500849)];
                                    }

                                    // When pendingRgb is not -1, the saved HSL, shifted and
                                    // clamped the same way, replaces the value computed above for
                                    // overlayRgb.
                                    if (-1 != hslObject.pendingRgb) {
                                        int hue = hslObject.savedHue + MapRegion.shadeOffsetX & 255;
                                        int lightness = hslObject.savedLightness + MapRegion.shadeOffsetY;
                                        if (lightness < 0) {
                                            lightness = 0;
                                        } else if (lightness > 255) {
                                            lightness = 255;
                                        }

                                        hue = GameShell.packHsl(hue, hslObject.savedSaturation, lightness, 301181960);
                                        overlayRgb = GraphicsRasterizer.colorPalette[Connection.adjustColour(hue, 96, -1423800052)];
                                    }
                                    // The underlay corners use hue00 shaded by each corner's light
                                    // value. The overlay corners use overlayHsl adjusted by the
                                    // same four light values.
                                    sceneBuilder.addTile(
                                            z, row, col, heightOffset, tileOverlay, texturePrimary,
                                            height00, height10, height11, height01,
                                            ShadeUtil.shadeHsl(hue00, light00, (byte) -89),
                                            ShadeUtil.shadeHsl(hue00, light10, (byte) -62),
                                            ShadeUtil.shadeHsl(hue00, light11, (byte) -67),
                                            ShadeUtil.shadeHsl(hue00, light01, (byte) -59),
                                            Connection.adjustColour(overlayHsl, light00, -1765236301),
                                            Connection.adjustColour(overlayHsl, light10, -2119399033),
                                            Connection.adjustColour(overlayHsl, light11, -2068940759),
                                            Connection.adjustColour(overlayHsl, light01, -1650411057),
                                            underlayRgb, overlayRgb);
                                }
                            }
                        }
                    }
                }
            }

            // Each interior tile's render level comes from CurveLoadWorker.adjustForBridge.
            for (y = 1; y < 103; y++) {
                for (x = 1; x < 103; x++) {
                    sceneBuilder.setRenderLevel(z, x, y,
                            CurveLoadWorker.adjustForBridge(z, x, y, (byte) 36));
                }
            }

            // The plane's input arrays are released here, so buildScene cannot run again until
            // they are refilled.
            FloorUtil.tileData[z] = (short[][]) null;
            OverlayShapes.overlays[z] = (short[][]) null;
            Player.cachedTiles[z] = (byte[][]) null;
            MapRegion.tileOverlays[z] = (byte[][]) null;
            WavLoadThreadFactory.tileFlags[z] = (byte[][]) null;
        }

        // Same direction as the light vector used for the terrain above.
        sceneBuilder.applyLighting(-50, -10, -50);

        for (int x = 0; x < 104; x++) {
            for (int y = 0; y < 104; y++) {
                // Every column whose plane-1 settings carry bit 2 is marked as a bridge in the
                // scene.
                if ((MapRegion.tileSettings[1][x][y] & 2) == 2) {
                    sceneBuilder.markBridge(x, y);
                }
            }
        }

        // Level-0 masks for the three occluder kinds: 1 for walls along y, 2 (held in ambient,
        // reused here) for walls along x, and 4 for floors. Each later level shifts all three left
        // by 3, so level 2 uses 64, 128 and 256.
        int tmpGroup = 1;
        ambient = 2;
        int floorMask = 4;

        // merge runs of flagged tiles into occluders: walls along y, walls along x, then floors
        for (int level = 0; level < 4; level++) {
            if (level > 0) {
                tmpGroup <<= 3;
                ambient <<= 3;
                floorMask <<= 3;
            }

            int plane;
            int otherPlane;
            int xin;
            // Level L scans planes 0..L, and a wall run may stretch over planes
            // lowPlane..highPlane, with highPlane capped at L.
            for (plane = 0; plane <= level; plane++) {
                for (otherPlane = 0; otherPlane <= 104; otherPlane++) {
                    for (xin = 0; xin <= 104; xin++) {
                        if (0 != (MapRegion.shadeMap[plane][xin][otherPlane] & tmpGroup)) {
                            int minY = otherPlane;
                            int maxY = otherPlane;
                            int lowPlane = plane;
                            int highPlane = plane;

                            // Grows the run to the longest contiguous flagged span along y in this
                            // column. It then extends the run down and up one plane at a time
                            // while every tile of the span is also flagged on the next plane.
                            for (; minY > 0 && 0 != (MapRegion.shadeMap[plane][xin][minY - 1] & tmpGroup); --minY) {
                            }

                            for (; maxY < 104 && 0 != (MapRegion.shadeMap[plane][xin][maxY + 1] & tmpGroup); ++maxY) {
                            }

                            while (lowPlane > 0) {
                                boolean hasEmpty = false;

                                for (int y = minY; y <= maxY; y++) {
                                    if (0 == (MapRegion.shadeMap[lowPlane - 1][xin][y] & tmpGroup)) {
                                        hasEmpty = true;
                                        break;
                                    }
                                }

                                if (hasEmpty) {
                                    break;
                                }

                                --lowPlane;
                            }

                            while (highPlane < level) {
                                boolean hasEmpty = false;

                                for (int y = minY; y <= maxY; y++) {
                                    if (0 == (MapRegion.shadeMap[highPlane + 1][xin][y] & tmpGroup)) {
                                        hasEmpty = true;
                                        break;
                                    }
                                }

                                if (hasEmpty) {
                                    break;
                                }

                                ++highPlane;
                            }

                            // Only runs covering at least 8 tile-planes are kept, such as 4 tiles
                            // over 2 planes or 8 tiles on one plane. Coordinates are tile indices
                            // times 128. The top is the high plane's height minus 240 and the
                            // bottom is the low plane's height. Clearing the bits afterwards stops
                            // the same tiles from starting another occluder.
                            if ((maxY - minY + 1) * (highPlane - lowPlane + 1) >= 8) {
                                int tileHeight = MapRegion.heightMap[highPlane][xin][minY] - 240;
                                int relativeHeight = MapRegion.heightMap[lowPlane][xin][minY];
                                SceneBuilder.addOccluder(level, 1, 128 * xin, xin * 128, minY * 128, 128 * maxY + 128, tileHeight, relativeHeight);

                                for (int p = lowPlane; p <= highPlane; p++) {
                                    for (int y = minY; y <= maxY; y++) {
                                        MapRegion.shadeMap[p][xin][y] &= ~tmpGroup;
                                    }
                                }
                            }
                        }

                        // Same procedure turned ninety degrees: the span grows along x in row
                        // otherPlane and the occluder is of kind 2.
                        if (0 != (MapRegion.shadeMap[plane][xin][otherPlane] & ambient)) {
                            int minX = xin;
                            int maxX = xin;
                            int lowPlane = plane;
                            int highPlane = plane;

                            for (; minX > 0 && 0 != (MapRegion.shadeMap[plane][minX - 1][otherPlane] & ambient); --minX) {
                            }

                            for (; maxX < 104 && 0 != (MapRegion.shadeMap[plane][maxX + 1][otherPlane] & ambient); ++maxX) {
                            }

                            while (lowPlane > 0) {
                                boolean hasEmpty = false;

                                for (int x = minX; x <= maxX; x++) {
                                    if (0 == (MapRegion.shadeMap[lowPlane - 1][x][otherPlane] & ambient)) {
                                        hasEmpty = true;
                                        break;
                                    }
                                }

                                if (hasEmpty) {
                                    break;
                                }

                                --lowPlane;
                            }

                            while (highPlane < level) {
                                boolean hasEmpty = false;

                                for (int x = minX; x <= maxX; x++) {
                                    if (0 == (MapRegion.shadeMap[highPlane + 1][x][otherPlane] & ambient)) {
                                        hasEmpty = true;
                                        break;
                                    }
                                }

                                if (hasEmpty) {
                                    break;
                                }

                                ++highPlane;
                            }

                            if ((maxX - minX + 1) * (highPlane - lowPlane + 1) >= 8) {
                                int tileHeight = MapRegion.heightMap[highPlane][minX][otherPlane] - 240;
                                int relativeHeight = MapRegion.heightMap[lowPlane][minX][otherPlane];
                                SceneBuilder.addOccluder(level, 2, minX * 128, maxX * 128 + 128, otherPlane * 128, otherPlane * 128, tileHeight, relativeHeight);

                                for (int p = lowPlane; p <= highPlane; p++) {
                                    for (int x = minX; x <= maxX; x++) {
                                        MapRegion.shadeMap[p][x][otherPlane] &= ~ambient;
                                    }
                                }
                            }
                        }

                        // Floor occluders stay on one plane. The span grows along y, then widens
                        // along x while every tile of the y span in the next column is flagged.
                        // 2x2 = 4 tiles is the minimum, and both heights are the height at the
                        // minimum corner.
                        if (0 != (MapRegion.shadeMap[plane][xin][otherPlane] & floorMask)) {
                            int minX = xin;
                            int maxX = xin;
                            int minY = otherPlane;
                            int maxY = otherPlane;

                            for (; minY > 0 && 0 != (MapRegion.shadeMap[plane][xin][minY - 1] & floorMask); --minY) {
                            }

                            for (; maxY < 104 && 0 != (MapRegion.shadeMap[plane][xin][maxY + 1] & floorMask); ++maxY) {
                            }

                            while (minX > 0) {
                                boolean hasEmpty = false;

                                for (int y = minY; y <= maxY; y++) {
                                    if (0 == (MapRegion.shadeMap[plane][minX - 1][y] & floorMask)) {
                                        hasEmpty = true;
                                        break;
                                    }
                                }

                                if (hasEmpty) {
                                    break;
                                }

                                --minX;
                            }

                            while (maxX < 104) {
                                boolean hasEmpty = false;

                                for (int y = minY; y <= maxY; y++) {
                                    if (0 == (MapRegion.shadeMap[plane][maxX + 1][y] & floorMask)) {
                                        hasEmpty = true;
                                        break;
                                    }
                                }

                                if (hasEmpty) {
                                    break;
                                }

                                ++maxX;
                            }

                            if ((maxX - minX + 1) * (maxY - minY + 1) >= 4) {
                                int height = MapRegion.heightMap[plane][minX][minY];
                                SceneBuilder.addOccluder(level, 4, 128 * minX, 128 * maxX + 128, minY * 128, 128 * maxY + 128, height, height);

                                for (int x = minX; x <= maxX; x++) {
                                    for (int y = minY; y <= maxY; y++) {
                                        MapRegion.shadeMap[plane][x][y] &= ~floorMask;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs widget script opcodes 1800-1802 against one widget: alternate picks
     * LazyLoader.cacheStore, otherwise ScriptStack.activeWidget. Returns 1 when the opcode was
     * handled and pushes one value; otherwise returns 2 and pushes nothing.
     */
    static int handleScriptOp(int opcode, ComponentDef cd, boolean alternate, int b) {
        Widget widget;
        if (alternate) {
            widget = LazyLoader.cacheStore;
        } else {
            widget = ScriptStack.activeWidget;
        }

        if (1800 == opcode) {
            // Push idiom: ++sp - 1 writes at the old pointer and leaves sp one higher.
            ScriptStack.intStack[++ScriptStack.intSp - 1] = FlameRenderer.extractBlock(ComponentUtil.getFlags(widget, -384260908), -784910213);
            return 1;
        } else {
            int num;
            if (1801 == opcode) {
                // Pops a 1-based option index, so 1 selects optionLabels[0]. A missing array, an
                // index past the end or a null label pushes an empty string. Strings go to
                // stringStack with FlagEntry.pendingTotal as its pointer.
                num = ScriptStack.intStack[--ScriptStack.intSp];
                --num;
                if (widget.optionLabels == null || num >= widget.optionLabels.length || widget.optionLabels[num] == null) {
                    ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
                    return 1;
                } else {
                    ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = widget.optionLabels[num];
                    return 1;
                }
            } else if (opcode == 1802) {
                // A null tooltip pushes an empty string instead, so the string stack grows by one
                // either way.
                if (widget.tooltip == null) {
                    ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
                } else {
                    ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = widget.tooltip;
                }

                return 1;
            } else {
                return 2;
            }
        }
    }

    /**
     * Opens an interface. A new BitReader2 records mapId and region and is stored in
     * client.openInterfaces under widgetId. Then mapId's object states are reset, the widget and
     * any current menu are marked rendered, and the widget is rendered within group widgetId >> 16
     * of ComponentTable.widgets. Callbacks for mapId are queued, the root interface is refreshed
     * when one is set, and the new node is returned.
     */
    static final BitReader2 enterRegion(int widgetId, int mapId, int region, int unused) {
        BitReader2 bitReader = new BitReader2();
        bitReader.groupId = mapId;
        bitReader.type = region;
        client.openInterfaces.put(bitReader, widgetId);
        ArchiveLoader.resetObjectStates(mapId, (byte) 22);
        Widget widget = SocialManager.getComponent(widgetId, -584522911);
        GlobalState.markRendered(widget, -1924153806);
        // The current menu is marked rendered before the reference is cleared.
        if (client.currentMenu != null) {
            GlobalState.markRendered(client.currentMenu, -344528351);
            client.currentMenu = null;
        }

        Projectile.renderEntity(ComponentTable.widgets[widgetId >> 16], widget, false, (byte) -9);
        FlagEntry.queueWidgetCallbacks(mapId, (byte) -95);
        if (-1 != client.rootInterface) {
            TrigTables.refreshModelIfVisible(client.rootInterface, 1, (byte) 48);
        }

        return bitReader;
    }
}
