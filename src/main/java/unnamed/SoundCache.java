/*
 * Caches sound data from two CacheArchives in one 256-slot NodeTable3 keyed by makeKey. Sound
 * effects from indexFile are rendered to a ByteRange on first request and cached, while Vorbis
 * files from dataFile are wrapped in LazyLoader entries. The index-based methods turn a single
 * number into a group/file pair before the lookup. closeWidget works on client widget state
 * instead: it detaches a component, drops its flags and refreshes affected widgets.
 */
package unnamed;

public class SoundCache {

    public SoundCache(CacheArchive indexFile, CacheArchive dataFile) {
        new NodeTable3(256);
        cache = new NodeTable3(256);
        this.indexFile = indexFile;
        this.dataFile = dataFile;
    }

    /**
     * A cache hit is returned even when the budget is spent. A miss with budget[0] <= 0 returns
     * null; otherwise the rendered length is charged against budget[0]. A null budget means no
     * limit.
     */
    ByteRange getSoundData(int group, int file, int[] budget, int dump_me) {
        long cachekey = makeKey(group, file, false, -856659613);

        LazyLoader cacheEntry = (LazyLoader) cache.get(cachekey);
        if (cacheEntry != null) {
            return cacheEntry.getResult((byte) 0);
        } else if (budget != null && budget[0] <= 0) {
            return null;
        }
        SoundEffect effect = SoundEffect.load(indexFile, group, file);
        if (effect == null) {
            return null;
        }
        ByteRange data = effect.createSampleData();
        cache.put(new LazyLoader(data), cachekey);
        if (null != budget) {
            budget[0] -= data.data.length;
        }
        return data;
    }

    LazyLoader getCachedEntry(int group, int file, int dump_me) {
        long cachekey = makeKey(group, file, true, 1193583297);
        LazyLoader cacheEntry = (LazyLoader) cache.get(cachekey);
        if (cacheEntry != null) {
            return cacheEntry;
        }
        VorbisDecoder decoder = VorbisDecoder.load(dataFile, group, file);
        // A file not loaded yet gives a detached entry, left uncached so that a later call retries.
        if (decoder == null) {
            return new LazyLoader();
        }
        cacheEntry = new LazyLoader(decoder);
        cache.put(cacheEntry, cachekey);
        return cacheEntry;
    }

    ByteRange getSoundByIndex(int index, int[] budget, int dump_me) {
        // An archive with one group treats index as a file in group 0. Otherwise index must name a
        // group holding exactly one file, and anything else throws.
        if (indexFile.getGroupCount((byte) -21) == 1) {
            return getSoundData(0, index, budget, -799626706);
        } else if (indexFile.getFileCount(index, 1044627091) == 1) {
            return getSoundData(index, 0, budget, 167256464);
        } else {
            throw new RuntimeException();
        }
    }

    public LazyLoader getEntry(int index, byte dump_me) {
        if (dataFile.getGroupCount((byte) -28) == 1) {
            return getCachedEntry(0, index, 169233455);
        } else if (dataFile.getFileCount(index, -1923231268) == 1) {
            return getCachedEntry(index, 0, 242029744);
        } else {
            throw new RuntimeException();
        }
    }

    public ByteRange getSound(int index, int dump_me) {
        return getSoundByIndex(index, null, -1754927112);
    }

    // Mixes group and file into one key; bit 32 separates Vorbis entries from sound effects.
    long makeKey(int group, int file, boolean vorbis, int dump_me) {
        // Example: group 1, file 2 gives 2 ^ 16 = 18, then 18 | 65536 = 65554. The Vorbis key for
        // the same pair adds 4294967296.
        long key = (long) (file ^ (group << 4 & '\uffff' | group >> 12) | group << 16);
        if (vorbis) {
            key ^= 4294967296L;
        }
        return key;
    }

    CacheArchive dataFile;
    CacheArchive indexFile;

    NodeTable3 cache;

    static final void closeWidget(BitReader2 component, boolean close, byte dump_me) {
        int targetId = component.groupId;
        int groupId = (int) component.key;
        component.unlink();
        if (close) {
            // The close flag only controls clearing the cache slot; flag cleanup and the redraw
            // happen either way.
            CacheKind.clearCacheSlot(targetId, (byte) 17);
        }
        // Drops every flag whose key bits 48-63 hold targetId.
        for (IntValue storage = (IntValue) client.componentFlags.first(); null != storage; storage =
                (IntValue) client.componentFlags.next()) {
            if (targetId == (storage.key >> 48 & 65535L)) {
                storage.unlink();
            }
        }
        Widget comp = SocialManager.getComponent(groupId, 431809298);
        if (null != comp) {
            GlobalState.markRendered(comp, -57239811);
        }
        if (client.rootInterface != -1) {
            TrigTables.refreshModelIfVisible(client.rootInterface, 1, (byte) -27);
        }
    }

}
