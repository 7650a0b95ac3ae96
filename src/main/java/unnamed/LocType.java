/*
 * Decodes object definitions from an opcode-tagged byte stream into the fields below, then uses
 * them to build, cache and place 3D models. A model is built for a given shape type and
 * orientation, which may mirror, rotate, recolor, retexture, scale and offset it. The result is
 * optionally fitted to a terrain heightmap. Child definitions are chosen from varbit or varp state
 * through multiLocIds. finalizeFlags only fills values the stream left at -1, so it does its work
 * after decoding. Two static helpers sit alongside: one builds pooled outgoing packet entries, and
 * one sets up an audio stream on a worker channel.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class LocType extends Definition {

    /**
     * Five slots filled by opcodes 30 to 34. A slot whose text matches the hidden action is stored
     * as null, and any non-null slot makes finalizeFlags set minimapFlag to 1.
     */
    public String[] actions;
    public int sizeX;
    /**
     * Runs parallel to modelIds, so entry i is the shape type that modelIds[i] serves. Null means
     * every id in modelIds belongs to type 10 and they are merged into one model.
     */
    int[] modelTypes;
    public String name = GameConstants.DEFAULT_NAME;
    /**
     * Holds count+1 child ids read from the stream, then the default child in the last slot. A
     * read value of 65535 is stored as -1, meaning no child.
     */
    public int[] multiLocIds;
    short[] recolorSrc;
    short[] recolorDst;
    public int sizeY;
    int varbitId;
    int varpId;
    /**
     * Shifted left 10 bits in every model cache key, which keeps this definition's cached models
     * apart from those of other definitions.
     */
    public int chunkIndex;
    public boolean interactable;
    boolean mirrored;
    public boolean lit;
    /**
     * At -1, the model getters skip terrain fitting; any value of 0 or above is passed to
     * fitToTerrain. Opcode 21 sets it to 0, and opcode 81 sets it to a byte times 256.
     */
    int translucency;
    int[] modelIds;
    /**
     * 128 is the neutral scale: buildModel calls scale only when at least one of the three scale
     * values differs from it.
     */
    int scaleX;
    int scaleZ;
    int scaleY;
    int offsetX;
    int offsetZ;
    int offsetY;
    boolean noShadow;
    public boolean occludes;
    public int animationId;
    public int shapeType;
    public int minimapFlag;
    int lightPitch;
    /**
     * When set, getModel caches the lit Model2 itself instead of a render model, and returns a
     * fresh copy on each call.
     */
    boolean isTemplate;
    public boolean isBlocking;
    public int mapColor;
    public int maxHeight;
    int ambientLight;
    public int soundId;
    public int sequenceId;
    public int sequenceFrames;
    public int minDelay;
    public int maxDelay;
    /**
     * Together with sequenceId, this field makes hasAnimatedModel report the definition as
     * animated.
     */
    public int[] morphTargets;
    short[] retextureSrc;
    short[] retextureDst;
    public int mapIconId;
    /**
     * Key-value entries decoded by opcode 249 and read by getParamInt and getParamString.
     */
    NodeTableIterable params;
    /**
     * Used by getModelNoAnim and getModelTransformed. It uses the same key scheme as
     * animatedModelCache but is a separate cache, so the two never return each other's entries.
     */
    public static LruCache modelCache = new LruCache(30);
    public static LruCache animatedModelCache = new LruCache(30);
    /**
     * Holds raw models keyed by model id. A mirrored copy is keyed at id plus 65536, so both
     * variants can be cached at once.
     */
    public static LruCache itemModelCache = new LruCache(500);
    public boolean hasDepthClip;
    static Archive archive;
    /**
     * Shared scratch array in which buildModel collects the parts of a multi-model type-10 build
     * before merging them.
     */
    static Model2[] mergeModels = new Model2[4];
    static Archive frameCache;
    public static LruCache sharedCache = new LruCache(4096);
    /**
     * While false, opcodes 1 and 5 skip a model list if modelIds is already set, so the first list
     * decoded is kept.
     */
    static boolean initialized = false;

    /**
     * Reuses a pooled entry when one is free, otherwise allocates a new one. Payload capacity
     * depends on the type's flag: -1 gives 260 bytes, -2 gives 10000, up to 18 gives 20, up to 98
     * gives 100, and anything larger gives 260. For example, flag 50 gets a 100-byte payload.
     */
    public static PoolEntry createLoader(ModelType type, IsaacCipher stream, int i0) {
         PoolEntry pooled;
         if (0 == PoolEntry.poolSize) {
              pooled = new PoolEntry();
         } else {
              pooled = PoolEntry.pool[--PoolEntry.poolSize];
         }
         PoolEntry loader = pooled;
         loader.type = type;
         loader.slot = type.flag;
         if (loader.slot == -1) {
              loader.payload = new Packet2(260);
         }
         else if (loader.slot == -2) {
              loader.payload = new Packet2(10000);
         }
         else if (loader.slot <= 18) {
              loader.payload = new Packet2(20);
         }
         else if (loader.slot <= 98) {
              loader.payload = new Packet2(100);
         }
         else {
              loader.payload = new Packet2(260);
         }
         // The cipher must be attached before the first write, because the type id is written as a
         // ciphered byte.
         loader.payload.setCipher(stream, -1941366690);
         loader.payload.writeCipheredByte(loader.type.id, -680381205);
         loader.ticks = 0;
         return loader;
    }

    /**
     * Drops the listener from the pending request set. The short argument is not read.
     */
    public static void unlinkNode(ClientListener listener, short i) {
         ClientState.pendingRequests.remove(listener);
    }

    /**
     * Requires a nonzero sample rate and a channel of 0 or 1, and raises size to at least 256. Any
     * Throwable thrown inside the try yields a blank AudioStream instead of propagating.
     */
    public static final AudioStream createBufferedSprite(AppletLauncher launcher, int channel, int size, short s) {
        if (0 == AudioStream.sampleRate) {
            throw new IllegalStateException();
        }
        if (channel < 0 || channel >= 2) {
            throw new IllegalArgumentException();
        }
        if (size < 256) {
            size = 256;
        }
        try {
            AudioStream sprite = ChainedComparator.lookupCache.openStream(-1314025679);
            // One 256-sample block, doubled when stereo output is enabled.
            sprite.buffer = new int[(AudioSettings.stereo ? 2 : 1) * 256];
            sprite.writeOffset = size;
            sprite.open(2056298902);
            // Rounds size down to a multiple of 1024, then adds 1024. For example, 3000 becomes
            // 2048 + 1024 = 3072, and the minimum size of 256 becomes 1024.
            sprite.bufferSize = (size & 0xfffffc00) + 1024;
            if (sprite.bufferSize > 16384) {
                sprite.bufferSize = 16384;
            }
            sprite.allocate(sprite.bufferSize, 713594557);
            // The worker and its single-thread scheduler are created only once, and only when
            // errorCount is positive. The worker then runs every 10 ms.
            if (ErrorReporter.errorCount > 0 && null == HexFilter.instance) {
                HexFilter.instance = new WorkerTask();
                AudioStream.executor = Executors.newScheduledThreadPool(1);
                AudioStream.executor.scheduleAtFixedRate(HexFilter.instance, 0L, 10L, TimeUnit.MILLISECONDS);
            }
            if (null != HexFilter.instance) {
                if (null != HexFilter.instance.tasks[channel]) {
                    // This throw is inside the try, so an occupied channel ends up returning a
                    // fresh AudioStream from the catch.
                    throw new IllegalArgumentException();
                }
                // Registers the stream in its channel slot so the worker can service it.
                HexFilter.instance.tasks[channel] = sprite;
            }
            return sprite;
        } catch (Throwable throwable) {
            return new AudioStream();
        }
    }

    /**
     * The defaults give a 1x1 footprint, neutral 128 scales, zero offsets, and -1 for "none" in
     * the id fields. mapColor starts at the same encoded none value that opcode 24 stores for
     * 65535.
     */
    LocType() {
        sizeX = 1;
        sizeY = 1;
        shapeType = 2;
        interactable = true;
        minimapFlag = -1;
        translucency = -1;
        isTemplate = false;
        isBlocking = false;
        mapColor = -1 * -436594675;
        maxHeight = 16;
        ambientLight = 0;
        lightPitch = 0;
        actions = new String[5];
        animationId = -1;
        soundId = -1;
        mirrored = false;
        lit = true;
        scaleX = 128;
        scaleY = 128;
        scaleZ = 128;
        offsetX = 0;
        offsetY = 0;
        offsetZ = 0;
        occludes = false;
        noShadow = false;
        mapIconId = -1;
        varbitId = -1;
        varpId = -1;
        sequenceId = -1;
        sequenceFrames = 0;
        minDelay = 0;
        maxDelay = 0;
        hasDepthClip = true;
    }

    /**
     * For minimapFlag, a value of 1 means the definition has untyped or type-10-first models, or
     * at least one action. For mapIconId, the default is 1 unless shapeType is 0.
     */
    void finalizeFlags(byte unused) {
        if (-1 == minimapFlag) {
            minimapFlag = 0;
            if ((null != modelIds && (null == modelTypes || 10 == modelTypes[0]))) {
                minimapFlag = 1;
            }
            for (int i = 0; i < 5; i++) {
                if (actions[i] != null) {
                    minimapFlag = 1;
                }
            }
        }
        if (mapIconId == -1) {
            mapIconId = shapeType != 0 ? 1 : 0;
        }
    }

    /**
     * Reads opcodes until a 0 terminator, handing each one to readOpcode to consume its operands.
     */
    void readOpcodes(PacketBuffer2 buffer, int i) {
        for (;;) {
            int opcode = buffer.readUnsignedByte(-354145394);
            if (opcode == 0) {
                break;
            }
            readOpcode(buffer, opcode, -341895746);
        }
    }

    void readOpcode(PacketBuffer2 buffer, int opcode, int opcode2) {
        if (opcode == 1) {
            // Each entry is a 2-byte model id followed by a 1-byte type, which is why a skipped
            // list advances the position by count * 3.
            int count = buffer.readUnsignedByte(-323757961);
            if (count > 0) {
                if (modelIds != null && !initialized) {
                    buffer.position += count * 3;
                } else {
                    modelTypes = new int[count];
                    modelIds = new int[count];
                    for (int index = 0; index < count; index++) {
                        modelIds[index] = buffer.readUnsignedShort(-476869846);
                        modelTypes[index] = buffer.readUnsignedByte(-191752104);
                    }
                }
            }
        } else if (opcode == 2) {
            name = buffer.readCString(1224435060);
        } else if (opcode == 5) {
            // The ids are untyped 2-byte values, so a skipped list advances by count * 2. Clearing
            // modelTypes marks the list as untyped.
            int count = buffer.readUnsignedByte(-1194426222);
            if (count > 0) {
                if (modelIds != null && !initialized) {
                    buffer.position += count * 2;
                } else {
                    modelTypes = null;
                    modelIds = new int[count];
                    for (int index = 0; index < count; index++) {
                        modelIds[index] = buffer.readUnsignedShort(200330140);
                    }
                }
            }
        } else if (14 == opcode) {
            sizeX = buffer.readUnsignedByte(-1945220393);
        } else if (opcode == 15) {
            sizeY = buffer.readUnsignedByte(-1664878720);
        } else if (opcode == 17) {
            shapeType = 0;
            interactable = false;
        } else if (18 == opcode) {
            interactable = false;
        } else if (opcode == 19) {
            minimapFlag = buffer.readUnsignedByte(90184678);
        } else if (opcode == 21) {
            translucency = 0;
        } else if (opcode == 22) {
            isTemplate = true;
        } else if (opcode == 23) {
            isBlocking = true;
        } else if (opcode == 24) {
            // mapColor is stored multiplied by an encoding constant
            mapColor = buffer.readUnsignedShort(1810407932) * -436594675;
            if (mapColor * -1100220731 == 65535) {
                mapColor = -1 * -436594675;
            }
        } else if (27 == opcode) {
            shapeType = 1;
        } else if (28 == opcode) {
            maxHeight = buffer.readUnsignedByte(-1608972341);
        } else if (29 == opcode) {
            ambientLight = buffer.readByte((byte) 7);
        } else if (39 == opcode) {
            // Stored pre-scaled by 25. getModel adds the result to 768 for the lighting argument.
            lightPitch = buffer.readByte((byte) 78) * 25;
        } else if (opcode >= 30 && opcode < 35) {
            actions[opcode - 30] = buffer.readCString(1224435060);
            if (actions[opcode - 30].equalsIgnoreCase(GameConstants.HIDDEN_ACTION)) {
                actions[opcode - 30] = null;
            }
        } else if (opcode == 40) {
            int count = buffer.readUnsignedByte(-955145757);
            recolorSrc = new short[count];
            recolorDst = new short[count];
            for (int index = 0; index < count; index++) {
                recolorSrc[index] = (short) buffer.readUnsignedShort(-1461344109);
                recolorDst[index] = (short) buffer.readUnsignedShort(1275831575);
            }
        } else if (41 == opcode) {
            int count = buffer.readUnsignedByte(-1064859709);
            retextureSrc = new short[count];
            retextureDst = new short[count];
            for (int index = 0; index < count; index++) {
                retextureSrc[index] = (short) buffer.readUnsignedShort(-14048341);
                retextureDst[index] = (short) buffer.readUnsignedShort(1870964466);
            }
        } else if (61 == opcode) {
            // The value is read to keep the stream aligned but is not stored.
            buffer.readUnsignedShort(-372577296);
        } else if (opcode == 62) {
            mirrored = true;
        } else if (64 == opcode) {
            lit = false;
        } else if (65 == opcode) {
            scaleX = buffer.readUnsignedShort(-1225690800);
        } else if (66 == opcode) {
            scaleY = buffer.readUnsignedShort(1430850215);
        } else if (opcode == 67) {
            scaleZ = buffer.readUnsignedShort(-2125199011);
        } else if (68 == opcode) {
            soundId = buffer.readUnsignedShort(1743891935);
        } else if (69 == opcode) {
            buffer.readUnsignedByte(-160864213);
        } else if (70 == opcode) {
            offsetX = buffer.readShort(2003999671);
        } else if (opcode == 71) {
            offsetY = buffer.readShort(1475022613);
        } else if (opcode == 72) {
            offsetZ = buffer.readShort(-369643029);
        } else if (73 == opcode) {
            occludes = true;
        } else if (74 == opcode) {
            noShadow = true;
        } else if (opcode == 75) {
            mapIconId = buffer.readUnsignedByte(-1535090903);
        } else if (opcode != 77 && opcode != 92) {
            if (78 == opcode) {
                sequenceId = buffer.readUnsignedShort(-706608347);
                sequenceFrames = buffer.readUnsignedByte(-878464136);
            } else if (opcode == 79) {
                minDelay = buffer.readUnsignedShort(486834360);
                maxDelay = buffer.readUnsignedShort(613232444);
                sequenceFrames = buffer.readUnsignedByte(-275329719);
                int count = buffer.readUnsignedByte(-1757344974);
                morphTargets = new int[count];
                for (int index = 0; index < count; index++) {
                    morphTargets[index] = buffer.readUnsignedShort(548916201);
                }
            } else if (opcode == 81) {
                translucency = buffer.readUnsignedByte(-963319614)
                        * 256;
            } else if (opcode == 82) {
                animationId = buffer.readUnsignedShort(380416426);
            } else if (89 == opcode) {
                hasDepthClip = false;
            } else if (opcode == 249) {
                params = GameState.readEntries(buffer, params, 1995679010);
            }
        } else {
            varbitId = buffer.readUnsignedShort(269182128);
            if (varbitId == 65535) {
                varbitId = -1;
            }
            varpId = buffer.readUnsignedShort(1609927681);
            if (65535 == varpId) {
                varpId = -1;
            }
            // Only opcode 92 carries an explicit default child; for opcode 77 the default stays
            // -1.
            int defaultChild = -1;
            if (92 == opcode) {
                defaultChild = buffer.readUnsignedShort(71851876);
                if (defaultChild == 65535) {
                    defaultChild = -1;
                }
            }
            int count = buffer.readUnsignedByte(-1081955279);
            // Sized count + 2: count + 1 ids are read, then the default is placed last. For count
            // 2, ids go in slots 0 to 2 and the default in slot 3.
            multiLocIds = new int[2 + count];
            for (int index = 0; index <= count; index++) {
                multiLocIds[index] = buffer
                        .readUnsignedShort(536735835);
                if (65535 == multiLocIds[index]) {
                    multiLocIds[index] = -1;
                }
            }
            multiLocIds[1 + count] = defaultChild;
        }
    }

    /**
     * For untyped definitions, only type 10 has models to wait on; every other type reports ready.
     * For typed definitions, the first entry matching the type decides the result, and a type with
     * no entry reports ready.
     */
    public final boolean hasModelsFor(int type, byte unused) {
        if (null == modelTypes) {
            if (null == modelIds) {
                return true;
            }
            if (10 != type) {
                return true;
            }
            boolean ready = true;
            for (int index = 0; index < modelIds.length; index++) {
                ready &= archive.isFileReady(modelIds[index] & 0xffff, 0,
                        100692847);
            }
            return ready;
        }
        for (int index = 0; index < modelTypes.length; index++) {
            if (modelTypes[index] == type) {
                return archive.isFileReady(modelIds[index] & 0xffff, 0,
                        -2003398332);
            }
        }
        return true;
    }

    /**
     * True only when every listed model file is ready in the archive, checked using the id's low
     * 16 bits. With no models at all, it returns true.
     */
    public final boolean hasAllModels(byte unused) {
        if (null == modelIds) {
            return true;
        }
        boolean ready = true;
        for (int index = 0; index < modelIds.length; index++) {
            ready &= archive.isFileReady(modelIds[index] & 0xffff, 0, -1632686915);
        }
        return ready;
    }

    // Same as getModel; LocationSpawner calls it under this name.
    public final Renderable getNode(int type, int orientation, int[][] heightmap, int x, int y, int z, int unused) {
        return getModel(type, orientation, heightmap, x, y, z, unused);
    }

    /**
     * Looks up animatedModelCache first and builds on a miss. A miss with no buildable model
     * returns null without caching anything. The lighting arguments are 64 plus ambientLight and
     * 768 plus lightPitch.
     */
    public final Renderable getModel(int type, int orientation, int[][] heightmap,
            int x, int y, int z, int unused) {
        Renderable renderable;
        if (modelTypes == null) {
            // The untyped key leaves out the type. For chunkIndex 5 and orientation 2, the key is
            // 5120 + 2 = 5122.
            long key = orientation + (chunkIndex << 10);
            renderable = (Renderable) animatedModelCache.get(key);
            if (null == renderable) {
                Model2 model = buildModel(type, orientation, -1913327230);
                if (null == model) {
                    return null;
                }
                if (!isTemplate) {
                    renderable = model.buildRenderModel(ambientLight + 64,
                            768 + lightPitch, -50, -10, -50);
                } else {
                    model.contrastLevel = (short) (64 + ambientLight);
                    model.ambientLight = (short) (lightPitch + 768);
                    model.computeNormals();
                    renderable = model;
                }
                animatedModelCache.put(renderable, key);
            }
        } else {
            // For chunkIndex 5, type 10 and orientation 2, the key is 5120 + 80 + 2 = 5202.
            long key = orientation + ((chunkIndex << 10) + (type << 3));
            renderable = (Renderable) animatedModelCache.get(key);
            if (null == renderable) {
                Model2 baseModel = buildModel(type, orientation, -1913327230);
                if (null == baseModel) {
                    return null;
                }
                if (!isTemplate) {
                    renderable = baseModel.buildRenderModel(
                            ambientLight + 64, 768 + lightPitch, -50, -10,
                            -50);
                } else {
                    baseModel.contrastLevel = (short) (64 + ambientLight);
                    baseModel.ambientLight = (short) (lightPitch + 768);
                    baseModel.computeNormals();
                    renderable = baseModel;
                }
                animatedModelCache.put(renderable, key);
            }
        }
        if (isTemplate) {
            // Template models are cached as one shared Model2, so each caller gets its own copy to
            // fit or place.
            renderable = ((Model2) renderable).copy();
        }
        if (translucency >= 0) {
            if (renderable instanceof AnimatedModel) {
                renderable = ((AnimatedModel) renderable).fitToTerrain(heightmap,
                        x, y, z, true, translucency);
            } else if (renderable instanceof Model2) {
                renderable = ((Model2) renderable).fitToTerrain(heightmap,
                        x, y, z, true, translucency);
            }
        }
        return renderable;
    }

    /**
     * Always caches a built render model in modelCache, even for templates, and fits it to terrain
     * when translucency is 0 or above.
     */
    public final AnimatedModel getModelNoAnim(int type, int orientation, int[][] heightmap,
            int x, int y, int z, int unused) {
        long key;
        if (null == modelTypes) {
            key = orientation + (chunkIndex << 10);
        } else {
            key = (chunkIndex << 10) + (type << 3)
                    + orientation;
        }
        AnimatedModel model = (AnimatedModel) modelCache.getNode(key);
        if (null == model) {
            Model2 model2 = buildModel(type, orientation, -1913327230);
            if (model2 == null) {
                return null;
            }
            model = model2.buildRenderModel(64 + ambientLight,
                    768 + lightPitch, -50, -10, -50);
            modelCache.put(model, key);
        }
        if (translucency >= 0) {
            model = model.fitToTerrain(heightmap, x, y, z,
                    true, translucency);
        }
        return model;
    }

    /**
     * Returns the cached model itself only when there is no modifier and translucency is -1.
     * Otherwise the result comes from the modifier's rotated build for the given frame, or from a
     * copy, so terrain fitting works on that rather than on the cached instance.
     */
    public final AnimatedModel getModelTransformed(int type, int orientation,
            int[][] heightmap, int x, int y, int z,
            LocType2 modelModifier, int frame, byte unused) {
        long key;
        if (null == modelTypes) {
            key = orientation + (chunkIndex << 10);
        } else {
            key = (chunkIndex << 10) + (type << 3)
                    + orientation;
        }
        AnimatedModel model = (AnimatedModel) modelCache.getNode(key);
        if (model == null) {
            Model2 baseModel = buildModel(type, orientation, -1913327230);
            if (null == baseModel) {
                return null;
            }
            model = baseModel.buildRenderModel(64 + ambientLight,
                    768 + lightPitch, -50, -10, -50);
            modelCache.put(model, key);
        }
        if (null == modelModifier && translucency == -1) {
            return model;
        }
        AnimatedModel result;
        if (modelModifier != null) {
            result = modelModifier.buildRotated(model, frame, orientation, -1368116657);
        } else {
            result = model.copy(true);
        }
        if (translucency >= 0) {
            result = result.fitToTerrain(heightmap, x, y,
                    z, false, translucency);
        }
        return result;
    }

    /**
     * Returns null when the type has no model or a model file fails to load. The Model2 it returns
     * is always newly constructed, so the later transforms do not touch cached models.
     */
    final Model2 buildModel(int type, int orientation, int unused) {
        Model2 model = null;
        if (modelTypes != null) {
            int typeIndex = -1;
            for (int index = 0; index < modelTypes.length; index++) {
                if (modelTypes[index] == type) {
                    typeIndex = index;
                    break;
                }
            }
            if (-1 == typeIndex) {
                return null;
            }
            int modelId = modelIds[typeIndex];
            // Orientations 4 to 7 invert the mirrored flag. For example, with mirrored false and
            // orientation 5, the model is flipped.
            boolean flip = (mirrored ^ orientation > 3);
            // mirrored variants are cached under a separate key
            if (flip) {
                modelId += 65536;
            }
            model = (Model2) itemModelCache.get(modelId);
            if (null == model) {
                model = Model2.loadFromArchive(archive, modelId & 0xffff, 0);
                if (model == null) {
                    return null;
                }
                if (flip) {
                    model.mirror();
                }
                itemModelCache.put(model, modelId);
            }
        } else {
            if (10 != type) {
                return null;
            }
            if (null == modelIds) {
                return null;
            }
            boolean flip = mirrored;
            if (2 == type && orientation > 3) {
                flip = !flip;
            }
            int count = modelIds.length;
            for (int index = 0; index < count; index++) {
                int modelId = modelIds[index];
                if (flip) {
                    modelId += 65536;
                }
                model = (Model2) itemModelCache.get(modelId);
                if (model == null) {
                    model = Model2.loadFromArchive(archive,
                            modelId & 0xffff, 0);
                    if (model == null) {
                        return null;
                    }
                    if (flip) {
                        model.mirror();
                    }
                    itemModelCache.put(model, modelId);
                }
                // With a single id, the loaded model is used directly and the scratch array is not
                // touched.
                if (count > 1) {
                    mergeModels[index] = model;
                }
            }
            if (count > 1) {
                model = new Model2(mergeModels, count);
            }
        }
        boolean scaled;
        if (scaleX != 128 || 128 != scaleY || 128 != scaleZ) {
            scaled = true;
        } else {
            scaled = false;
        }
        boolean offset;
        if (offsetX != 0 || offsetY != 0 || offsetZ != 0) {
            offset = true;
        } else {
            offset = false;
        }
        // The boolean flags reflect whether rotation, scaling, offset, recoloring or retexturing
        // will follow.
        Model2 result = new Model2(model, orientation == 0 && !scaled
                && !offset, null == recolorSrc, null == retextureSrc,
                true);
        // A type-4 shape in orientations 4 to 7 gets an extra 256-unit turn and a shift of (45, 0,
        // -45) before the quarter-turn step.
        if (type == 4 && orientation > 3) {
            result.rotateY(256);
            result.translate(45, 0, -45);
        }
        // Only the low two bits pick the quarter turn. For example, orientation 6 becomes 2, which
        // is a half turn.
        orientation &= 0x3;
        if (1 == orientation) {
            result.rotateYQuarter();
        } else if (orientation == 2) {
            result.rotateYHalf();
        } else if (3 == orientation) {
            result.rotateYNegQuarter();
        }
        if (null != recolorSrc) {
            for (int index = 0; index < recolorSrc.length; index++) {
                result.recolorFaces(recolorSrc[index],
                        recolorDst[index]);
            }
        }
        if (null != retextureSrc) {
            for (int index = 0; index < retextureSrc.length; index++) {
                result.retextureFaces(retextureSrc[index],
                        retextureDst[index]);
            }
        }
        if (scaled) {
            result.scale(scaleX, scaleY, scaleZ);
        }
        if (offset) {
            result.translate(offsetX, offsetY, offsetZ);
        }
        return result;
    }

    /**
     * Requires multiLocIds to be set. The state comes from the varbit if one is set, otherwise
     * from the varp, otherwise it is -1. A state outside 0 to length-2 selects the default in the
     * last slot. For example, with length 4, state 5 picks slot 3.
     */
    public final LocType getChildLocType(int unused) {
        int state = -1;
        if (varbitId != -1) {
            state = SizeDef.getPackedValue(varbitId, (byte) -45);
        } else if (varpId != -1) {
            state = VarpDef.values[varpId];
        }
        int childId;
        if (state >= 0 && state < multiLocIds.length - 1) {
            childId = multiLocIds[state];
        } else {
            childId = multiLocIds[multiLocIds.length - 1];
        }
        // A chosen id of -1 yields null instead of a loaded definition.
        return childId == -1 ? null
                : LocLoader.loadItemDef(childId, -2038285892);
    }

    /**
     * Returns defaultValue when there are no params or the key has no entry.
     */
    public int getParamInt(int key, int defaultValue, int unused) {
        NodeTableIterable map = params;
        int value;
        if (null == map) {
            value = defaultValue;
        } else {
            IntValue node = (IntValue) map.get(key);
            if (node == null) {
                value = defaultValue;
            } else {
                value = node.value;
            }
        }
        return value;
    }

    public String getParamString(int key, String string, int unused) {
        return DefinitionDecoder.readString(params, key, string, (byte) 78);
    }

    /**
     * Without children, the answer comes from this definition's own sequenceId or morphTargets.
     * With children, only the children are checked: slots holding -1 are skipped, and the first
     * animated child returns true.
     */
    public boolean hasAnimatedModel(int unused) {
        if (multiLocIds == null) {
            return -1 != sequenceId || morphTargets != null;
        }
        for (int index = 0; index < multiLocIds.length; index++) {
            if (-1 != multiLocIds[index]) {
                LocType locDef = LocLoader.loadItemDef(multiLocIds[index], -2100998554);
                if (-1 != locDef.sequenceId
                        || null != locDef.morphTargets) {
                    return true;
                }
            }
        }
        return false;
    }
}
