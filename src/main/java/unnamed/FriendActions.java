/*
 * Ties a VorbisDecoder to a ByteRange behind a ReentrantLock made per instance. Its static code
 * mostly serves player interaction: applyFriendOption scans the visible player list for a display
 * name and queues the matching player-option packet on the client connection. When no player
 * matches, it reports an error.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantLock;

public class FriendActions {

	static Context widgetIndex;

    static IndexedSprite[] animCaches;

    ByteRange state;
    VorbisDecoder owner;

    ReentrantLock lock;

    FriendActions(VorbisDecoder owner, ByteRange state) {
        this.owner = owner;
        this.state = state;
        this.lock = new ReentrantLock();
    }

    static void sendStateUpdate(int unused) {
        IndexedHeapQueue.setLimit(24, (byte) 0);
        IntKeyedCache.setServerInfo(GameConstants.serverInfoLine1, GameConstants.serverInfoLine2, GameConstants.serverInfoLine3, -270352835);
    }

    /**
     * Every argument is ignored; the result is always 2.
     */
    static int getAccessLevel(int index, ComponentDef componentDef, boolean flag, byte mode) {
        return 2;
    }

    static void applyFriendOption(int mode, String name, int extra) {
        // Each tileRotations entry is used as an index into client.players, and only the first
        // tileCount entries are visited.
        final int count = ScriptRunner.tileCount;
        final int[] tileRotations = ScriptRunner.tileRotations;

        boolean found = false;
        // The name is wrapped once in an EncodedName so that each player's displayName can be
        // compared with equals.
        final EncodedName encodedName = new EncodedName(name, CollisionMap2.lastTile);

        for(int idx = 0; idx < count; idx++) {
            final Player player = client.players[tileRotations[idx]];

            // Skips empty slots, the local player and players without a display name.
            if(player != null && Projectile.localPlayer != player && null != player.displayName && player.displayName.equals(encodedName)) {
                // Modes 1, 4, 6 and 7 each build their own packet holding a zero byte and the
                // player index, with a different write order and byte transform; any other mode
                // sends nothing but still counts as found.
                if(mode == 1) {
                    final PoolEntry entry = LocType.createLoader(ModelType.playerOption1, client.connection.sessionId, -2037937064);
                    entry.payload.writeByteSub128(0, (byte) 62);
                    entry.payload.writeShortAddBE(tileRotations[idx], 1830886817);
                    client.connection.queuePacket(entry, -553814122);
                } else if(4 == mode) {
                    final PoolEntry entry = LocType.createLoader(ModelType.playerOption4, client.connection.sessionId, -2106817133);
                    entry.payload.writeShortLE(tileRotations[idx], -1140546930);
                    entry.payload.writeByteAdd128(0, -287614417);
                    client.connection.queuePacket(entry, -1754627574);
                } else if(mode == 6) {
                    final PoolEntry entry = LocType.createLoader(ModelType.playerOption6, client.connection.sessionId, -2110477161);
                    entry.payload.writeByteNeg(0, -221551174);
                    entry.payload.writeShort(tileRotations[idx], (short) 3408);
                    client.connection.queuePacket(entry, -823858509);
                } else if(7 == mode) {
                    final PoolEntry entry = LocType.createLoader(ModelType.playerOption7, client.connection.sessionId, -1983738044);
                    entry.payload.writeByte(0, (byte) -35);
                    entry.payload.writeShortAddLE(tileRotations[idx], (byte) -9);
                    client.connection.queuePacket(entry, -1017968724);
                }

                // Stopping at the first match means at most one packet is queued per call.
                found = true;
                break;
            }
        }

        // The error text is the not-found prefix followed by the name exactly as given.
        if(!found) {
            MapUtil.reportError(4, "", GameConstants.notFoundPrefix + name, 1359097428);
        }
    }

}
