/*
 * Loads one cache archive in two stages. First it gets the archive's index, checked against a CRC
 * and an extra value, then it fetches each group, preferring a copy in the local secondary store
 * and otherwise requesting it through Notifier.notifyGroup. Store replies come back through
 * receiveResponse, while data passed to receiveData is parsed and queued on RequestWorker for
 * writing to the matching store. state becomes 1 when the reply for the last group queued by
 * prepareBlocks arrives, or at once without a secondary store; markFailed sets 2 and empties every
 * table.
 */
package unnamed;

import java.util.zip.CRC32;

public class ResourceRequest extends Archive{

    /**
     * primaryStore holds the archive's index and secondaryStore its groups; either may be null,
     * which skips local reads and writes for that part.
     */
    public ResourceRequest(FileStore secondaryStore, FileStore primaryStore, int archiveId, boolean archiveSetting, boolean archiveMode, boolean loadAllGroups, boolean allowPartial) {
        super(archiveSetting, archiveMode);
        this.loadAll = false;
        this.pendingBlock = -1;
        this.partial = false;
        this.secondaryListener = secondaryStore;
        this.primaryListener = primaryStore;
        this.fileId = archiveId;
        this.loadAll = loadAllGroups;
        this.partial = allowPartial;
        EventQueue2.register(this, this.fileId, (byte) -118);
        // The master index (archive 255, group 255) holds every archive's checksum: the first archive
        // asks the cache service for it, and one made after it arrived takes its checksum at once.
        if (null == ScriptCache.buffer) {
            Notifier.notifyGroup(null, 255, 255, 0, (byte) 0, true, 636317175);
        } else {
            ResourceResolver.writeHeader(this, this.fileId, 1614804410);
        }
    }

    public boolean isComplete(int ignored) { return this.state == 1; }

    /**
     * Reports 100 when loaded, or when failed with partial allowed, and 99 once the index is
     * parsed. Before that it gives what PoolEntry.computeBarWidth reports for this archive under
     * archive 255, capped at 99 so only a finished load shows 100.
     */
    public int getStatusPercent(int ignored) {
        if (this.state != 1 && (!this.partial || this.state != 2)) {
            if (null != this.rawGroups) {
                return 99;
            } else {
                int percent = PoolEntry.computeBarWidth(255, this.fileId, -1844218282);
                if (percent >= 100) {
                    percent = 99;
                }

                return percent;
            }
        } else {
            return 100;
        }
    }

    @Override
    void onGroupReady(int groupId, int ignored) { Scheduler.schedule(this.fileId, groupId, (byte) -81); }

    /**
     * A group already confirmed in the secondary store is read back from it; otherwise it is
     * requested with its expected CRC.
     */
    @Override
    void prefetch(int groupId, byte ignored) {
        if (null != this.secondaryListener && this.blockReady != null && this.blockReady[groupId]) {
            RowSpans.sendCached(groupId, this.secondaryListener, this, (byte) -52);
        } else {
            Notifier.notifyGroup(this, this.fileId, groupId, this.groupCrcs[groupId], (byte) 2, true, 636317175);
        }
    }

    /**
     * Every table becomes an empty array, so getProgress sees zero groups and reports 100.
     */
    void markFailed(int ignored) {
        this.state = 2;
        this.groupIds = new int[0];
        this.groupCrcs = new int[0];
        this.groupVersions = new int[0];
        this.fileCounts = new int[0];
        this.fileIds = new int[0][];
        this.rawGroups = new Object[0];
        this.files = new Object[0][];
    }

    /**
     * Base64 with = padding over length bytes from offset: each 3 bytes give 4 characters, and a
     * 1- or 2-byte tail gives 2 or 3 characters plus == or =, so 4 bytes encode to 8 characters.
     */
    public static String encodeBase64(byte[] data, int offset, int length, byte ignored) {
        StringBuilder builder = new StringBuilder();

        for(int index = offset; index < offset + length; index += 3) {
            int first = data[index] & 255;
            builder.append(Base64Table.alphabet[first >>> 2]);
            if (index < offset + length - 1) {
                int second = data[1 + index] & 255;
                builder.append(Base64Table.alphabet[(first & 3) << 4 | second >>> 4]);
                if (index < offset + length - 2) {
                    int third = data[2 + index] & 255;
                    builder.append(Base64Table.alphabet[(second & 15) << 2 | third >>> 6]).append(Base64Table.alphabet[third & 63]);
                } else {
                    builder.append(Base64Table.alphabet[(second & 15) << 2]).append("=");
                }
            } else {
                builder.append(Base64Table.alphabet[(first & 3) << 4]).append("==");
            }
        }

        return builder.toString();
    }

    /**
     * Records the CRC and extra value the index must match. The index is then read from the
     * primary store if there is one, or otherwise requested as group fileId of archive 255.
     */
    void setChecksum(int crc, int extra, int ignored) {
        this.expectedCrc = crc;
        this.expectedExtra = extra;
        if (null != this.primaryListener) {
            RowSpans.sendCached(this.fileId, this.primaryListener, this, (byte) -126);
        } else {
            Notifier.notifyGroup(this, 255, this.fileId, this.expectedCrc, (byte) 0, true, 636317175);
        }

    }

    /**
     * With isIndex, data is the index: it is accepted only before the load completes, queued for
     * the primary store under the archive id, then parsed. Otherwise it is a group; its two
     * trailing bytes are overwritten with the group version, it is queued for the secondary store,
     * and with keepData it is decoded into rawGroups.
     */
    public void receiveData(int groupId, byte[] data, boolean isIndex, boolean keepData, int ignored) {
        if (isIndex) {
            if (this.state == 1) {
                throw new RuntimeException();
            }

            if (this.primaryListener != null) {
                int archiveId = this.fileId;
                FileStore store = this.primaryListener;
                CachedBuffer buffer = new CachedBuffer();
                buffer.type = 0;
                buffer.key = (long)archiveId;
                buffer.data = data;
                buffer.store = store;
                synchronized(RequestWorker.requestQueue) {
                    RequestWorker.requestQueue.addLast(buffer);
                }

                LoaderUtil.startKeepAlive(2066631407);
            }

            this.loadIndex(data, (byte) 35);
            this.prepareBlocks(-914221484);
        } else {
            // the last two bytes carry the group version
            data[data.length - 2] = (byte)(this.groupVersions[groupId] >> 8);
            data[data.length - 1] = (byte)this.groupVersions[groupId];
            if (null != this.secondaryListener) {
                FileStore store = this.secondaryListener;
                CachedBuffer buffer = new CachedBuffer();
                buffer.type = 0;
                buffer.key = (long)groupId;
                buffer.data = data;
                buffer.store = store;
                synchronized(RequestWorker.requestQueue) {
                    RequestWorker.requestQueue.addLast(buffer);
                }

                LoaderUtil.startKeepAlive(2024632271);
                this.blockReady[groupId] = true;
            }

            if (keepData) {
                this.rawGroups[groupId] = WidgetAnimator.decodeBuffer(data, false, 1467572188);
            }
        }

    }

    /**
     * Handles store replies: from the primary store the reply is the index, and from the secondary
     * store it is a group. Missing or failing data is requested again, which for groups happens
     * only when loadAll or priority is set.
     */
    public void receiveResponse(FileStore source, int groupId, byte[] data, boolean priority, int ignored) {
        if (this.primaryListener == source) {
            if (this.state == 1) {
                throw new RuntimeException();
            }

            if (data == null) {
                Notifier.notifyGroup(this, 255, this.fileId, this.expectedCrc, (byte) 0, true, 636317175);
                return;
            }

            crc2.reset();
            crc2.update(data, 0, data.length);
            // The CRC covers the whole stored index, before decompression.
            int crc = (int)crc2.getValue();
            if (crc != this.expectedCrc) {
                Notifier.notifyGroup(this, 255, this.fileId, this.expectedCrc, (byte) 0, true, 636317175);
                return;
            }

            PacketBuffer2 buffer = new PacketBuffer2(Model.decompress(data, 469671388));
            int format = buffer.readUnsignedByte(-571624629);
            // Only index formats 5 and 6 are accepted; format 6 adds the extra int compared with
            // expectedExtra.
            if (5 != format && format != 6) {
                throw new RuntimeException(format + "," + this.fileId + "," + groupId);
            }

            int extra = 0;
            if (format >= 6) {
                extra = buffer.readInt(115859391);
            }

            if (this.expectedExtra != extra) {
                Notifier.notifyGroup(this, 255, this.fileId, this.expectedCrc, (byte) 0, true, 636317175);
                return;
            }

            this.loadIndex(data, (byte) 2);
            this.prepareBlocks(-1691266995);
        } else {
            // The reply for the last group queued by prepareBlocks ends the initial check, even
            // when that group fails below.
            if (!priority && this.pendingBlock == groupId) {
                this.state = 1;
            }

            // Two bytes or fewer cannot hold any data beyond the version trailer.
            if (data == null || data.length <= 2) {
                this.blockReady[groupId] = false;
                if (this.loadAll || priority) {
                    Notifier.notifyGroup(this, this.fileId, groupId, this.groupCrcs[groupId], (byte) 2, priority, 636317175);
                }

                return;
            }

            crc2.reset();
            crc2.update(data, 0, data.length - 2);
            int crc = (int)crc2.getValue();
            // The version is a big-endian trailer, so bytes 0x01 0x2C give 300; the CRC covers
            // everything before it.
            int version = (data[data.length - 1] & 255) + ((data[data.length - 2] & 255) << 8);
            if (crc != this.groupCrcs[groupId] || this.groupVersions[groupId] != version) {
                this.blockReady[groupId] = false;
                if (this.loadAll || priority) {
                    Notifier.notifyGroup(this, this.fileId, groupId, this.groupCrcs[groupId], (byte) 2, priority, 636317175);
                }

                return;
            }

            this.blockReady[groupId] = true;
            if (priority) {
                this.rawGroups[groupId] = WidgetAnimator.decodeBuffer(data, false, 1467572188);
            }
        }

    }

    void prepareBlocks(int ignored) {
        // One flag per group, all false until a checked copy is found.
        this.blockReady = new boolean[this.rawGroups.length];

        for(int index = 0; index < this.blockReady.length; ++index) {
            this.blockReady[index] = false;
        }

        if (this.secondaryListener == null) {
            this.state = 1;
        } else {
            this.pendingBlock = -1;

            // Queues a local read for each group with files; pendingBlock ends as the highest such
            // index.
            for(int index = 0; index < this.blockReady.length; ++index) {
                if (this.fileCounts[index] > 0) {
                    MapObject.queueMessage(index, this.secondaryListener, this, 1736971993);
                    this.pendingBlock = index;
                }
            }

            if (-1 == this.pendingBlock) {
                this.state = 1;
            }

        }
    }

    /**
     * A group counts as 100 once decoded or marked ready; otherwise it takes whatever
     * PoolEntry.computeBarWidth reports for it.
     */
    @Override
    int getGroupPercent(int groupId, int ignored) {
        if (this.rawGroups[groupId] != null) {
            return 100;
        } else if (this.blockReady[groupId]) {
            return 100;
        } else {
            return PoolEntry.computeBarWidth(this.fileId, groupId, -1064511123);
        }
    }

    public boolean isBlockReady(int groupId, byte ignored) { return this.blockReady[groupId]; }

    public boolean hasBlockData(int groupId, int ignored) { return this.getFileIds(groupId, 446891489) != null; }

    /**
     * Weighs each group with files at 100: groups at 100 and 50 give 150*100/200 = 75, and having
     * no such groups gives 100.
     */
    public int getProgress(int ignored) {
        int total = 0;
        int done = 0;

        for(int groupId = 0; groupId < this.rawGroups.length; ++groupId) {
            if (this.fileCounts[groupId] > 0) {
                total += 100;
                done += this.getGroupPercent(groupId, 36647456);
            }
        }

        if (0 == total) {
            return 100;
        } else {
            return done * 100 / total;
        }
    }

    /**
     * Returns false when the file's bytes are unavailable; otherwise hands them to
     * ArchiveReader.decode.
     */
    public static boolean loadArchive(CacheArchive archive, int fileId, int ignored) {
        byte[] bytes = archive.getFileBytes(fileId, 1268271221);
        if (null == bytes) {
            return false;
        } else {
            ArchiveReader.decode(bytes, -288503679);
            return true;
        }
    }

    /**
     * Quicksorts keys from low to high inclusive, moving values in step so each value stays paired
     * with its key. The middle element is the pivot, parked at high during partitioning.
     */
    public static void sortByKey(String[] keys, short[] values, int low, int high, int ignored) {
        if (low < high) {
            int mid = (high + low) / 2;
            int store = low;
            String pivot = keys[mid];
            keys[mid] = keys[high];
            keys[high] = pivot;
            short pivotValue = values[mid];
            values[mid] = values[high];
            values[high] = pivotValue;

            for(int index = low; index < high; ++index) {
                // Null keys sort after all others. Keys equal to the pivot go left only at odd
                // indices, which splits runs of duplicates between both sides.
                if (null == pivot || keys[index] != null && keys[index].compareTo(pivot) < (index & 1)) {
                    String tmpKey = keys[index];
                    keys[index] = keys[store];
                    keys[store] = tmpKey;
                    short tmpValue = values[index];
                    values[index] = values[store];
                    values[store++] = tmpValue;
                }
            }

            keys[high] = keys[store];
            keys[store] = pivot;
            values[high] = values[store];
            values[store] = pivotValue;
            sortByKey(keys, values, low, store - 1, 1225390404);
            sortByKey(keys, values, store + 1, high, 1898500195);
        }

    }

    /**
     * Shared by all instances and reset before each use.
     */
    static CRC32 crc2 = new CRC32();
    boolean loadAll;
    boolean partial;
    /**
     * Index of the last group queued for a local read, or -1 when none.
     */
    int pendingBlock;
    int expectedExtra;
    int expectedCrc;
    int fileId;
    FileStore primaryListener;
    FileStore secondaryListener;
    static int sequenceCounter;
    /**
     * Per group: set when a checked copy is found in the secondary store or new data is queued for
     * it.
     */
    volatile boolean[] blockReady;
    /**
     * 1 means complete and 2 failed; any other value means still loading.
     */
    volatile int state;
}
