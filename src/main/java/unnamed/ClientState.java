/*
 * Holds client-wide static state: cache archives, a map sound cache, revision counters starting at
 * -1, a pending-request list, and the world state and fade timer that TextureSet.switchWorld sets.
 * Its helpers queue a move from the local player's tile, memoize varp types read from config group
 * 16, and write the preferences file.
 */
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
    static Model3 loadTask;


    static {
        executor = null;
        nextRevision = -1;
        lastRevision = -1;
        pendingRequests = new ArrayList();
    }


    static void queueMoveTo(int objectId, TilePos target, boolean z, byte unused) {
        MapObject mapObject = ScreenUtil.getSoundEffect(-1958985046).lookup(objectId, 624337040);
        int frame = Projectile.localPlayer.pathDirection;
        // tileX and tileY are shifted right by 7 (divided by 128) and offset by the region base,
        // so tileX 640 with CameraState.baseX 3200 gives x 3205.
        int x = CameraState.baseX + (Projectile.localPlayer.tileX >> 7);
        int y = Bounds.baseY + (Projectile.localPlayer.tileY >> 7);
        TilePos origin = new TilePos(frame, x, y);
        ScreenUtil.getSoundEffect(846198627).queueMove(mapObject, origin, target, z, -165030305);
    }



    // The types of varps, from group 16 of the config archive.
    static final ObjectCache varpTypes = new ObjectCache(64);

    /**
     * The type of varp id (opcode 5 of its definition, 0 when absent), or null when the varp has
     * no definition.
     */
    static Integer getVarpType(int id, int unused) {
        Integer type = (Integer) varpTypes.get((long) id);
        if (type == null) {
            byte[] data = WavLoadThreadFactory.threadPool.getFile(16, id, 0);
            // A missing file is not cached, so it is read from the archive again on every call.
            if (data == null) {
                return null;
            }
            PacketBuffer2 buffer = new PacketBuffer2(data);
            int value = 0;
            // Only opcode 5 takes an operand (an unsigned short); other opcodes read nothing, and
            // a repeated 5 keeps its last value.
            for (int opcode; (opcode = buffer.readUnsignedByte(0)) != 0;) {
                if (opcode == 5) {
                    value = buffer.readUnsignedShort(0);
                }
            }
            type = value;
            varpTypes.put(type, (long) id);
        }
        return type;
    }

    // Writes the client preferences to the preferences file; a failure leaves the old file.
    static void savePreferences(int unused) {
        LimitedFile file = null;
        try {
            file = Effects.openFile("", ReleaseStage.configCache.configName, true, (byte) 0);
            PacketBuffer2 data = Bootstrap.preferences.encode(0);
            file.write(data.buffer, 0, data.position, (byte) 0);
        } catch (Exception e) {
            ;
        }
        // Closing has its own try so the file is still closed after a failed encode or write;
        // every exception is swallowed, so callers cannot tell whether the save worked.
        try {
            if (file != null) {
                file.closeFile(true, 0);
            }
        } catch (Exception e) {
            ;
        }
    }
}
