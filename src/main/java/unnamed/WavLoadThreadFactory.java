/*
 * Holds static cache handles and a tile flag table, and creates threads that all share one fixed
 * name. markBlockedTiles reads a packed stream of location ids and their placements with
 * PacketBuffer2. It asks each in-range location's definition whether all its models are present,
 * adding each missing one to client.progress2 and returning false if any is missing.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

final class WavLoadThreadFactory implements ThreadFactory {
    public static CacheArchive threadPool;
    static boolean loadingWav = false;
    static byte[][][] tileFlags;
    static CacheArchive wavCache;
    static ResourceRequest wavLoader;


    @Override

    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "OSRS WAV Load");
    }


    static final boolean markBlockedTiles(byte[] data, int baseX, int baseY, byte unused) {
        boolean result = true;
        PacketBuffer2 buffer = new PacketBuffer2(data);
        int locId = -1;

        while (true) {
            // Location ids are delta-coded from -1, so a first delta of 1 gives id 0. A delta of 0
            // ends the stream.
            int delta = buffer.readBigSmart(-385969755);
            if (delta == 0) {
                return result;
            }

            locId += delta;
            int x = 0;
            int inner = 0;

            while (true) {
                // once this location has been checked, the remaining entries are only skipped
                if (inner != 0) {
                    if (buffer.readSmartUnsigned(853014788) == 0) {
                        break;
                    }

                    buffer.readUnsignedByte(-1357593415);
                    continue;
                }

                int step = buffer.readSmartUnsigned(-1255269991);
                if (step == 0) {
                    break;
                }

                // Placements are delta-coded as packed values (step minus 1). x & 63 and (x >> 6)
                // & 63 are the two local coordinates, so x 64 gives localX 0 and localY 1. localY
                // is added to baseX and localX to baseY.
                x += step - 1;
                int localX = x & 63;
                int localY = x >> 6 & 63;
                int attr = buffer.readUnsignedByte(-514161185) >> 2;
                int worldX = localY + baseX;
                int worldY = baseY + localX;
                // Only placements strictly inside 1..102 are checked. Others leave the location
                // unchecked, so its next placement is tried.
                if (worldX > 0 && worldY > 0 && worldX < 103 && worldY < 103) {
                    LocType loc = ItemDefLoader.loadItemDef(locId, -2002135763);
                    // A skipped attribute-22 placement does not mark the location as checked.
                    if (attr == 22 && client.clientPaused && loc.minimapFlag == 0 && 1 != loc.shapeType && !loc.occludes) {
                        continue;
                    }

                    if (!loc.hasAllModels((byte) 119)) {
                        client.progress2++;
                        result = false;
                    }

                    inner = 1;
                }
            }
        }
    }

}
