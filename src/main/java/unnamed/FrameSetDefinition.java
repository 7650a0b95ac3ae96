/*
 * Decodes a skeleton definition (group sizes, per-group value lists and an optional extension
 * table) whose groupSizes AnimationFrame reads, and also hosts static client helpers, chiefly
 * renderWorld, which draws one frame of the scene. renderWorld advances the cycle, refreshes
 * player locations, steps projectiles and timed animations and queues them into the scene. It then
 * derives the camera from pitch, yaw and zoom, adds shake, sets up mouse picking, renders and
 * draws overlays. Camera values live in static fields of other classes; the shaken set is saved
 * beforehand and restored afterwards, so each frame starts from unshaken values.
 */
package unnamed;

public class FrameSetDefinition extends LinkNode {
   
   int groupId;
   
   int[] groupSizes;
   
   int groupCount;
   
   int[][] groupValues;
   
   NodeTable extension;
   
   public FrameSetDefinition(int groupId, byte[] data) {
      this.groupId = groupId;
      
      PacketBuffer buffer = new PacketBuffer(data);
      // Layout: a count byte, then count size bytes, then count length bytes, then each group's
      // values as one byte each.
      this.groupCount = buffer.readUnsignedByte(-148445939);
      
      this.groupSizes = new int[this.groupCount];
      this.groupValues = new int[this.groupCount][];
      
      int i;
      for (i = 0; i < this.groupCount; ++i) {
         this.groupSizes[i] = buffer.readUnsignedByte(-470425309);
      }
      
      for (i = 0; i < this.groupCount; ++i) {
         this.groupValues[i] = new int[buffer.readUnsignedByte(-1947625988)];
      }
      
      for (i = 0; i < this.groupCount; ++i) {
         for (int i1 = 0; i1 < this.groupValues[i].length; ++i1) {
            this.groupValues[i][i1] = buffer.readUnsignedByte(-390996703);
         }
      }
      
      // The extension is optional: it is read only when bytes remain, as an unsigned short count,
      // and built only when that count is above 0; otherwise extension stays null.
      if (buffer.position < buffer.buffer.length) {
         int extensionCount = buffer.readUnsignedShort(2136280705);
         if (extensionCount > 0) {
            this.extension = new NodeTable(buffer, extensionCount);
         }
      }
      
   }
   
   /**
    * InterruptedException is swallowed, so an interrupt just ends the sleep early and the thread's
    * interrupt status stays cleared.
    */
   static final void sleepMillis(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
      }
      
   }
   
   public int getGroupCount(byte b) {
      return this.groupCount;
   }
   
   public NodeTable getExtension(int i) {
      return this.extension;
   }
   
   static final void renderWorld(int x, int y, int width, int height, int unused) {
      client.gameCycle++;
      // Shifting right by 7 divides by 128; actionX is cleared once the local player's tile
      // matches actionX and tickFlagsC.
      if(client.actionX == Projectile.localPlayer.tileX >> 7 && Projectile.localPlayer.tileY >> 7 == client.tickFlagsC) {
         client.actionX = 0;
      }

      // drawPlayers (set in client's reset) says whether the local player is drawn.
      if(client.drawPlayers) {
         PlayerTileX.updateLocation(Projectile.localPlayer, false, -1885589665);
      }

      if(client.lastMapId >= 0 && client.players[client.lastMapId] != null) {
         PlayerTileX.updateLocation(client.players[client.lastMapId], false, -1859825130);
      }

      // Player sync runs between setBusy(true) and setBusy(false).
      CharTables.setBusy(true, (short)-13162);
      PlayerUpdater.syncPlayers((byte)99);
      CharTables.setBusy(false, (short)-6949);

      for(Projectile projectile = (Projectile)client.projectiles.first(); projectile != null; projectile = (Projectile)client.projectiles.next()) {
         // Projectiles on another plane or past endCycle are unlinked; those whose startCycle has
         // not come are kept but neither moved nor queued.
         if(EventQueue2.plane == projectile.startHeight && client.frameCounter <= projectile.endCycle) {
            if(client.frameCounter >= projectile.startCycle) {
               // A positive endHeight is a 1-based index into npcs, and a negative one
               // encodes a players index. Zero matches neither branch, so there is no
               // retargeting.
               if(projectile.endHeight > 0) {
                  Actor target = client.npcs[projectile.endHeight - 1];
                  // Targets outside 0..13311 on either axis are skipped, so the projectile keeps
                  // its last destination.
                  if(target != null && target.tileX >= 0 && target.tileX < 13312 && target.tileY >= 0 && target.tileY < 13312) {
                     // The aim height is the terrain height under the target minus spotAnimId.
                     projectile.launch(target.tileX, target.tileY, SceneNode.getInterpolatedHeight(target.tileX, target.tileY, projectile.startHeight, (byte)-73) - projectile.spotAnimId, client.frameCounter, (byte)-107);
                  }
               }

               if(projectile.endHeight < 0) {
                  // For example, endHeight -5 gives index 4. When the index equals localPlayerIndex, the
                  // local player is used instead.
                  int playerIndex = -projectile.endHeight - 1;
                  Actor target;
                  if(playerIndex == client.localPlayerIndex) {
                     target = Projectile.localPlayer;
                  } else {
                     target = client.players[playerIndex];
                  }

                  if(target != null && target.tileX >= 0 && target.tileX < 13312 && target.tileY >= 0 && target.tileY < 13312) {
                     projectile.launch(target.tileX, target.tileY, SceneNode.getInterpolatedHeight(target.tileX, target.tileY, projectile.startHeight, (byte)-48) - projectile.spotAnimId, client.frameCounter, (byte)-116);
                  }
               }

               // The projectile moves by frameDelta, then is queued at its position truncated to
               // ints.
               projectile.advance(client.frameDelta, (byte)-124);
               PacketHandlers.cacheRef.enqueue(EventQueue2.plane, (int)projectile.posX, (int)projectile.posY, (int)projectile.posZ, 60, projectile, projectile.yaw, -1L, false);
            }
         } else {
            projectile.unlink();
         }
      }

      for(TimedAnimation animation = (TimedAnimation)client.graphicsObjects.first(); animation != null; animation = (TimedAnimation)client.graphicsObjects.next()) {
         // Animations off the plane or already finished are unlinked; those whose totalDuration is
         // not yet reached stay untouched; one that finishes during advance is unlinked instead of
         // queued.
         if(EventQueue2.plane == animation.startFrame && !animation.finished) {
            if(client.frameCounter >= animation.totalDuration) {
               animation.advance(client.frameDelta, (byte)-20);
               if(animation.finished) {
                  animation.unlink();
               } else {
                  PacketHandlers.cacheRef.enqueue(animation.startFrame, animation.width, animation.height, animation.loopDelay, 60, animation, 0, -1L, false);
               }
            }
         } else {
            animation.unlink();
         }
      }

      Renderer.setViewport(x, y, width, height, true, (byte)-113);
      int viewX = client.menuOffsetX;
      int viewY = client.menuOffsetY;
      int viewWidth = client.viewWidth;
      int viewHeight = client.viewHeight;
      Graphics2.setClipRect(viewX, viewY, viewWidth + viewX, viewHeight + viewY);
      GraphicsRasterizer.resetViewport();
      Graphics2.resetClip();
      // Pitch is raised to at least scrollLimit/256 and, while shake slot 4 is active, to at least
      // 128 plus its amplitude.
      int pitch = client.cameraPitch;
      if(client.scrollLimit / 256 > pitch) {
         pitch = client.scrollLimit / 256;
      }

      if(client.slotUsed[4] && client.shakeAmplitude[4] + 128 > pitch) {
         pitch = 128 + client.shakeAmplitude[4];
      }

      int yaw = client.cameraYaw & 2047;
      int focusX = RotationUtil.smoothX;
      int focusY = GameState.cameraOffset;
      int focusZ = RotationUtil.smoothY;
      int speed = CameraInfo.computeSpeed(pitch, -1592485699);
      // viewHeight-334 clamped to 0..100 picks a point between zoomDefault and zoomMax: viewHeight
      // 384 gives 50, halfway; the result is then scaled by speed/256.
      int zoomFactor = viewHeight - 334;
      if(zoomFactor < 0) {
         zoomFactor = 0;
      } else if(zoomFactor > 100) {
         zoomFactor = 100;
      }

      int distance = (client.zoomDefault + (client.zoomMax - client.zoomDefault) * zoomFactor / 100) * speed / 256;
      // Angles run 0..2047 for a full turn; (2048 - pitch) & 2047 negates the angle, so pitch 300
      // gives 1748 and pitch 0 gives 0, which skips the rotation.
      int pitchAngle = 2048 - pitch & 2047;
      int yawAngle = 2048 - yaw & 2047;
      int offsetX = 0;
      int offsetY = 0;
      int offsetZ = distance;
      // rotate the camera offset by pitch, then by yaw
      if(pitchAngle != 0) {
         int sin = GraphicsRasterizer.sinTable[pitchAngle];
         int cos = GraphicsRasterizer.cosTable[pitchAngle];
         // The trig tables are scaled by 65536, so >>16 brings products back to unit scale.
         int rotated = offsetY * cos - sin * offsetZ >> 16;
         offsetZ = sin * offsetY + offsetZ * cos >> 16;
         offsetY = rotated;
      }

      if(yawAngle != 0) {
         int sin = GraphicsRasterizer.sinTable[yawAngle];
         int cos = GraphicsRasterizer.cosTable[yawAngle];
         int rotated = offsetX * cos + offsetZ * sin >> 16;
         offsetZ = cos * offsetZ - sin * offsetX >> 16;
         offsetX = rotated;
      }

      // The camera sits at the focus minus the rotated offset; cameraActive chooses which set of
      // statics receives it, and rendering below reads the ShapeType, TextOpcode, BufferPool,
      // ModelSlot and StateReset set.
      if(client.cameraActive) {
         CameraUpdate.updateCounter = focusX - offsetX;
         SoundState.cameraY = focusY - offsetY;
         Collision.cameraZ = focusZ - offsetZ;
         Collision.cameraYaw = pitch;
         ArchiveIndex.loadCounter = yaw;
      } else {
         ShapeType.frameCounter = focusX - offsetX;
         TextOpcode.pendingCount = focusY - offsetY;
         BufferPool.spareCount = focusZ - offsetZ;
         ModelSlot.instanceCount = pitch;
         StateReset.keyIndex = yaw;
      }

      // Once every 50 frames, in report mode 1 with renderFlags of 2 or more, and only while the
      // focus tile differs from the player's tile, a packet sends the base-offset tile, path
      // direction and current region.
      if(1 == client.cameraReportMode && client.renderFlags >= 2 && 0 == client.frameCounter % 50 && (RotationUtil.smoothX >> 7 != Projectile.localPlayer.tileX >> 7 || Projectile.localPlayer.tileY >> 7 != RotationUtil.smoothY >> 7)) {
         int frame = Projectile.localPlayer.pathDirection;
         int tileX = (RotationUtil.smoothX >> 7) + CameraState.baseX;
         int tileY = (RotationUtil.smoothY >> 7) + Bounds.baseY;
         PoolEntry packet = LocType.createLoader(ModelType.modelType84, client.connection.sessionId, -1937064632);
         packet.payload.writeShortLE(tileY, -2033101764);
         packet.payload.writeByte(frame, (byte)-18);
         packet.payload.writeShortAddLE(tileX, (byte)-111);
         packet.payload.writeIntME(client.currentRegion, (byte)-70);
         client.connection.send(packet, 348945807);
      }

      int plane;
      // Plane choice: computePlane when the camera is inactive; the current plane when roofs are
      // removed, or when the camera is under 800 units above the terrain and tile bit 4 is set;
      // otherwise 3.
      if(!client.cameraActive) {
         plane = runFrame.computePlane((byte)-1);
      } else if(Bootstrap.preferences.isRoofsRemoved(-159985790)) {
         plane = EventQueue2.plane;
      } else if(SceneNode.getInterpolatedHeight(ShapeType.frameCounter, BufferPool.spareCount, EventQueue2.plane, (byte)-63) - TextOpcode.pendingCount < 800 && (MapRegion.tileSettings[EventQueue2.plane][ShapeType.frameCounter >> 7][BufferPool.spareCount >> 7] & 4) != 0) {
         plane = EventQueue2.plane;
      } else {
         plane = 3;
      }

      // These copies are taken before shake is added and written back after rendering.
      int savedX = ShapeType.frameCounter;
      int savedY = TextOpcode.pendingCount;
      int savedZ = BufferPool.spareCount;
      int savedZoom = ModelSlot.instanceCount;
      int savedYaw = StateReset.keyIndex;

      // apply camera shake to each axis
      for(int shakeIndex = 0; shakeIndex < 5; ++shakeIndex) {
         if(client.slotUsed[shakeIndex]) {
            // The random part spans [-intensity, intensity+1) before truncation toward zero
            // (intensity 2 gives [-2, 3)), plus a sine wave of the shake cycle scaled by speed/100
            // and by amplitude.
            int shake = (int)(Math.random() * (double)(1 + 2 * client.shakeIntensity[shakeIndex]) - (double)client.shakeIntensity[shakeIndex] + Math.sin((double)client.shakeCycle[shakeIndex] * ((double)client.shakeSpeed[shakeIndex] / 100.0)) * (double)client.shakeAmplitude[shakeIndex]);
            if(shakeIndex == 0) {
               ShapeType.frameCounter += shake;
            }

            if(1 == shakeIndex) {
               TextOpcode.pendingCount += shake;
            }

            if(shakeIndex == 2) {
               BufferPool.spareCount += shake;
            }

            if(3 == shakeIndex) {
               // Yaw shake wraps with & 2047, while pitch shake in slot 4 is clamped to 128..383.
               StateReset.keyIndex = shake + StateReset.keyIndex & 2047;
            }

            if(shakeIndex == 4) {
               ModelSlot.instanceCount += shake;
               if(ModelSlot.instanceCount < 128) {
                  ModelSlot.instanceCount = 128;
               }

               if(ModelSlot.instanceCount > 383) {
                  ModelSlot.instanceCount = 383;
               }
            }
         }
      }

      int mouseX = MouseState.mouseX * -1367600295;
      int mouseY = MouseState.mouseY * -808246845;
      // While a button is pressed, the last stored position is used instead of the current one.
      if(0 != MouseState.pressed) {
         mouseX = MouseState.lastX;
         mouseY = MouseState.lastY;
      }

      // Selection runs only when the pointer is inside the viewport, with coordinates relative to
      // the viewport's corner. Each frame's picks (GameUtil.cacheBuffer) start afresh.
      if(mouseX >= viewX && mouseX < viewWidth + viewX && mouseY >= viewY && mouseY < viewY + viewHeight) {
         int localX = mouseX - viewX;
         int localY = mouseY - viewY;
         GameUtil.lockCount = localX;
         GameUtil.pendingCount = localY;
         GameUtil.selectActive = true;
         GameUtil.cacheIndex = 0;
         GameUtil.loading = false;
      } else {
         GameUtil.selectActive = false;
         GameUtil.cacheIndex = 0;
      }

      MenuAlign.notifyListeners(-1989059406);
      Graphics2.setClip(viewX, viewY, viewWidth, viewHeight, 0);
      MenuAlign.notifyListeners(-1828102633);
      // The capacity is swapped for renderCapacity only during the scene render and restored
      // afterwards.
      int previousCapacity = GraphicsRasterizer.getPixelOffset();
      // Acceleration is on only for the scene render; setAccelerated falls back to the default
      // rasterizer when no accelerator handle exists.
      GraphicsRasterizer.setAccelerated(Applet2.display.renderMode);
      GraphicsRasterizer.renderTarget.capacity = client.renderCapacity;
      PacketHandlers.cacheRef.render(ShapeType.frameCounter, TextOpcode.pendingCount, BufferPool.spareCount, ModelSlot.instanceCount, StateReset.keyIndex, plane);
      GraphicsRasterizer.setAccelerated(false);
      if(client.overlayEnabled) {
         Graphics2.flushOverlay();
      }

      GraphicsRasterizer.renderTarget.capacity = previousCapacity;
      MenuAlign.notifyListeners(-1754113237);
      PacketHandlers.cacheRef.flush();
      TextOpcode.drawTextLabels(viewX, viewY, viewWidth, viewHeight, -1622212855);

      // In emote mode 2 a point is projected and sprite 0 is drawn offset by (-12, -28), visible
      // for 10 of every 20 frames while the projection succeeded.
      if(client.emoteMode == 2) {
         Resampler.projectToScreen(client.emoteRotation + (client.emoteX - CameraState.baseX << 7), (client.emoteDelay - Bounds.baseY << 7) + client.emoteScale, client.emoteY * 2, 2142390934);
         if(client.projectedX > -1 && client.frameCounter % 20 < 10) {
            GameState.spriteSheets[0].draw(client.projectedX + viewX - 12, client.projectedY + viewY - 28);
         }
      }

      ((Decoder)GraphicsRasterizer.renderTarget.parent).process(client.frameDelta, 858578069);
      EntityMarker.markOverlapping(viewX, viewY, viewWidth, viewHeight, (byte) -85);
      ShapeType.frameCounter = savedX;
      TextOpcode.pendingCount = savedY;
      BufferPool.spareCount = savedZ;
      ModelSlot.instanceCount = savedZoom;
      StateReset.keyIndex = savedYaw;
      // The drag ends once both offsets sum to zero; otherwise its tooltip is drawn inside the
      // viewport clip.
      if(client.dragActive && 0 == DragState.offsetA + DragState.offsetB) {
         client.dragActive = false;
      }

      if(client.dragActive) {
         Graphics2.setClip(viewX, viewY, viewWidth, viewHeight, 0);
         ScreenUtil.drawTooltip(ColorFormat.tooltipText, false, 1001603960);
      }

   }
   
}
