package unnamed;

import com.jagex.oldscape.pub.OAuthApi;

import netscape.javascript.JSObject;

public final class client extends GameShell implements GameCallback, OAuthApi, CoordinateHandler {

    public static final PacketWriter connection;

    static boolean mouseLocked;
    static boolean minimapDirty;
    static boolean menuVisible;
    static boolean isFriendsLoaded;
    static boolean showNames;
    static boolean redrawPending;
    static boolean hasFocus2;
    static boolean[] regionFlags;
    static boolean[] pendingDirty;
    static boolean[] prevPressed;
    static ClientContext context;
    static int frameCounter;
    static int tickOffset;
    static int lastTickB;
    static int frameDelta;
    static int cycleCount;
    static int drawCount;
    static int sceneMode;
    static int loadingStep;
    static int mouseY;
    static int mouseButton;
    static int mouseX;
    static int mouseAreaX;
    static int menuSize;
    static int activeMapId;
    static int hoverIndex;
    static int hoverX;
    static int openInterfaceId;
    static int viewMode;
    static int rebuildFlag;
    static int dirtyCount;
    static int lastFrameTime;
    static int[] dirtyX;
    static int[] dirtyY;
    static int[] dirtyLeft;
    static int[] dirtyZ;
    static String tooltipName;
    static String tooltipPrefix;
    static String tooltipSuffix;
    static String[] menuActions;
    static String[] menuTargets;
    static String[] menuActionNames;

    @Override
    public void onPoint(int button, int scrollDelta, int key) {
        // Only valid buttons are sent, and only while the engine status is positive and hasFocus2
        // is false.
        if (button > -1 && Bootstrap.engine.getStatus((byte) -49) > 0 && !hasFocus2) {
            PoolEntry qm = LocType.createLoader(ModelType.modelType96, connection.socketStream, -1803717317);
            qm.payload.writeInt(button, 315209448);
            connection.queuePacket(qm, 992465748);
        }
    }

    static int handleCode(int id, ComponentDef data, boolean valueSet, int index) {
        if (id == 5630) {
            lastTickB = 250;
            return 1;
        }
        return 2;
    }

    static long idleDeadline;

    @Override
    protected final void onResize(byte dummy) {
        // Records a deadline 500 ms after the resize.
        idleDeadline = Clock.currentTime(-333401191) + 500L;
        notifyResize(597538053);
        if (-1 != activeMapId) {
            repaintScene(true, (byte) 35);
        }
    }

    void notifyResize(int key) {
        int sequence = ContentType.sequence;
        int messageCount = ChatMode2.messageCount;
        if (this.desiredWidth < sequence) {
            int desiredWidth = this.desiredWidth;
        }
        if (this.desiredHeight < messageCount) {
            int desiredHeight = this.desiredHeight;
        }
        if (Bootstrap.engine != null) {
            // Any failure of the browser call is ignored so the resize handling still completes.
            try {
                client applet = AudioSettings.applet;
                Object[] args = {InputListeners.getDisplayScale(-1750213810)};
                JSObject.getWindow(applet).call("resize", args);
            } catch (Throwable t) {
            }
        }
    }

    final void drawOverlays(byte b) {
        if (client.activeMapId != -1) {
            int mapId = client.activeMapId;
            if (loadModels(mapId, -488867315)) {
                CameraState.applyState(ComponentTable.entries[mapId], -1, -913429608);
            }
        }
        int i;
        // Uses last frame's dirtyCount, since the count is reset below only after this copy.
        // pendingDirty stays set once a region was flagged.
        for (i = 0; i < dirtyCount; i++) {
            if (regionFlags[i]) {
                pendingDirty[i] = true;
            }

            prevPressed[i] = regionFlags[i];
            regionFlags[i] = false;
        }

        lastFrameTime = frameCounter;
        // Cleared before the widget pass, which may set them again. If nothing does, no tooltip is
        // drawn.
        client.hoverX = -1;
        hoverIndex = -1;
        if (-1 != client.activeMapId) {
            dirtyCount = 0;
            SceneNode.sendWidgetAction(client.activeMapId, 0, 0, ContentType.sequence, ChatMode2.messageCount, 0, 0, -1, -1611481157);
        }
        Graphics2.clear();
        if (minimapDirty) {
            if (1 == mouseButton) {
                // Each 100 of mouseAreaX selects a tab, e.g. 250 gives tab 2, or tab 6 for button
                // 2.
                Widgets.tabs[mouseAreaX / 100].press(mouseX - 8, mouseY - 8);
            }
            if (2 == mouseButton) {
                Widgets.tabs[4 + mouseAreaX / 100].press(mouseX - 8, mouseY - 8);
            }
        }
        if (!menuVisible) {
            if (client.hoverX != -1) {
                int hoverX = client.hoverX;
                int baseY = hoverIndex;
                if ((menuSize >= 2 || 0 != openInterfaceId || isFriendsLoaded) && showNames) {
                    int lastIndex = GcMonitor.getLastIndex(578044573);
                    String text;
                    if (1 == openInterfaceId && menuSize < 2) {
                        text = ColorFormat.openTag + ColorFormat.separator + tooltipName + " " + TextTags.reset;
                    } else if (isFriendsLoaded && menuSize < 2) {
                        text = tooltipPrefix + ColorFormat.separator + tooltipSuffix + " " + TextTags.reset;
                    } else {
                        // No current entry yields an empty tooltip rather than an index error.
                        if (lastIndex < 0) {
                            text = "";
                        } else if (menuTargets[lastIndex].length() > 0) {
                            text = menuActionNames[lastIndex] + ColorFormat.separator + menuTargets[lastIndex];
                        } else {
                            text = menuActionNames[lastIndex];
                        }
                    }
                    // Appends a " / n" count of further options, e.g. menuSize 5 shows 3.
                    if (menuSize > 2) {
                        text = new StringBuilder().append(text).append(ColorFormat.colorize(16777215, (byte) 33)).append(" ").append('/').append(" ").append(menuSize - 2).append(ColorFormat.closeTag).toString();
                    }
                    PlayerUpdateReader.sharedBuffer.drawText(text, 4 + hoverX, baseY + 15, 16777215, 0, frameCounter / 1000);
                }
            }
        } else {
            LoadingScreen.hideWidgets(-541537538);
        }
        if (rebuildFlag == 3) {
            // Regions from last frame take the first colour; regions only in pendingDirty take the
            // second.
            for (i = 0; i < dirtyCount; i++) {
                if (prevPressed[i]) {
                    Graphics2.drawDirtyRect(dirtyLeft[i], dirtyY[i], dirtyZ[i], dirtyX[i], 16711935, 128);
                } else if (pendingDirty[i]) {
                    Graphics2.drawDirtyRect(dirtyLeft[i], dirtyY[i], dirtyZ[i], dirtyX[i], 16711680, 128);
                }
            }
        }
        int plane = EventQueue2.currentPlane;
        int tileX = Projectile.playerCache.tileX;
        int tileY = Projectile.playerCache.tileY;
        int frameDelta = client.frameDelta;
        ScriptCommands command = (ScriptCommands) ScriptCommands.stateHolder.getFirst();
        VoiceFactory voice;
        // Start, update or stop each sound source depending on its distance to the player
        for (; command != null; command = (ScriptCommands) ScriptCommands.stateHolder.getNext()) {
            if (-1 != command.currentConfigId || null != command.extraData) {
                int distance = 0;
                // Field names as they stand: lastTag/visibleCount bound X from above/below,
                // activeCount/scrollOffset bound Y.
                if (tileX > command.lastTag) {
                    distance += tileX - command.lastTag;
                } else if (tileX < command.visibleCount) {
                    distance += command.visibleCount - tileX;
                }
                if (tileY > command.activeCount) {
                    distance += tileY - command.activeCount;
                } else if (tileY < command.scrollOffset) {
                    distance += command.scrollOffset - tileY;
                }
                // Distance is how far the player is outside the source's box on each axis, and 0
                // inside it. The first 64 of it cost nothing. Volume then falls linearly to 0 at
                // sizeScale + 64, e.g. sizeScale 100, distance 114, engine value 100 gives 50.
                if (distance - 64 <= command.sizeScale && Bootstrap.engine.getValue(71266555) != 0 && command.pendingCount == plane) {
                    distance -= 64;
                    if (distance < 0) {
                        distance = 0;
                    }
                    int volume = (command.sizeScale - distance) * Bootstrap.engine.getValue(-1421613738) / command.sizeScale;
                    if (command.activeMedia == null) {
                        // A negative currentConfigId means no looping sound, only the random ones
                        // from extraData.
                        if (command.currentConfigId >= 0) {
                            SoundEffect placeholder = (SoundEffect) null;
                            SoundEffect effect = SoundEffect.load(FlameRenderer.fileStore, command.currentConfigId, 0);
                            if (effect != null) {
                                voice = VoiceFactory.create(effect.createSampleData().getTrack(ColourPicker.defaultMode), 100, volume);
                                voice.setPriority(-1);
                                AnimationDefinition.archive.add(voice);
                                command.activeMedia = voice;
                            }
                        }
                    } else {
                        command.activeMedia.update(volume);
                    }
                    if (null == command.primaryWidget) {
                        if (command.extraData != null) {
                            // The countdown consumes elapsed frames. If the effect fails to load
                            // it stays at or below 0, so a load is retried next frame.
                            command.selectedIndex -= frameDelta;
                            if (command.selectedIndex <= 0) {
                                int index = (int) (Math.random() * (double) command.extraData.length);
                                SoundEffect placeholder = (SoundEffect) null;
                                SoundEffect effect = SoundEffect.load(FlameRenderer.fileStore, command.extraData[index], 0);
                                if (effect != null) {
                                    voice = VoiceFactory.create(effect.createSampleData().getTrack(ColourPicker.defaultMode), 100, volume);
                                    voice.setPriority(0);
                                    AnimationDefinition.archive.add(voice);
                                    command.primaryWidget = voice;
                                    // Next gap is drawn from [widthTiles, heightTiles).
                                    command.selectedIndex = command.widthTiles + (int) (Math.random() * (double) (command.heightTiles - command.widthTiles));
                                }
                            }
                        }
                    } else {
                        command.primaryWidget.update(volume);
                        // Clearing a finished voice restarts the countdown above on later frames.
                        if (!command.primaryWidget.isActive()) {
                            command.primaryWidget = null;
                        }
                    }
                } else {
                    // Out of range, muted or on another plane: both voices are removed so they are
                    // created afresh when the player returns.
                    if (command.activeMedia != null) {
                        AnimationDefinition.archive.remove(command.activeMedia);
                        command.activeMedia = null;
                    }
                    if (null != command.primaryWidget) {
                        AnimationDefinition.archive.remove(command.primaryWidget);
                        command.primaryWidget = null;
                    }
                }
            }
        }
        // Reset after the loop so the next frame's countdowns see only newly elapsed time.
        client.frameDelta = 0;
    }

    boolean updateSender(PacketWriter writer, int mode, int count) {
        // With no pending flags the sender is dropped. Otherwise one is created on first use and
        // then reused.
        if (writer.pendingFlags == 0) {
            StringCodec.sender = null;
        } else {
            if (StringCodec.sender == null) {
                StringCodec.sender = new ChatSender(CollisionMap2.lastTile, AudioSettings.applet);
            }
            StringCodec.sender.begin(writer.outBuffer, mode, 972044177);
        }
        HoverState.reset((byte) -78);
        // Cleared on every path, as releaseSender also does.
        writer.pendingTail = null;
        return true;
    }

    boolean releaseSender(PacketWriter writer, int key) {
        if (StringCodec.sender != null) {
            StringCodec.sender.end(writer.outBuffer, 715027763);
        }
        HoverState.reset((byte) -68);
        writer.pendingTail = null;
        return true;
    }
}
