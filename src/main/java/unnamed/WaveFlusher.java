/*
 * Runs on the executor loadSong submits it to, asking each queued sound piece for its result in
 * the order of the queue's comparator, until the queue is empty or loadSong sets this song's flag.
 */
package unnamed;

import java.util.PriorityQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

final class WaveFlusher implements Callable {

    final PriorityQueue waves;
    final AtomicBoolean cancelled;

    WaveFlusher(PriorityQueue waves, AtomicBoolean cancelled) {
        this.waves = waves;
        this.cancelled = cancelled;
    }

    @Override
    public Object call() {
        while(!waves.isEmpty() && !cancelled.get()) {
            PendingWave soundTask = (PendingWave) waves.peek();
            // The flag is read only between pieces, so a piece already requested is finished
            // first.
            soundTask.sound.tryGetResult(-497930795);
            waves.remove();
        }
        return null;
    }


    static void forEachSoundSlot(int playerPlane, boolean isDefault, int x, boolean isActive,byte b) {
        if(ActionTable.entries != null) {
            GameUtil.quickSort(0, ActionTable.entries.length - 1, playerPlane, isDefault, x, isActive, -1021092525);
        }
    }

    public static CacheArchive sampleSource;
    static PropertyTable playbackSink;

}
