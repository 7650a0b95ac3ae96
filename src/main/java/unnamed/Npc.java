/*
 * Represents an actor whose name and model come from an ObjectDefinition, with optional
 * per-instance overrides and textures. Movement updates push tiles onto the inherited path arrays,
 * either as one step in a compass direction or as a direct tile that is queued when near and
 * teleported to when far. getModel combines the current animations and texture setting into the
 * drawn model, passes it through applyHitmarks and applies a timed color overlay. Several short
 * alias methods forward to the real setters. Two static helpers unwrap an optionally compressed
 * data block and send a packet carrying a name over the client connection.
 */
package unnamed;

public class Npc extends Actor {
   static int nextUid = 1;
   static int defaultFlag = 1;
   static IndexedSprite sharedSprite;
   // Ids handed to the TextureData of the two texture update blocks, counted up separately.
   static int syncCounterA;
   static int syncCounterB;
   // Sent with a reconnecting login (drawSlot 50).
   static int loginKey;

   /**
    * Source of the name, model and default paired arrays; getModel returns null while it is unset.
    */
   ObjectDefinition definition;
   TextureData texture;
   TextureData altTexture;
   int mask;
   String name = "";
   /**
    * Per-instance copies of the definition's paired arrays, created on first edit; while null, the
    * getters fall back to the definition.
    */
   PairSlots pairSlots;

   Npc() {
      // 31 is binary 11111, so every bit 0..4 reads as set until setMask changes it.
      mask = 31;
   }

   /**
    * Null is stored as the empty string, which getName treats as no name set and answers from the
    * definition instead.
    */
   void setName(String n, int i) { name = null == n ? "" : n; }

   void setMask(int m, byte i) {
      this.mask = m;
   }

   // A turn in 256ths, sent by the server, to face at once.
   void setRotation(int rotation, byte b) {
      // Shifting left by 3 turns 256ths into 2048ths and the mask wraps the result: 64 gives 512,
      // a quarter turn, and 300 gives 2400 & 2047 = 352.
      this.orientation = this.targetFacing = rotation << 3 & 2047;
   }

   // The names the update readers use for the methods below.
   void setDisplayName(String n, int i) { this.setName(n, i); }
   void refreshModel(int i) { this.clearPairs(i); }
   void updateStatus(int slot, int id, int height, int delay, byte b) { this.addHitmark(slot, id, height, delay, b); }
   void setSlots(int[] offsets, short[] values, byte b) { this.setArrays(offsets, values, b); }
   void applyOverride(int i, int i1, short s, byte b) { this.setEntry(i, i1, s, b); }
   void applyUpdate(int i, drawOverlays e, int i1) { this.pushWaypoint(i, e, i1); }
   boolean isVisible(byte b) { return this.hasModel(b); }
   void resetAnim(int i) { this.clearAltTexture(i); }
   void resetTexture(byte b) { this.clearTexture(b); }
   void applyTexture(TextureData td, int i) { this.setAltTexture(td, i); }
   void applyTextureAlt(TextureData td, int i) { this.setTexture(td, i); }

   // Bits outside 0..4 always count as set.
   boolean isMaskBitSet(int bit, int i) {
      // Example: mask 5 (binary 101) reports bit 2 set and bit 1 clear.
      return bit < 0 || bit > 4 ? true : 0 != (mask & 1 << bit);
   }

   final String getName(byte b) {
      if (!name.isEmpty()) {
         return name;
      }

      ObjectDefinition def = this.definition;
      // A definition with child ids resolves to a child definition; if that yields null, the npc's
      // own definition supplies the name.
      if (null != def.multiChildIds) {
         def = def.getChildDefinition((byte) -98);
         if (def == null) {
            def = this.definition;
         }
      }

      return def.name;
   }

   // Shifts the path history back and puts a step in direction i (0-7) at its head.
   // Same as pushWaypoint; ScriptOpcodeHandler's player update calls it under this name.
   final void applyUpdate(int i, ChatMode e, int i1) {
      pushWaypoint(i, e, i1);
   }

   final void pushWaypoint(int i, ChatMode e, int i1) {
      int newX = pathXs[0];
      int newY = pathYs[0];
      // Directions map to (dx, dy): 0 (-1,+1), 1 (0,+1), 2 (+1,+1), 3 (-1,0), 4 (+1,0), 5 (-1,-1),
      // 6 (0,-1), 7 (+1,-1); any other value repeats the head tile.
      if (0 == i) {
         --newX;
         ++newY;
      }

      if (i == 1) {
         ++newY;
      }

      if (i == 2) {
         ++newX;
         ++newY;
      }

      if (i == 3) {
         --newX;
      }

      if (4 == i) {
         ++newX;
      }

      if (5 == i) {
         --newX;
         --newY;
      }

      if (i == 6) {
         --newY;
      }

      if (i == 7) {
         ++newX;
         --newY;
      }

      // A second animation whose definition has lodLevel 1 is dropped once the npc moves.
      if (-1 != secondAnimId && FloorState.get(secondAnimId, -1186683520).lodLevel == 1) {
         secondAnimId = -1;
      }

      // The history holds at most ten tiles, the head plus nine older ones; once full, the oldest
      // is overwritten by the shift.
      if (this.pathLength < 9) {
         this.pathLength++;
      }

      // Copying runs from the tail down so no slot is overwritten before it is moved; length 3
      // becomes 4 and slots 3, 2, 1 take the old 2, 1, 0.
      for (int slot = this.pathLength; slot > 0; --slot) {
         pathXs[slot] = pathXs[slot - 1];
         pathYs[slot] = pathYs[slot - 1];
         waypoints[slot] = waypoints[slot - 1];
      }

      pathXs[0] = newX;
      pathYs[0] = newY;
      waypoints[0] = e;
   }

   // Queues a nearby tile as the next step, or teleports when it is far away or forced.
   final void moveTo(int x, int y, boolean bool, int i) {
      if (-1 != secondAnimId && FloorState.get(secondAnimId, -1772081611).lodLevel == 1) {
         secondAnimId = -1;
      }

      // bool forces the teleport branch; otherwise the target is queued only when within 8 tiles
      // of the current head on both axes.
      if (!bool) {
         int dx = x - pathXs[0];
         int dy = y - pathYs[0];
         if (dx >= -8 && dx <= 8 && dy >= -8 && dy <= 8) {
            if (this.pathLength < 9) {
               this.pathLength++;
            }

            for (int slot = this.pathLength; slot > 0; --slot) {
               pathXs[slot] = pathXs[slot - 1];
               pathYs[slot] = pathYs[slot - 1];
               waypoints[slot] = waypoints[slot - 1];
            }

            pathXs[0] = x;
            pathYs[0] = y;
            // Direct steps carry ChatMode.HIDE as their waypoint value, while pushWaypoint stores
            // the value its caller passes.
            waypoints[0] = ChatMode.HIDE;
            return;
         }
      }

      // A teleport clears the queued history and progress and sets the fine position from the
      // tile: tile 10 with baseLevel 1 gives 1*64 + 1280 = 1344.
      this.pathLength = 0;
      pathProgress = 0;
      pathDelay = 0;
      pathXs[0] = x;
      pathYs[0] = y;
      tileX = baseLevel * 64 + 128 * pathXs[0];
      tileY = baseLevel * 64 + 128 * pathYs[0];
   }

   @Override
   protected final AnimatedModel getModel(int i) {
      if (this.definition == null) {
         return null;
      } else {
         // The second animation is used only while holdTicks is 0; the movement sequence is
         // skipped when it equals the value derived from lastTileId and a primary animation is
         // present.
         LocType2 primary = -1 != secondAnimId && holdTicks == 0 ? FloorState.get(secondAnimId, 959228880) : null;
         LocType2 animBase = -1 != movementSequence && (movementSequence != lastTileId * 794059635 || primary == null) ? FloorState.get(movementSequence, 1267614805) : null;
         AnimatedModel model = null;
         // A transparent texture draws the npc with the local player's appearance model instead of
         // its definition's.
         if (null != texture && texture.transparent) {
            model = Projectile.localPlayer.appearance.buildModel(primary, secondaryFrame, animBase, frameIndex, (byte) 0);
         } else {
            model = this.definition.getModel(primary, secondaryFrame, animBase, frameIndex, texture, -1692323302);
         }

         if (null == model) {
            return null;
         } else {
            // Bounds are computed before the height and face count are read from the model.
            model.computeBounds();
            modelHeight = model.height;
            int height = model.faceCount;
            AnimatedModel result = this.applyHitmarks(model, 1334524793);
            if (1 == this.definition.modelType) {
               result.dynamic = true;
            }

            // The overlay shows only for frames in [overlayStart, overlayEnd); outside that window
            // overlayType is reset to 0.
            if (overlayType != 0 && client.frameCounter >= overlayStart && client.frameCounter < overlayEnd) {
               result.overlayColorA = overlayColorA;
               result.overlayColorB = overlayColorB;
               result.overlayColorC = overlayColorC;
               result.overlayType = overlayType;
               // The face count was read before applyHitmarks, so only the npc's own faces change.
               result.overlayRange = (short)height;
            } else {
               result.overlayType = 0;
            }

            return result;
         }
      }
   }

   @Override
   final boolean hasModel(byte b) {
      return this.definition != null;
   }

   int[] getRecolorSources(short s) {
      // Overrides in pairSlots take precedence over the definition's arrays; getRetextureValues
      // follows the same rule.
      return pairSlots != null ? pairSlots.getIds(-1705195685) : this.definition.getRecolorSrc(-1531061598);
   }

   short[] getRetextureValues(int i) {
      return pairSlots != null ? pairSlots.getValues(747465431) : this.definition.getRetextureDst(2016220454);
   }

   void setEntry(int i, int i1, short s, byte b) {
      // PairSlots is built from the definition on first edit; later edits reuse it until
      // clearPairs drops it.
      if (null == pairSlots) {
         pairSlots = new PairSlots(this.definition);
      }

      pairSlots.setEntry(i, i1, s, -575239298);
   }

   void setArrays(int[] offsets, short[] values, byte b) {
      if (null == pairSlots) {
         pairSlots = new PairSlots(this.definition);
      }

      pairSlots.setArrays(offsets, values, -386747680);
   }

   void clearPairs(int i) {
      pairSlots = null;
   }

   void setAltTexture(TextureData textureData, int i) {
      altTexture = textureData;
   }

   TextureData getAltTexture(int i) {
      return altTexture;
   }

   void setTexture(TextureData td, int i) {
      texture = td;
   }

   void clearAltTexture(int i) {
      altTexture = null;
   }

   void clearTexture(byte b) {
      texture = null;
   }

   // Reads the compression type and length header, then returns the raw or decompressed payload.
   static final byte[] decodeWrapped(byte[] raw, int i) {
      PacketBuffer2 buffer = new PacketBuffer2(raw);
      // Header: one compression byte, then a 4-byte length; compressed blocks add a second 4-byte
      // uncompressed length, making 9 header bytes.
      int compression = buffer.readUnsignedByte(-2065668322);
      int length = buffer.readInt(-774817080);
      // A negative length, or one above Archive.instanceCount when that is nonzero, throws
      // RuntimeException; an instanceCount of 0 lifts the limit.
      if (length >= 0 && (Archive.instanceCount == 0 || length <= Archive.instanceCount)) {
         // Type 0 is stored raw: bytes 00, 00 00 00 03, then a b c return {a, b, c}.
         if (0 == compression) {
            byte[] data = new byte[length];
            buffer.readBytes(data, 0, length, 1443960330);
            return data;
         } else {
            int decompressedLength = buffer.readInt(-616355326);
            if (decompressedLength >= 0 && (Archive.instanceCount == 0 || decompressedLength <= Archive.instanceCount)) {
               byte[] data = new byte[decompressedLength];
               // Type 1 goes through Compression.copyBlock on the whole input array; any other
               // type is read by Archive.sharedInstance from the buffer past the header.
               if (compression == 1) {
                  Compression.copyBlock(data, decompressedLength, raw, length, 9);
               } else {
                  Archive.sharedInstance.readInto(buffer, data, -1982883720);
               }

               return data;
            } else {
               throw new RuntimeException();
            }
         }
      } else {
         throw new RuntimeException();
      }
   }

   static final void sendPrivateMessage(String recipient, int i) {
      // Only while in a channel (StringCodec.current)
      if (StringCodec.current != null) {
         // Builds a modelType34 packet holding a byte from Widget.hashName of the recipient
         // followed by the recipient as a C string, and sends it on the client connection.
         PoolEntry packet = LocType.createLoader(ModelType.modelType34, client.connection.sessionId, -1837418805);
         packet.payload.writeByte(Widget.hashName(recipient, (byte)1), (byte)-77);
         packet.payload.writeCString(recipient, (byte)0);
         client.connection.send(packet, 1270488400);
      }
   }
}
