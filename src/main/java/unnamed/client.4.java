package unnamed;

import com.jagex.oldscape.pub.OAuthApi;

import java.io.IOException;
import java.util.concurrent.Future;

public final class client extends GameShell implements GameCallback, OAuthApi, CoordinateHandler {
   public static Widget dragWidget;
   public static final PacketWriter connection;
   static SoundEffect[] soundCache;
   static boolean accountInitialised = true;
   static boolean mouseLocked;
   static boolean inputFocused;
   static boolean keyFlagPending;
   static boolean menuVisible;
   static boolean dragAllowed;
   static boolean mouseHeld;
   static boolean hasFocus2;
   static boolean cameraFree;
   static boolean cameraActive;
   static boolean cameraFixed;
   static boolean cameraOnPlayer;
   static boolean cameraSmooth;
   static Npc[] npcs;
   static Player[] players;
   static WidgetManager loginConfig;
   static KeyboardState keyQueue;
   static int cycleMark;
   static int drawSlot;
   static int pendingFrames;
   static int lastSentY;
   static int emoteIndex;
   static int npcCount;
   static int lastTickB;
   static int frameDelta;
   static int scrollOffset;
   static int sceneKeyA;
   static int keyInputMode;
   static int miscState;
   static int syncCooldown;
   static int clickMouseX;
   static int mouseButton;
   static int clickMouseY;
   static int mouseAreaX;
   static int activeMapId;
   static int fadeStep;
   static int fadeTarget;
   static int pendingState;
   static int renderFlags;
   static int cycleCounter;
   static int renderState;
   static int sceneState;
   static int destinationX;
   static int tickFlagsC;
   static int tickFlagsD;
   static int pendingSoundId;
   static int[] npcIndices;
   static int[] charQueue;
   static int[] keyCodeQueue;
   static int[] soundLoops;
   static int[] soundDelays;
   static int[] soundIds;
   static int[] soundPositions;
   static int[] cycleCounters;
   static String[] textEntries;
   static long lastMouseEventTime;
   static long lastPacketTime;
   static long lastMouseTime;
   static Widget dropWidget;
   static NodeList pendingLocations;
   static NodeList queueC;
   static NodeList queueA;
   static NodeList queueB;
   static NodeList eventQueue;
   static PerfTimer perfTimer;
   static Interpolation cameraModel;
   static RangeInterpolation cameraPosA;
   static RangeInterpolation cameraPosB;
   Future future;

   final void runTick(byte dummy) {
      int attempts = 0;
      if(pendingFrames > 1) {
         --pendingFrames;
      }

      if(lastTickB > 0) {
         --lastTickB;
      }

      if(inputFocused) {
         inputFocused = false;
         ScriptStack.onConnectionLost((short)-5020);
      } else {
         if(!menuVisible) {
            SessionUpdater.update((byte)-36);
         }

         while(attempts++ < 100 && this.handlePacket(connection, (short)12915)) {
            ;
         }

         if(drawSlot != 30) {
            return;
         }

         while(true) {
            PoolEntry packet;
            GameState state = (GameState)PacketHandlers.sharedBuffer.removeFirst();
            if(null != state) {
               packet = LocType.createLoader(ModelType.modelType73, connection.socketStream, -1869191186);
               packet.payload.writeByte(0, (byte)-6);
               int start = packet.payload.position;
               Sortable.writeData(packet.payload, -1405846377);
               packet.payload.writeSizeByte(packet.payload.position - start, -1397846024);
               connection.queuePacket(packet, -2134151986);
               continue;
            }

            if(perfTimer.ready) {
               packet = LocType.createLoader(ModelType.modelType18, connection.socketStream, -1840221560);
               packet.payload.writeByte(0, (byte)-118);
               int start = packet.payload.position;
               perfTimer.writeTo(packet.payload, 801850388);
               packet.payload.writeSizeByte(packet.payload.position - start, -1855383309);
               connection.queuePacket(packet, 74088065);
               perfTimer.reset(431404039);
            }

            synchronized(CharEncoder.scriptRunner.scriptLock) {
               if(accountInitialised) {
                  if(MouseState.mode != 0 || CharEncoder.scriptRunner.scriptBytes >= 40) {
                     packet = null;
                     int sizePosition = 0;
                     int lastIndex = 0;
                     int timeRemainder = 0;
                     int sampleCount = 0;

                     for(int index = 0; index < CharEncoder.scriptRunner.scriptBytes && (null == packet || packet.payload.position - sizePosition < 246); ++index) {
                        lastIndex = index;
                        int y = CharEncoder.scriptRunner.tileModels[index];
                        if(y < -1) {
                           y = -1;
                        } else if(y > 65534) {
                           y = 65534;
                        }

                        int x = CharEncoder.scriptRunner.scriptObjects[index];
                        if(x < -1) {
                           x = -1;
                        } else if(x > 65534) {
                           x = 65534;
                        }

                        if(emoteIndex != x || y != lastSentY) {
                           if(null == packet) {
                              packet = LocType.createLoader(ModelType.modelType67, connection.socketStream, -1883546707);
                              packet.payload.writeByte(0, (byte)-108);
                              sizePosition = packet.payload.position;
                              packet.payload.position += 2;
                              timeRemainder = 0;
                              sampleCount = 0;
                           }

                           int deltaX;
                           int deltaY;
                           int deltaTime;
                           if(lastPacketTime != -1L) {
                              deltaX = x - emoteIndex;
                              deltaY = y - lastSentY;
                              deltaTime = (int)((CharEncoder.scriptRunner.tileCount[index] - lastPacketTime) / 20L);
                              timeRemainder = (int)((long)timeRemainder + (CharEncoder.scriptRunner.tileCount[index] - lastPacketTime) % 20L);
                           } else {
                              deltaX = x;
                              deltaY = y;
                              deltaTime = Integer.MAX_VALUE;
                           }

                           emoteIndex = x;
                           lastSentY = y;
                           // smallest encoding that fits the movement and elapsed time
                           if(deltaTime < 8 && deltaX >= -32 && deltaX <= 31 && deltaY >= -32 && deltaY <= 31) {
                              deltaX += 32;
                              deltaY += 32;
                              packet.payload.writeShort((deltaX << 6) + deltaY + (deltaTime << 12), (short)3408);
                           } else if(deltaTime < 32 && deltaX >= -128 && deltaX <= 127 && deltaY >= -128 && deltaY <= 127) {
                              deltaX += 128;
                              deltaY += 128;
                              packet.payload.writeByte(deltaTime + 128, (byte)-115);
                              packet.payload.writeShort(deltaY + (deltaX << 8), (short)3408);
                           } else if(deltaTime < 32) {
                              packet.payload.writeByte(deltaTime + 192, (byte)-76);
                              if(-1 != x && -1 != y) {
                                 packet.payload.writeInt(y << 16 | x, -1579053796);
                              } else {
                                 packet.payload.writeInt(Integer.MIN_VALUE, -705173631);
                              }
                           } else {
                              packet.payload.writeShort((deltaTime & 8191) + 57344, (short)3408);
                              if(-1 != x && y != -1) {
                                 packet.payload.writeInt(y << 16 | x, 1519527902);
                              } else {
                                 packet.payload.writeInt(Integer.MIN_VALUE, -823178084);
                              }
                           }

                           ++sampleCount;
                           lastPacketTime = CharEncoder.scriptRunner.tileCount[index];
                        }
                     }

                     if(null != packet) {
                        packet.payload.writeSizeByte(packet.payload.position - sizePosition, -1335487742);
                        int end = packet.payload.position;
                        packet.payload.position = sizePosition;
                        packet.payload.writeByte(timeRemainder / sampleCount, (byte)-74);
                        packet.payload.writeByte(timeRemainder % sampleCount, (byte)-54);
                        packet.payload.position = end;
                        connection.queuePacket(packet, -1067738384);
                     }

                     if(lastIndex >= CharEncoder.scriptRunner.scriptBytes) {
                        CharEncoder.scriptRunner.scriptBytes = 0;
                     } else {
                        CharEncoder.scriptRunner.scriptBytes -= lastIndex;
                        System.arraycopy(CharEncoder.scriptRunner.scriptObjects, lastIndex, CharEncoder.scriptRunner.scriptObjects, 0, CharEncoder.scriptRunner.scriptBytes);
                        System.arraycopy(CharEncoder.scriptRunner.tileModels, lastIndex, CharEncoder.scriptRunner.tileModels, 0, CharEncoder.scriptRunner.scriptBytes);
                        System.arraycopy(CharEncoder.scriptRunner.tileCount, lastIndex, CharEncoder.scriptRunner.tileCount, 0, CharEncoder.scriptRunner.scriptBytes);
                     }
                  }
               } else {
                  CharEncoder.scriptRunner.scriptBytes = 0;
               }
            }

            if(1 == MouseState.mode || !WavLoadThreadFactory.loadingWav && MouseState.mode == 4 || 2 == MouseState.mode) {
               long elapsed = MouseState.timestamp - lastMouseEventTime;
               if(elapsed > 32767L) {
                  elapsed = 32767L;
               }

               lastMouseEventTime = MouseState.timestamp;
               int clickX = MouseState.posX;
               if(clickX < 0) {
                  clickX = 0;
               } else if(clickX > ChatMode2.messageCount) {
                  clickX = ChatMode2.messageCount;
               }

               int clickY = MouseState.posY;
               if(clickY < 0) {
                  clickY = 0;
               } else if(clickY > ContentType.sequence) {
                  clickY = ContentType.sequence;
               }

               int delta = (int)elapsed;
               packet = LocType.createLoader(ModelType.modelType75, connection.socketStream, -2046726766);
               int shiftedDelta = delta << 1;
               int button;
               if(MouseState.mode == 2) {
                  button = 1;
               } else {
                  button = 0;
               }

               packet.payload.writeShort(button + shiftedDelta, (short)3408);
               packet.payload.writeShort(clickY, (short)3408);
               packet.payload.writeShort(clickX, (short)3408);
               connection.queuePacket(packet, -1212624042);
            }

            if(keyQueue.pressedCount > 0) {
               packet = LocType.createLoader(ModelType.modelType78, connection.socketStream, -2079098623);
               packet.payload.writeShort(0, (short)3408);
               int start = packet.payload.position;
               long now = Clock.currentTime(-961895837);

               for(int index = 0; index < keyQueue.pressedCount; ++index) {
                  long elapsed = now - lastMouseTime;
                  if(elapsed > 16777215L) {
                     elapsed = 16777215L;
                  }

                  lastMouseTime = now;
                  packet.payload.writeByteNeg(keyQueue.pressedKeys[index], -2062130313);
                  packet.payload.writeMediumLE((int)elapsed, -143730578);
               }

               packet.payload.writeSizeShort(packet.payload.position - start, -796471142);
               connection.queuePacket(packet, -1593957721);
            }

            if(syncCooldown > 0) {
               --syncCooldown;
            }

            if(keyQueue.isKeyDown(96, -239992358) || keyQueue.isKeyDown(97, -687766719) || keyQueue.isKeyDown(98, 1031995907) || keyQueue.isKeyDown(99, -1091382493)) {
               keyFlagPending = true;
            }

            if(keyFlagPending && syncCooldown <= 0) {
               syncCooldown = 20;
               keyFlagPending = false;
               packet = LocType.createLoader(ModelType.modelType15, connection.socketStream, -1933743903);
               packet.payload.writeShortAddLE(scrollOffset, (byte)-5);
               packet.payload.writeShortAddBE(sceneKeyA, 2027016403);
               connection.queuePacket(packet, -7380824);
            }

            if(CacheFile.flagSet && false == mouseLocked) {
               mouseLocked = true;
               packet = LocType.createLoader(ModelType.modelType59, connection.socketStream, -1788260022);
               packet.payload.writeByte(1, (byte)-42);
               connection.queuePacket(packet, -330562832);
            }

            if(!CacheFile.flagSet && mouseLocked) {
               mouseLocked = false;
               packet = LocType.createLoader(ModelType.modelType59, connection.socketStream, -1881559760);
               packet.payload.writeByte(0, (byte)-112);
               connection.queuePacket(packet, -731538628);
            }

            if(null != ChatLine.current) {
               ChatLine.current.update((short)16256);
            }

            ContentType.shutdownNetwork(-459894997);
            if(MaterialOpcode.flushPending) {
               int playerCount = ScriptRunner.tileCount;
               int[] playerIndices = ScriptRunner.tileRotations;

               for(int index = 0; index < playerCount; ++index) {
                  players[playerIndices[index]].refresh(1545837402);
               }

               MaterialOpcode.flushPending = false;
            }

            WorldMapDecoration.syncActiveWorld((byte)59);
            if(drawSlot != 30) {
               return;
            }

            for(PoolCounts location = (PoolCounts)pendingLocations.first(); null != location; location = (PoolCounts)pendingLocations.next()) {
               if(location.delay > 0) {
                  --location.delay;
               }

               if(0 == location.delay) {
                  if(location.itemId >= 0) {
                     int id = location.itemId;
                     int shape = location.shapeType;
                     LocType type = ItemDefLoader.loadItemDef(id, -1869741163);
                     if(shape == 11) {
                        shape = 10;
                     }

                     if(shape >= 5 && shape <= 8) {
                        shape = 4;
                     }

                     if(!type.hasModelsFor(shape, (byte)-49)) {
                        continue;
                     }
                  }

                  LocationSpawner.addLocation(location.plane, location.tileX, location.sizeX, location.sizeY, location.itemId, location.duration, location.shapeType, location.rotation, 514329403);
                  location.unlink();
               } else {
                  if(location.respawnDelay > 0) {
                     --location.respawnDelay;
                  }

                  if(0 == location.respawnDelay && location.sizeX >= 1 && location.sizeY >= 1 && location.sizeX <= 102 && location.sizeY <= 102) {
                     if(location.targetId >= 0) {
                        int id = location.targetId;
                        int shape = location.targetShape;
                        LocType type = ItemDefLoader.loadItemDef(id, -2087153869);
                        if(shape == 11) {
                           shape = 10;
                        }

                        if(shape >= 5 && shape <= 8) {
                           shape = 4;
                        }

                        if(!type.hasModelsFor(shape, (byte)-11)) {
                           continue;
                        }
                     }

                     LocationSpawner.addLocation(location.plane, location.tileX, location.sizeX, location.sizeY, location.targetId, location.targetDuration, location.targetShape, location.rotation, -845570822);
                     location.respawnDelay = -1;
                     if(location.targetId == location.itemId && -1 == location.itemId) {
                        location.unlink();
                     } else if(location.targetId == location.itemId && location.duration == location.targetDuration && location.shapeType == location.targetShape) {
                        location.unlink();
                     }
                  }
               }
            }

            for(int index = 0; index < tickFlagsD; ++index) {
               --soundDelays[index];
               if(soundDelays[index] < -10) {
                  --tickFlagsD;

                  for(int next = index; next < tickFlagsD; ++next) {
                     soundIds[next] = soundIds[next + 1];
                     soundCache[next] = soundCache[next + 1];
                     soundLoops[next] = soundLoops[1 + next];
                     soundDelays[next] = soundDelays[1 + next];
                     soundPositions[next] = soundPositions[next + 1];
                  }

                  --index;
               } else {
                  SoundEffect effect = soundCache[index];
                  if(effect == null) {
                     effect = (SoundEffect)null;
                     effect = SoundEffect.load(FlameRenderer.fileStore, soundIds[index], 0);
                     if(null == effect) {
                        continue;
                     }

                     soundDelays[index] += effect.trimSilence();
                     soundCache[index] = effect;
                  }

                  if(soundDelays[index] < 0) {
                     int volume;
                     if(0 != soundPositions[index]) {
                        // positioned sound: fade with distance from the local player
                        int range = (soundPositions[index] & 255) * 128;
                        int distanceX = (soundPositions[index] >> 16 & 255) * 128 + 64 - Projectile.playerCache.centerX;
                        if(distanceX < 0) {
                           distanceX = -distanceX;
                        }

                        int distanceY = (soundPositions[index] >> 8 & 255) * 128 + 64 - Projectile.playerCache.centerY;
                        if(distanceY < 0) {
                           distanceY = -distanceY;
                        }

                        int distance = distanceX + distanceY - 128;
                        if(distance > range) {
                           soundDelays[index] = -100;
                           continue;
                        }

                        if(distance < 0) {
                           distance = 0;
                        }

                        volume = (range - distance) * Bootstrap.random.getAreaVolume(1910006932) / range;
                     } else {
                        volume = Bootstrap.random.getEffectVolume(100000);
                     }

                     if(volume > 0) {
                        Sound sound = Sound.create(effect.createSampleData().resample(SoundSystem.decimator), 100, volume);
                        sound.setLoopCount(soundLoops[index] - 1);
                        AnimationDefinition.archive.play(sound);
                     }

                     soundDelays[index] = -100;
                  }
               }
            }

            if(hasFocus2) {
               boolean playing;
               if(0 != ClientState.worldState) {
                  playing = true;
               } else {
                  playing = ClientState.sceneLoader.isPlaying(-1020104121);
               }

               if(!playing) {
                  if(Bootstrap.random.getMusicVolume((byte)-114) != 0 && -1 != pendingSoundId) {
                     ClientSettings2.configure(GameState.menuFont, pendingSoundId, 0, Bootstrap.random.getMusicVolume((byte)-73), false, 2067232022);
                  }

                  hasFocus2 = false;
               }
            }

            ++connection.timeoutCounter;
            if(connection.timeoutCounter > 750) {
               ScriptStack.onConnectionLost((short)-19819);
               return;
            }

            int playerCount = ScriptRunner.tileCount;
            int[] playerIndices = ScriptRunner.tileRotations;

            for(int index = 0; index < playerCount; ++index) {
               Player player = players[playerIndices[index]];
               if(null != player) {
                  ActorMovement.updateActorPosition(player, 1, -2052019601);
               }
            }

            for(int index = 0; index < npcCount; ++index) {
               int npcIndex = npcIndices[index];
               Npc npc = npcs[npcIndex];
               if(null != npc) {
                  ActorMovement.updateActorPosition(npc, npc.definition.size, 97825508);
               }
            }

            Renderer.tick((byte)-55);
            ++frameDelta;
            if(0 != mouseButton) {
               mouseAreaX += 20;
               if(mouseAreaX >= 400) {
                  mouseButton = 0;
               }
            }

            Widget previousHovered = HoverState.hoveredWidget;
            Widget previousTooltip = TooltipState.tooltipWidget;
            HoverState.hoveredWidget = null;
            TooltipState.tooltipWidget = null;
            dropWidget = null;
            dragAllowed = false;
            mouseHeld = false;
            sceneState = 0;

            while(keyQueue.nextKey((byte)78) && sceneState < 128) {
               if(renderFlags >= 2 && keyQueue.isKeyDown(82, -226381320) && 66 == keyQueue.keyCode) {
                  StringBuilder builder = new StringBuilder();

                  for(RSBufferedFile file : (Iterable<RSBufferedFile>)GlobalState.bufferPool) {
                     if(null != file.pathSuffix && !file.pathSuffix.isEmpty()) {
                        builder.append(file.pathSuffix).append(':');
                     }

                     builder.append(file.filePath).append('\n');
                  }

                  String text = builder.toString();
                  AudioSettings.audioSink.write(text, -569645123);
               } else if(1 != keyInputMode || keyQueue.keyChar <= '\u0000') {
                  keyCodeQueue[sceneState] = keyQueue.keyCode;
                  charQueue[sceneState] = keyQueue.keyChar;
                  ++sceneState;
               }
            }

            if(SceneObject.hasDebugRights(972113387) && keyQueue.isKeyDown(82, -1232891769) && keyQueue.isKeyDown(81, -759775410) && renderState != 0) {
               int level = Projectile.playerCache.level - renderState;
               if(level < 0) {
                  level = 0;
               } else if(level > 3) {
                  level = 3;
               }

               if(level != Projectile.playerCache.level) {
                  int worldX = CameraState.offsetX + Projectile.playerCache.pathX[0];
                  int worldY = Bounds.defaultSeed + Projectile.playerCache.pathY[0];
                  packet = LocType.createLoader(ModelType.modelType84, connection.socketStream, -2030743262);
                  packet.payload.writeShortLE(worldY, 1752473602);
                  packet.payload.writeByte(level, (byte)-73);
                  packet.payload.writeShortAddLE(worldX, (byte)-124);
                  packet.payload.writeIntME(0, (byte)-4);
                  connection.queuePacket(packet, -1020144334);
               }

               renderState = 0;
            }

            if(MouseState.mode == 1) {
               loginConfig.closeWidget((byte)8);
            }

            if(activeMapId != -1) {
               SceneObject.openWidgetWithArgs(activeMapId, 0, 0, ContentType.sequence, ChatMode2.messageCount, 0, 0, (short)246);
            }

            ++cycleCounter;

            Widget widget;
            Widget parent;
            while(true) {
               ItemIconRenderer scriptEvent = (ItemIconRenderer)queueA.removeFirst();
               if(null == scriptEvent) {
                  while(true) {
                     scriptEvent = (ItemIconRenderer)queueB.removeFirst();
                     if(null == scriptEvent) {
                        while(true) {
                           scriptEvent = (ItemIconRenderer)queueC.removeFirst();
                           if(scriptEvent == null) {
                              while(true) {
                                 WidgetEvent event = (WidgetEvent)eventQueue.removeFirst();
                                 if(null == event) {
                                    this.updateInterfaces(-319683254);
                                    InputEvents.process((byte)-72);
                                    if(dragWidget != null) {
                                       this.updateDrag((byte)42);
                                    }

                                    if(SceneBuilder.isTileClicked()) {
                                       int tileX = SceneBuilder.clickedX;
                                       int tileY = SceneBuilder.clickedY;
                                       packet = LocType.createLoader(ModelType.modelType38, connection.socketStream, -1870650187);
                                       packet.payload.writeByte(5, (byte)-57);
                                       packet.payload.writeByteNeg(keyQueue.isKeyDown(82, 1366070261)?(keyQueue.isKeyDown(81, 1906866037)?2:1):0, 452240969);
                                       packet.payload.writeShort(tileX + CameraState.offsetX, (short)3408);
                                       packet.payload.writeShortAddLE(tileY + Bounds.defaultSeed, (byte)-25);
                                       connection.queuePacket(packet, -323267982);
                                       SceneBuilder.resetClick();
                                       clickMouseY = MouseState.posY;
                                       clickMouseX = MouseState.posX;
                                       mouseButton = 1;
                                       mouseAreaX = 0;
                                       destinationX = tileX;
                                       tickFlagsC = tileY;
                                    }

                                    if(previousHovered != HoverState.hoveredWidget) {
                                       if(null != previousHovered) {
                                          GlobalState.markRendered(previousHovered, -648264388);
                                       }

                                       if(HoverState.hoveredWidget != null) {
                                          GlobalState.markRendered(HoverState.hoveredWidget, -234449264);
                                       }
                                    }

                                    if(TooltipState.tooltipWidget != previousTooltip && fadeStep == fadeTarget) {
                                       if(previousTooltip != null) {
                                          GlobalState.markRendered(previousTooltip, 274026613);
                                       }

                                       if(TooltipState.tooltipWidget != null) {
                                          GlobalState.markRendered(TooltipState.tooltipWidget, -1816420721);
                                       }
                                    }

                                    if(TooltipState.tooltipWidget != null) {
                                       if(fadeStep < fadeTarget) {
                                          ++fadeStep;
                                          if(fadeTarget == fadeStep) {
                                             GlobalState.markRendered(TooltipState.tooltipWidget, -1086257539);
                                          }
                                       }
                                    } else if(fadeStep > 0) {
                                       --fadeStep;
                                    }

                                    InterfaceUpdater.update((byte)75);
                                    if(cameraFixed) {
                                       Menu.update((byte)-8);
                                    } else if(cameraActive) {
                                       if(!cameraFree) {
                                          int cameraX = 64 + CameraPosition.tileX * 128;
                                          int cameraY = 64 + TileObject.tileY * 128;
                                          SceneHelper.easeCamera(cameraX, SceneNode.getInterpolatedHeight(cameraX, cameraY, EventQueue2.collisionMap, (byte)28) - CharEncoder.heightOffset, cameraY, -1102055523);
                                       } else if(null != cameraModel) {
                                          ShapeType.frameCounter = cameraModel.getX(1021755450);
                                          BufferPool.spareCount = cameraModel.getY(1687418689);
                                          if(cameraOnPlayer) {
                                             TextOpcode.pendingCount = cameraModel.getValue(-1779423139);
                                          } else {
                                             TextOpcode.pendingCount = SceneNode.getInterpolatedHeight(ShapeType.frameCounter, BufferPool.spareCount, EventQueue2.collisionMap, (byte)59) - cameraModel.getValue(-553122668);
                                          }

                                          cameraModel.advance(-786703556);
                                       }

                                       if(!cameraSmooth) {
                                          int targetX = HintMarker.tileX * 128 + 64;
                                          int targetY = Level.updateCounter * 128 + 64;
                                          int targetHeight = SceneNode.getInterpolatedHeight(targetX, targetY, EventQueue2.collisionMap, (byte)94) - WidgetDefinition.baseHeight;
                                          int deltaX = targetX - ShapeType.frameCounter;
                                          int deltaHeight = targetHeight - TextOpcode.pendingCount;
                                          int deltaY = targetY - BufferPool.spareCount;
                                          int distance = (int)Math.sqrt((double)(deltaY * deltaY + deltaX * deltaX));
                                          int pitch = (int)(Math.atan2((double)deltaHeight, (double)distance) * 325.9490051269531D) & 2047;
                                          int yaw = (int)(Math.atan2((double)deltaX, (double)deltaY) * -325.9490051269531D) & 2047;
                                          LoginScreen.updateCamera(pitch, yaw, -1380828843);
                                       } else {
                                          if(cameraPosA != null) {
                                             ModelSlot.instanceCount = cameraPosA.getValue2((byte)-29);
                                             ModelSlot.instanceCount = Math.min(Math.max(ModelSlot.instanceCount, 128), 383);
                                             cameraPosA.advance(-1276058802);
                                          }

                                          if(null != cameraPosB) {
                                             StateReset.keyIndex = cameraPosB.getValue2((byte)56) & 2047;
                                             cameraPosB.advance(-1528087270);
                                          }
                                       }
                                    }

                                    for(int index = 0; index < 5; ++index) {
                                       cycleCounters[index]++;
                                    }

                                    MouseState.tracker.update((byte)125);
                                    int keyIdle = ScriptState.nextId(-1739019735);
                                    int mouseIdle = GameShell.renderer.getIdleCycles((byte)-97);
                                    if(keyIdle > 15000 && mouseIdle > 15000) {
                                       lastTickB = 250;
                                       MouseState.idleTimeout = 14500;
                                       PoolEntry idlePacket = LocType.createLoader(ModelType.modelType79, connection.socketStream, -2138212331);
                                       connection.queuePacket(idlePacket, -558570432);
                                    }

                                    SceneHelper.manager.process((byte)116);
                                    PlacedSprite.pruneStaleWorlds(-1864251728);
                                    ++connection.flushOffset;
                                    if(connection.flushOffset > 50) {
                                       packet = LocType.createLoader(ModelType.modelType50, connection.socketStream, -1950185998);
                                       connection.queuePacket(packet, 688415913);
                                    }

                                    try {
                                       connection.flushPending(254951931);
                                    } catch (IOException e) {
                                       ScriptStack.onConnectionLost((short)13654);
                                    }
                                    return;
                                 }

                                 if(event != null && event.widget != null) {
                                    if(event.widget.dataKey * 112312013 >= 0) {
                                       parent = SocialManager.getComponent(event.widget.parentId, 421670450);
                                       if(null == parent || null == parent.children || parent.children.length == 0 || event.widget.dataKey * 112312013 >= parent.children.length || parent.children[event.widget.dataKey * 112312013] != event.widget) {
                                          continue;
                                       }
                                    }

                                    if(11 == event.widget.widgetType && event.eventId == 0) {
                                       if(event.widget.hitTest(event.eventX, event.eventY, 0, 0, -1747555331)) {
                                          switch(event.widget.hasVars(709282331)) {
                                          case 0:
                                             ComponentText.open(event.widget.getFormattedText(-2125916472), true, false, (short)-1726);
                                             break;
                                          case 1:
                                             if(((ComponentUtil.getClickMask(event.widget, -1452729728) >> 22 & 1) == 0?0:1) != 0) {
                                                int[] userIds = event.widget.getUserIds(-840348115);
                                                if(null != userIds) {
                                                   PoolEntry userPacket = LocType.createLoader(ModelType.modelType68, connection.socketStream, -1778200148);
                                                   userPacket.payload.writeIntInverseME(userIds[2], 1589184881);
                                                   userPacket.payload.writeIntInverseME(userIds[0], 2095912203);
                                                   userPacket.payload.writeIntME(userIds[1], (byte)-55);
                                                   userPacket.payload.writeInt(event.widget.getScriptVar((byte)69), 1570527515);
                                                   userPacket.payload.writeShort(event.widget.dataKey * 112312013, (short)3408);
                                                   userPacket.payload.writeIntLE(event.widget.widgetHash * 1486786309, -1183486902);
                                                   connection.queuePacket(userPacket, -1289081883);
                                                }
                                             }
                                          }
                                       }
                                    } else if(event.widget.widgetType == 12) {
                                       TextEditor editor = event.widget.fetchFailed(40455266);
                                       if(null != editor && editor.isEnabled(-246360184)) {
                                          switch(event.eventId) {
                                          case 0:
                                             loginConfig.openWidget(event.widget, (byte)54);
                                             editor.updateFocus(true, (byte)102);
                                             editor.onMousePressed(event.eventX, event.eventY, keyQueue.isKeyDown(82, -101657341), keyQueue.isKeyDown(81, -1215856640), 537466825);
                                             break;
                                          case 1:
                                             editor.onMouseDragged(event.eventX, event.eventY, -279189279);
                                          }
                                       }
                                    }
                                 }
                              }
                           }

                           widget = scriptEvent.model;
                           if(widget.dataKey * 112312013 >= 0) {
                              parent = SocialManager.getComponent(widget.parentId, -2096740532);
                              if(null == parent || null == parent.children || widget.dataKey * 112312013 >= parent.children.length || widget != parent.children[widget.dataKey * 112312013]) {
                                 continue;
                              }
                           }

                           EventQueue2.runScript(scriptEvent, (short)-904);
                        }
                     }

                     widget = scriptEvent.model;
                     if(widget.dataKey * 112312013 >= 0) {
                        parent = SocialManager.getComponent(widget.parentId, -1490786494);
                        if(parent == null || null == parent.children || widget.dataKey * 112312013 >= parent.children.length || parent.children[widget.dataKey * 112312013] != widget) {
                           continue;
                        }
                     }

                     EventQueue2.runScript(scriptEvent, (short)-12685);
                  }
               }

               widget = scriptEvent.model;
               if(widget.dataKey * 112312013 >= 0) {
                  parent = SocialManager.getComponent(widget.parentId, -1699917118);
                  if(parent == null || null == parent.children || widget.dataKey * 112312013 >= parent.children.length || widget != parent.children[widget.dataKey * 112312013]) {
                     continue;
                  }
               }

               EventQueue2.runScript(scriptEvent, (short)-20398);
            }
         }
      }
   }
}
