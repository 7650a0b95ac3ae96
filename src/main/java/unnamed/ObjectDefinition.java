/*
 * Holds one decoded object definition, turns it into models, and hosts static handlers for two
 * groups of script opcodes. decodeOpcodes reads opcode and operand pairs from a PacketBuffer2 into
 * the fields until a zero opcode. getModel and getBaseModel then assemble meshes from
 * archiveStore, apply the recolor and retexture pairs, and getModel caches lit base models in the
 * shared modelDataCache. When multiChildIds is set, every model request goes to a child definition
 * chosen by a varbit or varp value. The script handlers pop from and push to ScriptStack, and the
 * 75xx opcodes share a match list, its iterator and client.lastWorldId across calls, so 7500,
 * 7504, 7508 or 7510 must run before 7501, 7506, 7507 or 7509 have anything to use.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public class ObjectDefinition extends Definition
{

    public String name = GameConstants.DEFAULT_NAME;
    int[] modelIds;
    public String[] actions;
    public short[] recolorDst;
    public short[] retextureDst;
    static ObjectCache modelCache = new ObjectCache(64);
    /**
     * Static, so shared by all definitions; getModel keys it by cacheKey with the texture id in
     * bit 16 and up, and stores lit base models in it.
     */
    static ObjectCache modelDataCache = new ObjectCache(50);
    static Archive indexStore;
    /**
     * Source of model files for buildMergedModel, which checks that each id is ready here before
     * loading any of them.
     */
    static Archive archiveStore;
    static Model3[] cachedModels;
    public int cacheKey;

    public int offsetX;
    public int offsetY;
    public int sizeX;
    public int sizeY;
    public int sizeZ;
    public int lightness;
    public int animation;
    public int sizeW;
    public boolean castShadow;
    short[] recolorSrc;
    short[] retextureSrc;
    public boolean clipped;
    int ambient;
    int ambientOffset;
    /**
     * scaleX and scaleY default to 128, and getModel skips scaling when both are 128; scaleX also
     * serves as the z scale.
     */
    int scaleX;
    int scaleY;
    public int sizeStep;
    public boolean secondaryFlag;
    public boolean interactable;
    int[] inventoryModelIds;
    int varbitIndex;
    int varpIndex;
    /**
     * Layout set by opcodes 106 and 118: child ids first, then the default child in the last slot;
     * -1 in any slot means no child.
     */
    public int[] multiChildIds;
    public boolean hasExtraFlag;
    /**
     * Filled only by opcode 102, with one slot per bit up to the highest set bit of its mask; -1
     * in both arrays marks a clear bit.
     */
    int[] paramKeys;
    short[] paramValues;
    public int animFrameA;
    public int animFrameB;
    public int animFrameC;
    public int morphA;
    public int morphB;
    public int morphC;
    public int morphD;
    public int modelType;
    public int offsetZ1;

    NodeTableIterable params;

    ObjectDefinition()
    {
        this.modelType = 1;
        // These fields hold decoded values multiplied by the same constant that decodeOpcode uses
        // for them, so each default is -1 times that constant, the scaled form of -1.
        this.offsetX = -1 * -1715570245;
        this.offsetY = -1 * -1543559101;
        this.offsetZ1 = -1 * 531240293;
        this.sizeX = -1 * 597536279;
        this.sizeY = -1 * -2105973293;
        this.sizeZ = -1 * 1903502071;
        this.sizeW = -1 * 363085671;
        this.animation = -1 * -452785299;
        this.animFrameA = -1 * -812989361;
        this.animFrameB = -1 * -816921381;
        this.animFrameC = -1 * 1183297019;
        this.morphA = -1 * 432549399;
        this.morphB = -1 * -732350005;
        this.morphC = -1 * 957334845;
        this.morphD = -1 * 987737355;
        this.actions = new String[5];
        this.clipped = true;
        this.lightness = -1 * 1002589887;
        this.scaleX = 128;
        this.scaleY = 128;
        this.secondaryFlag = false;
        this.ambient = 0;
        this.ambientOffset = 0;
        this.sizeStep = 32;
        this.varbitIndex = -1;
        this.varpIndex = -1;
        this.interactable = true;
        this.castShadow = true;
        this.hasExtraFlag = false;
        this.paramKeys = null;
        this.paramValues = null;
    }

    void postDecode(int arg)
    {
    }

    void decodeOpcodes(PacketBuffer2 buffer, int bitSize)
    {
        // Each opcode's operands are consumed by decodeOpcode before the next opcode byte is read,
        // so the buffer position stays aligned with the opcode order; a zero byte ends the
        // definition.
        for (; ; )
        {
            int opcode = buffer.readUnsignedByte(-1049655389);
            if (opcode == 0)
                return;
            this.decodeOpcode(buffer, opcode, 1323696648);
        }
    }

    void decodeOpcode(PacketBuffer2 buffer, int opcode, int arg)
    {
        // Any opcode not matched below consumes no operand bytes, so the bytes after it would be
        // read as the next opcode.
        if (opcode == 1)
        {
            // Opcode 1 gives a byte count, then that many unsigned shorts as model ids; a count of
            // 0 leaves an empty array, which buildMergedModel passes to new Model2 with no meshes.
            int count = buffer.readUnsignedByte(-122565215);
            modelIds = new int[count];
            for (int off = 0; off < count; off++)
                modelIds[off] = buffer.readUnsignedShort(726522422);
        } else if (opcode == 2)
            name = buffer.readCString(1224435060);
        else if (12 == opcode)
            modelType = buffer.readUnsignedByte(-216856169);
        else if (opcode == 13)
            offsetX = buffer.readUnsignedShort(-1079108101) * -1715570245;
        else if (opcode == 14)
            sizeX = buffer.readUnsignedShort(-2017656923) * 597536279;
        else if (15 == opcode)
            offsetY = buffer.readUnsignedShort(1130413032) * -1543559101;
        else if (opcode == 16)
            offsetZ1 = buffer.readUnsignedShort(-1747388609) * 531240293;
        else if (opcode == 17)
        {
            sizeX = buffer.readUnsignedShort(1104455731) * 597536279;
            sizeY = buffer.readUnsignedShort(-1182394128) * -2105973293;
            sizeZ = buffer.readUnsignedShort(240589746) * 1903502071;
            sizeW = buffer.readUnsignedShort(986646204) * 363085671;
        } else if (opcode == 18)
            buffer.readUnsignedShort(1479454072);
        else if (opcode >= 30 && opcode < 35)
        {
            // Opcodes 30 to 34 fill action slots 0 to 4; a string equal, ignoring case, to
            // GameConstants.HIDDEN_ACTION clears that slot to null.
            actions[opcode - 30] = buffer.readCString(1224435060);
            if (actions[opcode - 30].equalsIgnoreCase(GameConstants.HIDDEN_ACTION))
                actions[opcode - 30] = null;
        } else if (opcode == 40)
        {
            // Opcode 40 reads count pairs of source and destination colors, which buildMergedModel
            // applies in this order; unsigned values above 32767 become negative when cast to
            // short.
            int count = buffer.readUnsignedByte(-609496817);
            recolorSrc = new short[count];
            recolorDst = new short[count];
            for (int off = 0; off < count; off++)
            {
                recolorSrc[off] = (short) buffer.readUnsignedShort(-317418162);
                recolorDst[off] = (short) buffer.readUnsignedShort(-564701715);
            }
        } else if (41 == opcode)
        {
            // Same layout as opcode 40, for the retexture pairs.
            int count = buffer.readUnsignedByte(-1851427806);
            retextureSrc = new short[count];
            retextureDst = new short[count];
            for (int off = 0; off < count; off++)
            {
                retextureSrc[off] = (short) buffer.readUnsignedShort(-1689670259);
                retextureDst[off] = (short) buffer.readUnsignedShort(450990810);
            }
        } else if (60 == opcode)
        {
            // Opcode 60 supplies the separate id list that getBaseModel merges instead of
            // modelIds.
            int count = buffer.readUnsignedByte(-1730996399);
            inventoryModelIds = new int[count];
            for (int off = 0; off < count; off++)
                inventoryModelIds[off] = buffer.readUnsignedShort(-782125273);
        } else if (93 == opcode)
            clipped = false;
        else if (opcode == 95)
            lightness = buffer.readUnsignedShort(-1788494727) * 1002589887;
        else if (97 == opcode)
            scaleX = buffer.readUnsignedShort(1425087523);
        else if (98 == opcode)
            scaleY = buffer.readUnsignedShort(939367298);
        else if (99 == opcode)
            secondaryFlag = true;
        else if (opcode == 100)
            ambient = buffer.readByte((byte) 22);
        else if (101 == opcode)
            ambientOffset = buffer.readByte((byte) 25) * 5;
        else if (102 == opcode)
        {
            // every set bit of the mask carries one entry
            int mask = buffer.readUnsignedByte(-1655802978);
            // bitN ends as the position of the highest set bit plus one, not the count of set
            // bits: mask 5 (binary 101) gives 3 slots, with slots 0 and 2 read from the stream and
            // slot 1 set to -1. A zero mask gives empty arrays and reads nothing.
            int bitN = 0;
            for (int bits = mask; bits != 0; bits >>= 1)
                bitN++;
            paramKeys = new int[bitN];
            paramValues = new short[bitN];
            for (int off = 0; off < bitN; off++)
                if ((mask & 1 << off) == 0)
                {
                    paramKeys[off] = -1;
                    paramValues[off] = -1;
                } else
                {
                    paramKeys[off] = buffer.readSmartOrMinusOne((byte) 24);
                    paramValues[off] = (short) buffer.readSmartMinusOne(-2144933359);
                }
        } else if (opcode == 103)
            sizeStep = buffer.readUnsignedShort(1164473715);
        else if (106 == opcode || 118 == opcode)
        {
            // Both indices arrive as unsigned shorts with 65535 meaning absent, mapped to -1;
            // getChildDefinition and isVisibleFor use the varbit when it is set and fall back to
            // the varp.
            this.varbitIndex = buffer.readUnsignedShort(-850964416);
            if (this.varbitIndex == 65535)
                this.varbitIndex = -1;
            this.varpIndex = buffer.readUnsignedShort(-833884033);
            if (this.varpIndex == 65535)
                this.varpIndex = -1;
            // Only opcode 118 carries an explicit default child; for opcode 106 it stays -1.
            int nType = -1;
            if (118 == opcode)
            {
                nType = buffer.readUnsignedShort(-1726637408);
                if (65535 == nType)
                    nType = -1;
            }
            int count = buffer.readUnsignedByte(-994322718);
            // count + 1 ids are read into slots 0..count and the default goes into slot count + 1,
            // hence the length count + 2; for count 2 the array has 4 slots, slots 0 to 2 read
            // from the stream and slot 3 holding nType.
            multiChildIds = new int[2 + count];
            for (int off = 0; off <= count; off++)
            {
                multiChildIds[off] = buffer.readUnsignedShort(-263094853);
                if (multiChildIds[off] == 65535)
                    multiChildIds[off] = -1;
            }
            multiChildIds[1 + count] = nType;
        } else if (107 == opcode)
            interactable = false;
        else if (109 == opcode)
            castShadow = false;
        else if (opcode == 111)
            hasExtraFlag = true;
        else if (opcode == 114)
            animation = buffer.readUnsignedShort(-1180527808) * -452785299;
        else if (115 == opcode)
        {
            // Opcode 115 sets animation exactly as 114 does, plus the three frame fields.
            animation = buffer.readUnsignedShort(6903857) * -452785299;
            animFrameA = buffer.readUnsignedShort(-1386551939) * -812989361;
            animFrameB = buffer.readUnsignedShort(2120054295) * -816921381;
            animFrameC = buffer.readUnsignedShort(178821765) * 1183297019;
        } else if (116 == opcode)
            morphA = buffer.readUnsignedShort(-923962789) * 432549399;
        else if (opcode == 117)
        {
            morphA = buffer.readUnsignedShort(1283818858) * 432549399;
            morphB = buffer.readUnsignedShort(-2078965967) * -732350005;
            morphC = buffer.readUnsignedShort(-1056022484) * 957334845;
            morphD = buffer.readUnsignedShort(1485304235) * 987737355;
        } else if (opcode == 249)
            params = ParamTableReader.readEntries(buffer, params, 1003927790);
    }

    public static void pauseLoader(int arg)
    {
        // Blocks the caller on RequestWorker.stateLock when idleCount is nonzero, first setting it
        // to 1; wait releases the monitor until another thread notifies on that lock. An interrupt
        // just ends the wait, and with idleCount 0 the method returns at once.
        synchronized (RequestWorker.stateLock)
        {
            if (RequestWorker.idleCount != 0)
            {
                RequestWorker.idleCount = 1;
                try
                {
                    RequestWorker.stateLock.wait();
                } catch (InterruptedException ignored)
                {
                }
            }
        }
    }

    public final AnimatedModel getModel(LocType2 primary, int primaryFrame, LocType2 secondary, int secondaryFrame, TextureData textures, int arg)
    {
        // A definition with children builds no model itself: it forwards to the child chosen right
        // now and returns null when that choice is -1.
        if (multiChildIds != null)
        {
            ObjectDefinition child = this.getChildDefinition((byte) -110);
            if (null == child)
                return null;
            return child.getModel(primary, primaryFrame, secondary, secondaryFrame, textures, -1780517416);
        }
        // With textures, cacheKey 5 and textures.id 3 give the key 5 | 196608 = 196613, so each
        // texture set gets its own cached base model.
        long nType = cacheKey;
        if (null != textures)
            nType |= textures.id << 16;
        AnimatedModel base = (AnimatedModel) modelDataCache.get(nType);
        if (base == null)
        {
            // Null means a model file isn't ready yet; nothing is cached, so a later call rebuilds
            // the base and tries again.
            Model2 merged = buildMergedModel(modelIds, textures, 1176130796);
            if (null == merged)
                return null;
            // The only per-definition lighting inputs are ambient, added to 64, and ambientOffset,
            // added to 850; the last three arguments are the same for every definition.
            base = merged.buildRenderModel(64 + ambient, ambientOffset + 850, -30, -50, -30);
            modelDataCache.putNode(base, nType);
        }
        AnimatedModel result;
        // Both animations go through buildCombined, one goes through buildSingle, and without any
        // animation the caller gets copyModel(true) rather than the cached base itself.
        if (primary != null && null != secondary)
            result = primary.buildCombined(base, primaryFrame, secondary, secondaryFrame, -1784384250);
        else if (primary != null)
            result = primary.buildSingle(base, primaryFrame, 199223145);
        else if (null != secondary)
            result = secondary.buildSingle(base, secondaryFrame, 199223145);
        else
            result = base.copyModel(true);
        // scaleX is passed for both the x and the z axis.
        if (this.scaleX != 128 || 128 != this.scaleY)
            result.scaleModel(this.scaleX, this.scaleY, this.scaleX);
        return result;
    }

    public final Model2 getBaseModel(TextureData textures, int arg)
    {
        if (null != multiChildIds)
        {
            ObjectDefinition child = this.getChildDefinition((byte) -113);
            if (null == child)
                return null;
            return child.getBaseModel(textures, 1208077017);
        }
        // Uses the opcode 60 id list instead of modelIds; the result is neither lit nor cached
        // here.
        return buildMergedModel(inventoryModelIds, textures, -1366638043);
    }

    Model2 buildMergedModel(int[] ids, TextureData textures, int arg)
    {
        // A texture set with its own index list replaces the definition's ids entirely.
        int[] arr = ids;
        if (textures != null && null != textures.indices)
            arr = textures.indices;
        if (null == arr)
            return null;
        boolean missing = false;
        // Every id other than -1 must be ready in archiveStore before any is loaded, so a partly
        // available set returns null instead of an incomplete model.
        for (int off = 0; off < arr.length; off++)
            if (-1 != arr[off] && !archiveStore.isFileReady(arr[off], 0, 1898612750))
                missing = true;
        if (missing)
            return null;
        Model2[] meshes = new Model2[arr.length];
        for (int off = 0; off < arr.length; off++)
            meshes[off] = Model2.loadFromArchive(archiveStore, arr[off], 0);
        Model2 finalModel;
        // A single mesh is used as loaded; if it came back null, or there are several, they go
        // into a new combined Model2.
        if (1 == meshes.length)
        {
            finalModel = meshes[0];
            if (null == finalModel)
                finalModel = new Model2(meshes, meshes.length);
        } else
            finalModel = new Model2(meshes, meshes.length);
        if (recolorSrc != null)
        {
            short[] recolorDst = this.recolorDst;
            // The texture set may replace the destination colors, but the sources always come from
            // opcode 40, so the replacement array must be at least as long as recolorSrc.
            if (null != textures && null != textures.fineValues)
                recolorDst = textures.fineValues;
            for (int off = 0; off < recolorSrc.length; off++)
                finalModel.recolorFaces(recolorSrc[off], recolorDst[off]);
        }
        if (null != retextureSrc)
        {
            short[] retextureDst = this.retextureDst;
            // Same rule for retexturing: textures.coarseValues must be at least as long as
            // retextureSrc.
            if (null != textures && null != textures.coarseValues)
                retextureDst = textures.coarseValues;
            for (int off = 0; off < retextureSrc.length; off++)
                finalModel.retextureFaces(retextureSrc[off], retextureDst[off]);
        }
        return finalModel;
    }

    public final ObjectDefinition getChildDefinition(byte b)
    {
        // The selector is the varbit value, else the varp value, else -1. Values 0 to length-2
        // index a child, and anything else, including -1, takes the default in the last slot: with
        // 4 slots, 1 picks slot 1 while 3 or -1 picks slot 3.
        int i = -1;
        if (-1 != varbitIndex)
            i = VarbitDef.getPackedValue(varbitIndex, (byte) -19);
        else if (-1 != varpIndex)
            i = VarpDef.values[varpIndex];
        int i1;
        if (i >= 0 && i < multiChildIds.length - 1)
            i1 = multiChildIds[i];
        else
            i1 = multiChildIds[multiChildIds.length - 1];
        if (i1 != -1)
            return Rect.loadDefinition(i1, -1591079537);
        else
            return null;
    }

    public boolean isVisibleFor(byte c)
    {
        // Without children the object always counts as visible; otherwise the slot picked by the
        // varbit or varp value must hold a child id, and values outside the array use the last
        // slot.
        if (null == multiChildIds)
            return true;
        int i = -1;
        if (varbitIndex != -1)
            i = VarbitDef.getPackedValue(varbitIndex, (byte) 73);
        else if (-1 != varpIndex)
            i = VarpDef.values[varpIndex];
        if (i >= 0 && i < multiChildIds.length)
            return -1 != multiChildIds[i];
        return multiChildIds[multiChildIds.length - 1] != -1;
    }

    public int getParamInt(int key, int defaultValue, int modArg)
    {
        // A missing table and a missing key both yield defaultValue; a stored node that isn't an
        // IntValue makes the cast throw.
        NodeTableIterable table = this.params;
        IntValue node;
        if (table == null)
            return defaultValue;
        node = (IntValue) table.get(key);
        if (null == node)
            return defaultValue;
        return node.value;
    }

    public String getParamString(int key, String defaultValue, int i)
    {
        return DefinitionDecoder.readParamString(params, key, defaultValue, (byte) 87);
    }

    public boolean hasRecolorTables(byte b)
    {
        // True only once opcode 102 has been decoded, since nothing else sets these arrays.
        return null != paramKeys && null != paramValues;
    }

    public int[] getRecolorSrc(int i)
    {
        // Returns the opcode 102 keys, or null when that opcode was absent.
        return paramKeys;
    }

    public int getRecolorSrcAt(int i, byte b)
    {
        // No table or an index past the end gives -1, the same value a clear mask bit stores; the
        // index must not be negative.
        if (null != paramKeys && i < paramKeys.length)
            return paramKeys[i];
        return -1;
    }

    public short[] getRetextureDst(int arg)
    {
        return paramValues;
    }

    public short getRetextureDstAt(int i, byte b)
    {
        // Same rule as getRecolorSrcAt, for the opcode 102 values.
        if (paramValues != null && i < paramValues.length)
            return paramValues[i];
        return -1;
    }

    static int runScriptOp(int opcode, ScriptContext script, boolean useDefault, int arg)
    {
        Widget widget;
        // Opcodes of 2000 and up name their widget by an id popped from the int stack and are
        // shifted down by 1000 to share the handlers below, so 2200 pops a widget id and runs as
        // 1200. Lower opcodes use LazyLoader.cacheStore when useDefault is set, else
        // ScriptStack.activeWidget.
        if (opcode >= 2000)
        {
            opcode -= 1000;
            widget = ComponentFactory.getComponent(ScriptStack.intStack[--ScriptStack.intSp], -2027832055);
        } else
            widget = useDefault ? LazyLoader.cacheStore : ScriptStack.activeWidget;
        GlobalState.markRendered(widget, -1805401669);
        if (1200 == opcode || opcode == 1205 || opcode == 1212)
        {
            // Pops two ints: the deeper one is the item id and the top one goes to hoverColor. The
            // widget then takes its angle, offset and zoom fields from that item's template.
            ScriptStack.intSp -= 2;
            int targetId = ScriptStack.intStack[ScriptStack.intSp];
            int zoom = ScriptStack.intStack[ScriptStack.intSp + 1];
            widget.targetId = targetId;
            widget.hoverColor = zoom;
            Template item = LoaderUtil.loadDefinition(targetId, 35231670);
            widget.minY = item.angle;
            widget.maxY = item.translateX;
            widget.scrollY = item.translateY;
            widget.minX = item.tilt;
            widget.maxX = item.shiftY;
            widget.zoom = item.zoom;
            // lineHeight is 0 for 1205, 1 for 1212 or an item whose stackable is 1, and 2
            // otherwise; the single | evaluates both comparisons.
            if (opcode == 1205)
                widget.lineHeight = 0;
            else if ((1212 == opcode) | (1 == item.stackable))
                widget.lineHeight = 1;
            else
                widget.lineHeight = 2;
            // Zoom is rescaled against 32 by extraA, or by sizeB when extraA isn't positive: zoom
            // 2000 with extraA 36 becomes 2000 * 32 / 36 = 1777 in integer math. With neither
            // positive the zoom is kept.
            if (widget.extraA > 0)
                widget.zoom = widget.zoom * 32 / widget.extraA;
            else if (widget.sizeB > 0)
                widget.zoom = widget.zoom * 32 / widget.sizeB;
            return 1;
        } else if (1201 == opcode)
        {
            widget.actionTypeDefault = 2;
            widget.actionValueDefault = ScriptStack.intStack[--ScriptStack.intSp];
            return 1;
        } else if (opcode == 1202)
        {
            widget.actionTypeDefault = 3;
            widget.actionValueDefault = Projectile.localPlayer.appearance.computeHash(322335242);
            return 1;
        } else if (opcode == 1207)
        {
            // Pops one int, and only the value 1 counts as true.
            boolean cache = ScriptStack.intStack[--ScriptStack.intSp] == 1;
            TimedAnimation.assignModel(widget, Projectile.localPlayer.appearance, cache, -138226192);
            return 1;
        } else if (opcode == 1208)
        {
            int bodyId = ScriptStack.intStack[--ScriptStack.intSp];
            // 1208, 1209 and 1210 throw a RuntimeException when the widget has no owner, after
            // their operands have been popped.
            if (null == widget.owner)
                throw new RuntimeException("");
            Template.applyTemplate(widget, bodyId, -1201150148);
            return 1;
        } else if (opcode == 1209)
        {
            ScriptStack.intSp -= 2;
            int first = ScriptStack.intStack[ScriptStack.intSp];
            // first is the value that was pushed before second.
            int second = ScriptStack.intStack[1 + ScriptStack.intSp];
            if (widget.owner == null)
                throw new RuntimeException("");
            PixelWriter.setValue(widget, first, second, -277494122);
            return 1;
        } else if (opcode == 1210)
        {
            int cyc = ScriptStack.intStack[--ScriptStack.intSp];
            if (null == widget.owner)
                throw new RuntimeException("");
            SoundStreamer.applyIndexChange(widget, Projectile.localPlayer.appearance.gender, cyc, (byte) -111);
            return 1;
        } else
        {
            // Any other opcode returns 2; for opcodes of 2000 and up the widget id has already
            // been popped by then.
            return 2;
        }
    }

    static int runExtendedScriptOp(int opcode, ScriptContext script, boolean useDefault, int arg)
    {
        Object key;
        int packedId;
        KeyedListTable table;
        if (7500 == opcode || 7508 == opcode)
        {
            // Pops the search key, converted by ScriptObjects.getObject, then the packed id from
            // which the table and a column index are derived; an unknown table throws.
            key = ScriptObjects.getObject(ScriptStack.intStack[--ScriptStack.intSp], 497826254);
            packedId = ScriptStack.intStack[--ScriptStack.intSp];
            table = ArchiveIndex.getCachedDefinition(packedId, (byte) 94);
            if (table == null)
            {
                throw new RuntimeException();
            } else
            {
                // The match list, its iterator and the id derived in client.lastWorldId stay in
                // statics for 7501, 7506, 7507 and 7509; 7500 also pushes the match count, while
                // 7508 pushes nothing.
                HashUtil.resultList = table.getList(key, AbstractScreen.extractIndex(packedId, 1454265043), 2136063107);
                if (HashUtil.resultList != null)
                {
                    client.lastWorldId = CameraStateZ.getUpperNibble(packedId, (short) -987);
                    PriorityComparator.pendingIterator = HashUtil.resultList.iterator();
                    if (opcode == 7500)
                        ScriptStack.intStack[++ScriptStack.intSp - 1] = HashUtil.resultList.size();
                } else
                {
                    // With no matches there is no iterator, so 7501 pushes -1 and 7506 pushes -1
                    // for any index.
                    client.lastWorldId = -1;
                    PriorityComparator.pendingIterator = null;
                    if (7500 == opcode)
                        ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
                }

                return 1;
            }
        } else if (7501 == opcode)
        {
            // Pushes the next match, or -1 once the iterator is exhausted or was never set.
            if (null != PriorityComparator.pendingIterator && PriorityComparator.pendingIterator.hasNext())
                ScriptStack.intStack[++ScriptStack.intSp - 1] = (Integer) PriorityComparator.pendingIterator.next();
            else
                ScriptStack.intStack[++ScriptStack.intSp - 1] = -1;
            return 1;
        } else
        {
            int row;
            ConfigDecoder pair;
            ArrayPairDecoder decoder;
            int[] columnTypes;
            int start;
            int end;
            int column;
            if (7502 == opcode)
            {
                // Pops key, packed id and row, deepest first; the packed id yields the table id,
                // the column and an optional tuple index.
                ScriptStack.intSp -= 3;
                key = ScriptStack.intStack[ScriptStack.intSp];
                packedId = ScriptStack.intStack[1 + ScriptStack.intSp];
                row = ScriptStack.intStack[2 + ScriptStack.intSp];
                int tableId = CameraStateZ.getUpperNibble(packedId, (short) -2168);
                column = CharTables.getIndex(packedId, (byte) 88);
                int tupleIndex = AbstractScreen.extractIndex(packedId, 1277196895);
                pair = Pair.loadDefinition((Integer) key, (byte) 0);
                decoder = CameraStateZ.loadDefinition(tableId, (byte) 1);
                columnTypes = decoder.intArrays[column];
                start = 0;
                end = columnTypes.length;
                // A non-negative tuple index narrows the push to that one entry of the column, and
                // a negative one pushes every entry; with three types and tuple index 1, only
                // entry 1 is pushed.
                if (tupleIndex >= 0)
                {
                    if (tupleIndex >= columnTypes.length)
                        throw new RuntimeException("Tuple index out-of-bounds. Requested: " + tupleIndex + ", Max: " + columnTypes.length);

                    start = tupleIndex;
                    end = tupleIndex + 1;
                }

                // Values come from the keyed record first, then from the table's defaults for that
                // column.
                Object[] values = pair.getModels(column, -250457245);
                if (values == null && decoder.objectArrays != null)
                    values = decoder.objectArrays[column];

                if (values == null)
                {
                    // With no values at all, each type gets a placeholder: an empty string on the
                    // string stack, whose pointer is FlagEntry.pendingTotal, or the value of
                    // RecordStore.checkFlag on the int stack.
                    for (int index = start; index < end; ++index)
                    {
                        int type = columnTypes[index];
                        if (TypeResolver.typeOf(type, 1075897911) == WidgetFactory.stringType)
                            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
                        else
                            ScriptStack.intStack[++ScriptStack.intSp - 1] = RecordStore.checkFlag(type, (byte) -115);
                    }

                    return 1;
                } else
                {
                    // Values are stored row by row with one entry per column type: with 3 types,
                    // row 2 entry 1 sits at 2 * 3 + 1 = 7. A row outside 0 to rowCount-1 throws.
                    int rowCount = values.length / columnTypes.length;
                    if (row >= 0 && row < rowCount)
                    {
                        for (int index = start; index < end; ++index)
                        {
                            int valueIndex = row * columnTypes.length + index;
                            if (TypeResolver.typeOf(columnTypes[index], 1075897911) == WidgetFactory.stringType)
                                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = (String) values[valueIndex];
                            else
                                ScriptStack.intStack[++ScriptStack.intSp - 1] = (Integer) values[valueIndex];
                        }

                        return 1;
                    } else
                    {
                        throw new RuntimeException();
                    }
                }
            } else if (7503 == opcode)
            {
                // Pushes the column's row count, values.length divided by the number of types, or
                // 0 when neither source has values.
                ScriptStack.intSp -= 2;
                key = ScriptStack.intStack[ScriptStack.intSp];
                packedId = ScriptStack.intStack[1 + ScriptStack.intSp];
                row = 0;
                int tableId = CameraStateZ.getUpperNibble(packedId, (short) 10168);
                column = CharTables.getIndex(packedId, (byte) 11);
                pair = Pair.loadDefinition((Integer) key, (byte) 0);
                decoder = CameraStateZ.loadDefinition(tableId, (byte) 1);
                columnTypes = decoder.intArrays[column];
                Object[] values = pair.getModels(column, 2123126806);
                if (values == null && decoder.objectArrays != null)
                    values = decoder.objectArrays[column];

                if (values != null)
                    row = values.length / columnTypes.length;

                ScriptStack.intStack[++ScriptStack.intSp - 1] = row;
                return 1;
            } else if (7504 != opcode && 7510 != opcode)
            {
                if (opcode == 7505)
                {
                    pair = Pair.loadDefinition(ScriptStack.intStack[--ScriptStack.intSp], (byte) 0);
                    // 7505 pops a record id and pushes that record's defaultId.
                    ScriptStack.intStack[++ScriptStack.intSp - 1] = pair.defaultId;
                    return 1;
                } else if (7506 == opcode)
                {
                    key = ScriptStack.intStack[--ScriptStack.intSp];
                    packedId = -1;
                    // Reads a match by position from the current list; an index out of range, or
                    // no list, pushes -1.
                    if (HashUtil.resultList != null && (Integer) key >= 0 && (Integer) key < HashUtil.resultList.size())
                        packedId = (Integer) HashUtil.resultList.get((Integer) key);

                    ScriptStack.intStack[++ScriptStack.intSp - 1] = packedId;
                    return 1;
                } else if (opcode != 7507 && opcode != 7509)
                {
                    return 2;
                } else
                {
                    // Narrows the current match list to the entries also found for this key; the
                    // packed id must give the same derived id that the list was built with, else
                    // it throws.
                    key = ScriptObjects.getObject(ScriptStack.intStack[--ScriptStack.intSp], 152618604);
                    packedId = ScriptStack.intStack[--ScriptStack.intSp];
                    table = ArchiveIndex.getCachedDefinition(packedId, (byte) 25);
                    if (null == table)
                        throw new RuntimeException();

                    if (CameraStateZ.getUpperNibble(packedId, (short) -1562) != client.lastWorldId)
                        throw new RuntimeException();

                    if (null == HashUtil.resultList && HashUtil.resultList.isEmpty())
                        throw new RuntimeException();

                    List matches = table.getList(key, AbstractScreen.extractIndex(packedId, 1426287621), 2120223234);
                    // The list is copied into a new LinkedList before retainAll, so the list
                    // object that getList returned earlier is left as it was; the iterator is then
                    // reset over the narrowed copy.
                    HashUtil.resultList = new LinkedList(HashUtil.resultList);
                    if (matches != null)
                        HashUtil.resultList.retainAll(matches);
                    else
                        HashUtil.resultList.clear();

                    PriorityComparator.pendingIterator = HashUtil.resultList.iterator();
                    // 7507 pushes the new size, while 7509 pushes nothing.
                    if (opcode == 7507)
                        ScriptStack.intStack[++ScriptStack.intSp - 1] = HashUtil.resultList.size();

                    return 1;
                }
            } else
            {
                // 7504 and 7510 pop one id, fetch the list that getList gives for 0, 0, and set
                // lastWorldId to the id itself; 7504 pushes the count, 0 when there is no list,
                // and 7510 pushes nothing.
                --ScriptStack.intSp;
                key = ScriptStack.intStack[ScriptStack.intSp];
                table = OptionalEntry.getOrCreateWidget((Integer) key, (byte) -2);
                if (table == null)
                    throw new RuntimeException();
                else
                {
                    HashUtil.resultList = table.getList(0, 0, 2118378598);
                    row = 0;
                    if (HashUtil.resultList != null)
                    {
                        client.lastWorldId = (Integer) key;
                        PriorityComparator.pendingIterator = HashUtil.resultList.iterator();
                        row = HashUtil.resultList.size();
                    }

                    if (7504 == opcode)
                        ScriptStack.intStack[++ScriptStack.intSp - 1] = row;

                    return 1;
                }
            }
        }
    }
}
