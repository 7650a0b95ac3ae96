/*
 * Turns raw group bytes into a script or processed data, and steps an actor's animations once per
 * call. The instance side is a ByteHandler bound to one widget; each onByte queues an item-icon
 * render request for that widget when its object store has entries. updateAnimations advances the
 * movement sequence first, then each started hitmark-linked sequence, then the second animation. A
 * hold check can end it early before it counts down holdTicks and chatTimeout. updateWidgets lays
 * out the children of one parent id, clamps two of their fields and passes type-0 children on to
 * Projectile.renderEntity.
 */
package unnamed;

final class WidgetAnimator implements ByteHandler {

   /**
    * Inputs longer than 136 bytes always become an initialised ScriptRunner, whatever decode says.
    * Shorter ones go through ActionDispatcher.process when decode is set and otherwise come back
    * as the same array; for example, 100 bytes with decode false are returned unchanged.
    */
   public static Object decodeBuffer(byte[] data, boolean decode, int flags) {
      if(null == data) {
         return null;
      } else if(data.length > 136) {
         ScriptBase script = new ScriptRunner();
         script.init(data, -752004447);
         return script;
      } else {
         return decode?ActionDispatcher.process(data, (byte)64):data;
      }
   }
   /**
    * Returns -1 when key is not in bufferPool or when the entry's after link is the sharedStream
    * sentinel. Otherwise returns the fileIndex of the node that after points to.
    */
   // Same as decodeBuffer; CacheArchive unpacks groups under this name.
   static Object wrapBytes(byte[] data, boolean decode, int flags) {
      return decodeBuffer(data, decode, flags);
   }
   static int getLinkedIndex(int key, int parentKey) {
      KeyedNode entry = (CacheFile)GlobalState.bufferPool.get(key);
      if(entry == null) {
         return -1;
      } else if(entry.after == GlobalState.sharedStream.sentinel) {
         return -1;
      } else {
         return ((CacheFile)entry.after).fileIndex;
      }
   }
   final Widget widget;
   static IndexedSprite sharedQueue;

   WidgetAnimator(Widget widget) {
      this.widget = widget;
   }

   @Override
   public void onByte(byte b) {
      // Nothing is queued when the widget or its store's entries are null; the store is fetched
      // again for the entries passed on.
      if(null != this.widget && this.widget.getObjectStore(-1986223562).entries != null) {
         ItemIconRenderer req = new ItemIconRenderer();
         req.setModel(this.widget, -1316793713);
         req.setArgs(this.widget.getObjectStore(-464233145).entries, -1092996611);
         CacheFile.getHandle(1839299213).enqueue(req);
      }
   }
   static void resetInterface(int arg0) {
      IndexedHeapQueue.setLimit(24, (byte)0);
      IntKeyedCache.setServerInfo(ColorFormat.serverUrl, ColorFormat.serverName, ColorFormat.serverKey, -1453246311);
   }
   /**
    * needsReload starts false on each call and is set only from the second animation's hideAll, in
    * its frame-timed branch.
    */
   static final void updateAnimations(Actor actor, byte arg1) {
      actor.needsReload = false;
      if(-1 != actor.movementSequence) {
         LocType2 sequence = FloorState.get(actor.movementSequence, -1466989712);
         if(null != sequence) {
            // Frame-timed sequences, which have packedModels and no sprite, move on when
            // frameTicks passes the current frame's entry in positions. Sprite sequences move one
            // frame per call, up to remaining().
            if(!sequence.hasSprite(-1935460051) && null != sequence.packedModels) {
               ++actor.frameTicks;
               if(actor.frameIndex < sequence.packedModels.length && actor.frameTicks > sequence.positions[actor.frameIndex]) {
                  actor.frameTicks = 1;
                  ++actor.frameIndex;
                  FloorUtil.drawItemIcon(sequence, actor.frameIndex, actor.tileX, actor.tileY, -680386934);
               }

               if(actor.frameIndex >= sequence.packedModels.length) {
                  // mapIcon rewinds by that many frames to loop; for example, 6 frames with
                  // mapIcon 2 go from 6 to 4. With aggressive set, loops are counted. Reaching
                  // shadowLevel loops, or a rewind outside the frame range, restarts at frame 0.
                  if(sequence.mapIcon > 0) {
                     actor.frameIndex -= sequence.mapIcon;
                     if(sequence.aggressive) {
                        ++actor.loopCount;
                     }

                     if(actor.frameIndex < 0 || actor.frameIndex >= sequence.packedModels.length || sequence.aggressive && actor.loopCount >= sequence.shadowLevel) {
                        actor.frameTicks = 0;
                        actor.frameIndex = 0;
                        actor.loopCount = 0;
                     }
                  } else {
                     actor.frameTicks = 0;
                     actor.frameIndex = 0;
                  }

                  FloorUtil.drawItemIcon(sequence, actor.frameIndex, actor.tileX, actor.tileY, -664350206);
               }
            } else if(sequence.hasSprite(-1968899606)) {
               ++actor.frameIndex;
               int frameCount = sequence.remaining(861664920);
               if(actor.frameIndex < frameCount) {
                  RotationUtil.drawFrame(sequence, actor.frameIndex, actor.tileX, actor.tileY, 816261218);
               } else {
                  if(sequence.mapIcon > 0) {
                     actor.frameIndex -= sequence.mapIcon;
                     if(sequence.aggressive) {
                        ++actor.loopCount;
                     }

                     if(actor.frameIndex < 0 || actor.frameIndex >= frameCount || sequence.aggressive && actor.loopCount >= sequence.shadowLevel) {
                        actor.frameIndex = 0;
                        actor.frameTicks = 0;
                        actor.loopCount = 0;
                     }
                  } else {
                     actor.frameTicks = 0;
                     actor.frameIndex = 0;
                  }

                  RotationUtil.drawFrame(sequence, actor.frameIndex, actor.tileX, actor.tileY, 1106014819);
               }
            } else {
               // A sequence with neither a sprite nor packedModels stops the movement animation.
               actor.movementSequence = -1;
            }
         } else {
            actor.movementSequence = -1;
         }
      }

      NodeIterator iterator = new NodeIterator(actor.getHitmarks(1949828851));

      for(Region entry = (Region)iterator.nextNode(); entry != null; entry = (Region)iterator.next()) {
         // Only entries with a start id whose step time has been reached advance. Each unlink also
         // decrements hitmarkCount, so the count keeps matching the list.
         if(-1 != entry.start && client.frameCounter >= entry.step) {
            int targetAnim = LazyLoader.loadDefinition(entry.start, 1885136166).animationId;
            if(targetAnim == -1) {
               entry.unlink();
               --actor.hitmarkCount;
            } else {
               // Hitmark sequences never loop: they are removed once past their last frame. The
               // frame index is clamped to at least 0 before stepping.
               entry.count = Math.max(entry.count, 0);
               LocType2 targetSequence = FloorState.getSequence(targetAnim, 360056841);
               if(targetSequence.packedModels != null && !targetSequence.hasSprite(-1124183724)) {
                  ++entry.cursor;
                  if(entry.count < targetSequence.packedModels.length && entry.cursor > targetSequence.positions[entry.count]) {
                     entry.cursor = 1;
                     ++entry.count;
                     FloorUtil.drawItemIcon(targetSequence, entry.count, actor.tileX, actor.tileY, 285152562);
                  }

                  if(entry.count >= targetSequence.packedModels.length) {
                     entry.unlink();
                     --actor.hitmarkCount;
                  }
               } else if(targetSequence.hasSprite(-1206820999)) {
                  ++entry.count;
                  int i = targetSequence.remaining(861664920);
                  if(entry.count < i) {
                     RotationUtil.drawFrame(targetSequence, entry.count, actor.tileX, actor.tileY, 1240292880);
                  } else {
                     entry.unlink();
                     --actor.hitmarkCount;
                  }
               } else {
                  entry.unlink();
                  --actor.hitmarkCount;
               }
            }
         }
      }

      // A second animation whose lodLevel is 1 is held while the actor has a path, startTime is
      // not after and endTime is before the current frameCounter. The hold sets holdTicks to 1 and
      // returns, skipping the second animation and both countdowns this tick.
      if(-1 != actor.secondAnimId && actor.holdTicks <= 1) {
         LocType2 heldSequence = FloorState.getSequence(actor.secondAnimId, 1615238298);
         if(1 == heldSequence.lodLevel && actor.pathLength > 0 && actor.startTime <= client.frameCounter && actor.endTime < client.frameCounter) {
            actor.holdTicks = 1;
            return;
         }
      }

      // The second animation advances only when holdTicks is 0, so after a hold, holdTicks must
      // first be counted down below.
      if(actor.secondAnimId != -1 && 0 == actor.holdTicks) {
         LocType2 secondSequence = FloorState.getSequence(actor.secondAnimId, 1936115710);
         if(secondSequence != null) {
            if(!secondSequence.hasSprite(-595886479) && null != secondSequence.packedModels) {
               ++actor.secondaryTicks;
               if(actor.secondaryFrame < secondSequence.packedModels.length && actor.secondaryTicks > secondSequence.positions[actor.secondaryFrame]) {
                  actor.secondaryTicks = 1;
                  ++actor.secondaryFrame;
                  FloorUtil.drawItemIcon(secondSequence, actor.secondaryFrame, actor.tileX, actor.tileY, 704794867);
               }

               if(actor.secondaryFrame >= secondSequence.packedModels.length) {
                  // Unlike movement, every pass over the end counts a loop and rewinds by mapIcon.
                  // The animation ends at shadowLevel loops or when the rewound frame falls
                  // outside the range; for example, 4 frames with mapIcon 4 replay from frame 0.
                  actor.secondaryFrame -= secondSequence.mapIcon;
                  ++actor.secondaryLoops;
                  if(actor.secondaryLoops >= secondSequence.shadowLevel) {
                     actor.secondAnimId = -1;
                  } else if(actor.secondaryFrame >= 0 && actor.secondaryFrame < secondSequence.packedModels.length) {
                     FloorUtil.drawItemIcon(secondSequence, actor.secondaryFrame, actor.tileX, actor.tileY, 910411095);
                  } else {
                     actor.secondAnimId = -1;
                  }
               }

               actor.needsReload = secondSequence.hideAll;
            } else if(secondSequence.hasSprite(-586634838)) {
               ++actor.secondaryFrame;
               int secondFrameCount = secondSequence.remaining(861664920);
               if(actor.secondaryFrame < secondFrameCount) {
                  RotationUtil.drawFrame(secondSequence, actor.secondaryFrame, actor.tileX, actor.tileY, 1088946781);
               } else {
                  actor.secondaryFrame -= secondSequence.mapIcon;
                  ++actor.secondaryLoops;
                  if(actor.secondaryLoops >= secondSequence.shadowLevel) {
                     actor.secondAnimId = -1;
                  } else if(actor.secondaryFrame >= 0 && actor.secondaryFrame < secondFrameCount) {
                     RotationUtil.drawFrame(secondSequence, actor.secondaryFrame, actor.tileX, actor.tileY, 1362961328);
                  } else {
                     actor.secondAnimId = -1;
                  }
               }
            } else {
               actor.secondAnimId = -1;
            }
         } else {
            actor.secondAnimId = -1;
         }
      }

      if(actor.holdTicks > 0) {
         --actor.holdTicks;
      }

      // The overhead text shows for the cycles that the update that set it gives (Camera.drawEntityLabel).
      if(actor.chatTimeout > 0) {
         --actor.chatTimeout;
      }

   }
   /**
    * Tests the bit of value 8 in client.worldFlags.
    */
   static boolean checkFlag(int flags) {
      return (client.worldFlags & 8) != 0;
   }
   /**
    * x is the parent id whose direct children are handled; y, width and colorRecover are passed on
    * to the bounds and scroll updates.
    */
   static void updateWidgets(Widget[] widgets, int x, int y, int width, boolean colorRecover, int hoverX) {
      for(int i = 0; i < widgets.length; ++i) {
         Widget current = widgets[i];
         if(current != null && x == current.parentId) {
            WorkerTask.updateWidgetBounds(current, y, width, colorRecover, 170850099);
            LongKeyEntry.applyScroll(current, y, width, -1010047426);
            // widthA is clamped down to the bound computed from colorD and gridX, then up to 0.
            // Since the upper clamp comes first, a negative bound leaves it at 0. rotationZ gets
            // the same treatment with timeoutTicks and gridY.
            if(current.widthA > current.colorD * 83109607 - current.gridX * 1387970291) {
               current.widthA = current.colorD * 83109607 - current.gridX * 1387970291;
            }

            if(current.widthA < 0) {
               current.widthA = 0;
            }

            if(current.rotationZ > current.timeoutTicks * 2136913233 - current.gridY * -175088023) {
               current.rotationZ = current.timeoutTicks * 2136913233 - current.gridY * -175088023;
            }

            if(current.rotationZ < 0) {
               current.rotationZ = 0;
            }

            if(current.widgetType == 0) {
               Projectile.renderEntity(widgets, current, colorRecover, (byte)-67);
            }
         }
      }

   }
}
