package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public class ClientState {
    public static int worldState = 0;
    public static MidiSynthesizer sceneLoader;
    public static CacheArchive cacheQueueA;
    public static CacheArchive cacheQueueB;
    public static CacheArchive cacheQueueC;
    public static int fadeTimer;
    public static int nextRevision;
    public static final List pendingRequests;
    public static int pendingCount;
    public static int lastRevision;
    public static SoundCache mapCache;
    static ThreadPoolExecutor executor;
    static AtomicBoolean running = null;
    static Sprite3 loadTask;


    static {
        executor = null;
        nextRevision = -1;
        lastRevision = -1;
        pendingRequests = new ArrayList();
    }


    /**
     * Sub-coordinates are shifted right by 7 to get tiles, then offset by the base, so subX 640
     * adds tile 5. The origin is the cached player's current tile and frame.
     */
    static void queueMoveTo(int objectId, TilePos target, boolean z, byte unused) {
        MapObject mapObject = ScreenUtil.getSoundEffect(-1958985046).findRegionById(objectId, 624337040);
        int frame = Projectile.playerCache.pathDirection;
        int x = CameraState.baseX + (Projectile.playerCache.fineX >> 7);
        int y = Bounds.defaultSeed + (Projectile.playerCache.fineY >> 7);
        TilePos origin = new TilePos(frame, x, y);
        ScreenUtil.getSoundEffect(846198627).updateTarget(mapObject, origin, target, z, -165030305);
    }


}
