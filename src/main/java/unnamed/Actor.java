/*
 * Keeps the state shared by every drawn actor. This covers the animation sequence ids, a
 * four-entry table of timed slots filled by addSlot, and a list of at most four spot animations
 * kept by addSpotAnim and removeSpotAnim. It also holds a hitmark table that applyHitmarks merges
 * into the model a subclass builds in getModel, and a ten-entry tile path. Slots and hitmarks are
 * timed by cycle numbers, which are either passed in or read from client.frameCounter.
 */
package unnamed;

public abstract class Actor extends Renderable {
   static ResourceRequest animationCache;
   int baseLevel = 1;
   int lastTileId = -1 * -1715570245;
   int activeTurnSequence = -1 * 531240293;
   int tileY;
   int tileX;
   int walkSequence = -1 * 597536279;
   int walkRightSequence = -1 * 363085671;
   int runSequence = -1 * -452785299;
   int rotateSequence;
   int lastUpdateCycle;
   int walkBackSequence = -1 * -2105973293;
   int rotateBackSequence;
   int runBackSequence;
   int rotateLeftSequence;
   int runLeftSequence = -1 * -812989361;
   int walkLeftSequence = -1 * 1903502071;
   int idleTurnSequence = -1 * -1543559101;
   int rotateRightSequence;
   int runRightSequence = -1 * -816921381;

    /**
     * Sets the no-target markers to -1. The slot arrays get 4 entries to match the loops in
     * addSlot, and the path arrays get 10 to match the cap of 9 in pushWaypoint.
     */
    Actor() {
      this.rotateSequence = -1 * 1183297019;
      this.rotateBackSequence = -1 * 432549399;
      this.rotateLeftSequence = -1 * -732350005;
      this.rotateRightSequence = -1 * 957334845;
      this.runBackSequence = -1 * 987737355;
      this.name = null;
      this.forceFlag = false;
      this.chatTimeout = 100;
      this.textColor = 0;
      this.chatEffect = 0;
      this.cachedValues = null;
      this.nextSlot = 0;
      this.slotTypes = new int[4];
      this.slotValues = new int[4];
      this.slotExpiry = new int[4];
      this.slotX = new int[4];
      this.slotY = new int[4];
      this.actorLinks = new NodeList();
      this.targetIndex = -1;
      this.pathBlocked = false;
      this.targetTileX = -1;
      this.targetTileY = -1;
      this.targetEntity = -1;
      this.movementSequence = -1;
      this.frameIndex = 0;
      this.frameTicks = 0;
      this.secondaryTicks = 0;
      this.secondAnimId = -1;
      this.secondaryFrame = 0;
      this.graphicId = 0;
      this.holdTicks = 0;
      this.graphicFrame = 0;
      this.hitmarks = new NodeTableIterable(4);
      this.hitmarkCount = 0;
      this.graphicCycle = 0;
      this.modelHeight = 200;
      this.overlayStart = -1;
      this.overlayEnd = -1;
      this.graphicHeight = 0;
      this.rotationSpeed = 32;
      this.pathLength = 0;
      this.pathXs = new int[10];
      this.pathYs = new int[10];
      this.waypoints = new ChatMode[10];
      this.pathDelay = 0;
      this.pathProgress = 0;
      this.followIndex = -1 * 1233162511;
   }

   String name;
   boolean forceFlag;
   int chatTimeout;
   int targetIndex;
   boolean pathBlocked;
   int targetTileX;
   int movementSequence;
   boolean pathPending;
   int textColor;
   int chatEffect;
   int frameIndex;
   int frameTicks;
   int secondaryTicks;
   byte overlayType;
   byte overlayColorA;
   byte overlayColorB;
   byte overlayColorC;
   boolean needsReload = false;
   int secondAnimId;
   int targetTileY;
   int targetEntity;
   int cachedValues[];
   int secondaryFrame;
   int stillTicks;
   int pathLength;
   int graphicId;
   int modelHeight;
   int holdTicks;
   int graphicFrame;
   int moveStartX;
   int moveEndX;
   int overlayStart;
   int overlayEnd;
   int moveStartY;
   int graphicHeight;
   int moveEndY;
   boolean forceWalking;
   int startTime;
   int endTime;
   int pathProgress;
   int followIndex;
   int pathDelay;
   int rotationSpeed;
   int graphicCycle;
   int orientation;
   // The facing that orientation turns towards, 0 to 2047.
   int targetFacing;
   // The facing during a forced move (moveStart* to moveEnd*).
   int moveSpeed;
   // Times the action sequence and the movement sequence have looped.
   int secondaryLoops;
   int loopCount;
   // Colour of the overhead chat text, and the chat flag sent with it.
   int chatColor;
   boolean interacting;
   int hitmarkCount;
   /**
    * Round-robin cursor into the slot arrays. addSlot advances it modulo 4 on each slot it
    * inspects and resets it to 0 once all four slots are free.
    */
   byte nextSlot;
   /**
    * slotTypes, slotValues, slotExpiry, slotX and slotY are parallel arrays over the same four
    * slots. A slot counts as in use while its slotExpiry is greater than the cycle passed to
    * addSlot.
    */
   int[] slotTypes;
   int[] slotValues;
   int[] slotExpiry;
   int[] slotX;
   int[] slotY;
   NodeList actorLinks;
   /**
    * Entries are keyed by the index given to addHitmark. hitmarkCount mirrors how many are stored
    * and lets applyHitmarks return early at zero.
    */
   NodeTableIterable hitmarks;
   /**
    * Parallel path arrays. pushWaypoint puts the newest tile at index 0 and shifts older ones up,
    * and Player.placeAt writes the snapped tile there.
    */
   int[] pathYs;
   int[] pathXs;
   ChatMode[] waypoints;

    /**
     * Empties the path by zeroing its length and progress. The old tiles stay in the arrays until
     * later pushes overwrite them.
     */
    final void resetSlots(int dummy) {
      this.pathLength = 0;
      this.pathProgress = 0;
   }

   // The model the scene draws for this actor; Player and Npc build it.
   protected abstract AnimatedModel getModel(int dummy);

   protected AnimatedModel getChildNode(int dummy) {
      return this.getModel(dummy);
   }

   /**
    * Default for actors without a model. Player overrides it, and HintMarker.updatePath skips
    * players for which it is false.
    */
   boolean hasModel(byte dummy) {
      return false;
   }

   /**
    * Stores an event in one of four slots, with seed as the current cycle. A free slot is taken
    * round-robin from nextSlot. When all four are busy, the mode of eventTypeId's definition picks
    * the slot to replace: mode 0 takes the one expiring soonest, mode 1 the one with the smallest
    * value. Without a definition the event is dropped.
    */
   final void addSlot(int eventTypeId, int value, int x, int y, int seed, int duration, int dummy) {
      int isFullyFree = 1;
      int isFullyUsed = 1;

      int eventSlot;
      for(eventSlot = 0; eventSlot < 4; ++eventSlot) {
         if(this.slotExpiry[eventSlot] > seed) {
            isFullyFree = 0;
         } else {
            isFullyUsed = 0;
         }
      }

      eventSlot = -1;
      int importanceType = -1;
      int expiryOffset = 0;
      // A negative event type loads no definition. importanceType then stays -1, so a full table
      // drops the event, and no extra time is added to the expiry.
      if(eventTypeId >= 0) {
         WidgetDefinition info = PlayerAppearance.loadObjectDef(eventTypeId, -2145601729);
         importanceType = info.mode;
         expiryOffset = info.height;
      }

      int bestSlot;
      if(isFullyUsed == 0) {
         if(isFullyFree != 0) {
            this.nextSlot = 0;
         }

         for(bestSlot = 0; bestSlot < 4; ++bestSlot) {
            // Example: expiries {50, 120, 130, 140}, seed 100 and nextSlot 2. Slot 2 is busy
            // (cursor 3), slot 3 is busy (cursor 0), and slot 0 is free and taken, leaving the
            // cursor at 1.
            byte bestVal = this.nextSlot;
            this.nextSlot = (byte)((1 + this.nextSlot) % 4);
            if(this.slotExpiry[bestVal] <= seed) {
               eventSlot = bestVal;
               break;
            }
         }
      } else {
         if(-1 == importanceType) {
            return;
         }

         bestSlot = 0;
         int bestValue = 0;
         // Any mode other than 0 or 1 leaves bestValue at 0 and matches nothing in the loop below,
         // so slot 0 is overwritten.
         if(0 == importanceType) {
            bestValue = this.slotExpiry[0];
         } else if(importanceType == 1) {
            bestValue = this.slotValues[0];
         }

         for(int i = 1; i < 4; ++i) {
            if(0 == importanceType) {
               if(this.slotExpiry[i] < bestValue) {
                  bestSlot = i;
                  bestValue = this.slotExpiry[i];
               }
            } else if(importanceType == 1 && this.slotValues[i] < bestValue) {
               bestSlot = i;
               bestValue = this.slotValues[i];
            }
         }

         // Under mode 1 the new value must be strictly larger than the smallest stored one; a tie
         // or lower value leaves the table unchanged.
         if(importanceType == 1 && bestValue >= value) {
            return;
         }

         eventSlot = bestSlot;
      }

      if(eventSlot < 0) {
         return;
      }

      this.slotTypes[eventSlot] = eventTypeId;
      this.slotValues[eventSlot] = value;
      this.slotX[eventSlot] = x;
      this.slotY[eventSlot] = y;
      // Example: seed 100, definition height 10 and duration 30 keep the slot busy until cycle
      // 140.
      this.slotExpiry[eventSlot] = duration + (expiryOffset + seed);
   }

   /**
    * Adds or refreshes a spot animation. The definition comes from tableCache, or is decoded from
    * textureArchive and cached even when no file exists, with widthScale holding the id. An entry
    * with the same id is only updated. Otherwise a new entry is linked at the last entry whose
    * brightness does not exceed the new one, or appended when none does. With four entries already
    * present, it is added only if some entry has a higher colorTint; the highest such entry is
    * then unlinked, keeping four.
    */
   final void addSpotAnim(int animId, int height, int duration, int lastLocalX, int lastLocalZ, int delay, int currentLocalX) {
      Progress insertAfter = null;
      Progress replace = null;
      ActorDefinition cached = (ActorDefinition)ActorDefinition.tableCache.get(animId);
      ActorDefinition def;
      if(null != cached) {
         def = cached;
      } else {
         byte[] encoded = ActorDefinition.textureArchive.getFile(33, animId, -1118259828);
         ActorDefinition newDef = new ActorDefinition();
         newDef.widthScale = animId;
         if(encoded != null) {
            newDef.decode(new PacketBuffer2(encoded), 536910502);
         }

         ActorDefinition.tableCache.put(newDef, animId);
         def = newDef;
      }

      int value = def.colorTint;
      int count = 0;

      for(Progress link = (Progress)this.actorLinks.first(); link != null; link = (Progress)this.actorLinks.next()) {
         ++count;
         if(def.widthScale == link.definition.widthScale) {
            link.update(lastLocalX + height, lastLocalZ, delay, duration, 2113368810);
            return;
         }

         if(link.definition.brightness <= def.brightness) {
            insertAfter = link;
         }

         if(link.definition.colorTint > value) {
            replace = link;
            value = link.definition.colorTint;
         }
      }

      if(replace != null || count < 4) {
         Progress newSpot = new Progress(def);
         if(null == insertAfter) {
            this.actorLinks.add(newSpot);
         } else {
            NodeList.linkBefore(newSpot, insertAfter);
         }

         newSpot.update(height + lastLocalX, lastLocalZ, delay, duration, 1844976413);
         if(count >= 4) {
            replace.unlink();
         }

      }
   }

   /**
    * Unlinks the first entry whose definition is the very object fetched here, with no id
    * comparison. It therefore depends on tableCache returning the instance addSpotAnim stored.
    */
   final void removeSpotAnim(int spotAnimId, byte dummy) {
      ActorDefinition cached = (ActorDefinition)ActorDefinition.tableCache.get(spotAnimId);
      ActorDefinition def;
      if(cached != null) {
         def = cached;
      } else {
         byte[] encoded = ActorDefinition.textureArchive.getFile(33, spotAnimId, -1353162714);
         ActorDefinition newDef = new ActorDefinition();
         newDef.widthScale = spotAnimId;
         if(encoded != null) {
            newDef.decode(new PacketBuffer2(encoded), 536910502);
         }

         ActorDefinition.tableCache.put(newDef, spotAnimId);
         def = newDef;
      }

      for(Progress link = (Progress)this.actorLinks.first(); link != null; link = (Progress)this.actorLinks.next()) {
         if(def == link.definition) {
            link.unlink();
            return;
         }
      }

   }

    /**
     * Always removes the entry under index first. A new one is stored only when types is neither
     * 65535 nor -1, so those values just clear the index. Expiry is delay frames past
     * client.frameCounter, e.g. delay 5 at frame 1000 gives 1005, and a positive delay passes -1
     * instead of 0 as the last Region argument.
     */
    void addHitmark(int index, int types, int value, int delay, byte dummy) {
      int expiry = delay + client.frameCounter;
      Region existing = (Region)this.hitmarks.get(index);
      if(null != existing) {
         existing.unlink();
         --this.hitmarkCount;
      }

      if(65535 != types && -1 != types) {
         int type = 0;
         if(delay > 0) {
            type = -1;
         }

         this.hitmarks.put(new Region(types, value, expiry, type), index);
         ++this.hitmarkCount;
      }

   }

    // Same as addHitmark; client.java sets graphics under this name.
    void setGraphic(int index, int types, int value, int delay, byte dummy) {
      this.addHitmark(index, types, value, delay, dummy);
   }

    NodeTableIterable getHitmarks(int dummy) {
      return this.hitmarks;
   }

    /**
     * Unlinks every entry and zeroes hitmarkCount so applyHitmarks skips the merge.
     */
    void clearHitmarks(int dummy) {
      NodeIterator iter = new NodeIterator(this.hitmarks);

      for(Region object = (Region)iter.nextNode(); object != null; object = (Region)iter.next()) {
         object.unlink();
      }

      this.hitmarkCount = 0;
   }

    /**
     * Returns the input model when the table is empty. A first pass sums vertex, face and texture
     * counts of each entry's loaded model, skipping entries whose count is -1, so the combined
     * model is allocated once with the base model's priority. The base model is appended first.
     */
    AnimatedModel applyHitmarks(AnimatedModel animatedModel, int dummy) {
      if(this.hitmarkCount == 0) {
         return animatedModel;
      } else {
         NodeIterator iterator = new NodeIterator(this.hitmarks);
         int sum1 = animatedModel.vertexCount;
         int sum2 = animatedModel.faceCount;
         int sum3 = animatedModel.usedTextureCount;
         byte sum4 = animatedModel.defaultPriority;

         Region tmp;
         for(tmp = (Region)iterator.nextNode(); null != tmp; tmp = (Region)iterator.next()) {
            if(tmp.count != -1) {
               AnimatedModel transformed = LazyLoader.loadDefinition(tmp.start, 1644667442).loadModel((byte)69);
               if(transformed != null) {
                  sum1 += transformed.vertexCount;
                  sum2 += transformed.faceCount;
                  sum3 += transformed.usedTextureCount;
               }
            }
         }

         AnimatedModel combined = new AnimatedModel(sum1, sum2, sum3, sum4);
         combined.append(animatedModel);

         // Second pass over the same entries: each model for the entry's count is shifted by minus
         // its end value on the y axis before being appended.
         for(tmp = (Region)iterator.nextNode(); tmp != null; tmp = (Region)iterator.next()) {
            if(tmp.count != -1) {
               AnimatedModel model = LazyLoader.loadDefinition(tmp.start, 1581129196).getModel(tmp.count, 134559003);
               if(model != null) {
                  model.translate(0, -tmp.end, 0);
                  combined.append(model);
               }
            }
         }

         return combined;
      }
   }

    /**
     * Restores the constructor's no-target values; Player.moveTo calls this before every move.
     */
    void resetTargets(int dummy) {
      this.pathPending = false;
      this.targetTileX = -1;
      this.targetTileY = -1;
      this.targetEntity = -1;
   }
}
