/*
 * Gathers client-wide static state with the routines that run on session and map changes.
 * resetSession drops cached session data and, if a JS5 socket is open, writes a 4-byte message on
 * it, discarding the socket when the write fails. shiftMapOrigin moves the 104 by 104 loaded area
 * to a new origin and translates every NPC, player, ground item stack, pending spawn and camera
 * value by the same delta. readEntries decodes a counted list of int or string values into a keyed
 * table.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GameState extends LinkNode {

    static ResourceRequest menuFont;
    static Model3[] spriteSheets;
    // Text and progress of the boot screen while the cache loads.
    static String loadText;
    static int loadStage;
    // 1 when a remembered user name was found (MenuAlign.updateChatMode).
    static int chatMode;
    // Pushed by script op 3153.
    static int current;
    // Height of the camera's focus point; the camera code also moves it by keys.
    static int cameraOffset;

    /**
     * Rotates (a, b) by the angle with the given cosine and sine (16.16 fixed point) and returns
     * the first coordinate.
     */
    static int projectCoord(int a, int b, int cos, int sin, int dummy) {
        // For a=2, b=3, cos=65536 and sin=0 the sum is 131072, and shifting right by 16 gives 2;
        // the arithmetic shift rounds negative results down.
        return a * cos + b * sin >> 16;
    }

    // Same as GameStateController.setGameState; client.java switches state under this name.
    static void set(int state, int dummy) {
        GameStateController.setGameState(state, dummy);
    }

    // Joins count strings of the array from start on (script op 37).
    static String concatStrings(String[] strings, int start, int count, int dummy) {
        // The range start to start+count-1 must lie inside the array; a count of 0 gives an empty
        // string.
        StringBuilder builder = new StringBuilder();
        for (int i = start; i < start + count; ++i) {
            builder.append(strings[i]);
        }
        return builder.toString();
    }

    byte[][][] tileHeights;
    int planeCount;
    int sizeX;

    int[] opcodeOffsets;
    int[] lengths;
    int[] values;
    Field[] fields;
    Method[] methods;

    static final NodeTableIterable readEntries(PacketBuffer2 buffer, NodeTableIterable table, int unused) {
        // The count is one unsigned byte, so at most 255 entries are read. A new table is sized
        // from it through nextPowerOfTwo, while a table passed in is reused and added to.
        int count = buffer.readUnsignedByte(63087306);
        if (table == null) {
            int capacity = TileLoadTask.nextPowerOfTwo(count, -2111153708);
            table = new NodeTableIterable(capacity);
        }

        for (int idx = 0; idx < count; idx++) {
            // 1 marks a string entry, anything else an int entry
            int flag = buffer.readUnsignedByte(-879545548) == 1 ? 1 : 0;
            // Each entry is a type byte, a 3-byte key, then either a C string or a 4-byte int.
            int key = buffer.readMedium(1264885343);
            LinkNode node;
            if (flag != 0) {
                node = new ObjectNode(buffer.readCString(1224435060));
            } else {
                node = new IntValue(buffer.readInt(42994068));
            }

            table.put(node, key);
        }

        return table;
    }

    GameState() {
    }

    static void resetSession(byte unused) {
        // Returns at once when no session is active, so a repeated call does nothing.
        if (!SessionState.sessionActive) {
            return;
        }

        CharTables.cache = null;
        SessionState.mapData = null;
        SessionState.objectData = null;
        Resampler.sharedTable = null;
        SessionState.npcData = null;

        SniTlsClient.scriptRunner = null;
        RowSpans.entries = null;
        WidgetAnimator.sharedQueue = null;

        GroundItems.items = null;
        CacheConfig.rightPanel = null;
        VolumeUtil.sceneObjects = null;
        CharTables.logoSprite = null;
        NameTable.names = null;
        CacheConfig.buttonSprite = null;

        InputListeners.fontCache.clear(-888845669);
        ClientState.worldState = 1;
        DepthComparator.scene = null;
        BitFlags.total = -1;
        ClientState.pendingCount = -1;
        ClientState.fadeTimer = 0;
        GcMonitor.enabled = false;
        VarBitEntry.sweepCounter = 2;

        // The 4-byte message is the byte 2 followed by a 3-byte zero.
        if (null != Js5Session.socket) {
            try {
                PacketBuffer2 buffer = new PacketBuffer2(4);
                buffer.writeByte(2, (byte) -89);
                buffer.writeMedium(0, 1137800319);
                Js5Session.socket.writeBytes(buffer.buffer, 0, 4, -2110756699);
            } catch (IOException e) {
                // A failed write closes the socket, ignoring any close error, counts the failure
                // and clears the socket so that later code sees none.
                try {
                    Js5Session.socket.close((short) -12484);
                } catch (Exception e1) {
                }

                Js5Session.ioFailures++;
                Js5Session.socket = null;
            }
        }

        // The flag is cleared only at the end, after every cache is dropped and the socket is
        // handled.
        SessionState.sessionActive = false;
    }

    static final void shiftMapOrigin(int newX, int newY, boolean force, byte unused) {
        // With force set, a call for the origin already stored returns early; without force the
        // shift always runs.
        if (force && ShapeType.tickCounter == newX && newY == ModelPalette.lastPaletteId) {
            return;
        }

        ShapeType.tickCounter = newX;
        ModelPalette.lastPaletteId = newY;
        GameStateController.setGameState(25, -1239352887);
        ScreenUtil.drawTooltip(GameConstants.tooltipMessage, true, 1513748273);

        int prevOffsetX = CameraState.baseX;
        int prevOffsetY = Bounds.baseY;

        // The base is 8 times the position minus 6; newX 50 gives base 352, and a move from 50 to
        // 51 gives dx 8.
        CameraState.baseX = 8 * (newX - 6);
        Bounds.baseY = (newY - 6) * 8;

        int dx = CameraState.baseX - prevOffsetX;
        int dy = Bounds.baseY - prevOffsetY;

        int offsetX = CameraState.baseX;
        int offsetY = Bounds.baseY;

        // Path steps are in tiles, while tileX and tileY use 128 units per tile, hence the factor
        // of 128. All 65536 NPC slots and all 2048 player slots are scanned.
        for (int chunk = 0; chunk < 65536; chunk++) {
            Actor actor = client.npcs[chunk];
            if (null != actor) {
                for (int p = 0; p < 10; ++p) {
                    actor.pathXs[p] -= dx;
                    actor.pathYs[p] -= dy;
                }

                actor.tileX -= 128 * dx;
                actor.tileY -= dy * 128;
            }
        }

        for (int slot = 0; slot < 2048; ++slot) {
            Actor actor = client.players[slot];
            if (actor != null) {
                for (int p = 0; p < 10; ++p) {
                    actor.pathXs[p] -= dx;
                    actor.pathYs[p] -= dy;
                }

                actor.tileX -= 128 * dx;
                actor.tileY -= dy * 128;
            }
        }

        // iterate against the shift direction so tiles are not overwritten before being copied
        int startX = 0;
        int endX = 104;
        int stepX = 1;

        if (dx < 0) {
            startX = 103;
            endX = -1;
            stepX = -1;
        }

        int startY = 0;
        int endY = 104;
        int stepY = 1;

        if (dy < 0) {
            startY = 103;
            endY = -1;
            stepY = -1;
        }

        for (int x = startX; endX != x; x += stepX) {
            for (int y = startY; endY != y; y += stepY) {
                // Each target tile copies from the tile dx, dy away, and sources outside 0 to 103
                // clear the target; with dx 8, columns 96 to 103 become null.
                int srcX = x + dx;
                int srcY = dy + y;

                for (int plane = 0; plane < 4; ++plane) {
                    if (srcX >= 0 && srcY >= 0 && srcX < 104 && srcY < 104) {
                        client.groundItems[plane][x][y] = client.groundItems[plane][srcX][srcY];
                    } else {
                        client.groundItems[plane][x][y] = null;
                    }
                }
            }
        }

        // Pending spawns move the same way and are unlinked once they fall outside the 104-tile
        // area.
        for (PoolCounts entry = (PoolCounts) client.pendingSpawns.first(); entry != null; entry = (PoolCounts) client.pendingSpawns.next()) {
            entry.tileX -= dx;
            entry.tileY -= dy;

            if (entry.tileX < 0 || entry.tileY < 0 || entry.tileX >= 104 || entry.tileY >= 104) {
                entry.unlink();
            }
        }

        // Only shifted when actionX is nonzero.
        if (0 != client.actionX) {
            client.actionX -= dx;
            client.tickFlagsC -= dy;
        }

        client.tickFlagsD = 0;
        client.cameraActive = false;
        // Camera and smoothing values use 128 units per tile, so the tile delta is shifted left by
        // 7.
        ShapeType.frameCounter -= dx << 7;
        BufferPool.spareCount -= dy << 7;
        RotationUtil.smoothX -= dx << 7;
        RotationUtil.smoothY -= dy << 7;
        client.scrollLimit = -1;

        // Projectiles and graphics objects are discarded rather than moved, and each of the four
        // collision maps is reset.
        client.projectiles.clear();
        client.graphicsObjects.clear();

        for (int plane = 0; plane < 4; ++plane) {
            client.collisionMaps[plane].reset(-2031478469);
        }
    }

}
