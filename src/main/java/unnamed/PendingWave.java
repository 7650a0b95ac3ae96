package unnamed;

/**
 * Pairs a loaded sound piece with the channel that queued it; WaveFlusher drains these.
 */
public class PendingWave {
    static ResourceRequest sharedFactory;
    LazyLoader sound;
    int channel;

    PendingWave(int channel, LazyLoader sound) {
        this.channel = channel;
        this.sound = sound;
    }
}
