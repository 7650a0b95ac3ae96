/*
 * Decodes one instrument patch for the MIDI voices (ModelSlot.patch) from a packed byte array into
 * 128-entry tables, one entry per note index 0–127, and then resolves the sample each note uses.
 * The constructor reads the stream section by section: run-length lists, per-run values,
 * delta-coded sizes, per-group envelope point pairs, and two key curves that scale or offset the
 * tables. loadPieces turns each note's pieceFlags code into a LazyLoader from a SoundCache and
 * clears the code once loaded, so it can be repeated until it returns true. clearIndices then
 * drops the codes. switchWorld is unrelated to the patch and records a music track change.
 */
package unnamed;

import java.util.ArrayList;
import java.util.BitSet;

public class TextureSet extends LinkNode {
    byte[] lightData;
    byte[] shadowData;
    byte[] hueData;
    LazyLoader[] pieces;
    int pieceCount;
    int[] pieceFlags;
    ArrayList loadedPieces;
    ByteBuffer2[] pieceGroups;
    short[] sizeData;


    /**
     * In read order, the stream holds: three zero-terminated run lists, each followed by a skipped
     * block of per-run values; group links and group sizes; curve counts; a fourth run list; then
     * sizes, flags and the value sections. Every read advances one shared position, so the
     * sections cannot be reordered.
     */
    TextureSet(byte[] data) {
        this.loadedPieces = new ArrayList(8);
        this.pieces = new LazyLoader[128];
        this.sizeData = new short[128];
        this.lightData = new byte[128];
        this.hueData = new byte[128];
        this.pieceGroups = new ByteBuffer2[128];
        this.shadowData = new byte[128];
        this.pieceFlags = new int[128];
        PacketBuffer2 buffer = new PacketBuffer2(data);

        int nameLen;
        // Measures the zero-terminated list of run lengths without advancing. Those bytes are then
        // read as pieceRuns, the runs that fill shadowData.
        for (nameLen = 0; 0 != buffer.buffer[buffer.position + nameLen]; ++nameLen) {
        }

        byte[] pieceRuns = new byte[nameLen];

        int cachePos;
        for (cachePos = 0; cachePos < nameLen; ++cachePos) {
            pieceRuns[cachePos] = buffer.readByte((byte)114);
        }

        // Skips the terminator. The next nameLen bytes (runs plus 1) hold one value per run, the
        // extra one serving the final run that reaches the end. They are skipped here and read
        // through groupPos by the shadowData loop.
        buffer.position += 1;
        ++nameLen;
        int groupPos = buffer.position;
        buffer.position += nameLen;

        int cacheLen;
        for (cacheLen = 0; buffer.buffer[buffer.position + cacheLen] != 0; ++cacheLen) {
        }

        byte[] cacheRuns = new byte[cacheLen];

        for (cachePos = 0; cachePos < cacheLen; ++cachePos) {
            cacheRuns[cachePos] = buffer.readByte((byte)54);
        }

        // Uses the same layout as above for the hueData runs: their value bytes start at cachePos
        // and are read later.
        buffer.position += 1;
        ++cacheLen;
        cachePos = buffer.position;
        buffer.position += cacheLen;

        int groupLen;
        for (groupLen = 0; 0 != buffer.buffer[buffer.position + groupLen]; ++groupLen) {
        }

        byte[] groupRuns = new byte[groupLen];

        for (int j = 0; j < groupLen; ++j) {
            groupRuns[j] = buffer.readByte((byte)96);
        }

        // links[j] is the group index used by run j of groupRuns. Run 0 always uses group 0 and
        // run 1 uses group 1.
        buffer.position += 1;
        ++groupLen;
        byte[] links = new byte[groupLen];
        int groupCount;
        int k;
        int ch;
        if (groupLen > 1) {
            links[1] = 1;
            int link = 1;
            groupCount = 2;

            // A zero byte opens a new group. A nonzero byte names an earlier group, 1-based with
            // the current group left out: with link 2, bytes 1, 2 and 3 map to groups 0, 1 and 3.
            for (int j = 2; j < groupLen; ++j) {
                ch = buffer.readUnsignedByte(-2029456829);
                if (0 == ch) {
                    link = groupCount++;
                } else {
                    if (ch <= link) {
                        ch--;
                    }

                    link = ch;
                }

                links[j] = (byte)link;
            }
        } else {
            // With no runs listed there is a single group, and links[0] stays 0.
            groupCount = groupLen;
        }

        ByteBuffer2[] groups = new ByteBuffer2[groupCount];

        int i;
        // Each group gets an optional tempData point array (2 bytes per point) and an optional
        // data array with one extra pair. data[1] is preset to 64 as the value of the first point,
        // at position 0.
        for (i = 0; i < groups.length; ++i) {
            ByteBuffer2 group = groups[i] = new ByteBuffer2();
            ch = buffer.readUnsignedByte(-1637337019);
            if (ch > 0) {
                group.tempData = new byte[2 * ch];
            }

            k = buffer.readUnsignedByte(-1672865013);
            if (k > 0) {
                group.data = new byte[2 + 2 * k];
                group.data[1] = 64;
            }
        }

        byte[] lightKeys;
        int repeatPos;
        // Point counts for the two key curves. A zero count leaves that curve null and skips its
        // later sections.
        int hueCount = buffer.readUnsignedByte(-1491367998);
        lightKeys = hueCount > 0 ? new byte[2 * hueCount] : null;
        repeatPos = buffer.readUnsignedByte(-1705585660);
        byte[] hueKeys = repeatPos > 0 ? new byte[repeatPos * 2] : null;

        int repeatLen;
        for (repeatLen = 0; 0 != buffer.buffer[buffer.position + repeatLen]; ++repeatLen) {
        }

        byte[] repeatRuns = new byte[repeatLen];

        for (int r = 0; r < repeatLen; ++r) {
            repeatRuns[r] = buffer.readByte((byte)15);
        }

        buffer.position += 1;
        ++repeatLen;
        int sizeAccum = 0;

        // Low bytes and then high bytes of sizeData are delta-coded across the 128 entries: bytes
        // 3, 0, 2 give 3, 3, 5.
        for (i = 0; i < 128; ++i) {
            sizeAccum += buffer.readUnsignedByte(-1320148351);
            this.sizeData[i] = (short)sizeAccum;
        }

        int sizeHigh = 0;

        for (i = 0; i < 128; ++i) {
            sizeHigh += buffer.readUnsignedByte(-649857359);
            this.sizeData[i] += sizeHigh << 8;
        }

        int runRemain = 0;
        int repeatPos2 = 0;
        int flagValue = 0;

        // Each run of repeatRuns shares one flag, read at the run's start. Once the list is used
        // up, the last run gets -1, never reaches 0, and covers all remaining entries.
        for (i = 0; i < 128; ++i) {
            if (0 == runRemain) {
                if (repeatPos2 < repeatRuns.length) {
                    runRemain = repeatRuns[repeatPos2++];
                } else {
                    runRemain = -1;
                }

                flagValue = buffer.readVarIntLength((byte)-88);
            }

            // Bit 1 of flagValue-1 becomes bit 15 of sizeData: flag 3 gives (2 & 2) << 14 =
            // 0x8000, and flag 1 gives 0.
            this.sizeData[i] += (flagValue - 1 & 2) << 14;
            this.pieceFlags[i] = flagValue;
            --runRemain;
        }

        int pieceRemain = 0;
        int pieceRunPos = 0;
        int shadowValue = 0;

        // This loop and the next two visit only entries with a nonzero flag, so their runs count
        // only those entries. shadowData takes the stored byte minus 1.
        for (i = 0; i < 128; ++i) {
            if (this.pieceFlags[i] != 0) {
                if (0 == pieceRemain) {
                    if (pieceRunPos < pieceRuns.length) {
                        pieceRemain = pieceRuns[pieceRunPos++];
                    } else {
                        pieceRemain = -1;
                    }

                    shadowValue = buffer.buffer[groupPos++] - 1;
                }

                this.shadowData[i] = (byte)shadowValue;
                --pieceRemain;
            }
        }

        int cacheRemain = 0;
        int cacheRunPos = 0;
        int hueValue = 0;

        for (i = 0; i < 128; ++i) {
            if (this.pieceFlags[i] != 0) {
                if (0 == cacheRemain) {
                    if (cacheRunPos < cacheRuns.length) {
                        cacheRemain = cacheRuns[cacheRunPos++];
                    } else {
                        cacheRemain = -1;
                    }

                    // The + binds before <<, so a byte b gives (b + 16) * 4: 0 gives 64 and 16
                    // gives 128.
                    hueValue = buffer.buffer[cachePos++] + 16 << 2;
                }

                this.hueData[i] = (byte)hueValue;
                --cacheRemain;
            }
        }

        int groupRemain = 0;
        int groupRunPos = 0;
        ByteBuffer2 currentGroup = null;

        for (i = 0; i < 128; ++i) {
            if (this.pieceFlags[i] != 0) {
                if (0 == groupRemain) {
                    // The group is picked from links by run number before the run index advances,
                    // so all entries of one run share the same ByteBuffer2 object.
                    currentGroup = groups[links[groupRunPos]];
                    if (groupRunPos < groupRuns.length) {
                        groupRemain = groupRuns[groupRunPos++];
                    } else {
                        groupRemain = -1;
                    }
                }

                this.pieceGroups[i] = currentGroup;
                --groupRemain;
            }
        }

        int repeatRemain = 0;
        int repeatPos3 = 0;
        int lightValue = 0;

        // Uses the same runs as the flag loop. A byte is read (and stored plus 1) only when the
        // run's first entry has a positive flag; otherwise the previous value, 0 at the start,
        // carries over.
        for (i = 0; i < 128; ++i) {
            if (0 == repeatRemain) {
                if (repeatPos3 < repeatRuns.length) {
                    repeatRemain = repeatRuns[repeatPos3++];
                } else {
                    repeatRemain = -1;
                }

                if (this.pieceFlags[i] > 0) {
                    lightValue = buffer.readUnsignedByte(-624312379) + 1;
                }
            }

            this.lightData[i] = (byte)lightValue;
            --repeatRemain;
        }

        // pieceCount is stored minus 1, so 0 in the stream means 1.
        this.pieceCount = buffer.readUnsignedByte(70011717) + 1;
        int h1;

        for (h1 = 0; h1 < groupCount; ++h1) {
            ByteBuffer2 group = groups[h1];
            if (group.tempData != null) {
                // Point values (odd indices) are read before any positions; tempData values fill
                // every pair.
                for (k = 1; k < group.tempData.length; k += 2) {
                    group.tempData[k] = buffer.readByte((byte)68);
                }
            }

            if (null != group.data) {
                // A group with count 3 has an 8-byte array. Only indices 3 and 5 are read here:
                // index 1 holds the preset 64 and index 7 stays 0, so the envelope ends at 0.
                for (k = 3; k < group.data.length - 2; k += 2) {
                    group.data[k] = buffer.readByte((byte)99);
                }
            }
        }

        if (lightKeys != null) {
            for (h1 = 1; h1 < lightKeys.length; h1 += 2) {
                lightKeys[h1] = buffer.readByte((byte)58);
            }
        }

        if (null != hueKeys) {
            for (h1 = 1; h1 < hueKeys.length; h1 += 2) {
                hueKeys[h1] = buffer.readByte((byte)16);
            }
        }

        for (h1 = 0; h1 < groupCount; ++h1) {
            ByteBuffer2 group = groups[h1];
            if (null != group.data) {
                int acc = 0;

                // Positions are cumulative with a minimum step of 1, so they strictly increase
                // from position 0 at index 0: bytes 4, 0 give 5, 6.
                for (k = 2; k < group.data.length; k += 2) {
                    acc = acc + 1 + buffer.readUnsignedByte(-1515946908);
                    group.data[k] = (byte)acc;
                }
            }
        }

        for (h1 = 0; h1 < groupCount; ++h1) {
            ByteBuffer2 group = groups[h1];
            if (null != group.tempData) {
                int acc = 0;

                for (k = 2; k < group.tempData.length; k += 2) {
                    acc = acc + 1 + buffer.readUnsignedByte(-1229847721);
                    group.tempData[k] = (byte)acc;
                }
            }
        }

        int prevKey;
        int level;
        int lerp;
        byte prevValue;
        int interp;
        byte nextKey;
        byte nextValue;
        int value;
        int slope;
        int nextSlope;
        if (null != lightKeys) {
            // The first key is read as is and each later key adds 1 plus the byte, so keys
            // increase. Each key is kept in a byte.
            level = buffer.readUnsignedByte(-2125528679);
            lightKeys[0] = (byte)level;

            for (h1 = 2; h1 < lightKeys.length; h1 += 2) {
                level = 1 + level + buffer.readUnsignedByte(-797644892);
                lightKeys[h1] = (byte)level;
            }

            prevKey = lightKeys[0];
            prevValue = lightKeys[1];

            // Entries below the first key are scaled by value/64 with rounding: entry 100 with
            // value 32 gives (3200 + 32) >> 6 = 50.
            for (h1 = 0; h1 < prevKey; ++h1) {
                this.lightData[h1] = (byte)(this.lightData[h1] * prevValue + 32 >> 6);
            }

            for (h1 = 2; h1 < lightKeys.length; h1 += 2) {
                nextKey = lightKeys[h1];
                nextValue = lightKeys[h1 + 1];
                // Between two keys, the numerator starts at prevValue times the span plus half a
                // span and moves by nextValue - prevValue per entry. HeapNode.lerp reduces it
                // against the span to the factor applied.
                interp = (nextKey - prevKey) / 2 + prevValue * (nextKey - prevKey);

                for (int t = prevKey; t < nextKey; ++t) {
                    lerp = HeapNode.lerp(interp, nextKey - prevKey, (byte)50);
                    this.lightData[t] = (byte)(this.lightData[t] * lerp + 32 >> 6);
                    interp += nextValue - prevValue;
                }

                prevKey = nextKey;
                prevValue = nextValue;
            }

            // Entries from the last key up to 127 use the last key's value.
            for (h1 = prevKey; h1 < 128; ++h1) {
                this.lightData[h1] = (byte)(32 + prevValue * this.lightData[h1] >> 6);
            }

            Object cleared = null;
        }

        if (null != hueKeys) {
            level = buffer.readUnsignedByte(93215019);
            hueKeys[0] = (byte)level;

            for (h1 = 2; h1 < hueKeys.length; h1 += 2) {
                level = level + 1 + buffer.readUnsignedByte(-117075627);
                hueKeys[h1] = (byte)level;
            }

            prevKey = hueKeys[0];
            // Hue curve values are doubled and added to the unsigned entry, then clamped to
            // 0..128: entry 64 with value -10 gives 64 - 20 = 44.
            slope = hueKeys[1] << 1;

            for (h1 = 0; h1 < prevKey; ++h1) {
                value = slope + (this.hueData[h1] & 255);
                if (value < 0) {
                    value = 0;
                }

                if (value > 128) {
                    value = 128;
                }

                this.hueData[h1] = (byte)value;
            }

            for (h1 = 2; h1 < hueKeys.length; h1 += 2) {
                nextKey = hueKeys[h1];
                nextSlope = hueKeys[h1 + 1] << 1;
                // Interpolated the same way as the light curve, but the result is added instead of
                // multiplied.
                interp = (nextKey - prevKey) / 2 + (nextKey - prevKey) * slope;

                for (k = prevKey; k < nextKey; ++k) {
                    lerp = HeapNode.lerp(interp, nextKey - prevKey, (byte)29);
                    value = lerp + (this.hueData[k] & 255);
                    if (value < 0) {
                        value = 0;
                    }

                    if (value > 128) {
                        value = 128;
                    }

                    this.hueData[k] = (byte)value;
                    interp += nextSlope - slope;
                }

                prevKey = nextKey;
                slope = nextSlope;
            }

            for (h1 = prevKey; h1 < 128; ++h1) {
                value = slope + (this.hueData[h1] & 255);
                if (value < 0) {
                    value = 0;
                }

                if (value > 128) {
                    value = 128;
                }

                this.hueData[h1] = (byte)value;
            }

            Object cleared = null;
        }

        // Per-group scalars follow, and some are present only when an earlier field applies:
        // readPos only with tempData, checksum only with data, writePos only when stringCount is
        // above 0.
        for (h1 = 0; h1 < groupCount; ++h1) {
            groups[h1].stringCount = buffer.readUnsignedByte(-1139017837);
        }

        for (h1 = 0; h1 < groupCount; ++h1) {
            ByteBuffer2 group = groups[h1];
            if (group.tempData != null) {
                group.readPos = buffer.readUnsignedByte(-622806913);
            }

            if (null != group.data) {
                group.checksum = buffer.readUnsignedByte(-1955665710);
            }

            if (group.stringCount > 0) {
                group.writePos = buffer.readUnsignedByte(-385971336);
            }
        }

        for (h1 = 0; h1 < groupCount; ++h1) {
            groups[h1].bitOffset = buffer.readUnsignedByte(-1878645854);
        }

        // offset is read only when bitOffset is positive, and limit only when offset is positive.
        for (h1 = 0; h1 < groupCount; ++h1) {
            ByteBuffer2 group = groups[h1];
            if (group.bitOffset > 0) {
                group.offset = buffer.readUnsignedByte(-700289014);
            }
        }

        for (h1 = 0; h1 < groupCount; ++h1) {
            ByteBuffer2 group = groups[h1];
            if (group.offset > 0) {
                group.limit = buffer.readUnsignedByte(-1034356994);
            }
        }
    }


    /**
     * Walks the set bits of pieceSet range by range, from nextSetBit to nextClearBit, and loads
     * each set entry whose flag is still nonzero. It returns false when any lookup is detached.
     * Those entries keep their flags, so a later call retries them.
     */
    boolean loadPieces(SoundCache cache, BitSet pieceSet, byte unused) {
        boolean complete = true;
        int lastFlag = 0;
        LazyLoader loader = new LazyLoader();

        int end;
        for (int nextSetBit = pieceSet.nextSetBit(0); -1 != nextSetBit; nextSetBit = pieceSet.nextSetBit(end)) {
            end = pieceSet.nextClearBit(nextSetBit);

            for (int bit = nextSetBit; bit < end; ++bit) {
                if (pieceSet.get(bit)) {
                    int flag = this.pieceFlags[bit];
                    if (0 != flag) {
                        // A loader is looked up only when the flag differs from the last one seen,
                        // including across ranges. Consecutive entries with the same code share
                        // one loader.
                        if (flag != lastFlag) {
                            lastFlag = flag;
                            // The code minus 1 splits into a source bit and an id. Flag 9 gives 8,
                            // bit 0 clear, so getSound(2); flag 6 gives 5, bit 0 set, so
                            // getEntry(1). Bit 1 is the bit copied into sizeData.
                            flag--;
                            if (0 == (flag & 1)) {
                                loader = new LazyLoader(cache.getSound(flag >> 2, -188177735));
                            } else {
                                loader = cache.getEntry(flag >> 2, (byte)8);
                            }

                            if (loader.isDetached(378003017)) {
                                complete = false;
                            } else {
                                this.loadedPieces.add(this.loadedPieces.size(), loader);
                            }
                        }

                        // Clearing the flag marks the entry done, so later calls skip it.
                        if (!loader.isDetached(2054434749)) {
                            this.pieces[bit] = loader;
                            this.pieceFlags[bit] = 0;
                        }
                    }
                }
            }
        }

        return complete;
    }


    /**
     * loadPieces reads pieceFlags, so it must not be called after this.
     */
    void clearIndices(int unused) {
        this.pieceFlags = null;
    }


    /**
     * client.musicTrack is updated on every call. With -1 and hasFocus2 off, the sequence is
     * stopped. A different id with nonzero music volume and hasFocus2 off stores the id, sets
     * fadeTimer to the volume, uses GameState.menuFont as the scene and resets pendingCount. Any
     * other input only changes musicTrack.
     */
    static void switchWorld(int world, byte unused) {
        if (-1 == world && !client.hasFocus2) {
            ClientState.sceneLoader.stopSequence(1496424318);
            ClientState.worldState = 1;
            DepthComparator.scene = null;
        } else if (-1 != world && world != client.musicTrack && 0 != Bootstrap.preferences.getMusicVolume((byte)-54) && !client.hasFocus2) {
            ResourceRequest request = GameState.menuFont;
            int count = Bootstrap.preferences.getMusicVolume((byte)-73);
            ClientState.worldState = 1;
            DepthComparator.scene = request;
            BitFlags.total = world;
            ClientState.pendingCount = 0;
            ClientState.fadeTimer = count;
            GcMonitor.enabled = false;
            VarBitEntry.sweepCounter = 2;
        }

        client.musicTrack = world;
    }


}
