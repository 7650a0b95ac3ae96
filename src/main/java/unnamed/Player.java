/*
 * Extends Actor with a decoded appearance and turns it into a drawable model. decodeAppearance
 * fills sequences, name, icons and the PlayerAppearance from a packet buffer. getModel builds the
 * animated model and merges hitmarks and an attached model into it. Three states start as DEFAULT
 * and resolve on first query to SECONDARY or FALLBACK, from SceneHelper.manager,
 * StringCodec.current and the chat lines; resetting one forces a new lookup. moveTo, placeAt and
 * pushWaypoint maintain the inherited tile path.
 */
package unnamed;

public final class Player extends Actor {
   static byte[][][] cachedTiles;
   boolean hidden;
   int posX;
   int posY;
   int animStartCycle;
   int animEndCycle;
   int lastCycle;
   int size;
   boolean needsRefresh;
   boolean interpolating;
   int lastZ;
   int targetYaw;
   int transformId;
   String[] actions = new String[3];
   EncodedName displayName;
   int skullIcon = -1;
   int headIcon = -1;
   PlayerAppearance appearance;
   int seed;
   Mode moveState;
   Mode combatState;
   Mode interactState;
   /**
    * Merged by getModel while client.frameCounter lies in [animStartCycle, animEndCycle); posX,
    * posY and lastZ give its position.
    */
   AnimatedModel attachedModel;
   int spotAnimId;
   int lastDrawCycle;
   int groundHeight;
   int pathDirection;
   int loopCount;
   int attackAnim;
   int renderPriority;
   // Other names for the path arrays (never reassigned).
   int[] pathX = this.pathXs;
   int[] pathY = this.pathYs;
   int[] tileXs = this.pathXs;
   int[] tileYs = this.pathYs;

   Player() {
      for(int index = 0; index < 3; ++index) {
         this.actions[index] = "";
      }

      this.size = 0;
      this.lastCycle = 0;
      this.animStartCycle = 0;
      this.animEndCycle = 0;
      this.interpolating = false;
      this.transformId = 0;
      this.hidden = false;
      this.moveState = Mode.DEFAULT;
      this.interactState = Mode.DEFAULT;
      this.combatState = Mode.DEFAULT;
      this.needsRefresh = false;
   }

    /**
     * Reads from the start of reader in a fixed order. The fields are flags, head and skull icons,
     * twelve equipment slots and optional extra slots. Then come five colours, seven sequence ids,
     * name, size, lastCycle and the hidden byte. A palette mask with its palettes, three action
     * strings and a final flag follow. The collected values go to PlayerAppearance.init.
     */
    final void decodeAppearance(PacketBuffer2 reader, byte dummy) {
      reader.position = 0;
      int appearanceFlags = reader.readUnsignedByte(-1090975746);
      int initialValue = -1;
      this.headIcon = reader.readByte((byte)95);
      this.skullIcon = reader.readByte((byte)52);
      int npcTransformId = -1;
      this.transformId = 0;
      int[] equipment = new int[12];

      for(int slot = 0; slot < 12; ++slot) {
         int high = reader.readUnsignedByte(-1261194551);
         // An empty slot is one zero byte; otherwise two bytes, high first, e.g. 2 and 10 give
         // 522.
         if(0 == high) {
            equipment[slot] = 0;
         } else {
            equipment[slot] = reader.readUnsignedByte(-164134855) + (high << 8);
            // 65535 in slot 0 is followed by a short transform id and ends the loop, leaving the
            // other slots at 0.
            if(slot == 0 && 65535 == equipment[0]) {
                npcTransformId = reader.readUnsignedShort(3759570);
               break;
            }

            // Values from 512 up name definition value - 512; a nonzero transformId there sets
            // this.transformId, later slots winning.
            if(equipment[slot] >= 512) {
               int transform = LoaderUtil.loadDefinition(equipment[slot] - 512, -674871191).transformId;
               if(0 != transform) {
                  this.transformId = transform;
               }
            }
         }
      }

      int[] extraEquipment = null;
      if(client.clientRevision >= 213) {
         extraEquipment = new int[12];

         for(int slot = 0; slot < 12; ++slot) {
            int high = reader.readUnsignedByte(-418230399);
            if(high == 0) {
               extraEquipment[slot] = 0;
            } else {
               extraEquipment[slot] = (high << 8) + reader.readUnsignedByte(-1761739908);
            }
         }
      }

      int[] colors = new int[5];

      for(int index = 0; index < 5; ++index) {
         int color = reader.readUnsignedByte(-1644862790);
         if(color < 0 || color >= SniTlsClient.tables[index].length) {
            color = 0;
         }

         colors[index] = color;
      }

      // In each of these seven shorts 65535 means none and becomes the same -1 the field starts
      // with; activeTurnSequence is derived from the idle turn sequence.
      this.lastTileId = reader.readUnsignedShort(-803944570) * -1715570245;
      if(this.lastTileId * 794059635 == 65535) {
         this.lastTileId = -1 * -1715570245;
      }

      this.idleTurnSequence = reader.readUnsignedShort(1381305553) * -1543559101;
      if(65535 == this.idleTurnSequence * 1524655211) {
         this.idleTurnSequence = -1 * -1543559101;
      }

      this.activeTurnSequence = this.idleTurnSequence * -422419145;
      this.walkSequence = reader.readUnsignedShort(-29060523) * 597536279;
      if(65535 == this.walkSequence * -1750832729) {
         this.walkSequence = -1 * 597536279;
      }

      this.walkBackSequence = reader.readUnsignedShort(-1548696951) * -2105973293;
      if(65535 == this.walkBackSequence * -1413662117) {
         this.walkBackSequence = -1 * -2105973293;
      }

      this.walkLeftSequence = reader.readUnsignedShort(-920341375) * 1903502071;
      if(65535 == this.walkLeftSequence * 869678791) {
         this.walkLeftSequence = -1 * 1903502071;
      }

      this.walkRightSequence = reader.readUnsignedShort(-1192537006) * 363085671;
      if(this.walkRightSequence * -1883673513 == 65535) {
         this.walkRightSequence = -1 * 363085671;
      }

      this.runSequence = reader.readUnsignedShort(-160030775) * -452785299;
      if(this.runSequence * -918440347 == 65535) {
         this.runSequence = -1 * -452785299;
      }

      this.displayName = new EncodedName(reader.readCString(1224435060), CollisionMap2.lastTile);
      // The name may have changed, so all three lazy states go back to DEFAULT.
      this.resetMoveState(1446447522);
      this.resetInteractState((byte)12);
      this.resetCombatState(-1941768276);
      // For the player held in Projectile.localPlayer, the decoded name is also stored in
      // WrappedRuntimeException.baseUrl.
      if(this == Projectile.localPlayer) {
         WrappedRuntimeException.baseUrl = this.displayName.getName(-955227925);
      }

      this.size = reader.readUnsignedByte(-1283269508);
      this.lastCycle = reader.readUnsignedShort(-598779147);
      this.hidden = reader.readUnsignedByte(-495866306) == 1;
      if(client.cameraPitchStep == 0 && client.renderFlags >= 2) {
         this.hidden = false;
      }

      ModelPalette[] palettes = null;
      int paletteCount = 0;
      int paletteMask = reader.readUnsignedShort(-1821419196);
      // Bit 15 becomes the palette flag. Bit 12 - slot selects the slots that read a palette, e.g.
      // bit 12 for slot 0 and bit 1 for slot 11, each keyed by that slot's equipment value minus
      // 512.
      boolean paletteFlag = 1 == (paletteMask >> 15 & 1);
      if(paletteMask > 0 && '耀' != paletteMask) {
         palettes = new ModelPalette[12];

         for(int slot = 0; slot < 12; ++slot) {
            if((paletteMask >> 12 - slot & 1) == 1) {
               palettes[slot] = ByteReader.readAppearance(equipment[slot] - 512, reader, -1861148269);
            }
         }
      }

      for(int index = 0; index < 3; ++index) {
         this.actions[index] = reader.readCString(1224435060);
      }

      int extraFlag = reader.readUnsignedByte(-109825510);
      if(this.appearance == null) {
         this.appearance = new PlayerAppearance();
      }

      this.appearance.init(extraEquipment, equipment, palettes, paletteFlag, colors, appearanceFlags, npcTransformId, extraFlag, -2103200697);
   }

    /**
     * The three states are lazy: the first query after a reset resolves DEFAULT, and true means
     * SECONDARY.
     */
    boolean isMoveReady(int dummy) {
      if(Mode.DEFAULT == this.moveState) {
         this.updateMoveState((byte)0);
      }

      return this.moveState == Mode.SECONDARY;
   }

    void resetMoveState(int dummy) {
      this.moveState = Mode.DEFAULT;
   }

    void updateMoveState(byte dummy) {
      this.moveState = SceneHelper.manager.hasEntry(this.displayName, (byte)41)?Mode.SECONDARY:Mode.FALLBACK;
   }

    boolean isInteractReady(byte dummy) {
      if(Mode.DEFAULT == this.interactState) {
         this.updateInteractState((byte)88);
      }

      return Mode.SECONDARY == this.interactState;
   }

    void resetInteractState(byte dummy) {
      this.interactState = Mode.DEFAULT;
   }

    void updateInteractState(byte dummy) {
      // Not being in a channel (StringCodec.current) counts as "not a member", giving FALLBACK.
      this.interactState = null != StringCodec.current && StringCodec.current.containsKey(this.displayName, (byte)51)?Mode.SECONDARY:Mode.FALLBACK;
   }

    void updateCombatState(int dummy) {
      for(int index = 0; index < 4; ++index) {
         // SECONDARY when indexOf does not return -1 for the name in any non-null chat line except
         // index 2.
         if(client.chatLines[index] != null && client.chatLines[index].indexOf(this.displayName.getName(-955227925), 1180582142) != -1 && index != 2) {
            this.combatState = Mode.SECONDARY;
            return;
         }
      }

      this.combatState = Mode.FALLBACK;
   }

    void resetCombatState(int dummy) {
      this.combatState = Mode.DEFAULT;
   }

    boolean isCombatReady(byte dummy) {
      if(Mode.DEFAULT == this.combatState) {
         this.updateCombatState(260673707);
      }

      return this.combatState == Mode.SECONDARY;
   }

    int getModelSize(int dummy) {
      // Gives 1 without an appearance or override. Otherwise it gives the override definition's
      // modelType, which placeAt multiplies by 64.
      return null != this.appearance && -1 != this.appearance.overrideId?Rect.loadDefinition(this.appearance.overrideId, -1537173652).modelType:1;
   }

   /**
    * The action sequence applies only while holdTicks is 0. The movement sequence is added unless
    * interpolating, or unless it is the idle sequence while an action plays. Bounds are computed
    * first so modelHeight is current.
    */
   @Override
   protected final AnimatedModel getModel(int dummy) {
      if(this.appearance == null) {
         return null;
      } else {
         LocType2 sequenceDef = -1 != this.secondAnimId && this.holdTicks == 0?FloorState.get(this.secondAnimId, 1023444144):null;
         LocType2 movementDef = -1 != this.movementSequence && !this.interpolating && (this.lastTileId * 794059635 != this.movementSequence || null == sequenceDef)?FloorState.getDefinition(this.movementSequence, 409859660):null;
         AnimatedModel model = this.appearance.buildModel(sequenceDef, this.secondaryFrame, movementDef, this.frameIndex, (byte)0);
         if(null == model) {
            return null;
         } else {
            model.computeBounds();
            this.modelHeight = model.height;
            // Taken before merging, so overlayRange covers only the player's own faces.
            int faceCount = model.faceCount;
            if(!this.interpolating) {
               model = this.applyHitmarks(model, 1334524793);
            }

            if(!this.interpolating && this.attachedModel != null) {
               // Once its end cycle passes, the attachment is dropped for good.
               if(client.frameCounter >= this.animEndCycle) {
                  this.attachedModel = null;
               }

               if(client.frameCounter >= this.animStartCycle && client.frameCounter < this.animEndCycle) {
                  AnimatedModel attached = this.attachedModel;
                  // The shared attached model is moved into player space and turned 3, 2 or 1
                  // quarter turns for orientation 512, 1024 or 1536. After merging it gets 1, 2 or
                  // 3 more, so each case totals four, and the move is reversed. Other orientations
                  // get no rotation.
                  attached.translate(this.posX - this.tileX, this.posY - this.groundHeight, this.lastZ - this.tileY);
                  if(this.orientation == 512) {
                     attached.rotate90();
                     attached.rotate90();
                     attached.rotate90();
                  } else if(this.orientation == 1024) {
                     attached.rotate90();
                     attached.rotate90();
                  } else if(this.orientation == 1536) {
                     attached.rotate90();
                  }

                  AnimatedModel[] models = new AnimatedModel[]{model, attached};
                  model = new AnimatedModel(models, 2);
                  if(512 == this.orientation) {
                     attached.rotate90();
                  } else if(1024 == this.orientation) {
                     attached.rotate90();
                     attached.rotate90();
                  } else if(1536 == this.orientation) {
                     attached.rotate90();
                     attached.rotate90();
                     attached.rotate90();
                  }

                  attached.translate(this.tileX - this.posX, this.groundHeight - this.posY, this.tileY - this.lastZ);
               }
            }

            model.dynamic = true;
            // Overlay colours apply only while overlayType is nonzero and frameCounter is in
            // [overlayStart, overlayEnd).
            if(this.overlayType != 0 && client.frameCounter >= this.overlayStart && client.frameCounter < this.overlayEnd) {
               model.overlayColorA = this.overlayColorA;
               model.overlayColorB = this.overlayColorB;
               model.overlayColorC = this.overlayColorC;
               model.overlayType = this.overlayType;
               model.overlayRange = (short)faceCount;
            } else {
               model.overlayType = 0;
            }

            return model;
         }
      }
   }

    /**
     * An action sequence whose definition has lodLevel 1 is cancelled and targets cleared. If both
     * the destination and the current head at index 0 lie in 0 to 103, the tile is queued, with
     * FRIENDS mode calling walkEntity first. Otherwise the player is snapped with placeAt.
     */
    final void moveTo(int tileX, int tileY, ChatMode mode, int dummy) {
      if(this.secondAnimId != -1 && FloorState.get(this.secondAnimId, -56585148).lodLevel == 1) {
         this.secondAnimId = -1;
      }

      this.resetTargets(1832865159);
      if(tileX >= 0 && tileX < 104 && tileY >= 0 && tileY < 104) {
         if(this.pathXs[0] >= 0 && this.pathXs[0] < 104 && this.pathYs[0] >= 0 && this.pathYs[0] < 104) {
            if(ChatMode.FRIENDS == mode) {
               PlayerAppearance.walkEntity(this, tileX, tileY, ChatMode.FRIENDS, 115389205);
            }

            this.pushWaypoint(tileX, tileY, mode, -1805329488);
         } else {
            this.placeAt(tileX, tileY, 1851587857);
         }
      } else {
         this.placeAt(tileX, tileY, 1642742808);
      }
   }

    /**
     * Clears the path and snaps to the tile centre: tile * 128 + size * 64. E.g. tile 10 with size
     * 1 gives 1344. tileX goes into pathXs and tileY into pathYs, matching moveTo and
     * pushWaypoint.
     */
    void placeAt(int tileX, int tileY, int dummy) {
      this.pathLength = 0;
      this.pathProgress = 0;
      this.pathDelay = 0;
      this.pathXs[0] = tileX;
      this.pathYs[0] = tileY;
      int modelSize = this.getModelSize(-52698941);
      this.tileX = 128 * this.pathXs[0] + modelSize * 64;
      this.tileY = modelSize * 64 + 128 * this.pathYs[0];
   }

    final void pushWaypoint(int tileX, int tileY, ChatMode mode, int dummy) {
      // pathLength grows to at most 9. Entries then shift up so index 0 takes the new tile: with
      // length 2, indexes 0 to 2 move to 1 to 3 and length becomes 3. At length 9, index 8
      // overwrites index 9.
      if(this.pathLength < 9) {
         ++this.pathLength;
      }

      for(int index = this.pathLength; index > 0; --index) {
         this.pathXs[index] = this.pathXs[index - 1];
         this.pathYs[index] = this.pathYs[index - 1];
         this.waypoints[index] = this.waypoints[index - 1];
      }

      this.pathXs[0] = tileX;
      this.pathYs[0] = tileY;
      this.waypoints[0] = mode;
   }

   /**
    * True once decodeAppearance has created the appearance.
    */
   @Override
   final boolean hasModel(byte dummy) {
      return null == this.appearance?false:true;
   }

    // The friends list changed: every player's moveState is worked out again on next query.
    static void updateFriendStatus(int dummy) {
      for(int index = 0; index < ScriptRunner.tileCount; ++index) {
         // The first ScriptRunner.tileCount entries of tileRotations are used as indexes into
         // client.players.
         client.players[ScriptRunner.tileRotations[index]].resetMoveState(dummy);
      }
   }

    // Same as clearClickState; client.java calls it under this name.
    static void clearCache(int dummy) {
      clearClickState(dummy);
   }

    // Same as resetCombatState and resetInteractState, under the names client.java and
    // ContentType use.
    void refresh(int dummy) {
      this.resetCombatState(dummy);
   }

    void release(byte dummy) {
      this.resetInteractState(dummy);
   }

    static void clearClickState(int dummy) {
      client.menuSize = 0;
      client.menuVisible = false;
   }

   static final void resetWorldState(int dummy) {
      // After an ignored name is deleted (SocialManager.deleteFriend) the players look the lists
      // up again, as after FRIENDS_UPDATE; emptying the player slots (InputSampler.resetPlayerSlots,
      // which the reconnect does) here lost the players in view and broke the next player update
      updateFriendStatus(2120477731);
      // Also shuts down StringCodec.current when present; the field keeps its reference.
      if(null != StringCodec.current) {
         StringCodec.current.shutdown(648814275);
      }

   }
}
