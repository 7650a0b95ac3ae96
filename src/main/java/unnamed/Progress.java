/*
 * Keeps, for one ActorDefinition, a short list of PlayerTileX entries keyed by x that callers
 * update and then consume as x advances. update changes the entry at an x or inserts a new one,
 * trimming to four; findRegion discards entries already passed and reports the one whose span
 * still covers a position. The static helpers are separate client routines: loadArchive builds and
 * caches an ArchiveLoader per group id, updateCamera advances the camera in follow or free mode
 * from the player position and held keys, and applyDisplayMode applies a display size and reports
 * it to the server.
 */
package unnamed;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Progress extends LinkNode {
   static RecordStore recordStore;
   ActorDefinition definition;
   EntryList entries = new EntryList();

   Progress(ActorDefinition def) { definition = def; }

   // Updates the entry with the same x, or inserts a new one in order, keeping at most four.
   void update(int baseX, int baseY, int regionX, int regionY, int i) {
      PlayerTileX last = null;
      int count = 0;

      // count ends as the number of entries, and last as the final visited entry with x at or
      // below baseX.
      for(PlayerTileX entry = (PlayerTileX)entries.first(); null != entry; entry = (PlayerTileX)entries.next()) {
         ++count;
         // A matching x updates that entry in place; nothing is added or removed.
         if (entry.x == baseX) {
            entry.update(baseX, baseY, regionX, regionY, (byte)33);
            return;
         }

         if (entry.x <= baseX) {
            last = entry;
         }
      }

      // With no entry at or below baseX, the new entry is added only while fewer than four exist;
      // otherwise the value is dropped.
      if (null == last) {
         if (count < 4) {
            entries.addLast(new PlayerTileX(baseX, baseY, regionX, regionY));
         }

      } else {
         // Example: entries at x 10, 20, 30, 40 and baseX 25 insert after 20, then the full list
         // drops its first entry, leaving 20, 25, 30, 40.
         EntryList.insertAfter(new PlayerTileX(baseX, baseY, regionX, regionY), last);
         if (count >= 4) {
            entries.first().unlink();
         }

      }
   }

   // Drops entries that have been passed and returns the one still covering x, if any.
   PlayerTileX findRegion(int x, int y) {
      PlayerTileX current = (PlayerTileX)entries.first();
      // Returns null when the list is empty or its first entry starts beyond x.
      if (null != current && current.x <= x) {
         PlayerTileX next;
         // Each following entry that also starts at or before x replaces current, and the replaced
         // entry is unlinked.
         for(next = (PlayerTileX)entries.next(); null != next && next.x <= x; next = (PlayerTileX)entries.next()) {
            current.unlink();
            current = next;
         }

         // The entry covers x while x is below its x + height + the definition's ambient: x 100,
         // height 20, ambient 5 covers up to 124, and at 125 the entry is unlinked and null
         // returned.
         if (definition.ambient + (current.x + current.height) > x) {
            return current;
         } else {
            current.unlink();
            return null;
         }
      } else {
         return null;
      }
   }

   boolean isEmpty(int i) { return this.entries.isEmpty(); }

   public static ArchiveLoader loadArchive(int group, byte b) {
      // Loaders are cached by group; on a miss only a non-null result is cached, so a failed build
      // is tried again on the next call.
      ArchiveLoader loader = (ArchiveLoader)LocType2.shadowCache.getNode(group);
      if (loader != null) {
         return loader;
      } else {
         CacheArchive primary = LocType2.modelArchive;
         CacheArchive secondary = WavLoadThreadFactory.wavCache;
         // The upper and lower 16 bits of group select the group and file in the primary archive.
         byte[] manifest = primary.getFileBytesChecked(group >> 16 & '\uffff', group & '\uffff', 1089327053);
         boolean available = true;
         if (null == manifest) {
            loader = null;
         } else {
            // Bytes 1 and 2 of the manifest, big-endian, name a group in the secondary archive; if
            // its file 0 is missing, no loader is made.
            int dependency = (manifest[1] & 255) << 8 | manifest[2] & 255;
            if (secondary.getFileBytesChecked(dependency, 0, -2012346645) == null) {
               available = false;
            }

            if (!available) {
               loader = null;
            } else {
               // The shared executor is made once: core size 0, at most one thread per processor,
               // idle extra threads end at once, and a queue of 100 + 100 per processor, so 500
               // tasks with 4 processors.
               if (null == ScriptExecutor.executor) {
                  LimitedFile.instanceCount = Runtime.getRuntime().availableProcessors();
                  ScriptExecutor.executor = new ThreadPoolExecutor(0, LimitedFile.instanceCount, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(100 + 100 * LimitedFile.instanceCount), new MayaAnimLoader());
               }

               try {
                  // Any exception while building the loader yields null instead of propagating.
                  loader = new ArchiveLoader(primary, secondary, group, false);
               } catch (Exception e) {
                  loader = null;
               }
            }
         }

         ArchiveLoader result = loader;
         if (null != result) {
            LocType2.shadowCache.putNode(result, group);
         }

         return result;
      }
   }

   // Follows the player (mode 0) or moves freely by keys (mode 1), then applies yaw and pitch input.
   static final void updateCamera(byte b) {
      if (client.cameraMode == 0) {
         int targetX = Projectile.localPlayer.tileX;
         int targetY = Projectile.localPlayer.tileY;
         // A gap over 500 units on either axis snaps the smoothed point to the player instead of
         // easing.
         if (RotationUtil.smoothX - targetX < -500 || RotationUtil.smoothX - targetX > 500 || RotationUtil.smoothY - targetY < -500 || RotationUtil.smoothY - targetY > 500) {
            RotationUtil.smoothX = targetX;
            RotationUtil.smoothY = targetY;
         }

         // Otherwise it moves 1/16 of the gap per call: 1000 toward 1320 goes to 1020, and gaps
         // below 16 round to no move.
         if (targetX != RotationUtil.smoothX) {
            RotationUtil.smoothX += (targetX - RotationUtil.smoothX) / 16;
         }

         if (targetY != RotationUtil.smoothY) {
            RotationUtil.smoothY += (targetY - RotationUtil.smoothY) / 16;
         }

         int tileX = RotationUtil.smoothX >> 7;
         int tileY = RotationUtil.smoothY >> 7;
         int height = SceneNode.getInterpolatedHeight(RotationUtil.smoothX, RotationUtil.smoothY, EventQueue2.plane, (byte)1);
         int maxRise = 0;
         // The 9x9 tile scan runs only for tiles 4..99, which keeps x-4..x+4 inside 0..103.
         if (tileX > 3 && tileY > 3 && tileX < 100 && tileY < 100) {
            for(int x = tileX - 4; x <= 4 + tileX; ++x) {
               for(int y = tileY - 4; y <= tileY + 4; ++y) {
                  int plane = EventQueue2.plane;
                  // Tiles with bit 2 set in tileSettings[1] are measured against the plane above,
                  // up to plane 3.
                  if (plane < 3 && 2 == (MapRegion.tileSettings[1][x][y] & 2)) {
                     ++plane;
                  }

                  int rise = height - MapRegion.heightMap[plane][x][y];
                  if (rise > maxRise) {
                     maxRise = rise;
                  }
               }
            }
         }

         // Zoom is 192 per unit of the largest rise, clamped to 32768..98048; a rise of 300 gives
         // 57600.
         int zoom = maxRise * 192;
         if (zoom > 98048) {
            zoom = 98048;
         }

         if (zoom < 32768) {
            zoom = 32768;
         }

         // zoomTarget rises by 1/24 of the gap but falls by only 1/80; from 32768 toward 57600 the
         // first step adds 1034.
         if (zoom > client.zoomTarget) {
            client.zoomTarget += (zoom - client.zoomTarget) / 24;
         } else if (zoom < client.zoomTarget) {
            client.zoomTarget += (zoom - client.zoomTarget) / 80;
         }

         GameState.cameraOffset = SceneNode.getInterpolatedHeight(Projectile.localPlayer.tileX, Projectile.localPlayer.tileY, EventQueue2.plane, (byte)9) - client.cameraElevation;
      } else if (client.cameraMode == 1) {
         // A pending reset recentres on the player only when the head tile lies in 0..103, and
         // cameraReset stays set otherwise; the offset is only ever lowered here.
         if (client.cameraReset && null != Projectile.localPlayer) {
            int tileX = Projectile.localPlayer.pathXs[0];
            int tileY = Projectile.localPlayer.pathYs[0];
            if (tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104) {
               RotationUtil.smoothX = Projectile.localPlayer.tileX;
               int height = SceneNode.getInterpolatedHeight(Projectile.localPlayer.tileX, Projectile.localPlayer.tileY, EventQueue2.plane, (byte)12) - client.cameraElevation;
               if (height < GameState.cameraOffset) {
                  GameState.cameraOffset = height;
               }

               RotationUtil.smoothY = Projectile.localPlayer.tileY;
               client.cameraReset = false;
            }
         }

         // angle is a direction in 2048ths of a turn, -1 when no movement key is held; keys 33 and
         // 49 pick 0 or 1024.
         int angle = -1;
         if (client.gameConfig.isKeyHeld(33, -491229694)) {
            angle = 0;
         } else if (client.gameConfig.isKeyHeld(49, 161214693)) {
            angle = 1024;
         }

         if (client.gameConfig.isKeyHeld(48, -323527210)) {
            // With key 48, angle 0 becomes 1792, 1024 becomes 1280, and no angle becomes 1536.
            if (0 == angle) {
               angle = 1792;
            } else if (1024 == angle) {
               angle = 1280;
            } else {
               angle = 1536;
            }
         } else if (client.gameConfig.isKeyHeld(50, -1019283339)) {
            // With key 50 instead, angle 0 becomes 256, 1024 becomes 768, and no angle becomes
            // 512.
            if (angle == 0) {
               angle = 256;
            } else if (angle == 1024) {
               angle = 768;
            } else {
               angle = 512;
            }
         }

         // vertical is -1 with key 35, +1 with key 51, else 0.
         int vertical = 0;
         if (client.gameConfig.isKeyHeld(35, -1103862347)) {
            vertical = -1;
         } else if (client.gameConfig.isKeyHeld(51, -1682332904)) {
            vertical = 1;
         }

         int speed = 0;
         // Targets are replaced only while a key is held, so a decaying speed keeps moving along
         // the last direction.
         if (angle >= 0 || vertical != 0) {
            // Key 81 selects baseSpeed instead of cameraSpeed; either is then scaled by 16.
            if (client.gameConfig.isKeyHeld(81, -2035260581)) {
               speed = 633587213 * client.baseSpeed;
            } else {
               speed = -1167753179 * client.cameraSpeed;
            }

            speed *= 16;
            client.rotationTarget = angle;
            client.rotationDir = vertical;
         }

         // Speed climbs by 1/8 of the goal per call up to it, or decays to 90%: a goal of 160 is
         // reached after 8 calls, and 100 decays 90, 81, 72 until truncation reaches 0.
         if (client.rotationSpeed < speed) {
            client.rotationSpeed += speed / 8;
            if (client.rotationSpeed > speed) {
               client.rotationSpeed = speed;
            }
         } else if (client.rotationSpeed > speed) {
            client.rotationSpeed = client.rotationSpeed * 9 / 10;
         }

         if (client.rotationSpeed > 0) {
            int step = client.rotationSpeed / 16;
            if (client.rotationTarget >= 0) {
               // The direction is taken relative to StateReset.keyIndex and wrapped to 0..2047;
               // the table products are divided by 65536.
               int index = client.rotationTarget - StateReset.keyIndex & 2047;
               int sin = GraphicsRasterizer.sinTable[index];
               int cos = GraphicsRasterizer.cosTable[index];
               RotationUtil.smoothX += step * sin / 65536;
               RotationUtil.smoothY += step * cos / 65536;
            }

            if (client.rotationDir != 0) {
               // Vertical movement changes cameraOffset, which is capped at 0 from above.
               GameState.cameraOffset += step * client.rotationDir;
               if (GameState.cameraOffset > 0) {
                  GameState.cameraOffset = 0;
               }
            }
         } else {
            // Once speed is 0, both the stored direction and vertical are set to -1.
            client.rotationTarget = -1;
            client.rotationDir = -1;
         }

         // Key 13 queues a modelType93 packet and returns to follow mode.
         if (client.gameConfig.isKeyHeld(13, 522597979)) {
            client.connection.queuePacket(LocType.createLoader(ModelType.modelType93, client.connection.sessionId, -1805319122), 193528901);
            client.cameraMode = 0;
         }
      }

      // With mouse button 4 and loadingWav set, yaw and pitch speeds come from mouse movement
      // since the stored position; otherwise keys drive them.
      if (MouseState.currentButton == 4 && WavLoadThreadFactory.loadingWav) {
         int dy = MouseState.mouseY * -808246845 - client.lastMouseY * -808246845;
         client.cameraPitchSpeed = dy * 2;
         if (dy == -1 || dy == 1) {
            client.lastMouseY = -808246845 * MouseState.mouseY * 448648939;
         } else {
            client.lastMouseY = (client.lastMouseY * -808246845 + MouseState.mouseY * -808246845) / 2 * 448648939;
         }

         int dx = -1367600295 * client.lastMouseX - MouseState.mouseX * -1367600295;
         client.cameraYawSpeed = dx * 2;
         if (dx == -1 || dx == 1) {
            client.lastMouseX = -1367600295 * MouseState.mouseX * 122488041;
         } else {
            client.lastMouseX = (client.lastMouseX * -1367600295 + MouseState.mouseX * -1367600295) / 2 * 122488041;
         }
      } else {
         // Keys 96 and 97 ease yaw speed halfway toward -24 or +24 each call (0, 12, 18, 21, ...),
         // keys 98 and 99 move pitch speed toward +12 or -12, and with no key the speed halves.
         if (client.gameConfig.isKeyHeld(96, -1137743189)) {
            client.cameraYawSpeed += (-24 - client.cameraYawSpeed) / 2;
         } else if (client.gameConfig.isKeyHeld(97, 149801116)) {
            client.cameraYawSpeed += (24 - client.cameraYawSpeed) / 2;
         } else {
            client.cameraYawSpeed /= 2;
         }

         if (client.gameConfig.isKeyHeld(98, -1835966654)) {
            client.cameraPitchSpeed += (12 - client.cameraPitchSpeed) / 2;
         } else if (client.gameConfig.isKeyHeld(99, -2095129315)) {
            client.cameraPitchSpeed += (-12 - client.cameraPitchSpeed) / 2;
         } else {
            client.cameraPitchSpeed /= 2;
         }

         client.lastMouseY = MouseState.mouseY;
         client.lastMouseX = MouseState.mouseX;
      }

      // Half the speed is applied each call; yaw wraps to 0..2047 (2040 + 12 gives 4) and pitch is
      // clamped to 128..383.
      client.cameraYaw = client.cameraYawSpeed / 2 + client.cameraYaw & 2047;
      client.cameraPitch += client.cameraPitchSpeed / 2;
      if (client.cameraPitch < 128) {
         client.cameraPitch = 128;
      }

      if (client.cameraPitch > 383) {
         client.cameraPitch = 383;
      }

   }

   static void applyDisplayMode(int size, byte b) {
      // Resets idleDeadline to 0; sizes 2 and up turn on high detail.
      client.idleDeadline = 0L;
      if (size >= 2) {
         client.isHighDetail = true;
      } else {
         client.isHighDetail = false;
      }

      // Display scale 1 caps the window at 765x503; other scales allow up to 7680x2160.
      if (InputListeners.getDisplayScale(-1851272414) == 1) {
         AudioSettings.display.setMaxSize(765, 503, 313026208);
      } else {
         AudioSettings.display.setMaxSize(7680, 2160, 167350804);
      }

      // From drawSlot 25 on, the scale, ContentType.sequence and ChatMode2.messageCount are sent
      // to the server in a modelType28 packet.
      if (client.drawSlot >= 25) {
         PoolEntry packet = LocType.createLoader(ModelType.modelType28, client.connection.sessionId, -2139754397);
         packet.payload.writeByte(InputListeners.getDisplayScale(-1967513935), (byte)-67);
         packet.payload.writeShort(ContentType.sequence, (short)3408);
         packet.payload.writeShort(ChatMode2.messageCount, (short)3408);
         client.connection.send(packet, -792658230);
      }

   }
}
