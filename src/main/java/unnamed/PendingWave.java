package unnamed;

/**
 * Pairs a loaded sound piece with its sort key (the tick of its first note), so WaveFlusher
 * requests the earliest ones first.
 */
public class PendingWave {
    static ResourceRequest sharedFactory;
    LazyLoader sound;
    int sortKey;

    PendingWave(int sortKey, LazyLoader sound) {
        this.sortKey = sortKey;
        this.sound = sound;
    }
}
