/*
 * Mixes audio into 256-sample blocks and hands them to a tree of sinks, with the buffer-level work
 * (allocate, getAvailable, writeChunk and the rest) left to overridable hooks. service is the
 * driver: it measures how far the buffer drained since its last call, grows the buffer when the
 * wanted fill won't fit, and runs mixBuffer plus writeChunk per block until the fill target is
 * met. Every 2000 clock units it retunes that target from the observed lag. mixBuffer clears the
 * block, spends a cost budget walking the sink tree through eight slot lists built by insertSlot,
 * then passes the block to the root sink. While mixing stalls, service advances the sinks through
 * consumeCredit instead, and a failing hook schedules a retry 2000 units later; the file also
 * holds a static routine that turns an actor toward its target.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

public class AudioStream {

    protected AudioStream() {
       this.retryTime = 0L;
       this.maxLag = 0;
       this.lastLag = 0;
       this.lastPosition = 0;
       this.nextAdjustTime = 0L;
       this.needsReset = true;
       this.credit = 0;
       // Eight slots because insertSlot files a sink under offset >> 5, so offsets 0 to 255 give
       // slots 0 to 7.
       this.headSlots = new AudioSink[8];
       this.tailSlots = new AudioSink[8];
    }

    /**
     * These default hooks do nothing, and getAvailable just reports bufferSize as the amount still
     * queued.
     */
    protected void open(int unused) throws Exception {
    }

    protected void allocate(int size, int unused) throws Exception {
    }

    protected int getAvailable(int unused) throws Exception {
       return this.bufferSize;
    }

    protected void writeChunk() throws Exception {
    }

    protected void onUnderrun(int unused) {
    }

   protected void pollSource(int unused) throws Exception {
   }

   /**
    * Skips count samples without mixing: credit drops by count but not below zero, and the root
    * sink advances by count through writeSample; service calls this in 256-sample steps while
    * mixing lags.
    */
   final void consumeCredit(int count, int unused) {
      this.credit -= count;
      if(this.credit < 0) {
         this.credit = 0;
      }

      if(this.sink != null) {
         this.sink.writeSample(count);
      }

   }

   /**
    * Fills count samples (twice that many ints in stereo) with silence, then lets the sink tree
    * add into them. Credit falls by count each call and the tree walk runs only once it reaches
    * zero, adding sampleRate >> 4 back, e.g. 1378 at 22050 Hz, so with 256-sample blocks the walk
    * runs about once every six blocks.
    */
   final void mixBuffer(int[] samples, int count) {
      int length = count;
      if(AudioSettings.stereo) {
         length = count << 1;
      }

      ArrayUtil.clearInts(samples, 0, length);
      this.credit -= count;
      if(this.sink != null && this.credit <= 0) {
         this.credit += sampleRate >> 4;
         BitReader2.lockSink(this.sink, (byte)1);
         this.insertSlot(this.sink, this.sink.getSampleLimit(), -666866184);
         int usedCost = 0;
         // One bit per slot: a set bit means that slot's list may still hold sinks to visit, and
         // the loop ends once no bit remains.
         int pendingMask = 255;

         // Visit the sinks level by level until the cost budget is spent.
         label88:
         for(int level = 7; 0 != pendingMask; --level) {
            int slot;
            int depthLimit;
            if(level < 0) {
               // Levels 7 down to 0 visit slots 7 to 0 with depth limit 0; negative levels revisit
               // slots 3 to 0 with a growing limit, e.g. level -1 gives slot 3 (-1 & 3) and limit
               // 1 (-(-1 >> 2)), and level -5 gives slot 3 and limit 2.
               slot = level & 3;
               depthLimit = -(level >> 2);
            } else {
               slot = level;
               depthLimit = 0;
            }

            // Shifting by slot and keeping every fourth bit lines up bit 0 with this slot and bit
            // 4 with slot + 4, which the inner loop reaches after each shift by 4 with the depth
            // limit one higher.
            int slotBits = pendingMask >>> slot & 286331153;

            while(true) {
               if(0 == slotBits) {
                  continue label88;
               }

               if(0 != (slotBits & 1)) {
                  pendingMask &= ~(1 << slot);
                  AudioSink previous = null;
                  AudioSink current = this.headSlots[slot];

                  while(current != null) {
                     AbstractNode node = current.buffer;
                     // A sink whose buffer node is already deeper than the limit stays in the list
                     // and keeps its slot bit set, so a later level with a higher limit picks it
                     // up.
                     if(node != null && node.depth > depthLimit) {
                        pendingMask |= 1 << slot;
                        previous = current;
                        current = current.parent;
                        continue;
                     }

                     current.enabled = true;
                     // getPosition is this sink's cost; it is charged to the running total and
                     // added to the node's depth, so nodes that have spent more are put off on
                     // later passes.
                     int cost = current.getPosition();
                     usedCost += cost;
                     if(null != node) {
                        node.depth += cost;
                     }

                     // Once the total reaches bufferLimit the whole walk stops; sinks still listed
                     // are unlinked by the cleanup loop below.
                     if(usedCost >= this.bufferLimit) {
                        break label88;
                     }

                     AudioSink child = current.getTarget();
                     if(null != child) {
                        // Children are filed by the parent's offset scaled by their own sample
                        // limit, e.g. offset 128 and a limit of 200 give 128 * 200 >> 8 = 100,
                        // which is slot 3.
                        int offset = current.offset;

                        while(null != child) {
                           this.insertSlot(child, offset * child.getSampleLimit() >> 8, -666866184);
                           child = current.getDelegate();
                        }
                     }

                     // Unlinks the visited sink from its singly linked slot list, which is
                     // threaded through parent, and moves the tail back when it was last.
                     AudioSink next = current.parent;
                     current.parent = null;
                     if(previous == null) {
                        this.headSlots[slot] = next;
                     } else {
                        previous.parent = next;
                     }

                     if(null == next) {
                        this.tailSlots[slot] = previous;
                     }

                     current = next;
                  }
               }

               slot += 4;
               ++depthLimit;
               slotBits >>>= 4;
            }
         }

         // Whatever the walk left unvisited is unlinked, so no parent link survives into the next
         // call.
         for(int slot = 0; slot < 8; ++slot) {
            AudioSink node = this.headSlots[slot];
            this.tailSlots[slot] = null;
            this.headSlots[slot] = null;

            AudioSink next;
            for(; null != node; node = next) {
               next = node.parent;
               node.parent = null;
            }
         }
      }

      if(this.credit < 0) {
         this.credit = 0;
      }

      if(null != this.sink) {
         this.sink.writeSamples(samples, 0, count);
      }

      // Marks the last real mix; service compares against it to decide when to advance sinks
      // through consumeCredit.
      this.lastTime = Clock.currentTime(-505103342);
   }

   /**
    * Appends sink to the list for slot offset >> 5 and records the offset, e.g. offset 100 goes to
    * slot 3; parent serves as the next link, so a sink can sit in only one list at a time.
    */
   final void insertSlot(AudioSink sink, int offset, int unused) {
      int slot = offset >> 5;
      AudioSink tail = this.tailSlots[slot];
      if(tail == null) {
         this.headSlots[slot] = sink;
      } else {
         tail.parent = sink;
      }

      this.tailSlots[slot] = sink;
      sink.offset = offset;
   }

   boolean needsReset;
   long lastTime = Clock.currentTime(307734027);
   AudioSink sink;
   AudioSink[] headSlots;
   AudioSink[] tailSlots;
   /**
    * Cost budget for one sink walk in mixBuffer.
    */
   int bufferLimit = 32;
   int bufferSize;
   int maxLag;
   /**
    * Extra fill beyond writeOffset that service aims for, retuned from measured lag.
    */
   int pendingWrite;
   int lastLag;
   int lastPosition;
   int writeOffset;
    /**
     * Samples left before mixBuffer runs the next sink walk.
     */
    int credit;
   /**
    * Nonzero while a failed stream waits; service does nothing until the clock passes it.
    */
   long retryTime;
   protected int[] buffer;
   public static int sampleRate;
   static ScheduledExecutorService executor;
   static int voiceCount;
   static String threadName;
   long nextAdjustTime;

   public final synchronized void setSink(AudioSink sink, int unused) {
      this.sink = sink;
   }

   /**
    * Does nothing once buffer is null, as after release. Tops the buffer up in 256-sample blocks
    * to writeOffset + pendingWrite, grows it when that target can't fit, and retunes pendingWrite
    * every 2000 clock units.
    */
   public final synchronized void service(int unused) {
      if(this.buffer != null) {
         long now = Clock.currentTime(-1586498275);

         try {
            if(this.retryTime != 0L) {
               if(now < this.retryTime) {
                  return;
               }

               // The retry wait is over, so the buffer is allocated again at its current size and
               // lag tracking restarts.
               this.allocate(this.bufferSize, 713594557);
               this.retryTime = 0L;
               this.needsReset = true;
            }

            int available = this.getAvailable(-253109735);
            // A drop in available since the last call is what was played; the largest drop in the
            // current window becomes maxLag.
            if(this.lastPosition - available > this.maxLag) {
               this.maxLag = this.lastPosition - available;
            }

            int target = this.writeOffset + this.pendingWrite;
            // The target is capped so target + 256 never exceeds 16384, e.g. a request of 16200
            // becomes 16128.
            if(256 + target > 16384) {
               target = 16128;
            }

            // No room for the target plus one block: the buffer grows by 1024 (to at most 16384)
            // and is reallocated empty, and if it still can't fit, target and pendingWrite shrink
            // to fit. Example: writeOffset 256, pendingWrite 4000 and bufferSize 4096 give target
            // 4256; 4512 exceeds 4096, so the size becomes 5120 and no shrink is needed.
            if(256 + target > this.bufferSize) {
               this.bufferSize += 1024;
                if(this.bufferSize > 16384) {
                    this.bufferSize = 16384;
                }

               this.onUnderrun(-1994237467);
               this.allocate(this.bufferSize, 713594557);
               available = 0;
               this.needsReset = true;
               if(target + 256 > this.bufferSize) {
                   target = this.bufferSize - 256;
                  this.pendingWrite = target - this.writeOffset;
               }
            }

            // Each mixed block counts as 256 more queued samples, so this stops at the first count
            // at or above target.
            while(available < target) {
               this.mixBuffer(this.buffer, 256);
               this.writeChunk();
               available += 256;
            }

            // The first window after a reset only clears needsReset; later windows set
            // pendingWrite to the smaller maxLag of the last two windows, so a single spike
            // doesn't raise it.
            if(now > this.nextAdjustTime) {
               if(!this.needsReset) {
                  // No drain in two consecutive windows counts as a stall: onUnderrun is called
                  // and a retry is set for 2000 units later.
                  if(this.maxLag == 0 && 0 == this.lastLag) {
                     this.onUnderrun(-1963753495);
                     this.retryTime = 2000L + now;
                     return;
                  }

                  this.pendingWrite = Math.min(this.lastLag, this.maxLag);
                  this.lastLag = this.maxLag;
               } else {
                  this.needsReset = false;
               }

               this.maxLag = 0;
               this.nextAdjustTime = now + 2000L;
            }

            // Saved so the next call can measure how much drained.
            this.lastPosition = available;
         } catch (Exception e) {
            // Any hook failure calls onUnderrun and schedules a retry.
            this.onUnderrun(-1964455949);
            this.retryTime = 2000L + now;
         }

         try {
            // After a very long gap lastTime jumps to now instead of replaying every missed block.
            if(now > this.lastTime + 500000L) {
               this.lastTime = now;
            }

            // While no mix has happened for over 5000 units, the sinks advance 256 samples per
            // step and lastTime moves by that block's length, 256000 / sampleRate (11 at 22050
            // Hz), so they keep pace with the clock.
            while(now > 5000L + this.lastTime) {
               this.consumeCredit(256, -1763828606);
               this.lastTime += (long)(256000 / sampleRate);
            }
         } catch (Exception e) {
            this.lastTime = now;
         }

      }
   }

   /**
    * Only sets the flag; the next adjustment window in service skips its lag check.
    */
   public final void requestReset(int unused) {
      this.needsReset = true;
   }

   /**
    * Marks a reset and calls pollSource, handling a failure as service does: onUnderrun and a
    * retry after 2000 units.
    */
   public final synchronized void flushPending(int unused) {
      this.needsReset = true;

      try {
         this.pollSource(-56642635);
      } catch (Exception e) {
         this.onUnderrun(-1907002514);
         this.retryTime = 2000L + Clock.currentTime(357562654);
      }

   }

   /**
    * Removes this stream from the two task slots of the shared HexFilter instance; when both slots
    * are empty the shared executor is stopped and the instance dropped. Clearing buffer then makes
    * service a no-op.
    */
   public final synchronized void release(int unused) {
      if(null != HexFilter.instance) {
         boolean allFree = true;

         for(int i = 0; i < 2; ++i) {
            if(HexFilter.instance.tasks[i] == this) {
               HexFilter.instance.tasks[i] = null;
            }

            if(null != HexFilter.instance.tasks[i]) {
               allFree = false;
            }
         }

         if(allFree) {
            executor.shutdownNow();
            executor = null;
            HexFilter.instance = null;
         }
      }

      this.onUnderrun(-2064711279);
      this.buffer = null;
   }

   /**
    * Indices below 65536 select from npcs; higher ones select from players after
    * subtracting 65536.
    */
   static final void updateMovement(Actor actor, byte unused) {
      // A live target sets targetFacing from the offset between the two actors; a vanished target
      // is dropped only when pathBlocked is set.
      if(-1 != actor.targetIndex) {
         Object ignored = null;
         int playerOffset = 65536;
         Actor target;
         if(actor.targetIndex < playerOffset) {
            target = client.npcs[actor.targetIndex];
         } else {
            target = client.players[actor.targetIndex - playerOffset];
         }

         if(null != target) {
            int dx = actor.tileX - target.tileX;
            int dy = actor.tileY - target.tileY;
            if(dx != 0 || 0 != dy) {
               actor.targetFacing = Angles.computeAngle(dx, dy, -2116295117);
            }
         } else if(actor.pathBlocked) {
            actor.targetIndex = -1;
            actor.pathBlocked = false;
         }
      }

      // With no path left or a delay pending, the actor faces a target tile or the direction in
      // targetEntity instead, then resetTargets is called.
      if(actor.pathLength == 0 || actor.pathDelay > 0) {
         int newFacing = -1;
         if(actor.targetTileX != -1 && actor.targetTileY != -1) {
            // Tile coordinates become fine units relative to the base, 128 per tile plus 64 for
            // the tile's centre, e.g. tile 3200 with base 3136 gives 64 * 128 + 64 = 8256.
            int faceX = (actor.targetTileX * 128 - CameraState.baseX * 128) + 64;
            int faceY = (actor.targetTileY * 128 - Bounds.baseY * 128) + 64;
            int dx = actor.tileX - faceX;
            int dy = actor.tileY - faceY;
            if(dx != 0 || 0 != dy) {
               newFacing = Angles.computeAngle(dx, dy, -2097430369);
            }
         } else if(-1 != actor.targetEntity) {
            newFacing = actor.targetEntity;
         }

         if(-1 != newFacing) {
            actor.targetFacing = newFacing;
            // pathPending snaps the orientation at once instead of turning step by step.
            if(actor.pathPending) {
               actor.orientation = actor.targetFacing;
            }
         }

         actor.resetTargets(1832865159);
      }

      // Angles wrap at 2048, so delta is the difference modulo 2048 and above 1024 the shorter
      // turn is negative, e.g. target 100 from orientation 2000 gives delta 148 and direction +1.
      int delta = actor.targetFacing - actor.orientation & 2047;
      if(delta != 0) {
         int left = -1;
         int right = 1;
         actor.stillTicks++;
         int direction = delta > 1024?-1:1;
         actor.orientation += actor.rotationSpeed * direction;
         boolean stillTurning = true;
         // Within one rotation step of the target, on either side of the wrap, the orientation
         // snaps to it and stillTurning becomes false.
         if(delta < actor.rotationSpeed || delta > 2048 - actor.rotationSpeed) {
            actor.orientation = actor.targetFacing;
            stillTurning = false;
         }

         // While the movement sequence matches the value from lastTileId, turning for over 25
         // ticks or not yet finished switches to the turn sequence for this direction if one is
         // set, otherwise to the walk sequence.
         if(actor.rotationSpeed > 0 && actor.movementSequence == actor.lastTileId * 794059635 && (actor.stillTicks > 25 || stillTurning)) {
            if(direction == -1 && -1 != actor.idleTurnSequence * 1524655211) {
               actor.movementSequence = actor.idleTurnSequence * 1524655211;
            } else if(direction == 1 && -1 != actor.activeTurnSequence * 1228215405) {
               actor.movementSequence = actor.activeTurnSequence * 1228215405;
            } else {
               actor.movementSequence = actor.walkSequence * -1750832729;
            }
         }

         actor.orientation &= 2047;
      } else {
         // Facing reached: a blocked path releases its target and the turn counter restarts.
         if(actor.pathBlocked) {
            actor.targetIndex = -1;
            actor.pathBlocked = false;
         }

         actor.stillTicks = 0;
      }

   }
}
