/*
 * configure copies an archive and several counters into static fields of other classes, sets
 * ClientState.worldState to 1 and resets VarBitEntry.sweepCounter to 10000. The four constants are
 * stateless instances that differ only by identity.
 */
package unnamed;

public class ClientSettings2 {

    ClientSettings2() {
    }

    public static void configure(CacheArchive archive, int bits, int pendingCount, int fadeTimer, boolean enabled, int ignored) {
        ClientState.worldState = 1;
        DepthComparator.scene = archive;
        BitFlags.total = bits;
        ClientState.pendingCount = pendingCount;
        ClientState.fadeTimer = fadeTimer;
        GcMonitor.enabled = enabled;
        VarBitEntry.sweepCounter = 10000;
    }

    static final ClientSettings2 IDLE = new ClientSettings2();
    static final ClientSettings2 LOADING = new ClientSettings2();
    static final ClientSettings2 COMPLETE = new ClientSettings2();
    static final ClientSettings2 ERROR = new ClientSettings2();
}
