/*
 * Orders entries by a chain of tie-breakers, reachable both through SortNode's compareKeys and
 * through compareTo. The static drawMarker turns a mouse click inside a widget's collision spans
 * into tile coordinates. It rotates the click offset by the camera yaw, sends the result in an
 * outgoing packet and records the tiles in client.actionX and client.tickFlagsC. Three small
 * methods forward to SortNode accessors under other names.
 */
package unnamed;

public class EntryComparator extends SortNode {

     EntryComparator() {
    }
     /**
      * The first matching rule wins: count equal to client.clientCounter, then a nonzero count
      * before zero, then sticky, then priority. By the last step both counts are zero or both
      * nonzero. The fallback compares slotIndex values, each multiplied by the same constant, with
      * operands swapped when count is zero so that branch runs the other way.
      */
     int compareWith(EntryComparator other, int noise) {
        if (client.clientCounter == this.count && client.clientCounter != other.count) {
            return -1;
        } else if (other.count == client.clientCounter && this.count != client.clientCounter) {
            return 1;
        } else if (0 != this.count && 0 == other.count) {
            return -1;
        } else if (0 != other.count && 0 == this.count) {
            return 1;
        } else if (this.isSticky && !other.isSticky) {
            return -1;
        } else if (!this.isSticky && other.isSticky) {
            return 1;
        } else if (this.isPriority && !other.isPriority) {
            return -1;
        } else if (!this.isPriority && other.isPriority) {
            return 1;
        } else if (0 != this.count) {
            return this.slotIndex * 819600821 - other.slotIndex * 819600821;
        } else {
            return other.slotIndex * 819600821 - this.slotIndex * 819600821;
        }
    }

    boolean isSticky;



    boolean isPriority;
     @Override
     public int compareKeys(SortableNode node, int noise) {
        // The cast is unchecked, so a node of another type throws ClassCastException.
        return this.compareWith((EntryComparator) node, 2053922705);
    }
    @Override
    public int compareTo(Object o) {
        return this.compareWith((EntryComparator) o, 1970511247);
    }

    static final void drawMarker(Widget localCollisionRect, int dragStartX, int dragStartY, int packed) {
        // Only minimap states 0 and 3 (MINIMAP_STATE) send anything. Other states, and an open menu, do nothing.
        if (client.minimapState != 0 && client.minimapState != 3) {
            return;
        } else {
            // Acts only with no menu open and when the mouse state is 1, or 4 while loadingWav is
            // false.
            if (!client.menuVisible && (MouseState.state == 1 || !WavLoadThreadFactory.loadingWav && 4 == MouseState.state)) {
                RowSpans collision = localCollisionRect.getCollision(true, (byte) 78);
                if (null == collision) {
                    return;
                }

                // The mouse position, relative to the given origin, is also sent after centring as
                // the two offset bytes below.
                int worldX = MouseState.x - dragStartX;
                int worldY = MouseState.y - dragStartY;
                if (collision.inSpan(worldX, worldY, (byte) 46)) {
                    // Measures the offset from the middle of the collision area's base size
                    // instead of its corner.
                    worldX -= collision.baseX / 2;
                    worldY -= collision.baseY / 2;
                    // Rotate the click offset by the camera angle to get scene coordinates.
                    int angle = 2047 & client.cameraYaw;
                    int sin = GraphicsRasterizer.sinTable[angle];
                    int cos = GraphicsRasterizer.cosTable[angle];
                    int rotatedX = cos * worldX + worldY * sin >> 11;
                    int rotatedY = worldY * cos - worldX * sin >> 11;
                    // Adds the rotated offset to the player's position, and >> 7 divides by 128 to
                    // get a tile index. For example, tileX 6400 plus rotatedX 64 gives 6464 >> 7 =
                    // 50.
                    int absX = rotatedX + Projectile.localPlayer.tileX >> 7;
                    int absY = Projectile.localPlayer.tileY - rotatedY >> 7;
                    PoolEntry localPacket = LocType.createLoader(ModelType.modelType49, client.connection.sessionId, -2039274268);
                    localPacket.payload.writeByte(18, (byte) -68);
                    // Writes 2 when settings 82 and 81 are both on, 1 when only 82 is on, and 0
                    // otherwise.
                    localPacket.payload.writeSmallValue(client.gameConfig.isEnabled(82, -1966551532) ? (client.gameConfig.isEnabled(81, -161932136) ? 2 : 1) : 0, -2119483360);
                    localPacket.payload.writeShort(CameraState.baseX + absX, (short) 3408);
                    // y in two bytes, as the walk packet (client.runTick) writes it: the size byte says 18
                    localPacket.payload.writeShortAddLE(Bounds.baseY + absY, (byte) -92);
                    localPacket.payload.writeByte(worldX, (byte) -51);
                    localPacket.payload.writeByte(worldY, (byte) -48);
                    localPacket.payload.writeShort(client.cameraYaw, (short) 3408);
                    // From here the fields are constants and the player's raw tileX/tileY, not
                    // derived from the click.
                    localPacket.payload.writeByte(57, (byte) -92);
                    localPacket.payload.writeByte(0, (byte) -41);
                    localPacket.payload.writeByte(0, (byte) -44);
                    localPacket.payload.writeByte(89, (byte) -7);
                    localPacket.payload.writeShort(Projectile.localPlayer.tileX, (short) 3408);
                    localPacket.payload.writeShort(Projectile.localPlayer.tileY, (short) 3408);
                    localPacket.payload.writeByte(63, (byte) -104);
                    client.connection.send(localPacket, -121065618);
                    // Stores the tile indices without the CameraState/Bounds base offsets that the
                    // packet adds.
                    client.actionX = absX;
                    client.tickFlagsC = absY;
                }
            }

        }
    }

    // The names SocialManager and SpotAnimDefinition use for SortNode's methods.
    boolean isActive(int unused) {
        return this.hasCount(unused);
    }

    String getName(int unused) {
        return this.getKeyName(unused);
    }

    String getAltName(int unused) {
        return this.getAltKeyName(unused);
    }
}
