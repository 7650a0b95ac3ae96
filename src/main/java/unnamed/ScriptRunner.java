/*
 * Interprets chat-related script opcodes 5000..5031 against the shared ScriptStack. Also holds the
 * 2048-entry per-index arrays that PlaneComparator.decodeTileData fills, and stores one byte array
 * in a direct ByteBuffer. Opcodes pop arguments from ScriptStack.intStack and stringStack, whose
 * pointer is FlagEntry.pendingTotal, and push results back the same way. Opcodes that change chat
 * settings or send text build a PoolEntry with LocType.createLoader and queue it on
 * client.connection. applySpawn chooses a tag lookup from the request type and decodes the flags
 * into value, count and kind.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Holds one byte array in a direct buffer; the index arguments of read and write are ignored.
 */
public class ScriptRunner extends ByteStorage {
    static byte[] scriptBytes = new byte[2048];
    /**
     * Per-index arrays: decodeTileData reads scriptObjects, tileModels, tileOverlays,
     * tileUnderlays and tileFlags when it creates a Player at that index.
     */
    static ChatMode[] scriptObjects = new ChatMode[2048];
    static int visibleCount = 0;
    static int tileIndex = 0;
    static int tileCount = 0;
    static int[] tileUnderlays = new int[2048];
    static int[] tileRotations = new int[2048];
    /**
     * Indices whose visible bit was set, filled from slot 0 with visibleCount as the length.
     */
    static int[] tileVisibleIndices = new int[2048];
    static int[] tileHeights = new int[2048];
    /**
     * Packed plane and regions per index; decodeTileData update types 1..3 rewrite it in place.
     */
    static int[] tileFlags = new int[2048];
    static int[] tileOverlays = new int[2048];
    static PacketBuffer2 scratchBuffer = new PacketBuffer2(new byte[5000]);
    static PacketBuffer2[] tileModels = new PacketBuffer2[2048];
    /**
     * Null until the first write; each write replaces it.
     */
    ByteBuffer buffer;

    // Returns 1 when the opcode was handled here, 2 when it belongs to another handler.
    static int runChatOp(int opcode, ComponentDef component, boolean useAlternate, int ignored){
        PoolEntry packet;
        // Pushes use intStack[++intSp - 1], which writes at the old top and then counts it; pops
        // use --intSp.
        if(opcode == 5000) {
            ScriptStack.intStack[++ScriptStack.intSp - 1] = client.publicChatMode;
            return 1;
        } else if(5001 == opcode) {
            // Pops three ints in push order: public chat mode, an id looked up by findAlignment,
            // and trade chat mode.
            ScriptStack.intSp -= 3;
            client.publicChatMode = ScriptStack.intStack[ScriptStack.intSp];
            SpotAnimDefinition.sceneState = EnumTables.findAlignment(ScriptStack.intStack[1 + ScriptStack.intSp], 814224700);
            // An unknown id falls back to Alignment2.defaultValue, so sceneState is non-null after
            // this opcode.
            if(SpotAnimDefinition.sceneState == null){
                SpotAnimDefinition.sceneState = Alignment2.defaultValue;
                
            }
            client.tradeChatMode = ScriptStack.intStack[2 + ScriptStack.intSp];
            // The packet carries three bytes in this order: public mode, alignment id, trade mode.
            packet = LocType.createLoader(ModelType.chatSettingsPacket, client.connection.sessionId, -1980873110);
            packet.payload.writeByte(client.publicChatMode, (byte) -5);
            packet.payload.writeByte(SpotAnimDefinition.sceneState.id, (byte) -74);
            packet.payload.writeByte(client.tradeChatMode, (byte) -50);
            client.connection.queuePacket(packet, -1735920985);
            return 1;
        } else if(5002 == opcode) {
            // Pops the name string, then two ints.
            String targetName = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            ScriptStack.intSp -= 2;
            int firstArg = ScriptStack.intStack[ScriptStack.intSp];
            int secondArg = ScriptStack.intStack[ScriptStack.intSp + 1];
            packet = LocType.createLoader(ModelType.abuseReportPacket, client.connection.sessionId, -1882442521);
            // The length byte adds 2 to the encoded name length, for the two single bytes written
            // after the name. The first int is sent minus one.
            packet.payload.writeByte(Widget.encodedLength(targetName, (byte) 1) + 2, (byte) -50);
            packet.payload.writeCString(targetName, (byte)0);
            packet.payload.writeByte(firstArg - 1, (byte)0);
            packet.payload.writeByte(secondArg, (byte) -112);
            client.connection.queuePacket(packet, -1898591267);
            return 1;
        } else if(5003 == opcode) {
            ScriptStack.intSp -= 2;
            // Looks up an entry by the two popped ints. It pushes, in order, fileIndex,
            // entryCount, three strings with null turned into "", and a status: 1 if loaded, 2 if
            // only aux-ready, else 0. A missing entry pushes -1, empty strings and zeros instead.
            CacheFile entry = NonZeroEntryComparator.getCachedEntry(ScriptStack.intStack[ScriptStack.intSp], ScriptStack.intStack[1 + ScriptStack.intSp], 570345303);
            if(null != entry) {
                ScriptStack.intStack[++ScriptStack.intSp - 1] = entry.fileIndex;
                ScriptStack.intStack[++ScriptStack.intSp - 1] = entry.entryCount;
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = null != entry.filePath ? entry.filePath:"";
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = entry.fileName != null ? entry.fileName:"";
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = null != entry.pathSuffix ? entry.pathSuffix:"";
                ScriptStack.intStack[++ScriptStack.intSp - 1] = entry.isLoaded(1188560567)?1:entry.isAuxReady(-217217904)?2:0;
            } else {
                ScriptStack.intStack[++ScriptStack.intSp - 1] = -1;
                ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
                ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            }

            return 1;
        } else if(opcode == 5004) {
            // Same result layout as 5003, but keyed by one popped int and reporting groupId in the
            // first slot.
            CacheFile entry = PlayerUpdateReader.getCachedEntry(ScriptStack.intStack[--ScriptStack.intSp], -1307291801);
            if(null != entry){
                ScriptStack.intStack[++ScriptStack.intSp - 1] = entry.groupId;
                ScriptStack.intStack[++ScriptStack.intSp - 1] = entry.entryCount;
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = entry.filePath != null ? entry.filePath:"";
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = null != entry.fileName ? entry.fileName:"";
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = null != entry.pathSuffix ? entry.pathSuffix:"";
                ScriptStack.intStack[++ScriptStack.intSp - 1] = entry.isLoaded(1188560567)?1:entry.isAuxReady(125136697)?2:0;
            } else {
                ScriptStack.intStack[++ScriptStack.intSp - 1] = -1;
                ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
                ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            }
            return 1;
        } else if(opcode == 5005) {
            // Pushes -1 while no alignment has been set.
            if(SpotAnimDefinition.sceneState == null) {
                ScriptStack.intStack[++ScriptStack.intSp - 1] = -1;
            } else {
                ScriptStack.intStack[++ScriptStack.intSp - 1] = SpotAnimDefinition.sceneState.id;
            }

            return 1;
        } else if(5008 == opcode) {
            // Pops the text, then an int. It passes -1 where 5010 passes a second popped int.
            String text = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            PoolEntry request = SpotAnimDefinition.buildRequest(ScriptStack.intStack[--ScriptStack.intSp], text, Mode.handler, -1, (byte)-50);
            client.connection.queuePacket(request, -1925937426);
            return 1;
        } else if(5009 == opcode) {
            // Pops recipient and text in push order.
            FlagEntry.pendingTotal -= 2;
            String recipient = ScriptStack.stringStack[FlagEntry.pendingTotal];
            String text = ScriptStack.stringStack[1 + FlagEntry.pendingTotal];
            PoolEntry message = LocType.createLoader(ModelType.privateMessagePacket, client.connection.sessionId, -2097417848);
            // A zero short is written first and the position after it is recorded. The number of
            // bytes written since then, for the name and the encoded text, is passed to
            // writeSizeShort. Example: 6 bytes of name and 14 of text give 20.
            message.payload.writeShort(0, (short) 3408);
            int start = message.payload.position;
            message.payload.writeCString(recipient, (byte)0);
            ModelHolder.writeEncoded(message.payload, text, (byte) 73);
            message.payload.writeSizeShort(message.payload.position - start, -1598026200);
            client.connection.queuePacket(message, 687915360);
            return 1;
        } else if(opcode == 5010) {
            String text = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            ScriptStack.intSp -= 2;
            int firstArg = ScriptStack.intStack[ScriptStack.intSp];
            int secondArg = ScriptStack.intStack[ScriptStack.intSp + 1];
            PoolEntry request = SpotAnimDefinition.buildRequest(firstArg, text, Mode.handler, secondArg, (byte)-36);
            client.connection.queuePacket(request, -1701014380);
            return 1;
        } else if(5015 == opcode) {
            String name;
            // Pushes "" when there is no local player or it has no display name.
            if(Projectile.localPlayer != null && Projectile.localPlayer.displayName != null){
                name = Projectile.localPlayer.displayName.getText(-955227925);
            }else{
                name = "";
            }
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = name;
            return 1;
        } else if(opcode == 5016) {
            ScriptStack.intStack[++ScriptStack.intSp - 1] = client.tradeChatMode;
            return 1;
        } else if(opcode == 5017) {
            // Opcodes 5017 to 5019 each replace the top int with a lookup result, leaving the
            // stack depth unchanged.
            int value = ScriptStack.intStack[--ScriptStack.intSp];
            ScriptStack.intStack[++ScriptStack.intSp - 1] = SortedRecordComparator.lookupDefinition(value, 455985244);
            return 1;
        } else if(opcode == 5018) {
            int value = ScriptStack.intStack[--ScriptStack.intSp];
            ScriptStack.intStack[++ScriptStack.intSp - 1] = WidgetAnimator.getLinkedIndex(value, 181839988);
            return 1;
        }else if(5019 == opcode) {
            int value = ScriptStack.intStack[--ScriptStack.intSp];
            ScriptStack.intStack[++ScriptStack.intSp - 1] = ConnectionType.getLinkedValue(value, -1885482155);
            return 1;
        }else if(5020 == opcode) {
            String text = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            ModelHolder.processText(text, 2103724368);
            return 1;
        }else if(opcode == 5021) {
            // The filter is stored lowercased and trimmed, so 5022 returns that form rather than
            // the text that was given.
            client.filterPhrase = ScriptStack.stringStack[--FlagEntry.pendingTotal].toLowerCase().trim();
            return 1;
        }else if(5022 == opcode) {
            ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = client.filterPhrase;
            return 1;
        }else if (5023 == opcode){
            String text = ScriptStack.stringStack[--FlagEntry.pendingTotal];
            // Writes the text to standard output.
            System.out.println(text);
            return 1;
        }else if(opcode == 5030){
            ScriptStack.intSp -= 2;
            // Like 5003, followed by one more empty string and a 0.
            CacheFile entry = NonZeroEntryComparator.getCachedEntry(ScriptStack.intStack[ScriptStack.intSp], ScriptStack.intStack[ScriptStack.intSp + 1], -1181728257);
            if(null != entry){
                ScriptStack.intStack[++ScriptStack.intSp - 1] = entry.fileIndex;
                ScriptStack.intStack[++ScriptStack.intSp - 1] = entry.entryCount;
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = null != entry.filePath ? entry.filePath:"";
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = null != entry.fileName ? entry.fileName:"";
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = null != entry.pathSuffix ? entry.pathSuffix:"";
                ScriptStack.intStack[++ScriptStack.intSp - 1] = entry.isLoaded(1188560567)?1:entry.isAuxReady(-1451686227)?2:0;
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
                ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            } else {
                ScriptStack.intStack[++ScriptStack.intSp - 1] = -1;
                ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
                ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
                ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            }
            return 1;
        }else if(opcode == 5031){
            // Like 5004, with the same extra empty string and 0.
            CacheFile entry = PlayerUpdateReader.getCachedEntry(ScriptStack.intStack[--ScriptStack.intSp], -1730825856);
            if(null != entry){
                ScriptStack.intStack[++ScriptStack.intSp - 1] = entry.groupId;
                ScriptStack.intStack[++ScriptStack.intSp - 1] = entry.entryCount;
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = null != entry.filePath ? entry.filePath:"";
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = null != entry.fileName ? entry.fileName:"";
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = null != entry.pathSuffix ? entry.pathSuffix:"";
                ScriptStack.intStack[++ScriptStack.intSp - 1] = entry.isLoaded(1188560567)?1:entry.isAuxReady(298452399)?2:0;
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
                ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            } else {
                ScriptStack.intStack[++ScriptStack.intSp - 1] = -1;
                ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
                ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
                ScriptStack.stringStack[++FlagEntry.pendingTotal - 1] = "";
                ScriptStack.ints[++ScriptStack.intSp - 1] = 0;
            }
            return 1;
        }else{
            return 2;
        }
    }

    ScriptRunner() {
    }

    @Override
    byte[] read(final int ignored) {
        // Copies the whole capacity from offset 0, so this returns exactly the array given to the last
        // write. write must run first, since buffer starts null.
        final byte[] readResult = new byte[this.buffer.capacity()];
        this.buffer.position(0);
        this.buffer.get(readResult);
        return readResult;
    }

    @Override
    void write(final byte[] value, final int ignored) {
        // Each write replaces the buffer with one sized exactly to the new value.
        this.buffer = ByteBuffer.allocateDirect(value.length);
        this.buffer.position(0);
        // put leaves the position at the end; read resets it to 0 before copying.
        this.buffer.put(value);
    }

    // Clock registers a new change under this name.
    static final void register(PoolCounts req, byte b) {
        applySpawn(req, b);
    }

    /**
     * Overwrites value, count and kind on req on every call, so results from an earlier request do
     * not remain.
     */
    static final void applySpawn(final PoolCounts req, final byte b) {
        long v = 0L;
        int value = -1;
        int lowNibble = 0;
        int highNibble = 0;
        // A type outside 0..3 leaves v at 0, which gives value -1, count 0 and kind 0.
        if (req.type == 0) {
            // Each type asks cacheRef for a different kind of tag at pool, id and slot; only one
            // branch can match.
            v = PacketHandlers.cacheRef.getWallTag(req.pool, req.id, req.slot);
        }
        if (req.type == 1) {
            v = PacketHandlers.cacheRef.getWallDecorationTag(req.pool, req.id, req.slot);
        }
        if (2 == req.type) {
            v = PacketHandlers.cacheRef.getGameObjectTag(req.pool, req.id, req.slot);
        }
        if (3 == req.type) {
            v = PacketHandlers.cacheRef.getFloorDecorationTag(req.pool, req.id, req.slot);
        }
        // Flags are looked up only for a non-zero tag, and value comes from the tag's upper bits.
        if (v != 0L) {
            final int nibbles = PacketHandlers.cacheRef.getObjectFlags(req.pool, req.id, req.slot, v);
            value = PathGrid.upperBits(v);
            // Bits 0-4 give the count and bits 6-7 the kind; bit 5 is dropped. Example: 0xC7 gives count
            // 7, kind 3.
            lowNibble = nibbles & 31;
            highNibble = (nibbles >> 6 & 3);
        }
        req.value = value;
        req.count = lowNibble;
        req.kind = highNibble;
    }}
