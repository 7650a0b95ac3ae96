/*
 * Holds a triangle mesh decoded from cache bytes: vertex positions, triangle corner indices, and
 * per-face colour, texture, priority, flag and group data. It also turns that mesh into a lit
 * RenderModel. The byte constructor picks one of four decoders from the trailing marker bytes.
 * Each decoder reads a trailer of counts and flags, adds up section sizes to find where every
 * section starts, then walks several PacketBuffer2 cursors over the same array at once. Models can
 * be merged with shared vertex positions deduplicated, shared with a base model, copied,
 * transformed in place, or bent to a terrain height grid, and the in-place transforms call
 * resetCaches so cached normals and bounds are rebuilt on next use. buildRenderModel and
 * markSeamFaces compute normals and bounds themselves before lighting or matching;
 * buildRenderModel ends by grouping vertices and faces and handing its arrays to the RenderModel
 * it returns.
 */
package unnamed;

public class Model2 extends Renderable {
    /**
     * Stamp for the current markSeamFaces call; a vertex counts as marked only when its vertexMark
     * or otherVertexMark entry equals this value, so the mark arrays never need clearing between
     * calls.
     */
    static int markCounter = 0;

    int vertexCount = 0;

    int faceCount = 0;

    int textureCount;

    /**
     * minX, maxX, minZ and maxZ form the horizontal bounding box of the vertices in model space,
     * filled by computeBounds and valid only while boundsComputed is true.
     */
    int minX;

    int maxZ;

    int minZ;

    /**
     * Largest vertex Y, which is the lowest point because up is negative Y; markSeamFaces uses it
     * as the lower limit when testing whether a vertex can touch the other model.
     */
    int maxY;
    // Height of the highest point above the origin (up is negative Y), set by computeBounds
    int volume;

    int maxX;

    int[] vertexZ;

    int[] faceIndexA;

    int[] faceIndexB;

    int[] faceGroupIds;

    int[] faceIndexC;

    int[] vertexY;

    int[] vertexX;

    /**
     * Per-vertex group id read as an unsigned byte (0–255); buildGroups turns it into vertexGroups
     * and then sets this to null.
     */
    int[] vertexGroupIds;

    /**
     * For each group id, the indices of the vertices carrying it, built by buildGroups; empty
     * inner arrays stand for ids that no vertex uses.
     */
    int[][] vertexGroups;

    /**
     * Per-vertex arrays read in pairs, element s of vertexSkinA going with element s of
     * vertexSkinB for the same vertex; both are null unless the data flagged them.
     */
    int[][] vertexSkinA;

    int[][] vertexSkinB;

    int[][] faceGroups;

    /**
     * Normals that markSeamFaces started from vertexNormals and then added the matching vertex's
     * normal of another model to; entries stay null for vertices with no match, and
     * buildRenderModel prefers a non-null entry.
     */
    ScriptExecutor2[] mergedVertexNormals;

    /**
     * Per-vertex normal sums built by computeNormals: sizeX, originX and sizeY hold the summed x,
     * y and z components and originY counts the smooth faces added.
     */
    ScriptExecutor2[] vertexNormals;

    /**
     * 16-bit colour per face; shadeColor replaces its low seven bits with a shaded value and keeps
     * the rest.
     */
    short[] faceColors;

    /**
     * textureA, textureB and textureC hold, per texture slot, three vertex indices; only slots of
     * type 0 fill them, and the merge constructor remaps them like face corners.
     */
    short[] textureA;

    short[] textureB;

    /**
     * Priority shared by every face when facePriorities is null; decoders take it from the
     * trailer's priority byte whenever that byte is not 255.
     */
    byte defaultPriority = 0;

    /**
     * Per-face render type: 0 is shaded per vertex, 1 is shaded once per face, and markSeamFaces
     * writes 2; null means every face is type 0.
     */
    byte[] faceTypes;

    /**
     * Per-face texture slot index, read as unsigned, or -1 for none; it indexes textureTypes and
     * textureA/B/C.
     */
    byte[] faceTextureTypes;

    /**
     * Per-face value read by buildRenderModel as alpha, where -1 forces type 2 and -2 forces type
     * 3; null reads as 0.
     */
    byte[] faceFlags;

    /**
     * Per-face priorities, present only when the data used priority mode 255 or merged models
     * disagreed on defaultPriority.
     */
    byte[] facePriorities;

    /**
     * Per texture slot type; the V26 and V23B decoders read it from the start of the data, and the
     * older layouts set every slot to 0.
     */
    byte[] textureTypes;

    /**
     * Per-face texture id, with -1 for an untextured face; buildRenderModel treats a null array as
     * all -1.
     */
    short[] faceTextureIds;

    short[] textureC;

    /**
     * Shared scratch marks for markSeamFaces, indexed by vertex of the first and second model;
     * with 10,000 entries, vertex indices must stay below that.
     */
    static int[] vertexMark = new int[10_000];

    static int[] otherVertexMark = new int[10_000];

    /**
     * True while minX..maxZ, maxY and volume match the current vertices; resetCaches clears it so
     * the next computeBounds rescans.
     */
    boolean boundsComputed = false;

    /**
     * Per-face normals for type 1 faces, allocated by computeNormals only when such a face exists;
     * entries for other faces stay null.
     */
    FloorUtil[] faceNormals;

    /**
     * ambientLight and contrastLevel are carried from model to model by the copying constructors;
     * buildRenderModel takes its own parameters of these names.
     */
    public short ambientLight;

    public short contrastLevel;

    /**
     * Leaves every array null and every count zero; copy and fitToTerrain fill the fields
     * themselves.
     */
    Model2() {
    }

    /**
     * Fetches the entry from the archive and decodes it; returns null when the archive yields no
     * bytes, so callers must check before use.
     */
    public static Model2
    loadFromArchive(CacheArchive cache, int entryId, int groupId) {
        var data = cache.getFile(entryId, groupId, -892508078);

        if (data == null)
            return null;

        return new Model2(data);
    }

    /**
     * The PacketBuffer2 built first is separate from the model data and is not read again. Input
     * shorter than two bytes throws, because the marker check indexes the last two bytes.
     */
    Model2(byte[] data) {
        PacketBuffer2 unusedBuffer = new PacketBuffer2(10);
        unusedBuffer.writeShort(-2, (short) 3408);
        // The last two bytes identify the encoding of the model data.
        if (data[data.length - 1] == -3 && data[data.length - 2] == -1) {
            this.decodeV26(data);
        } else if (data[data.length - 1] == -2 && data[data.length - 2] == -1) {
            this.decodeV23A(data);
        } else if (data[data.length - 1] == -1 && data[data.length - 2] == -1) {
            this.decodeV23B(data);
        } else {
            // Data ending in none of the three markers goes to the oldest layout, whose 18-byte
            // trailer has no marker at all.
            this.decodeLegacy(data);
        }
    }

    /**
     * Decodes the layout marked by trailing bytes -1, -3. It reads the trailer, finds the start of
     * every section, then fills vertices, skins, face attributes, face indices and simple textures
     * in that order, each pass using parallel cursors over the same data.
     */
    void decodeV26(byte[] data) {
        var buffer1 = new PacketBuffer2(data);
        var buffer2 = new PacketBuffer2(data);
        var buffer3 = new PacketBuffer2(data);
        var buffer4 = new PacketBuffer2(data);
        var buffer5 = new PacketBuffer2(data);
        var buffer6 = new PacketBuffer2(data);
        var buffer7 = new PacketBuffer2(data);

        // The trailer holds two shorts, eight bytes and six shorts, 24 bytes in total, followed by
        // the 2-byte marker, so it begins 26 bytes from the end.
        buffer1.position = data.length - 26;

        int vertexCount = buffer1.readUnsignedShort(325923398);
        int faceCount = buffer1.readUnsignedShort(-2040421345);
        int textureCount = buffer1.readUnsignedByte(-32046561);
        int hasFaceTypes = buffer1.readUnsignedByte(-1202590601);
        int facePriorityMode = buffer1.readUnsignedByte(-1242590873);
        int hasFaceFlags = buffer1.readUnsignedByte(-1784269193);
        int hasFaceGroups = buffer1.readUnsignedByte(-1398586076);
        int hasFaceTextures = buffer1.readUnsignedByte(110261667);
        int hasVertexGroups = buffer1.readUnsignedByte(-1348799926);
        int hasVertexSkins = buffer1.readUnsignedByte(-899838714);
        int xLength = buffer1.readUnsignedShort(-1157110818);
        int yLength = buffer1.readUnsignedShort(679342184);
        int zLength = buffer1.readUnsignedShort(-1225652204);
        int typeLength = buffer1.readUnsignedShort(-436416820);
        int textureMapLength = buffer1.readUnsignedShort(1837659356);
        int vertexGroupLength = buffer1.readUnsignedShort(840141059);
        // Counts by texture type size the texture sections near the end: type 0 counts as simple,
        // types 1 to 3 as complex, and type 2 also as cube.
        int simpleTextureCount = 0;
        int complexTextureCount = 0;
        int cubeTextureCount = 0;

        if (textureCount > 0) {
            this.textureTypes = new byte[textureCount];

            // The texture type table is the first section, one byte per slot, which is why the
            // running offset below starts at textureCount.
            buffer1.position = 0;

            for (int i = 0; i < textureCount; ++i) {
                byte type = this.textureTypes[i] = buffer1.readByte(36);
                if (type == 0) {
                    ++simpleTextureCount;
                }

                if (type >= 1 && type <= 3) {
                    ++complexTextureCount;
                }

                if (type == 2) {
                    ++cubeTextureCount;
                }
            }
        }

        // Section starts are found by adding sizes in the file's fixed order; a section a flag
        // disables adds nothing. Changing the order here shifts every later offset.
        int offset = textureCount;
        int vertexFlagsOffset = offset;
        offset += vertexCount;
        int faceTypesOffset = offset;
        if (hasFaceTypes == 1) {
            offset += faceCount;
        }

        int faceCompressTypesOffset = offset;
        offset += faceCount;
        int facePrioritiesOffset = offset;
        // Priority byte 255 means one priority byte per face follows; any other value is the
        // single priority for all faces.
        if (facePriorityMode == 255) {
            offset += faceCount;
        }

        int faceGroupsOffset = offset;
        if (hasFaceGroups == 1) {
            offset += faceCount;
        }

        int vertexGroupsOffset = offset;
        // This section also carries the skin lists read after the vertex groups, so its size comes
        // from the trailer rather than from vertexCount.
        offset += vertexGroupLength;
        int faceFlagsOffset = offset;
        if (hasFaceFlags == 1) {
            offset += faceCount;
        }

        int faceIndicesOffset = offset;
        offset += typeLength;
        int faceTextureIdsOffset = offset;
        if (hasFaceTextures == 1) {
            // Two bytes per face, matching the readUnsignedShort in the face loop.
            offset += faceCount * 2;
        }

        int faceTextureCoordsOffset = offset;
        // Coordinate sections and the face index section vary in size per entry, so their byte
        // lengths come from the trailer.
        offset += textureMapLength;
        int faceColorsOffset = offset;
        offset += faceCount * 2;
        int vertexXOffset = offset;
        offset += xLength;
        int vertexYOffset = offset;
        offset += yLength;
        int vertexZOffset = offset;
        offset += zLength;
        // Simple textures take 6 bytes each, three shorts; complex ones add 6 for the first block,
        // 6 for scales, 2 for rotations and 1 for directions.
        int simpleTexturesOffset = offset;
        offset += simpleTextureCount * 6;
        int complexTexturesOffset = offset;
        offset += complexTextureCount * 6;
        int textureScalesOffset = offset;
        offset += complexTextureCount * 6;
        int textureRotationsOffset = offset;
        offset += complexTextureCount * 2;
        int textureDirectionsOffset = offset;
        offset += complexTextureCount;
        int textureSpeedsOffset = offset;
        // Speeds take 2 bytes per complex texture plus 2 more per type 2 texture. offset ends at
        // the first byte past all sections, where the optional extra block starts.
        offset += complexTextureCount * 2 + cubeTextureCount * 2;
        this.vertexCount = vertexCount;
        this.faceCount = faceCount;
        this.textureCount = textureCount;
        this.vertexX = new int[vertexCount];
        this.vertexY = new int[vertexCount];
        this.vertexZ = new int[vertexCount];
        this.faceIndexA = new int[faceCount];
        this.faceIndexB = new int[faceCount];
        this.faceIndexC = new int[faceCount];

        if (hasVertexGroups == 1) {
            this.vertexGroupIds = new int[vertexCount];
        }

        if (hasFaceTypes == 1) {
            this.faceTypes = new byte[faceCount];
        }

        if (facePriorityMode == 255) {
            this.facePriorities = new byte[faceCount];
        } else {
            this.defaultPriority = (byte) facePriorityMode;
        }

        if (hasFaceFlags == 1) {
            this.faceFlags = new byte[faceCount];
        }

        if (hasFaceGroups == 1) {
            this.faceGroupIds = new int[faceCount];
        }

        if (hasFaceTextures == 1) {
            this.faceTextureIds = new short[faceCount];
        }

        // Texture slot indices are kept only when faces carry texture ids and the model has
        // texture slots at all.
        if (hasFaceTextures == 1 && textureCount > 0) {
            this.faceTextureTypes = new byte[faceCount];
        }

        if (hasVertexSkins == 1) {
            this.vertexSkinA = new int[vertexCount][];
            this.vertexSkinB = new int[vertexCount][];
        }

        this.faceColors = new short[faceCount];
        if (textureCount > 0) {
            this.textureA = new short[textureCount];
            this.textureB = new short[textureCount];
            this.textureC = new short[textureCount];
        }

        // Five cursors walk the vertex flags, the three delta streams and the group section
        // together, each advancing only when it is read.
        buffer1.position = vertexFlagsOffset;
        buffer2.position = vertexXOffset;
        buffer3.position = vertexYOffset;
        buffer4.position = vertexZOffset;
        buffer5.position = vertexGroupsOffset;
        // Positions are stored as deltas from the previous vertex, starting from the origin.
        int lastX = 0;
        int lastY = 0;
        int lastZ = 0;

        // Flag bits 1, 2 and 4 say which axes have a delta; a missing delta is 0. Example: flags 7
        // with deltas (10, -5, 3) gives (10, -5, 3); then flags 1 with delta 4 gives (14, -5, 3).
        for (int v = 0; v < vertexCount; ++v) {
            int flags = buffer1.readUnsignedByte(-2068570217);
            int dx = 0;
            if ((flags & 1) != 0)
                dx = buffer2.readSmartSigned(-1098428182);

            int dy = 0;
            if ((flags & 2) != 0)
                dy = buffer3.readSmartSigned(-1064987726);

            int dz = 0;
            if ((flags & 4) != 0)
                dz = buffer4.readSmartSigned(-577576174);

            this.vertexX[v] = lastX + dx;
            this.vertexY[v] = lastY + dy;
            this.vertexZ[v] = lastZ + dz;
            lastX = this.vertexX[v];
            lastY = this.vertexY[v];
            lastZ = this.vertexZ[v];

            if (hasVertexGroups == 1)
                this.vertexGroupIds[v] = buffer5.readUnsignedByte(-1131762182);
        }

        // Skin lists continue on buffer5 right after the group ids: per vertex a count byte, then
        // that many pairs of bytes.
        if (hasVertexSkins == 1) {
            for (int v = 0; v < vertexCount; ++v) {
                int skinCount = buffer5.readUnsignedByte(-326083293);
                this.vertexSkinA[v] = new int[skinCount];
                this.vertexSkinB[v] = new int[skinCount];

                for (int s = 0; s < skinCount; ++s) {
                    this.vertexSkinA[v][s] = buffer5.readUnsignedByte(109954834);
                    this.vertexSkinB[v][s] = buffer5.readUnsignedByte(-724223594);
                }
            }
        }

        // Every per-face attribute has its own cursor, so a section left out by its flag is never
        // touched.
        buffer1.position = faceColorsOffset;
        buffer2.position = faceTypesOffset;
        buffer3.position = facePrioritiesOffset;
        buffer4.position = faceFlagsOffset;
        buffer5.position = faceGroupsOffset;
        buffer6.position = faceTextureIdsOffset;
        buffer7.position = faceTextureCoordsOffset;

        for (int f = 0; f < faceCount; ++f) {
            this.faceColors[f] = (short) buffer1.readUnsignedShort(129872221);

            if (hasFaceTypes == 1)
                this.faceTypes[f] = buffer2.readByte(57);

            if (facePriorityMode == 255)
                this.facePriorities[f] = buffer3.readByte(106);

            if (hasFaceFlags == 1)
                this.faceFlags[f] = buffer4.readByte(95);

            if (hasFaceGroups == 1)
                this.faceGroupIds[f] = buffer5.readUnsignedByte(-1196189104);

            // Stored plus one, so a stored 0 becomes -1, the no-texture value.
            if (hasFaceTextures == 1)
                this.faceTextureIds[f] = (short) (buffer6.readUnsignedShort(245956578) - 1);

            // A texture slot byte exists only for faces with a texture id, again stored plus one
            // so 0 decodes to -1.
            if (this.faceTextureTypes != null && this.faceTextureIds[f] != -1)
                this.faceTextureTypes[f] = (byte) (buffer7.readUnsignedByte(-1712223029) - 1);
        }

        // The compress type byte of each face says how many new indices to read from the index
        // stream.
        buffer1.position = faceIndicesOffset;
        buffer2.position = faceCompressTypesOffset;
        int a = 0;
        int b = 0;
        int c = 0;
        int last = 0;

        // Indices carry over from face to face, and last is the newest index read. A type outside
        // 1 to 4 writes nothing, leaving that face's indices at zero and the carried state
        // unchanged.
        for (int f = 0; f < faceCount; ++f) {
            int compressType = buffer2.readUnsignedByte(-1310881385);
            // Three deltas chained from last. Example: last 10 with deltas 2, 1, 3 gives a=12,
            // b=13, c=16, and last becomes 16.
            if (compressType == 1) {
                a = buffer1.readSmartSigned(-194240701) + last;
                b = buffer1.readSmartSigned(-1169048995) + a;
                c = buffer1.readSmartSigned(-926834631) + b;
                last = c;
                this.faceIndexA[f] = a;
                this.faceIndexB[f] = b;
                this.faceIndexC[f] = c;
            }

            // Keeps a, moves the old c to b and reads one new corner. From a=12, b=13, c=16 with
            // delta 1 this gives 12, 16, 17, sharing the edge 12–16.
            if (compressType == 2) {
                b = c;
                c = buffer1.readSmartSigned(517882556) + last;
                last = c;
                this.faceIndexA[f] = a;
                this.faceIndexB[f] = b;
                this.faceIndexC[f] = c;
            }

            // Moves the old c to a, keeps b and reads one new corner, so the new face shares the
            // edge between the old c and b.
            if (compressType == 3) {
                a = c;
                c = buffer1.readSmartSigned(1477787387) + last;
                last = c;
                this.faceIndexA[f] = a;
                this.faceIndexB[f] = b;
                this.faceIndexC[f] = c;
            }

            // Swaps a and b before reading a new c, so the new face shares the old a–b edge with
            // its winding reversed.
            if (compressType == 4) {
                int tmp = a;
                a = b;
                b = tmp;
                c = buffer1.readSmartSigned(243618000) + last;
                last = c;
                this.faceIndexA[f] = a;
                this.faceIndexB[f] = b;
                this.faceIndexC[f] = c;
            }
        }

        // Cursors are set for every texture section, but the loop below reads only the simple one.
        buffer1.position = simpleTexturesOffset;
        buffer2.position = complexTexturesOffset;
        buffer3.position = textureScalesOffset;
        buffer4.position = textureRotationsOffset;
        buffer5.position = textureDirectionsOffset;
        buffer6.position = textureSpeedsOffset;

        // Only type 0 slots take their three vertex indices here; slots of other types keep zeros
        // in textureA/B/C.
        for (int t = 0; t < textureCount; ++t) {
            if ((this.textureTypes[t] & 255) == 0) {
                this.textureA[t] = (short) buffer1.readUnsignedShort(1654798330);
                this.textureB[t] = (short) buffer1.readUnsignedShort(1976394723);
                this.textureC[t] = (short) buffer1.readUnsignedShort(1958005101);
            }
        }

        // A nonzero byte after all sections starts an extra block of three shorts and an int,
        // which is read past.
        buffer1.position = offset;

        if (buffer1.readUnsignedByte(95590790) != 0) {
            new ExtraData();
            buffer1.readUnsignedShort(1894442687);
            buffer1.readUnsignedShort(-1916084021);
            buffer1.readUnsignedShort(698742259);
            buffer1.readInt(180238526);
        }
    }

    /**
     * Decodes the layout marked by trailing bytes -1, -2. It has no texture type table, face types
     * and texture use share one info byte per face, and textured faces reuse the colour field. A
     * final pass drops per-face texture arrays that carry no information.
     */
    void decodeV23A(byte[] data) {
        boolean hasTypes = false;
        boolean hasTextureIds = false;
        var buffer1 = new PacketBuffer2(data);
        var buffer2 = new PacketBuffer2(data);
        var buffer3 = new PacketBuffer2(data);
        var buffer4 = new PacketBuffer2(data);
        var buffer5 = new PacketBuffer2(data);
        // The trailer is two shorts, seven bytes and five shorts (21 bytes) plus the 2-byte
        // marker, so it starts 23 bytes from the end.
        buffer1.position = data.length - 23;
        int vertexCount = buffer1.readUnsignedShort(995252384);
        int faceCount = buffer1.readUnsignedShort(1060933206);
        int textureCount = buffer1.readUnsignedByte(-453975965);
        int hasFaceTypes = buffer1.readUnsignedByte(-1840717584);
        int facePriorityMode = buffer1.readUnsignedByte(-1933961494);
        int hasFaceFlags = buffer1.readUnsignedByte(-1629938021);
        int hasFaceGroups = buffer1.readUnsignedByte(-1275175814);
        int hasVertexGroups = buffer1.readUnsignedByte(-1380361434);
        int hasVertexSkins = buffer1.readUnsignedByte(-1957996808);
        int xLength = buffer1.readUnsignedShort(-1683074828);
        int yLength = buffer1.readUnsignedShort(513620138);
        int zLength = buffer1.readUnsignedShort(1535272547);
        int typeLength = buffer1.readUnsignedShort(-1134084313);
        int vertexGroupLength = buffer1.readUnsignedShort(1474316841);
        // With no texture type table in front, the vertex flag section starts at byte 0.
        int offset = 0;
        int vertexFlagsOffset = offset;
        offset += vertexCount;
        int faceCompressTypesOffset = offset;
        offset += faceCount;
        int facePrioritiesOffset = offset;
        if (facePriorityMode == 255) {
            offset += faceCount;
        }

        int faceGroupsOffset = offset;
        if (hasFaceGroups == 1) {
            offset += faceCount;
        }

        int faceTypesOffset = offset;
        if (hasFaceTypes == 1) {
            offset += faceCount;
        }

        int vertexGroupsOffset = offset;
        offset += vertexGroupLength;
        int faceFlagsOffset = offset;
        if (hasFaceFlags == 1) {
            offset += faceCount;
        }

        int faceIndicesOffset = offset;
        offset += typeLength;
        int faceColorsOffset = offset;
        offset += faceCount * 2;
        // Each texture slot is three shorts, 6 bytes, all read as type 0.
        int texturesOffset = offset;
        offset += textureCount * 6;
        int vertexXOffset = offset;
        offset += xLength;
        int vertexYOffset = offset;
        offset += yLength;
        int vertexZOffset = offset;
        offset += zLength;
        this.vertexCount = vertexCount;
        this.faceCount = faceCount;
        this.textureCount = textureCount;
        this.vertexX = new int[vertexCount];
        this.vertexY = new int[vertexCount];
        this.vertexZ = new int[vertexCount];
        this.faceIndexA = new int[faceCount];
        this.faceIndexB = new int[faceCount];
        this.faceIndexC = new int[faceCount];

        if (textureCount > 0) {
            this.textureTypes = new byte[textureCount];
            this.textureA = new short[textureCount];
            this.textureB = new short[textureCount];
            this.textureC = new short[textureCount];
        }

        if (hasVertexGroups == 1) {
            this.vertexGroupIds = new int[vertexCount];
        }

        // The face info byte holds type, texture bit and texture slot together, so all three
        // per-face arrays are allocated under the same flag.
        if (hasFaceTypes == 1) {
            this.faceTypes = new byte[faceCount];
            this.faceTextureTypes = new byte[faceCount];
            this.faceTextureIds = new short[faceCount];
        }

        if (facePriorityMode == 255) {
            this.facePriorities = new byte[faceCount];
        } else {
            this.defaultPriority = (byte) facePriorityMode;
        }

        if (hasFaceFlags == 1) {
            this.faceFlags = new byte[faceCount];
        }

        if (hasFaceGroups == 1) {
            this.faceGroupIds = new int[faceCount];
        }

        if (hasVertexSkins == 1) {
            this.vertexSkinA = new int[vertexCount][];
            this.vertexSkinB = new int[vertexCount][];
        }

        this.faceColors = new short[faceCount];
        buffer1.position = vertexFlagsOffset;
        buffer2.position = vertexXOffset;
        buffer3.position = vertexYOffset;
        buffer4.position = vertexZOffset;
        buffer5.position = vertexGroupsOffset;
        int lastX = 0;
        int lastY = 0;
        int lastZ = 0;

        // Same delta decoding as decodeV26: flag bits 1, 2 and 4 pick which axis deltas are
        // present, and positions accumulate.
        for (int v = 0; v < vertexCount; ++v) {
            int flags = buffer1.readUnsignedByte(-1701534967);
            int dx = 0;
            if ((flags & 1) != 0) {
                dx = buffer2.readSmartSigned(-1384559359);
            }

            int dy = 0;
            if ((flags & 2) != 0) {
                dy = buffer3.readSmartSigned(487145864);
            }

            int dz = 0;
            if ((flags & 4) != 0) {
                dz = buffer4.readSmartSigned(187948175);
            }

            this.vertexX[v] = lastX + dx;
            this.vertexY[v] = lastY + dy;
            this.vertexZ[v] = lastZ + dz;
            lastX = this.vertexX[v];
            lastY = this.vertexY[v];
            lastZ = this.vertexZ[v];
            if (hasVertexGroups == 1) {
                this.vertexGroupIds[v] = buffer5.readUnsignedByte(-2097272545);
            }
        }

        // Skin lists follow the group ids on buffer5, one count byte and then that many byte pairs
        // per vertex.
        if (hasVertexSkins == 1) {
            for (int v = 0; v < vertexCount; ++v) {
                int skinCount = buffer5.readUnsignedByte(-1412989064);
                this.vertexSkinA[v] = new int[skinCount];
                this.vertexSkinB[v] = new int[skinCount];

                for (int s = 0; s < skinCount; ++s) {
                    this.vertexSkinA[v][s] = buffer5.readUnsignedByte(-1502005525);
                    this.vertexSkinB[v][s] = buffer5.readUnsignedByte(-739561407);
                }
            }
        }

        buffer1.position = faceColorsOffset;
        buffer2.position = faceTypesOffset;
        buffer3.position = facePrioritiesOffset;
        buffer4.position = faceFlagsOffset;
        buffer5.position = faceGroupsOffset;

        // Colour is read before the info byte because a textured face moves that colour value into
        // faceTextureIds.
        for (int f = 0; f < faceCount; ++f) {
            this.faceColors[f] = (short) buffer1.readUnsignedShort(663661584);
            if (hasFaceTypes == 1) {
                int info = buffer2.readUnsignedByte(-1909111140);
                if ((info & 1) == 1) {
                    this.faceTypes[f] = 1;
                    hasTypes = true;
                } else {
                    this.faceTypes[f] = 0;
                }

                // Bit 2 marks a textured face; the colour then holds the texture id.
                if ((info & 2) == 2) {
                    // The bits above the two low ones give the texture slot. Example: info 0x0E
                    // has bit 2 set and gives slot 3.
                    this.faceTextureTypes[f] = (byte) (info >> 2);
                    this.faceTextureIds[f] = this.faceColors[f];
                    // Once the colour field has been taken as a texture id, the face colour
                    // becomes the constant 127.
                    this.faceColors[f] = 127;
                    if (this.faceTextureIds[f] != -1) {
                        hasTextureIds = true;
                    }
                } else {
                    this.faceTextureTypes[f] = -1;
                    this.faceTextureIds[f] = -1;
                }
            }

            if (facePriorityMode == 255) {
                this.facePriorities[f] = buffer3.readByte(81);
            }

            if (hasFaceFlags == 1) {
                this.faceFlags[f] = buffer4.readByte(73);
            }

            if (hasFaceGroups == 1) {
                this.faceGroupIds[f] = buffer5.readUnsignedByte(-2103804792);
            }
        }

        buffer1.position = faceIndicesOffset;
        buffer2.position = faceCompressTypesOffset;
        int a = 0;
        int b = 0;
        int c = 0;
        int last = 0;

        for (int f = 0; f < faceCount; ++f) {
            int compressType = buffer2.readUnsignedByte(-1128799476);
            if (compressType == 1) {
                a = buffer1.readSmartSigned(1896166813) + last;
                b = buffer1.readSmartSigned(128584751) + a;
                c = buffer1.readSmartSigned(1915286807) + b;
                last = c;
                this.faceIndexA[f] = a;
                this.faceIndexB[f] = b;
                this.faceIndexC[f] = c;
            }

            if (compressType == 2) {
                b = c;
                c = buffer1.readSmartSigned(1767757536) + last;
                last = c;
                this.faceIndexA[f] = a;
                this.faceIndexB[f] = b;
                this.faceIndexC[f] = c;
            }

            if (compressType == 3) {
                a = c;
                c = buffer1.readSmartSigned(-769314416) + last;
                last = c;
                this.faceIndexA[f] = a;
                this.faceIndexB[f] = b;
                this.faceIndexC[f] = c;
            }

            if (compressType == 4) {
                int tmp = a;
                a = b;
                b = tmp;
                c = buffer1.readSmartSigned(147400520) + last;
                last = c;
                this.faceIndexA[f] = a;
                this.faceIndexB[f] = b;
                this.faceIndexC[f] = c;
            }
        }

        // One block of 6 bytes per slot: three shorts naming vertices that define that slot's
        // mapping.
        buffer1.position = texturesOffset;

        for (int t = 0; t < textureCount; ++t) {
            // This layout knows only type 0 textures.
            this.textureTypes[t] = 0;
            this.textureA[t] = (short) buffer1.readUnsignedShort(-511915213);
            this.textureB[t] = (short) buffer1.readUnsignedShort(-763911870);
            this.textureC[t] = (short) buffer1.readUnsignedShort(-531472337);
        }

        // A face whose texture slot names exactly its own three corners gets -1 instead. If no
        // face keeps a slot afterwards, the whole array is dropped.
        if (this.faceTextureTypes != null) {
            boolean used = false;

            for (int f = 0; f < faceCount; ++f) {
                int texture = this.faceTextureTypes[f] & 255;
                if (texture != 255) {
                    // The & 0xFFFF turns the stored shorts back into unsigned indices before
                    // comparing with the int face indices.
                    if ((this.textureA[texture] & '\uffff') == this.faceIndexA[f]
                            && (this.textureB[texture] & '\uffff') == this.faceIndexB[f]
                            && (this.textureC[texture] & '\uffff') == this.faceIndexC[f]) {
                        this.faceTextureTypes[f] = -1;
                    } else {
                        used = true;
                    }
                }
            }

            if (!used) {
                this.faceTextureTypes = null;
            }
        }

        // With no textured face holding a real id the array is dropped; buildRenderModel then
        // treats every face as untextured.
        if (!hasTextureIds) {
            this.faceTextureIds = null;
        }

        // If no face had type bit 1 set, null stands for all faces being type 0, which
        // buildRenderModel and computeNormals both assume.
        if (!hasTypes) {
            this.faceTypes = null;
        }
    }

    /**
     * Decodes the layout marked by trailing bytes -1, -1. Its section order matches decodeV26, but
     * it has no skin flag and its vertex group section is exactly one byte per vertex.
     */
    void decodeV23B(byte[] data) {
        var buffer1 = new PacketBuffer2(data);
        var buffer2 = new PacketBuffer2(data);
        var buffer3 = new PacketBuffer2(data);
        var buffer4 = new PacketBuffer2(data);
        var buffer5 = new PacketBuffer2(data);
        var buffer6 = new PacketBuffer2(data);
        var buffer7 = new PacketBuffer2(data);

        // Same trailer size as decodeV23A: two shorts, seven bytes and five shorts, then the
        // 2-byte marker.
        buffer1.position = data.length - 23;
        int vertexCount = buffer1.readUnsignedShort(-1878681409);
        int faceCount = buffer1.readUnsignedShort(-1385676133);
        int textureCount = buffer1.readUnsignedByte(-340069765);
        int hasFaceTypes = buffer1.readUnsignedByte(-1938847077);
        int facePriorityMode = buffer1.readUnsignedByte(-1050136548);
        int hasFaceFlags = buffer1.readUnsignedByte(-1004375556);
        int hasFaceGroups = buffer1.readUnsignedByte(-1526508221);
        int hasFaceTextures = buffer1.readUnsignedByte(-1675226105);
        int hasVertexGroups = buffer1.readUnsignedByte(-18070627);
        int xLength = buffer1.readUnsignedShort(324279880);
        int yLength = buffer1.readUnsignedShort(-2099893542);
        int zLength = buffer1.readUnsignedShort(-862481953);
        int typeLength = buffer1.readUnsignedShort(294501689);
        int textureMapLength = buffer1.readUnsignedShort(1560118121);
        int simpleTextureCount = 0;
        int complexTextureCount = 0;
        int cubeTextureCount = 0;

        if (textureCount > 0) {
            this.textureTypes = new byte[textureCount];

            buffer1.position = 0;

            for (int i = 0; i < textureCount; ++i) {
                byte type = this.textureTypes[i] = buffer1.readByte(44);
                if (type == 0) {
                    ++simpleTextureCount;
                }

                if (type >= 1 && type <= 3) {
                    ++complexTextureCount;
                }

                if (type == 2) {
                    ++cubeTextureCount;
                }
            }
        }

        int offset = textureCount;
        int vertexFlagsOffset = offset;
        offset += vertexCount;
        int faceTypesOffset = offset;
        if (hasFaceTypes == 1) {
            offset += faceCount;
        }

        int faceCompressTypesOffset = offset;
        offset += faceCount;
        int facePrioritiesOffset = offset;
        if (facePriorityMode == 255) {
            offset += faceCount;
        }

        int faceGroupsOffset = offset;
        if (hasFaceGroups == 1) {
            offset += faceCount;
        }

        int vertexGroupsOffset = offset;
        // Here the group section is one byte per vertex when present, since no skin lists follow
        // it.
        if (hasVertexGroups == 1) {
            offset += vertexCount;
        }

        int faceFlagsOffset = offset;
        if (hasFaceFlags == 1) {
            offset += faceCount;
        }

        int faceIndicesOffset = offset;
        offset += typeLength;
        int faceTextureIdsOffset = offset;
        if (hasFaceTextures == 1) {
            offset += faceCount * 2;
        }

        int faceTextureCoordsOffset = offset;
        offset += textureMapLength;
        int faceColorsOffset = offset;
        offset += faceCount * 2;
        int vertexXOffset = offset;
        offset += xLength;
        int vertexYOffset = offset;
        offset += yLength;
        int vertexZOffset = offset;
        offset += zLength;
        int simpleTexturesOffset = offset;
        offset += simpleTextureCount * 6;
        int complexTexturesOffset = offset;
        offset += complexTextureCount * 6;
        int textureScalesOffset = offset;
        offset += complexTextureCount * 6;
        int textureRotationsOffset = offset;
        offset += complexTextureCount * 2;
        int textureDirectionsOffset = offset;
        offset += complexTextureCount;
        int textureSpeedsOffset = offset;
        offset += complexTextureCount * 2 + cubeTextureCount * 2;
        this.vertexCount = vertexCount;
        this.faceCount = faceCount;
        this.textureCount = textureCount;
        this.vertexX = new int[vertexCount];
        this.vertexY = new int[vertexCount];
        this.vertexZ = new int[vertexCount];
        this.faceIndexA = new int[faceCount];
        this.faceIndexB = new int[faceCount];
        this.faceIndexC = new int[faceCount];

        if (hasVertexGroups == 1) {
            this.vertexGroupIds = new int[vertexCount];
        }

        if (hasFaceTypes == 1) {
            this.faceTypes = new byte[faceCount];
        }

        if (facePriorityMode == 255) {
            this.facePriorities = new byte[faceCount];
        } else {
            this.defaultPriority = (byte) facePriorityMode;
        }

        if (hasFaceFlags == 1) {
            this.faceFlags = new byte[faceCount];
        }

        if (hasFaceGroups == 1) {
            this.faceGroupIds = new int[faceCount];
        }

        if (hasFaceTextures == 1) {
            this.faceTextureIds = new short[faceCount];
        }

        if (hasFaceTextures == 1 && textureCount > 0) {
            this.faceTextureTypes = new byte[faceCount];
        }

        this.faceColors = new short[faceCount];

        if (textureCount > 0) {
            this.textureA = new short[textureCount];
            this.textureB = new short[textureCount];
            this.textureC = new short[textureCount];
        }

        buffer1.position = vertexFlagsOffset;
        buffer2.position = vertexXOffset;
        buffer3.position = vertexYOffset;
        buffer4.position = vertexZOffset;
        buffer5.position = vertexGroupsOffset;
        int lastX = 0;
        int lastY = 0;
        int lastZ = 0;

        for (int v = 0; v < vertexCount; ++v) {
            int flags = buffer1.readUnsignedByte(-857468809);
            int dx = 0;
            if ((flags & 1) != 0) {
                dx = buffer2.readSmartSigned(-1156863044);
            }

            int dy = 0;
            if ((flags & 2) != 0) {
                dy = buffer3.readSmartSigned(597507592);
            }

            int dz = 0;
            if ((flags & 4) != 0) {
                dz = buffer4.readSmartSigned(-420493708);
            }

            this.vertexX[v] = lastX + dx;
            this.vertexY[v] = lastY + dy;
            this.vertexZ[v] = lastZ + dz;
            lastX = this.vertexX[v];
            lastY = this.vertexY[v];
            lastZ = this.vertexZ[v];

            if (hasVertexGroups == 1) {
                this.vertexGroupIds[v] = buffer5.readUnsignedByte(-1165814518);
            }
        }

        buffer1.position = faceColorsOffset;
        buffer2.position = faceTypesOffset;
        buffer3.position = facePrioritiesOffset;
        buffer4.position = faceFlagsOffset;
        buffer5.position = faceGroupsOffset;
        buffer6.position = faceTextureIdsOffset;
        buffer7.position = faceTextureCoordsOffset;

        for (int f = 0; f < faceCount; ++f) {
            this.faceColors[f] = (short) buffer1.readUnsignedShort(1643362318);

            if (hasFaceTypes == 1) {
                this.faceTypes[f] = buffer2.readByte(95);
            }

            if (facePriorityMode == 255) {
                this.facePriorities[f] = buffer3.readByte(72);
            }

            if (hasFaceFlags == 1) {
                this.faceFlags[f] = buffer4.readByte(86);
            }

            if (hasFaceGroups == 1) {
                this.faceGroupIds[f] = buffer5.readUnsignedByte(-2112382045);
            }

            if (hasFaceTextures == 1) {
                this.faceTextureIds[f] = (short) (buffer6.readUnsignedShort(927807273) - 1);
            }

            // Slot bytes exist only for textured faces; the stored value minus one gives the slot,
            // so 0 means none.
            if (this.faceTextureTypes != null && this.faceTextureIds[f] != -1) {
                this.faceTextureTypes[f] = (byte) (buffer7.readUnsignedByte(-1303854011) - 1);
            }
        }

        buffer1.position = faceIndicesOffset;
        buffer2.position = faceCompressTypesOffset;
        int a = 0;
        int b = 0;
        int c = 0;
        int last = 0;

        for (int f = 0; f < faceCount; ++f) {
            int compressType = buffer2.readUnsignedByte(-850699922);
            if (compressType == 1) {
                a = buffer1.readSmartSigned(1687550642) + last;
                b = buffer1.readSmartSigned(-302195851) + a;
                c = buffer1.readSmartSigned(-1530972687) + b;
                last = c;
                this.faceIndexA[f] = a;
                this.faceIndexB[f] = b;
                this.faceIndexC[f] = c;
            }

            if (compressType == 2) {
                b = c;
                c = buffer1.readSmartSigned(1033633056) + last;
                last = c;
                this.faceIndexA[f] = a;
                this.faceIndexB[f] = b;
                this.faceIndexC[f] = c;
            }

            if (compressType == 3) {
                a = c;
                c = buffer1.readSmartSigned(-1273493254) + last;
                last = c;
                this.faceIndexA[f] = a;
                this.faceIndexB[f] = b;
                this.faceIndexC[f] = c;
            }

            if (compressType == 4) {
                int tmp = a;
                a = b;
                b = tmp;
                c = buffer1.readSmartSigned(-373015326) + last;
                last = c;
                this.faceIndexA[f] = a;
                this.faceIndexB[f] = b;
                this.faceIndexC[f] = c;
            }
        }

        buffer1.position = simpleTexturesOffset;
        buffer2.position = complexTexturesOffset;
        buffer3.position = textureScalesOffset;
        buffer4.position = textureRotationsOffset;
        buffer5.position = textureDirectionsOffset;
        buffer6.position = textureSpeedsOffset;

        for (int t = 0; t < textureCount; ++t) {
            if ((this.textureTypes[t] & 255) == 0) {
                this.textureA[t] = (short) buffer1.readUnsignedShort(-253496646);
                this.textureB[t] = (short) buffer1.readUnsignedShort(-1803426971);
                this.textureC[t] = (short) buffer1.readUnsignedShort(1599880641);
            }
        }

        // offset points just past the last texture section; a nonzero byte there introduces the
        // extra block that is read past.
        buffer1.position = offset;

        if (buffer1.readUnsignedByte(-1193102987) != 0) {
            new ExtraData();
            buffer1.readUnsignedShort(1939945189);
            buffer1.readUnsignedShort(2025534425);
            buffer1.readUnsignedShort(1135196301);
            buffer1.readInt(-715479869);
        }
    }

    /**
     * Decodes the oldest layout, which has no trailing marker. It works like decodeV23A, with the
     * face info byte carrying type and texture bits, but the vertex group section is one byte per
     * vertex and there are no skins.
     */
    void decodeLegacy(byte[] data) {
        boolean hasTypes = false;
        boolean hasTextureIds = false;
        PacketBuffer2 reader1 = new PacketBuffer2(data);
        PacketBuffer2 reader2 = new PacketBuffer2(data);
        PacketBuffer2 reader3 = new PacketBuffer2(data);
        PacketBuffer2 reader4 = new PacketBuffer2(data);
        PacketBuffer2 reader5 = new PacketBuffer2(data);
        // The trailer is two shorts, six bytes and four shorts, 18 bytes, with nothing after it.
        reader1.position = data.length - 18;
        int vertexTotal = reader1.readUnsignedShort(1262554102);
        int faceTotal = reader1.readUnsignedShort(-23228437);
        int texTotal = reader1.readUnsignedByte(-1726104610);
        int hasFaceTypes = reader1.readUnsignedByte(-889341384);
        int facePriorityMode = reader1.readUnsignedByte(-1060599203);
        int hasFaceFlags = reader1.readUnsignedByte(-1286885096);
        int hasFaceGroups = reader1.readUnsignedByte(-1915439732);
        int hasVertexGroups = reader1.readUnsignedByte(-147307871);
        int xLength = reader1.readUnsignedShort(558988387);
        int yLength = reader1.readUnsignedShort(1583826626);
        int zLength = reader1.readUnsignedShort(-120144188);
        int typeLength = reader1.readUnsignedShort(2023691171);
        int offset = 0;
        int vertexFlagsOffset = offset;
        offset += vertexTotal;
        int faceCompressTypesOffset = offset;
        offset += faceTotal;
        int facePrioritiesOffset = offset;
        if (facePriorityMode == 255) {
            offset += faceTotal;
        }

        int faceGroupsOffset = offset;
        if (hasFaceGroups == 1) {
            offset += faceTotal;
        }

        int faceTypesOffset = offset;
        if (hasFaceTypes == 1) {
            offset += faceTotal;
        }

        int vertexGroupsOffset = offset;
        // One group byte per vertex, present only when flagged.
        if (hasVertexGroups == 1) {
            offset += vertexTotal;
        }

        int faceFlagsOffset = offset;
        if (hasFaceFlags == 1) {
            offset += faceTotal;
        }

        int faceIndicesOffset = offset;
        offset += typeLength;
        int faceColorsOffset = offset;
        offset += faceTotal * 2;
        int texturesOffset = offset;
        offset += texTotal * 6;
        int vertexXOffset = offset;
        offset += xLength;
        int vertexYOffset = offset;
        offset += yLength;
        int vertexZOffset = offset;
        offset += zLength;
        this.vertexCount = vertexTotal;
        this.faceCount = faceTotal;
        this.textureCount = texTotal;
        this.vertexX = new int[vertexTotal];
        this.vertexY = new int[vertexTotal];
        this.vertexZ = new int[vertexTotal];
        this.faceIndexA = new int[faceTotal];
        this.faceIndexB = new int[faceTotal];
        this.faceIndexC = new int[faceTotal];
        if (texTotal > 0) {
            this.textureTypes = new byte[texTotal];
            this.textureA = new short[texTotal];
            this.textureB = new short[texTotal];
            this.textureC = new short[texTotal];
        }

        if (hasVertexGroups == 1) {
            this.vertexGroupIds = new int[vertexTotal];
        }

        if (hasFaceTypes == 1) {
            this.faceTypes = new byte[faceTotal];
            this.faceTextureTypes = new byte[faceTotal];
            this.faceTextureIds = new short[faceTotal];
        }

        if (facePriorityMode == 255) {
            this.facePriorities = new byte[faceTotal];
        } else {
            this.defaultPriority = (byte) facePriorityMode;
        }

        if (hasFaceFlags == 1) {
            this.faceFlags = new byte[faceTotal];
        }

        if (hasFaceGroups == 1) {
            this.faceGroupIds = new int[faceTotal];
        }

        this.faceColors = new short[faceTotal];
        reader1.position = vertexFlagsOffset;
        reader2.position = vertexXOffset;
        reader3.position = vertexYOffset;
        reader4.position = vertexZOffset;
        reader5.position = vertexGroupsOffset;
        int lastX = 0;
        int lastY = 0;
        int lastZ = 0;

        for (int v = 0; v < vertexTotal; ++v) {
            int flags = reader1.readUnsignedByte(-1425887351);
            int dx = 0;
            if ((flags & 1) != 0) {
                dx = reader2.readSmartSigned(-445147683);
            }

            int dy = 0;
            if ((flags & 2) != 0) {
                dy = reader3.readSmartSigned(1056300628);
            }

            int dz = 0;
            if ((flags & 4) != 0) {
                dz = reader4.readSmartSigned(890465247);
            }

            this.vertexX[v] = lastX + dx;
            this.vertexY[v] = lastY + dy;
            this.vertexZ[v] = lastZ + dz;
            lastX = this.vertexX[v];
            lastY = this.vertexY[v];
            lastZ = this.vertexZ[v];
            if (hasVertexGroups == 1) {
                this.vertexGroupIds[v] = reader5.readUnsignedByte(66242254);
            }
        }

        reader1.position = faceColorsOffset;
        reader2.position = faceTypesOffset;
        reader3.position = facePrioritiesOffset;
        reader4.position = faceFlagsOffset;
        reader5.position = faceGroupsOffset;

        for (int f = 0; f < faceTotal; ++f) {
            this.faceColors[f] = (short) reader1.readUnsignedShort(1377223987);
            if (hasFaceTypes == 1) {
                int info = reader2.readUnsignedByte(-1288470218);
                if ((info & 1) == 1) {
                    this.faceTypes[f] = 1;
                    hasTypes = true;
                } else {
                    this.faceTypes[f] = 0;
                }

                // Bit 2 marks a textured face; the colour then holds the texture id.
                if ((info & 2) == 2) {
                    this.faceTextureTypes[f] = (byte) (info >> 2);
                    this.faceTextureIds[f] = this.faceColors[f];
                    this.faceColors[f] = 127;
                    if (this.faceTextureIds[f] != -1) {
                        hasTextureIds = true;
                    }
                } else {
                    this.faceTextureTypes[f] = -1;
                    this.faceTextureIds[f] = -1;
                }
            }

            if (facePriorityMode == 255) {
                this.facePriorities[f] = reader3.readByte(94);
            }

            if (hasFaceFlags == 1) {
                this.faceFlags[f] = reader4.readByte(76);
            }

            if (hasFaceGroups == 1) {
                this.faceGroupIds[f] = reader5.readUnsignedByte(-967406995);
            }
        }

        reader1.position = faceIndicesOffset;
        reader2.position = faceCompressTypesOffset;
        int a = 0;
        int b = 0;
        int c = 0;
        int last = 0;

        for (int f = 0; f < faceTotal; ++f) {
            int compressType = reader2.readUnsignedByte(-886575566);
            if (compressType == 1) {
                a = reader1.readSmartSigned(-2097097403) + last;
                b = reader1.readSmartSigned(-1793799263) + a;
                c = reader1.readSmartSigned(1139503013) + b;
                last = c;
                this.faceIndexA[f] = a;
                this.faceIndexB[f] = b;
                this.faceIndexC[f] = c;
            }

            if (compressType == 2) {
                b = c;
                c = reader1.readSmartSigned(-578781182) + last;
                last = c;
                this.faceIndexA[f] = a;
                this.faceIndexB[f] = b;
                this.faceIndexC[f] = c;
            }

            if (compressType == 3) {
                a = c;
                c = reader1.readSmartSigned(750301964) + last;
                last = c;
                this.faceIndexA[f] = a;
                this.faceIndexB[f] = b;
                this.faceIndexC[f] = c;
            }

            if (compressType == 4) {
                int tmp = a;
                a = b;
                b = tmp;
                c = reader1.readSmartSigned(1439842060) + last;
                last = c;
                this.faceIndexA[f] = a;
                this.faceIndexB[f] = b;
                this.faceIndexC[f] = c;
            }
        }

        reader1.position = texturesOffset;

        for (int t = 0; t < texTotal; ++t) {
            this.textureTypes[t] = 0;
            this.textureA[t] = (short) reader1.readUnsignedShort(235945332);
            this.textureB[t] = (short) reader1.readUnsignedShort(-1723027380);
            this.textureC[t] = (short) reader1.readUnsignedShort(1598498823);
        }

        // As in decodeV23A, faces whose slot names their own three corners lose the slot, and the
        // array is dropped if no face still uses one.
        if (this.faceTextureTypes != null) {
            boolean used = false;

            for (int f = 0; f < faceTotal; ++f) {
                int texture = this.faceTextureTypes[f] & 255;
                if (texture != 255) {
                    if ((this.textureA[texture] & '\uffff') == this.faceIndexA[f]
                            && (this.textureB[texture] & '\uffff') == this.faceIndexB[f]
                            && (this.textureC[texture] & '\uffff') == this.faceIndexC[f]) {
                        this.faceTextureTypes[f] = -1;
                    } else {
                        used = true;
                    }
                }
            }

            if (!used) {
                this.faceTextureTypes = null;
            }
        }

        if (!hasTextureIds) {
            this.faceTextureIds = null;
        }

        if (!hasTypes) {
            this.faceTypes = null;
        }
    }

    /**
     * Merges the first count entries of models into one, skipping null entries. The first pass
     * adds up counts and decides which optional arrays the result needs. The second pass copies
     * faces and texture slots, mapping every corner through findOrAddVertex so that equal
     * positions are shared.
     */
    public Model2(Model2[] models, int count) {
        var hasTypes = false;
        var hasPriorities = false;
        var hasFaceFlags = false;
        var hasFaceGroups = false;
        var hasTextureIds = false;
        var hasTextureTypes = false;
        var hasVertexSkins = false;

        this.vertexCount = 0;
        this.faceCount = 0;
        this.textureCount = 0;
        // -1 marks that no model has set the shared priority yet; the first model without per-face
        // priorities fills it in.
        this.defaultPriority = -1;

        for (var i = 0; i < count; ++i) {
            var model = models[i];

            if (model != null) {
                this.vertexCount += model.vertexCount;
                this.faceCount += model.faceCount;
                this.textureCount += model.textureCount;

                // One model with per-face priorities, or two models with different default
                // priorities, makes the result store per-face priorities. Example: defaults 5 and
                // 7 force the array, where 5 and 5 would not.
                if (model.facePriorities != null) {
                    hasPriorities = true;
                } else {
                    if (this.defaultPriority == -1) {
                        this.defaultPriority = model.defaultPriority;
                    }

                    if (this.defaultPriority != model.defaultPriority) {
                        hasPriorities = true;
                    }
                }

                hasTypes |= model.faceTypes != null;
                hasFaceFlags |= model.faceFlags != null;
                hasFaceGroups |= model.faceGroupIds != null;
                hasTextureIds |= model.faceTextureIds != null;
                hasTextureTypes |= model.faceTextureTypes != null;
                hasVertexSkins |= model.vertexSkinA != null;
            }
        }

        // Arrays are sized by the summed counts, but deduplication can leave fewer vertices, so
        // these arrays may be longer than the final vertexCount.
        this.vertexX = new int[this.vertexCount];
        this.vertexY = new int[this.vertexCount];
        this.vertexZ = new int[this.vertexCount];
        // Allocated for every merge, so findOrAddVertex can always write group ids; vertices from
        // models without ids keep group 0.
        this.vertexGroupIds = new int[this.vertexCount];
        this.faceIndexA = new int[this.faceCount];
        this.faceIndexB = new int[this.faceCount];
        this.faceIndexC = new int[this.faceCount];

        if (hasTypes) {
            this.faceTypes = new byte[this.faceCount];
        }

        if (hasPriorities) {
            this.facePriorities = new byte[this.faceCount];
        }

        if (hasFaceFlags) {
            this.faceFlags = new byte[this.faceCount];
        }

        if (hasFaceGroups) {
            this.faceGroupIds = new int[this.faceCount];
        }

        if (hasTextureIds) {
            this.faceTextureIds = new short[this.faceCount];
        }

        if (hasTextureTypes) {
            this.faceTextureTypes = new byte[this.faceCount];
        }

        if (hasVertexSkins) {
            this.vertexSkinA = new int[this.vertexCount][];
            this.vertexSkinB = new int[this.vertexCount][];
        }

        this.faceColors = new short[this.faceCount];

        if (this.textureCount > 0) {
            this.textureTypes = new byte[this.textureCount];
            this.textureA = new short[this.textureCount];
            this.textureB = new short[this.textureCount];
            this.textureC = new short[this.textureCount];
        }

        // The counts are reset to be reused as write cursors; after the second pass they hold the
        // merged totals.
        this.vertexCount = 0;
        this.faceCount = 0;
        this.textureCount = 0;

        for (var modelIndex = 0; modelIndex < count; ++modelIndex) {
            var model = models[modelIndex];
            if (model != null) {
                for (var faceIndex = 0; faceIndex < model.faceCount; ++faceIndex) {
                    // A model without this array leaves the merged entry at its default 0 for its
                    // faces.
                    if (hasTypes && model.faceTypes != null) {
                        this.faceTypes[this.faceCount] = model.faceTypes[faceIndex];
                    }

                    // Models without per-face priorities fill their faces with their own default,
                    // so mixed inputs keep their priorities.
                    if (hasPriorities) {
                        if (model.facePriorities != null) {
                            this.facePriorities[this.faceCount] = model.facePriorities[faceIndex];
                        } else {
                            this.facePriorities[this.faceCount] = model.defaultPriority;
                        }
                    }

                    if (hasFaceFlags && model.faceFlags != null) {
                        this.faceFlags[this.faceCount] = model.faceFlags[faceIndex];
                    }

                    if (hasFaceGroups && model.faceGroupIds != null) {
                        this.faceGroupIds[this.faceCount] = model.faceGroupIds[faceIndex];
                    }

                    // Faces from models with no texture ids get -1, the untextured value.
                    if (hasTextureIds) {
                        if (model.faceTextureIds != null) {
                            this.faceTextureIds[this.faceCount] = model.faceTextureIds[faceIndex];
                        } else {
                            this.faceTextureIds[this.faceCount] = -1;
                        }
                    }

                    if (hasTextureTypes) {
                        if (model.faceTextureTypes != null && model.faceTextureTypes[faceIndex] != -1) {
                            // Slot indices are shifted by the number of slots already copied.
                            // Example: after a first model with 2 slots, a face using slot 1 of
                            // the second model points at slot 3.
                            this.faceTextureTypes[this.faceCount] = (byte) (model.faceTextureTypes[faceIndex] + this.textureCount);
                        } else {
                            this.faceTextureTypes[this.faceCount] = -1;
                        }
                    }

                    this.faceColors[this.faceCount] = model.faceColors[faceIndex];
                    // Each corner is looked up by position, so touching models end up sharing
                    // vertices.
                    this.faceIndexA[this.faceCount] = this.findOrAddVertex(model, model.faceIndexA[faceIndex]);
                    this.faceIndexB[this.faceCount] = this.findOrAddVertex(model, model.faceIndexB[faceIndex]);
                    this.faceIndexC[this.faceCount] = this.findOrAddVertex(model, model.faceIndexC[faceIndex]);
                    ++this.faceCount;
                }

                // Slots are appended in model order, matching the shift applied to
                // faceTextureTypes above.
                for (var textureIndex = 0; textureIndex < model.textureCount; ++textureIndex) {
                    // Only type 0 slots carry vertex indices to remap; other types are copied by
                    // type alone.
                    if ((this.textureTypes[this.textureCount] = model.textureTypes[textureIndex]) == 0) {
                        this.textureA[this.textureCount] = (short) this.findOrAddVertex(model, model.textureA[textureIndex]);
                        this.textureB[this.textureCount] = (short) this.findOrAddVertex(model, model.textureB[textureIndex]);
                        this.textureC[this.textureCount] = (short) this.findOrAddVertex(model, model.textureC[textureIndex]);
                    }

                    ++this.textureCount;
                }
            }
        }

    }

    /**
     * Returns the index in this model of a vertex at the same position as vertex index of model,
     * appending it with its group id and skin lists when no such vertex exists. The linear scan
     * makes each call cost one pass over the vertices merged so far. Every caller in this file is
     * the merging constructor, which has sized the arrays.
     */
    final int findOrAddVertex(Model2 model, int index) {
        var attempt = -1;
        int x = model.vertexX[index];
        int y = model.vertexY[index];
        int z = model.vertexZ[index];

        // Compares exact coordinates only; group ids and skins do not affect the match, so the
        // first vertex found at a position keeps its own.
        for (var i = 0; i < vertexCount; ++i) {
            if (x == this.vertexX[i] && y == this.vertexY[i] && z == this.vertexZ[i]) {
                attempt = i;
                break;
            }
        }

        // The new vertex goes at the vertexCount cursor, and the cursor then advances.
        if (attempt == -1) {
            this.vertexX[vertexCount] = x;
            this.vertexY[vertexCount] = y;
            this.vertexZ[vertexCount] = z;

            if (model.vertexGroupIds != null) {
                this.vertexGroupIds[vertexCount] = model.vertexGroupIds[index];
            }

            if (model.vertexSkinA != null) {
                this.vertexSkinA[vertexCount] = model.vertexSkinA[index];
                this.vertexSkinB[vertexCount] = model.vertexSkinB[index];
            }

            // Post-increment returns the slot just filled.
            attempt = vertexCount++;
        }

        return attempt;
    }

    /**
     * Builds a model over base. Each flag chooses whether positions, face colours, face texture
     * ids or face flags share base's arrays or get private copies that can be changed without
     * touching base. All other arrays, caches included, are always shared.
     */
    public Model2(Model2 base, boolean sharesPositions, boolean sharesFaceColors, boolean sharesFaceTextures, boolean sharesFaceAlpha) {
        vertexCount = base.vertexCount;
        faceCount = base.faceCount;
        textureCount = base.textureCount;

        if (sharesPositions) {
            vertexX = base.vertexX;
            vertexY = base.vertexY;
            vertexZ = base.vertexZ;
        } else {
            vertexX = new int[vertexCount];
            vertexY = new int[vertexCount];
            vertexZ = new int[vertexCount];

            for (var i = 0; i < vertexCount; ++i) {
                vertexX[i] = base.vertexX[i];
                vertexY[i] = base.vertexY[i];
                vertexZ[i] = base.vertexZ[i];
            }
        }

        if (sharesFaceColors) {
            faceColors = base.faceColors;
        } else {
            faceColors = new short[faceCount];

            for (var i = 0; i < faceCount; ++i) {
                faceColors[i] = base.faceColors[i];
            }
        }

        // When base has no texture ids, both branches leave this model with null ids.
        if (!sharesFaceTextures && base.faceTextureIds != null) {
            faceTextureIds = new short[faceCount];

            for (var i = 0; i < faceCount; ++i) {
                faceTextureIds[i] = base.faceTextureIds[i];
            }
        } else {
            faceTextureIds = base.faceTextureIds;
        }

        if (sharesFaceAlpha) {
            faceFlags = base.faceFlags;
        } else {
            // Without sharing, the result always has a flags array, filled with zeros when base
            // had none, so callers can write flags at once.
            faceFlags = new byte[faceCount];

            if (base.faceFlags == null) {
                for (var i = 0; i < faceCount; ++i) {
                    faceFlags[i] = 0;
                }
            } else {
                for (var i = 0; i < faceCount; ++i) {
                    faceFlags[i] = base.faceFlags[i];
                }
            }
        }

        // These arrays are shared by reference, so changes made through either model, such as
        // mirror swapping face indices or buildGroups nulling the group ids, show in both.
        faceIndexA = base.faceIndexA;
        faceIndexB = base.faceIndexB;
        faceIndexC = base.faceIndexC;
        faceTypes = base.faceTypes;
        facePriorities = base.facePriorities;
        faceTextureTypes = base.faceTextureTypes;
        defaultPriority = base.defaultPriority;
        textureTypes = base.textureTypes;
        textureA = base.textureA;
        textureB = base.textureB;
        textureC = base.textureC;
        vertexGroupIds = base.vertexGroupIds;
        faceGroupIds = base.faceGroupIds;
        vertexGroups = base.vertexGroups;
        faceGroups = base.faceGroups;
        faceNormals = base.faceNormals;
        mergedVertexNormals = base.mergedVertexNormals;
        vertexNormals = base.vertexNormals;
        vertexSkinA = base.vertexSkinA;
        vertexSkinB = base.vertexSkinB;
        contrastLevel = base.contrastLevel;
        ambientLight = base.ambientLight;
    }

    /**
     * Returns a model that gets its own copy of faceTypes and shares every other array with this
     * one. markSeamFaces can then set face types on the copy without changing this model. Bounds
     * and merged normals start unset on the copy.
     */
    public Model2 copy() {
        var model = new Model2();

        if (faceTypes != null) {
            model.faceTypes = new byte[faceCount];
            for (var i = 0; i < faceCount; ++i) {
                model.faceTypes[i] = faceTypes[i];
            }
        }

        model.vertexCount = vertexCount;
        model.faceCount = faceCount;
        model.textureCount = textureCount;
        model.vertexX = vertexX;
        model.vertexY = vertexY;
        model.vertexZ = vertexZ;
        model.faceIndexA = faceIndexA;
        model.faceIndexB = faceIndexB;
        model.faceIndexC = faceIndexC;
        model.facePriorities = facePriorities;
        model.faceFlags = faceFlags;
        model.faceTextureTypes = faceTextureTypes;
        model.faceColors = faceColors;
        model.faceTextureIds = faceTextureIds;
        model.defaultPriority = defaultPriority;
        model.textureTypes = textureTypes;
        model.textureA = textureA;
        model.textureB = textureB;
        model.textureC = textureC;
        model.vertexGroupIds = vertexGroupIds;
        model.faceGroupIds = faceGroupIds;
        model.vertexGroups = vertexGroups;
        model.faceGroups = faceGroups;
        model.vertexNormals = vertexNormals;
        model.faceNormals = faceNormals;
        model.vertexSkinA = vertexSkinA;
        model.vertexSkinB = vertexSkinB;
        model.contrastLevel = contrastLevel;
        model.ambientLight = ambientLight;

        return model;
    }

    /**
     * Bends the model to a height grid whose cells are 128 units wide, with the model placed at
     * (x, z) and resting at height y. i == 0 moves every vertex by the ground height under it; any
     * other i fades the offset out with height, so only vertices low in the model follow the
     * ground. With copyModel, only vertexY is new and everything else is shared.
     */
    public Model2
    fitToTerrain(int[][] heights, int x, int y, int z, boolean copyModel, int i) {
        // The bounds decide which grid cells the model covers.
        computeBounds();

        var worldMinX = x + minX;
        var worldMaxX = x + maxX;
        var worldMinZ = z + minZ;
        var worldMaxZ = z + maxZ;

        // The model is returned unchanged if any part lies off the grid. The +128 keeps tile+1 in
        // range for the interpolation below.
        if (worldMinX < 0 || worldMaxX + 128 >> 7 >= heights.length || worldMinZ < 0 || worldMaxZ + 128 >> 7 >= heights[0].length) {
            return this;
        }

        // Adding 127 rounds the far edge up to the next cell boundary. Example: worldMaxX 300
        // gives tile (300+127)>>7 = 3.
        var minTileX = worldMinX >> 7;
        var maxTileX = worldMaxX + 127 >> 7;
        var minTileZ = worldMinZ >> 7;
        var maxTileZ = worldMaxZ + 127 >> 7;

        // Only the four corner tiles are compared; when all four match y, the model is returned as
        // it is.
        if (heights[minTileX][minTileZ] == y && heights[maxTileX][minTileZ] == y && heights[minTileX][maxTileZ] == y && heights[maxTileX][maxTileZ] == y)
            return this;

        Model2 model = this;

        if (copyModel) {
            model = new Model2();
            model.vertexCount = vertexCount;
            model.faceCount = faceCount;
            model.textureCount = textureCount;
            model.vertexX = vertexX;
            model.vertexZ = vertexZ;
            model.faceIndexA = faceIndexA;
            model.faceIndexB = faceIndexB;
            model.faceIndexC = faceIndexC;
            model.faceTypes = faceTypes;
            model.facePriorities = facePriorities;
            model.faceFlags = faceFlags;
            model.faceTextureTypes = faceTextureTypes;
            model.faceColors = faceColors;
            model.faceTextureIds = faceTextureIds;
            model.defaultPriority = defaultPriority;
            model.textureTypes = textureTypes;
            model.textureA = textureA;
            model.textureB = textureB;
            model.textureC = textureC;
            model.vertexGroupIds = vertexGroupIds;
            model.faceGroupIds = faceGroupIds;
            model.vertexGroups = vertexGroups;
            model.faceGroups = faceGroups;
            model.ambientLight = ambientLight;
            model.contrastLevel = contrastLevel;
            // A fresh vertexY lets the copy bend while this model keeps its heights; vertexX and
            // vertexZ stay shared.
            model.vertexY = new int[model.vertexCount];
        }

        if (i == 0) {
            for (var v = 0; v < model.vertexCount; ++v) {
                var wx = vertexX[v] + x;
                var wz = vertexZ[v] + z;
                var fx = wx & 127;
                var fz = wz & 127;
                var tileX = wx >> 7;
                var tileZ = wz >> 7;

                // Interpolates along X between neighbouring grid heights, then along Z. Example:
                // fx 32 between heights 100 and 200 gives (100·96 + 200·32) >> 7 = 125; with fz 0
                // the height is 125.
                var yWest = heights[tileX][tileZ] * (128 - fx) + heights[tileX + 1][tileZ] * fx >> 7;
                var yEast = heights[tileX][tileZ + 1] * (128 - fx) + heights[tileX + 1][tileZ + 1] * fx >> 7;
                var height = yWest * (128 - fz) + yEast * fz >> 7;

                // Adds the ground height minus the model's base y, so a vertex over ground 16
                // units above y moves 16 down the grid's axis.
                model.vertexY[v] = vertexY[v] + height - y;
            }
        } else {
            for (var v = 0; v < model.vertexCount; ++v) {
                // Scales the vertex's height above the origin to a 0..65536 fraction of the
                // highest point (volume). Example: volume 200 and y -100 give 32768. A model with
                // zero volume uses 0.
                var slope = volume == 0 ? 0 : (-vertexY[v] << 16) / volume;
                // Vertices at or above the fraction i keep their height; lower ones are blended.
                if (slope < i) {
                    var wx = vertexX[v] + x;
                    var wz = vertexZ[v] + z;
                    var fx = wx & 127;
                    var fz = wz & 127;
                    var tileX = wx >> 7;
                    var tileZ = wz >> 7;

                    var yWest = heights[tileX][tileZ] * (128 - fx) + heights[tileX + 1][tileZ] * fx >> 7;
                    var yEast = heights[tileX][tileZ + 1] * (128 - fx) + heights[tileX + 1][tileZ + 1] * fx >> 7;
                    var height = yWest * (128 - fz) + yEast * fz >> 7;

                    // The offset is weighted by (i - slope)/i. Example: i 65536 and slope 32768
                    // apply half the ground offset. Vertices below the origin have a negative
                    // slope and get more than the full offset.
                    model.vertexY[v] = vertexY[v] + (height - y) * (i - slope) / i;
                } else {
                    model.vertexY[v] = vertexY[v];
                }
            }
        }

        // Positions changed, so cached normals and bounds must be rebuilt on next use.
        model.resetCaches();

        return model;
    }

    /**
     * Turns the per-vertex and per-face group ids into lists of indices by group, using a counting
     * sort. The id arrays are set to null afterwards, so a second call does nothing. Example:
     * vertex ids [0, 2, 0] give vertexGroups [[0, 2], [], [1]].
     */
    void buildGroups() {
        int count;

        if (vertexGroupIds != null) {
            // Ids were read as unsigned bytes, so 256 counters cover every id.
            var groupSizes = new int[256];
            count = 0;

            for (var i = 0; i < vertexCount; ++i) {
                var group = vertexGroupIds[i];
                ++groupSizes[group];

                if (group > count) {
                    count = group;
                }
            }

            // Sized by the highest id used, not by 256.
            vertexGroups = new int[count + 1][];

            // Each list is allocated at its counted size, and its counter is reset so it can serve
            // as the write position in the next pass.
            for (var i = 0; i <= count; ++i) {
                vertexGroups[i] = new int[groupSizes[i]];
                groupSizes[i] = 0;
            }

            // Vertices go into each list in ascending index order.
            for (var i = 0; i < vertexCount; ++i) {
                var group = vertexGroupIds[i];
                vertexGroups[group][groupSizes[group]++] = i;
            }

            vertexGroupIds = null;
        }

        if (faceGroupIds != null) {
            var groupSizes = new int[256];
            count = 0;

            for (var i = 0; i < faceCount; ++i) {
                var group = faceGroupIds[i];
                ++groupSizes[group];

                if (group > count) {
                    count = group;
                }
            }

            faceGroups = new int[count + 1][];

            for (var i = 0; i <= count; ++i) {
                faceGroups[i] = new int[groupSizes[i]];
                groupSizes[i] = 0;
            }

            for (var i = 0; i < faceCount; ++i) {
                var group = faceGroupIds[i];
                faceGroups[group][groupSizes[group]++] = i;
            }

            faceGroupIds = null;
        }
    }

    /**
     * Turns the model a quarter turn about the Y axis: (x, z) becomes (z, -x). Example: (10, 5)
     * becomes (5, -10).
     */
    public void rotateYQuarter() {
        for (var i = 0; i < vertexCount; ++i) {
            var tmpX = vertexX[i];
            vertexX[i] = vertexZ[i];
            vertexZ[i] = -tmpX;
        }

        resetCaches();
    }

    /**
     * Half turn about the Y axis: both horizontal coordinates change sign.
     */
    public void rotateYHalf() {
        for (var i = 0; i < vertexCount; ++i) {
            vertexX[i] = -vertexX[i];
            vertexZ[i] = -vertexZ[i];
        }

        resetCaches();
    }

    /**
     * Quarter turn the other way: (x, z) becomes (-z, x). Example: (10, 5) becomes (-5, 10), which
     * rotateYQuarter turns back.
     */
    public void rotateYNegQuarter() {
        for (var i = 0; i < vertexCount; ++i) {
            var tmpX = vertexZ[i];
            vertexZ[i] = vertexX[i];
            vertexX[i] = -tmpX;
        }

        resetCaches();
    }

    /**
     * Rotates about the Y axis by yaw, which indexes the rasterizer's sine and cosine tables, so
     * yaw must be a valid table index.
     */
    public void rotateY(int yaw) {
        var sin = sinTable[yaw];
        var cos = cosTable[yaw];

        for (var i = 0; i < vertexCount; ++i) {
            // The products are shifted right by 16, so table entries act as fixed-point values
            // with 16 fraction bits. x is computed into a temporary because the z line still needs
            // the old x.
            var x = vertexZ[i] * sin + vertexX[i] * cos >> 16;
            vertexZ[i] = vertexZ[i] * cos - vertexX[i] * sin >> 16;
            vertexX[i] = x;
        }

        resetCaches();
    }

    /**
     * Moves every vertex by the same offset.
     */
    public void translate(int deltaX, int deltaY, int deltaZ) {
        for (var i = 0; i < vertexCount; ++i) {
            vertexX[i] += deltaX;
            vertexY[i] += deltaY;
            vertexZ[i] += deltaZ;
        }

        resetCaches();
    }

    /**
     * Replaces exact matches of one colour value. Colours do not affect normals or bounds, so no
     * cache is reset.
     */
    public void recolorFaces(short from, short to) {
        for (var i = 0; i < faceCount; ++i) {
            if (faceColors[i] == from) {
                faceColors[i] = to;
            }
        }
    }

    // Same as retextureFaces; SpotAnimDefinition retextures under this name.
    public void retexture(short from, short to) {
        this.retextureFaces(from, to);
    }

    /**
     * Does nothing for a model with no texture ids; otherwise exact matches of from become to.
     */
    public void retextureFaces(short from, short to) {
        if (faceTextureIds == null) {
            return;
        }

        for (var i = 0; i < faceCount; ++i) {
            if (faceTextureIds[i] == from) {
                faceTextureIds[i] = to;
            }
        }
    }

    /**
     * Mirrors the model across the Z = 0 plane. A reflection reverses triangle orientation, so
     * corners A and C are swapped to keep each face's winding.
     */
    public void mirror() {
        for (var i = 0; i < vertexCount; ++i) {
            vertexZ[i] = -vertexZ[i];
        }

        for (var i = 0; i < faceCount; ++i) {
            var tmpA = faceIndexA[i];
            faceIndexA[i] = faceIndexC[i];
            faceIndexC[i] = tmpA;
        }

        resetCaches();
    }

    /**
     * Scales per axis by factor/128, so 128 keeps a size; integer division truncates toward zero.
     * Example: x 256 with factor 64 gives 128.
     */
    public void scale(int x, int y, int z) {
        for (var i = 0; i < vertexCount; ++i) {
            vertexX[i] = vertexX[i] * x / 128;
            vertexY[i] = vertexY[i] * y / 128;
            vertexZ[i] = vertexZ[i] * z / 128;
        }

        resetCaches();
    }

    /**
     * Builds vertexNormals, and faceNormals for type 1 faces, unless vertexNormals is already
     * cached; resetCaches clears it. Each face normal is the cross product of two edges scaled to
     * length 256.
     */
    public void computeNormals() {
        if (vertexNormals != null) {
            return;
        }

        // Every vertex gets a zeroed accumulator, so vertices used by no smooth face keep a count
        // of 0.
        vertexNormals = new ScriptExecutor2[vertexCount];
        for (var i = 0; i < vertexCount; ++i) {
            vertexNormals[i] = new ScriptExecutor2();
        }

        for (var i = 0; i < faceCount; ++i) {
            var a = faceIndexA[i];
            var b = faceIndexB[i];
            var c = faceIndexC[i];

            // Edges from corner a to b and from a to c; their cross product gives the face normal,
            // which depends on winding.
            var ux = vertexX[b] - vertexX[a];
            var uy = vertexY[b] - vertexY[a];
            var uz = vertexZ[b] - vertexZ[a];

            var vx = vertexX[c] - vertexX[a];
            var vy = vertexY[c] - vertexY[a];
            var vz = vertexZ[c] - vertexZ[a];

            var nx = uy * vz - vy * uz;
            var ny = uz * vx - vz * ux;
            var nz = ux * vy - vx * uy;

            // Halving until every component lies within ±8192 keeps the sum of squares below
            // 3·8192² = 201,326,592, which fits in an int.
            while (nx > 8192 || ny > 8192 || nz > 8192 || nx < -8192 || ny < -8192 || nz < -8192) {
                nx >>= 1;
                ny >>= 1;
                nz >>= 1;
            }

            // A degenerate face has length 0; using 1 avoids division by zero and leaves its
            // normal at zero.
            var len = (int) Math.sqrt(nx * nx + ny * ny + nz * nz);
            if (len <= 0) {
                len = 1;
            }

            // Rescales to length 256. Example: (0, -300, 0) becomes (0, -256, 0).
            nx = nx * 256 / len;
            ny = ny * 256 / len;
            nz = nz * 256 / len;

            byte type;
            if (faceTypes == null) {
                type = 0;
            } else {
                type = faceTypes[i];
            }

            // Smooth faces add their normal to all three corners and raise each corner's count;
            // buildRenderModel later divides by that count.
            if (type == 0) {
                var normalA = vertexNormals[a];
                normalA.sizeX += nx;
                normalA.originX += ny;
                normalA.sizeY += nz;
                ++normalA.originY;

                var normalB = vertexNormals[b];
                normalB.sizeX += nx;
                normalB.originX += ny;
                normalB.sizeY += nz;
                ++normalB.originY;

                var normalC = vertexNormals[c];
                normalC.sizeX += nx;
                normalC.originX += ny;
                normalC.sizeY += nz;
                ++normalC.originY;

            } else if (type == 1) {
                // Flat faces keep their own normal in baseY, baseX and level. Faces of other types
                // get no normal.
                if (faceNormals == null) {
                    faceNormals = new FloorUtil[faceCount];
                }

                var floorNormal = faceNormals[i] = new FloorUtil();

                floorNormal.baseY = nx;
                floorNormal.baseX = ny;
                floorNormal.level = nz;
            }
        }

    }

    /**
     * Called after positions change: drops both normal caches and the face normals, and marks
     * bounds stale.
     */
    void resetCaches() {
        vertexNormals = null;
        mergedVertexNormals = null;
        faceNormals = null;
        boundsComputed = false;
    }

    /**
     * Computes the box from minX to maxZ, maxY and volume in one pass over the vertices, unless
     * they are already current. With no vertices the starting values remain and volume is 0.
     */
    void computeBounds() {
        if (boundsComputed) {
            return;
        }

        volume = 0;
        maxY = 0;
        minX = 999999;
        maxX = -999999;
        maxZ = -99999;
        minZ = 99999;

        for (var i = 0; i < vertexCount; ++i) {
            var x = vertexX[i];
            var y = vertexY[i];
            var z = vertexZ[i];

            if (x < minX) {
                minX = x;
            }

            if (x > maxX) {
                maxX = x;
            }

            if (z < minZ) {
                minZ = z;
            }

            if (z > maxZ) {
                maxZ = z;
            }

            // Up is negative Y, so the highest point is the most negative y.
            if (-y > volume) {
                volume = -y;
            }

            if (y > maxY) {
                maxY = y;
            }
        }

        boundsComputed = true;
    }

    /**
     * Finds vertices of model1 that, moved by (-dx, -dy, -dz), land exactly on a vertex of model2
     * where both vertices belong to smooth faces. Each such pair gets the other's normal added
     * into mergedVertexNormals so the seam shades evenly. With markBoth and at least three
     * matches, faces whose corners are all matched become type 2 in both models.
     */
    static void markSeamFaces(Model2 model1, Model2 model2, int dx, int dy, int dz, boolean markBoth) {
        model1.computeBounds();
        model1.computeNormals();
        model2.computeBounds();
        model2.computeNormals();

        // A new stamp makes marks from earlier calls stale without clearing the arrays.
        ++markCounter;

        var matches = 0;
        var vertexX2 = model2.vertexX;
        var vertexCount2 = model2.vertexCount;

        for (var i = 0; i < model1.vertexCount; ++i) {
            var normal1 = model1.vertexNormals[i];

            // A count of 0 means no smooth face uses the vertex, so it has no normal to share.
            if (normal1.originY != 0) {
                var relY = model1.vertexY[i] - dy;
                // Cheap box tests against model2's bounds run before the inner scan; Y is compared
                // only with model2's largest Y.
                if (relY <= model2.maxY) {
                    var relX = model1.vertexX[i] - dx;
                    if (relX >= model2.minX && relX <= model2.maxX) {
                        var relZ = model1.vertexZ[i] - dz;
                        if (relZ >= model2.minZ && relZ <= model2.maxZ) {
                            // The scan does not stop at the first match, so every model2 vertex at
                            // that position is merged.
                            for (var j = 0; j < vertexCount2; ++j) {
                                var normal2 = model2.vertexNormals[j];
                                if (relX == vertexX2[j] && relZ == model2.vertexZ[j] && relY == model2.vertexY[j] && normal2.originY != 0) {
                                    // The merged arrays are allocated lazily, only once some
                                    // vertex pair matches.
                                    if (model1.mergedVertexNormals == null) {
                                        model1.mergedVertexNormals = new ScriptExecutor2[model1.vertexCount];
                                    }

                                    if (model2.mergedVertexNormals == null) {
                                        model2.mergedVertexNormals = new ScriptExecutor2[vertexCount2];
                                    }

                                    var merged1 = model1.mergedVertexNormals[i];
                                    if (merged1 == null) {
                                        merged1 = model1.mergedVertexNormals[i] = new ScriptExecutor2(normal1);
                                    }

                                    var merged2 = model2.mergedVertexNormals[j];
                                    if (merged2 == null) {
                                        merged2 = model2.mergedVertexNormals[j] = new ScriptExecutor2(normal2);
                                    }

                                    // Each side adds the other's unmerged normal sum and count, so
                                    // a repeated match adds more, and the count keeps
                                    // buildRenderModel's average correct.
                                    merged1.sizeX += normal2.sizeX;
                                    merged1.originX += normal2.originX;
                                    merged1.sizeY += normal2.sizeY;
                                    merged1.originY += normal2.originY;
                                    merged2.sizeX += normal1.sizeX;
                                    merged2.originX += normal1.originX;
                                    merged2.sizeY += normal1.sizeY;
                                    merged2.originY += normal1.originY;
                                    ++matches;
                                    // Marks are written with the current stamp, and the face pass
                                    // below compares against that stamp.
                                    vertexMark[i] = markCounter;
                                    otherVertexMark[j] = markCounter;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Fewer than three matches cannot cover a whole triangle, so marking is skipped.
        if (matches >= 3 && markBoth) {
            for (var f = 0; f < model1.faceCount; ++f) {
                if (vertexMark[model1.faceIndexA[f]] == markCounter && vertexMark[model1.faceIndexB[f]] == markCounter && vertexMark[model1.faceIndexC[f]] == markCounter) {
                    if (model1.faceTypes == null) {
                        model1.faceTypes = new byte[model1.faceCount];
                    }

                    model1.faceTypes[f] = 2;
                }
            }

            for (var f = 0; f < model2.faceCount; ++f) {
                if (otherVertexMark[model2.faceIndexA[f]] == markCounter && otherVertexMark[model2.faceIndexB[f]] == markCounter && otherVertexMark[model2.faceIndexC[f]] == markCounter) {
                    if (model2.faceTypes == null) {
                        model2.faceTypes = new byte[model2.faceCount];
                    }

                    model2.faceTypes[f] = 2;
                }
            }
        }

    }

    /**
     * Lights the model into a RenderModel. It computes normals, compacts the used type 0 texture
     * slots, and works out per-face colours or brightness from the light vector (x, y, z),
     * ambientLight and contrastLevel, using the parameters rather than the fields. Then it groups
     * vertices and faces and hands its arrays over by reference.
     */
    public final RenderModel buildRenderModel(int ambientLight, int contrastLevel, int x, int y, int z) {
        computeNormals();
        // light = contrastLevel · |(x, y, z)| >> 8. Example: (-50, -10, -50) has length 71, and
        // contrast 768 gives 768·71 >> 8 = 213.
        var light = contrastLevel * (int) Math.sqrt(x * x + y * y + z * z) >> 8;
        var renderModel = new RenderModel();
        renderModel.faceColorA = new int[faceCount];
        renderModel.faceColorB = new int[faceCount];
        renderModel.faceColorC = new int[faceCount];

        // Texture slots are renumbered so the RenderModel holds only type 0 slots that some face
        // uses.
        if (textureCount > 0 && faceTextureTypes != null) {
            var textureIndexMap = new int[textureCount];

            // First counts how many faces use each slot.
            for (var i = 0; i < faceCount; ++i) {
                if (faceTextureTypes[i] != -1) {
                    ++textureIndexMap[faceTextureTypes[i] & 255];
                }
            }

            renderModel.usedTextureCount = 0;

            for (var i = 0; i < textureCount; ++i) {
                if (textureIndexMap[i] > 0 && textureTypes[i] == 0) {
                    ++renderModel.usedTextureCount;
                }
            }

            renderModel.texA = new int[renderModel.usedTextureCount];
            renderModel.texB = new int[renderModel.usedTextureCount];
            renderModel.texC = new int[renderModel.usedTextureCount];
            var nextIndex = 0;

            // A used type 0 slot gets the next compact index, and any other slot maps to -1.
            // Example: three type 0 slots used yes, no, yes map to 0, -1, 1, with usedTextureCount
            // 2.
            for (var i = 0; i < textureCount; ++i) {
                if (textureIndexMap[i] > 0 && textureTypes[i] == 0) {
                    renderModel.texA[nextIndex] = textureA[i] & 65535;
                    renderModel.texB[nextIndex] = textureB[i] & 65535;
                    renderModel.texC[nextIndex] = textureC[i] & 65535;
                    textureIndexMap[i] = nextIndex++;
                } else {
                    textureIndexMap[i] = -1;
                }
            }

            // Faces are then given the compact indices, and faces pointing at dropped slots get
            // -1.
            renderModel.faceTextureIndex = new byte[faceCount];

            for (var i = 0; i < faceCount; ++i) {
                if (faceTextureTypes[i] != -1) {
                    renderModel.faceTextureIndex[i] = (byte) textureIndexMap[faceTextureTypes[i] & 255];
                } else {
                    renderModel.faceTextureIndex[i] = -1;
                }
            }
        }

        // Each face's type comes from faceTypes, but alpha -2 forces type 3 and -1 forces type 2.
        for (var i = 0; i < faceCount; ++i) {
            byte faceType;
            if (faceTypes == null) {
                faceType = 0;
            } else {
                faceType = faceTypes[i];
            }

            byte alpha;
            if (faceFlags == null) {
                alpha = 0;
            } else {
                alpha = faceFlags[i];
            }

            short textureId;
            if (faceTextureIds == null) {
                textureId = -1;
            } else {
                textureId = faceTextureIds[i];
            }

            if (alpha == -2) {
                faceType = 3;
            }

            if (alpha == -1) {
                faceType = 2;
            }

            ScriptExecutor2 normal;
            int brightness;
            // Untextured faces get colours with shading folded in; textured faces get a bare
            // brightness in the same three slots.
            if (textureId == -1) {
                if (faceType == 0) {
                    var color = faceColors[i] & 65535;
                    // A merged seam normal is used for the corner if one exists, otherwise the
                    // vertex's own sum.
                    if (mergedVertexNormals != null && mergedVertexNormals[faceIndexA[i]] != null) {
                        normal = mergedVertexNormals[faceIndexA[i]];
                    } else {
                        normal = vertexNormals[faceIndexA[i]];
                    }

                    // The summed normal dotted with the light, divided by light times the face
                    // count. With unit-256 normals this adds about 65536·cos(angle)/contrastLevel,
                    // up to 85 for contrast 768.
                    brightness = ambientLight + (x * normal.sizeX + y * normal.originX + z * normal.sizeY) / (light * normal.originY);
                    renderModel.faceColorA[i] = shadeColor(color, brightness);

                    if (mergedVertexNormals != null && mergedVertexNormals[faceIndexB[i]] != null) {
                        normal = mergedVertexNormals[faceIndexB[i]];
                    } else {
                        normal = vertexNormals[faceIndexB[i]];
                    }

                    brightness = ambientLight + (x * normal.sizeX + y * normal.originX + z * normal.sizeY) / (light * normal.originY);
                    renderModel.faceColorB[i] = shadeColor(color, brightness);

                    if (mergedVertexNormals != null && mergedVertexNormals[faceIndexC[i]] != null) {
                        normal = mergedVertexNormals[faceIndexC[i]];
                    } else {
                        normal = vertexNormals[faceIndexC[i]];
                    }

                    brightness = ambientLight + (x * normal.sizeX + y * normal.originX + z * normal.sizeY) / (light * normal.originY);
                    renderModel.faceColorC[i] = shadeColor(color, brightness);
                } else if (faceType == 1) {
                    // Flat faces use their single normal and divide by 1.5·light, which gives a
                    // smaller range than smooth faces; only faceColorA is set, and faceColorC = -1
                    // marks the face as flat.
                    var faceNormal = faceNormals[i];
                    brightness = ambientLight + (x * faceNormal.baseY + y * faceNormal.baseX + z * faceNormal.level) / (light + light / 2);
                    renderModel.faceColorA[i] = shadeColor(faceColors[i] & 65535, brightness);
                    renderModel.faceColorC[i] = -1;
                } else if (faceType == 3) {
                    // Type 3 faces get the fixed value 128 with the flat marker -1 and no
                    // lighting.
                    renderModel.faceColorA[i] = 128;
                    renderModel.faceColorC[i] = -1;
                } else {
                    // Any other type, including 2 from seams and alpha -1, gets -2 in faceColorC,
                    // and its other slots stay 0.
                    renderModel.faceColorC[i] = -2;
                }
            } else if (faceType == 0) {
                // Textured smooth faces keep only a brightness per corner, clamped to 2..126.
                if (mergedVertexNormals != null && mergedVertexNormals[faceIndexA[i]] != null) {
                    normal = mergedVertexNormals[faceIndexA[i]];
                } else {
                    normal = vertexNormals[faceIndexA[i]];
                }

                brightness = ambientLight + (x * normal.sizeX + y * normal.originX + z * normal.sizeY) / (light * normal.originY);
                renderModel.faceColorA[i] = clampBrightness(brightness);

                if (mergedVertexNormals != null && mergedVertexNormals[faceIndexB[i]] != null) {
                    normal = mergedVertexNormals[faceIndexB[i]];
                } else {
                    normal = vertexNormals[faceIndexB[i]];
                }

                brightness = ambientLight + (x * normal.sizeX + y * normal.originX + z * normal.sizeY) / (light * normal.originY);
                renderModel.faceColorB[i] = clampBrightness(brightness);

                if (mergedVertexNormals != null && mergedVertexNormals[faceIndexC[i]] != null) {
                    normal = mergedVertexNormals[faceIndexC[i]];
                } else {
                    normal = vertexNormals[faceIndexC[i]];
                }

                brightness = ambientLight + (x * normal.sizeX + y * normal.originX + z * normal.sizeY) / (light * normal.originY);
                renderModel.faceColorC[i] = clampBrightness(brightness);
            } else if (faceType == 1) {
                // Textured flat faces use the same 1.5·light divisor as untextured flat ones.
                var faceNormal = faceNormals[i];
                brightness = ambientLight + (x * faceNormal.baseY + y * faceNormal.baseX + z * faceNormal.level) / (light + light / 2);
                renderModel.faceColorA[i] = clampBrightness(brightness);
                renderModel.faceColorC[i] = -1;
            } else {
                // Textured faces of type 2 or 3 get -2, so textured faces never take the 128
                // value.
                renderModel.faceColorC[i] = -2;
            }
        }

        // Builds the group lists before they are handed over; this sets vertexGroupIds and
        // faceGroupIds to null on this model.
        buildGroups();
        var renderModel1 = renderModel;
        // These arrays are passed by reference, so later in-place transforms of this model also
        // change the returned RenderModel's geometry.
        renderModel1.vertexCount = vertexCount;
        renderModel1.vertexX = vertexX;
        renderModel1.vertexY = vertexY;
        renderModel1.vertexZ = vertexZ;
        renderModel1.faceCount = faceCount;
        renderModel1.faceIndexA = faceIndexA;
        renderModel1.faceIndexB = faceIndexB;
        renderModel1.faceIndexC = faceIndexC;
        renderModel1.facePriorities = facePriorities;
        renderModel1.faceFlags = faceFlags;
        renderModel1.defaultPriority = defaultPriority;
        renderModel1.vertexGroups = vertexGroups;
        renderModel1.faceGroups = faceGroups;
        renderModel1.faceTextureIds = faceTextureIds;
        renderModel1.vertexSkinA = vertexSkinA;
        renderModel1.vertexSkinB = vertexSkinB;
        return renderModel1;
    }

    /**
     * Keeps the upper nine bits of the colour and replaces the low seven with those bits scaled by
     * brightness/128, clamped to 2..126. Example: 4660 has low bits 52; brightness 96 gives 96·52
     * >> 7 = 39, so the result is 4608 + 39 = 4647.
     */
    static final int shadeColor(int hsl, int brightness) {
        brightness = brightness * (hsl & 127) >> 7;
        if (brightness < 2) {
            brightness = 2;
        } else if (brightness > 126) {
            brightness = 126;
        }

        return (hsl & 65408) + brightness;
    }

    /**
     * Clamps to 2..126, the same range shadeColor uses, for textured faces that carry brightness
     * alone.
     */
    static final int clampBrightness(int brightness) {
        if (brightness < 2) {
            brightness = 2;
        } else if (brightness > 126) {
            brightness = 126;
        }

        return brightness;
    }

    /**
     * Shared with GraphicsRasterizer and read at class initialisation, so rotateY depends on that
     * class's tables.
     */
    static int[] sinTable = GraphicsRasterizer.sinTable;

    static int[] cosTable = GraphicsRasterizer.cosTable;
}
