package unnamed;

import com.jagex.oldscape.pub.OAuthApi;
import com.jagex.oldscape.pub.OtlTokenRequester;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public final class client extends GameShell implements GameCallback, OAuthApi, CoordinateHandler {

	public static int worldPortOffset;
	public static final PacketWriter connection = new PacketWriter();

	static boolean isHighDetail;
	static boolean hasFocus2;
	static boolean[] regionFlags;
	static boolean[] pendingDirty;
	static Alignment loginSession;
	static KeyHandler loginConfig;
	static KeyInputQueue gameConfig;
	static int cameraPitchStep;
	static int drawSlot;
	static int frameCounter;
	static int js5Stage;
	static int reconnectDelay;
	static int graphicsHeight;
	static int maxProgress1;
	static int progress1;
	static int loadingStage;
	static int maxProgress2;
	static int progress2;
	static int dragOffsetX;
	static int dragStartX;
	static int renderState;
	static int rebuildFlag;
	static int dirtyCount;
	static int sceneState;
	static int[] slotIds;
	static int[] slotValues;
	static int[] dirtyX;
	static int[] dirtyY;
	static int[] dirtyLeft;
	static int[] dirtyZ;
	static String[] menuActions;
	static long idleDeadline;
	static NodeList renderTarget;

	ActionRunner httpClient;
	RequestHandle loginRequest;

	boolean disableBouncyCastle = false;

	OtlTokenRequester oauthTokenRequester;

	String accessToken;

	Future tokenFuture;

	Future loginFuture;

	void requestGamePlay(String username, short dummy) throws IOException {
		URL url = new URL(ByteBuffer2.emptyString + "public/v1/games/GAME_ID/play");
		RequestBody startGameRequest = new RequestBody();
		startGameRequest.putField(username, (byte) 50);
		ActionDispatcher method = ActionDispatcher.POST;
		// With an OAuth requester the result arrives in tokenFuture. Otherwise it is sent through
		// httpClient into loginRequest, which loadGame must create first.
		if (this.oauthTokenRequester != null) {
			tokenFuture = this.oauthTokenRequester.request(method.getMethodName((byte) 125), url, startGameRequest.toBytes(1749265056), "");
		} else {
			Bootstrap request = new Bootstrap(url, method, startGameRequest, disableBouncyCastle);
			loginRequest = this.httpClient.send(request, (short) 8235);
		}
	}

	void requestSessionToken(String accessToken, String accountId, int browserFlowSoftware) throws IOException, JSONException {
		URL url = new URL(ByteBuffer2.emptyString + "/game-session/v1/tokens");
		Bootstrap request = new Bootstrap(url, ActionDispatcher.GET, disableBouncyCastle);
		// The access token goes into the headers, and the account id is sent as a JSON body even
		// though the method is GET.
		request.headers((byte) 4).putField(accessToken, (byte) -35);
		request.headers((byte) 4).setContentType(ContentType.JSON, -1014036136);
		JSONObject payload = new JSONObject();
		payload.put("accountId", accountId);
		request.setBody(new JsonContentBody(payload), (byte) 28);
		loginRequest = this.httpClient.send(request, (short) 9976);
	}

	@Override
	protected final void loadGame(byte byte0) {
		int largeBuffer = 20;
		int mediumBuffer = 260;
		int smallBuffer = 10000;
		int[] BUFFER_SIZES = new int[3];
		BUFFER_SIZES[0] = largeBuffer;
		BUFFER_SIZES[1] = mediumBuffer;
		BUFFER_SIZES[2] = smallBuffer;
		int[] BUFFER_THREADS = new int[3];
		BUFFER_THREADS[0] = 1000;
		BUFFER_THREADS[1] = 100;
		BUFFER_THREADS[2] = 500;
		NamedEntry.configureBufferSizes(BUFFER_SIZES, BUFFER_THREADS, (byte) -32);
		// Port offset 0 selects 43594 and 443. Otherwise both ports shift by worldPortOffset, for
		// example 1 gives 40001 and 50001. Connecting starts on the first.
		AudioStream.voiceCount = cameraPitchStep == 0 ? 43594 : worldPortOffset + 40000;
		SecureRandomLoader.nextThreadId = cameraPitchStep == 0 ? 443 : 50000 + worldPortOffset;
		GameStateController.loadCounter = AudioStream.voiceCount;
		SceneRegion2.shortTable = PortTable.primary;
		SniTlsClient.tables = PortTable.secondary;
		Definition.shortCache = PortTable.tertiary;
		KeyHandler.keyTable = PortTable.fallback;
		FriendActions.widgetIndex = new HttpLoader(disableBouncyCastle, 214);
		initKeyMappings(-96205193);
		refreshCanvas(-1070899817);
		RowSpans.loader = getInputHandler(1687069782);
		drawSprite(loginConfig, 0, -1406442453);
		drawSprite(gameConfig, 1, -514783153);
		Requirements.sharedCache = new FileStore(255, BufferCache.cacheA, BufferCache.cacheB, 500000);
		LimitedFile saveDat = null;
		SpriteDrawer spriteDrawer = new SpriteDrawer();
		try {
			saveDat = Effects.openFile("", ReleaseStage.configCache.path, false, (byte) 87);
			byte[] data = new byte[(int) saveDat.length(-1625977278)];
			int count;
			// The file is read until the array is full. Hitting end of file first throws, so a
			// short file leaves the default SpriteDrawer in place.
			for (int offset = 0; offset < data.length; offset += count) {
				count = saveDat.read(data, offset, data.length - offset, 1246696918);
				if (count == -1) {
					throw new IOException();
				}
			}
			spriteDrawer = new SpriteDrawer(new PacketBuffer2(data));
		} catch (Exception e) {
		}
		// Close runs in its own try, so a failed close cannot lose data that was already read.
		try {
			if (null != saveDat) {
				saveDat.close(-466939397);
			}
		} catch (Exception e) {
		}
		Bootstrap.spriteDrawer = spriteDrawer;
		initClipboard(-1864005520);
		AppletBridge.setApplet(this, ArchiveLoader.statusText, (byte) -38);
		WorldRegistry.register(Bootstrap.spriteDrawer.getSprite(1841437351), (byte) 69);
		SceneHelper.manager = new SocialManager(CollisionMap2.lastTile);
		this.httpClient = new ActionRunner("tokenRequest", 1, 1);
		client client = this;
		// The client is registered only once, even if loadGame runs again.
		if (!ClientState.pendingRequests.contains(client)) {
			ClientState.pendingRequests.add(client);
		}
		CurveLoadWorker.transformSets = new PathGrid[1];
		CurveLoadWorker.transformSets[0] = new PathGrid(CameraState.defaults.x, CameraState.defaults.y);
	}

	@Override
	protected final void processFrame(byte byte0) {
		frameCounter++;
		readJs5Stream(1979643134);
		CachedBuffer completed;
		while (true) {
			// Each completed request is taken while holding the request queue's monitor. It is
			// dispatched after the lock is released, so handlers never run while holding it.
			synchronized (RequestWorker.requestQueue) {
				completed = (CachedBuffer) RequestWorker.completedQueue.pollNext();
			}
			if (null == completed) {
				break;
			}
			completed.handler.dispatch(completed.opcode, (int) completed.key, completed.args, false, -149482019);
		}
		sceneUpdate:
		try {
			if (1 == ClientState.worldState) {
				int remaining = ClientState.sceneLoader.getQueuedCount(-111377530);
				if (remaining > 0 && ClientState.sceneLoader.isIdle(-4147255)) {
					// The sweep count is subtracted from what is skipped, and the result never
					// goes below zero.
					remaining -= VarBitEntry.sweepCounter;
					if (remaining < 0) {
						remaining = 0;
					}
					ClientState.sceneLoader.skip(remaining, (byte) 18);
					// The revision restore below waits until the loader has drained
					break sceneUpdate;
				} else {
					ClientState.sceneLoader.reset(1496424318);
					ClientState.sceneLoader.clearQueue(923743711);
					ClientState.sceneLoader.pending.clear();
					if (DepthComparator.scene != null) {
						ClientState.worldState = 2;
					} else {
						ClientState.worldState = 0;
					}
					InputListeners.spriteCache = null;
					ClientState.mapCache = null;
				}
			}
			if (ClientState.nextRevision > -1 && !ClientState.sceneLoader.isIdle(-2134693989)) {
				ColorTable.restoreRevision(ClientState.nextRevision, ClientState.lastRevision, (byte) 23);
				ClientState.nextRevision = -1;
				ClientState.lastRevision = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ClientState.sceneLoader.reset(1496424318);
			ClientState.worldState = 0;
			InputListeners.spriteCache = null;
			ClientState.mapCache = null;
			DepthComparator.scene = null;
		}
		MenuAlign.notifyListeners(-1889537936);
		gameConfig.advanceFrame(-1396571827);
		clearRenderer(-331583429);
		synchronized (MouseState.lock) {
			MouseState.prevPosX = MouseState.posX;
			MouseState.posY = MouseState.posYRaw * 122488041;
			MouseState.posZ = MouseState.posZRaw * 448648939;
			MouseState.prevButton = MouseState.button;
			MouseState.prevWheel = MouseState.wheel;
			MouseState.prevDragFlag = MouseState.dragFlag;
			MouseState.prevPressFlag = MouseState.pressFlag;
			MouseState.prevTime = MouseState.timeRaw;
			// The wheel is zeroed after copying, so each frame sees a scroll amount once.
			MouseState.wheel = 0;
		}
		if (RowSpans.loader != null) {
			renderState = RowSpans.loader.getState(825300005);
		}
		if (0 == drawSlot) {
			ArchiveLoader.updateLoadState(-860479964);
			ScriptExecutor.resetBuffers(-1160250297);
		} else if (5 == drawSlot) {
			ScreenManager.openScreen(this, MouseState.id, EnumTables.handler, 196820122);
			ArchiveLoader.updateLoadState(-1197771306);
			ScriptExecutor.resetBuffers(-1160250297);
		} else if (10 == drawSlot || drawSlot == 11) {
			ScreenManager.openScreen(this, MouseState.id, EnumTables.handler, -1438829318);
		} else if (20 == drawSlot) {
			ScreenManager.openScreen(this, MouseState.id, EnumTables.handler, -131096710);
			runLoginStep(2094225008);
		} else if (50 == drawSlot) {
			ScreenManager.openScreen(this, MouseState.id, EnumTables.handler, 195054243);
			runLoginStep(1156314769);
		} else if (25 == drawSlot) {
			MouseState.reset((byte) 55);
		}
		if (30 == drawSlot) {
			beginLogin((byte) -43);
		} else if (drawSlot == 40 || drawSlot == 45) {
			runLoginStep(1145642874);
		}
	}

	@Override
	protected final void renderScene(boolean forceFull, int config) {
		if (FocusTracker.hasFocus(1442198375) && hasFocus2 && null != InputSampler.pool) {
			InputSampler.pool.flush(372572905);
		}
		// A deadline of 0 disables the idle check.
		if ((drawSlot == 10 || drawSlot == 20 || drawSlot == 30) && idleDeadline != 0L && Clock.currentTime(1372759048) > idleDeadline) {
			WorldRegistry.register(InputListeners.getDisplayScale(-2123020151), (byte) 12);
		}
		if (forceFull) {
			// This assumes regionFlags holds at least 100 entries.
			for (int i = 0; i < 100; i++) {
				regionFlags[i] = true;
			}
		}
		if (drawSlot == 0) {
			drawBootScreen(CacheConfig.x, CacheConfig.y, forceFull, 1215659496);
		} else if (5 == drawSlot) {
			LoginScreen.drawLoginScreen(PlayerUpdateReader.sharedBuffer, MouseState.id, EnumTables.handler, -1198140816);
		} else if (drawSlot == 10 || drawSlot == 11) {
			LoginScreen.drawLoginScreen(PlayerUpdateReader.sharedBuffer, MouseState.id, EnumTables.handler, -1390726040);
		} else if (20 == drawSlot) {
			LoginScreen.drawLoginScreen(PlayerUpdateReader.sharedBuffer, MouseState.id, EnumTables.handler, -1735191981);
		} else if (drawSlot == 50) {
			LoginScreen.drawLoginScreen(PlayerUpdateReader.sharedBuffer, MouseState.id, EnumTables.handler, -1628820252);
		} else if (25 == drawSlot) {
			if (loadingStage == 1) {
				if (progress1 > maxProgress1) {
					maxProgress1 = progress1;
				}
				// Stage 1 maps to 0-50% and stage 2 to 50-100%. Raising the maximum keeps the
				// percentage from going negative. For example max 200 and progress 50 give 37, and
				// in stage 2 max 100 and progress 20 give 90.
				int percent = (maxProgress1 * 50 - progress1 * 50) / maxProgress1;
				ScreenUtil.drawTooltip(LoadingStrings.loadingText + TextTags.openTag + TextTags.valueTag + percent + "%" + TextTags.closeTag, false, 8240134);
			} else if (2 == loadingStage) {
				if (progress2 > maxProgress2) {
					maxProgress2 = progress2;
				}
				int percent = (maxProgress2 * 50 - progress2 * 50) / maxProgress2 + 50;
				ScreenUtil.drawTooltip(LoadingStrings.loadingText + TextTags.openTag + TextTags.valueTag + percent + "%" + TextTags.closeTag, false, 1962397573);
			} else {
				ScreenUtil.drawTooltip(LoadingStrings.loadingText, false, 1603702494);
			}
		} else if (30 == drawSlot) {
			drawLoginWait((byte) -1);
		} else if (drawSlot == 40) {
			ScreenUtil.drawTooltip(LoadingStrings.reconnectTitle + TextTags.openTag + LoadingStrings.reconnectMessage, false, 434031336);
		} else if (45 == drawSlot) {
			ScreenUtil.drawTooltip(LoadingStrings.waitMessage, false, 1989366916);
		}
		// Only this case pushes individual dirty rectangles. Every other state after boot flushes
		// the whole area and discards pending flags.
		if (30 == drawSlot && rebuildFlag == 0 && !forceFull && !isHighDetail) {
			for (int i = 0; i < dirtyCount; i++) {
				if (pendingDirty[i]) {
					MenuAlign.menuHandler.markDirty(dirtyLeft[i], dirtyY[i], dirtyZ[i], dirtyX[i], -494525788);
					pendingDirty[i] = false;
				}
			}
		} else if (drawSlot > 0) {
			MenuAlign.menuHandler.flushDirty(0, 0, (short) 500);
			for (int i = 0; i < dirtyCount; i++) {
				pendingDirty[i] = false;
			}
		}
	}

	@Override
	protected final void cleanup(int config) {
		if (MouseState.keyQueue.isEmpty((byte) -26)) {
			MouseState.keyQueue.clear(-1985334055);
		}
		if (CharEncoder.activeSession != null) {
			CharEncoder.activeSession.open = false;
		}
		CharEncoder.activeSession = null;
		connection.closeConnection(1129024542);
		MaterialOpcode.clearCachedEntry(486411013);
		RowSpans.loader = null;
		if (null != InputSampler.pool) {
			InputSampler.pool.release(1737411385);
		}
		if (AudioHub.audioPlayer != null) {
			AudioHub.audioPlayer.release(2107802305);
		}
		if (Js5Session.socket != null) {
			Js5Session.socket.close((short) -2241);
		}
		ObjectDefinition.pauseLoader(-1813068627);
		if (null != FriendActions.widgetIndex) {
			FriendActions.widgetIndex.shutdown(562063725);
			FriendActions.widgetIndex = null;
		}
		// Flush errors are ignored so the HTTP client is still closed.
		try {
			BufferCache.cacheA.flush((byte) 16);
			for (int i = 0; i < BufferCache.cacheCount; i++) {
				Slots.slots[i].flush((byte) 47);
			}
			BufferCache.cacheB.flush((byte) 9);
			BufferCache.cacheC.flush((byte) 28);
		} catch (Exception e) {
		}
		this.httpClient.close(144144800);
	}

	void readJs5Stream(int arg) {
		if (1000 == drawSlot) {
			return;
		}
		long now = Clock.currentTime(1250581177);
		int elapsedMs = (int) (now - NetState.lastTickTime);
		NetState.lastTickTime = now;
		// Capping each step at 200 ms means one long stall adds at most 200 to idleTicks. Reaching
		// the 30000 timeout then takes at least 150 capped frames.
		if (elapsedMs > 200) {
			elapsedMs = 200;
		}
		Js5Session.idleTicks += elapsedMs;
		boolean doneReading;
		// With nothing queued or in flight there is nothing to read, so no reconnect is attempted.
		if (Js5Session.urgentCount == 0 && Js5Session.urgentInFlight == 0 && 0 == Js5Session.normalCount && 0 == Js5Session.pendingCount) {
			doneReading = true;
		} else if (Js5Session.socket == null) {
			doneReading = false;
		} else {
			try {
				if (Js5Session.idleTicks > 30000) {
					throw new IOException();
				}
				PacketBuffer2 header;
				// At most 200 urgent-queue requests are written and unanswered at once. Each one
				// goes out with opcode 1 and a 3-byte key.
				for (; Js5Session.urgentInFlight < 200 && Js5Session.pendingCount > 0; Js5Session.urgentInFlight++) {
					RecordRequest req = (Attachment) Js5Session.urgentQueue.removeHead();
					header = new PacketBuffer2(4);
					header.writeByte(1, (byte) -62);
					header.writeMedium((int) req.key, 763103406);
					Js5Session.socket.write(header.buffer, 0, 4, -1586948718);
					Js5Session.urgentMap.put(req, req.key);
					Js5Session.pendingCount--;
				}
				// urgentCount counts normal-queue requests written but not yet answered, capped at
				// 200. Their opcode byte is 0.
				while (Js5Session.urgentCount < 200 && Js5Session.normalCount > 0) {
					Attachment attachment = (Attachment) Js5Session.normalQueue.removeHead();
					header = new PacketBuffer2(4);
					header.writeByte(0, (byte) -102);
					header.writeMedium((int) attachment.key, -468006222);
					Js5Session.socket.write(header.buffer, 0, 4, -67699972);
					attachment.detach();
					Js5Session.normalMap.put(attachment, attachment.key);
					Js5Session.normalCount--;
					Js5Session.urgentCount++;
				}
				// A CRC failure below clears this again before leaving the loop
				doneReading = true;
				// At most 100 read steps per frame, so a busy stream cannot stall the frame.
				for (int i = 0; i < 100; i++) {
					int available = Js5Session.socket.available((byte) 0);
					if (available < 0) {
						throw new IOException();
					}
					if (0 == available) {
						break;
					}
					Js5Session.idleTicks = 0;
					int headerSize = 0;
					// A header size of 8 starts a new response, and 1 reads a block marker. 0
					// means the rest of the loop copies payload.
					if (SceneHelper.network == null) {
						headerSize = 8;
					} else if (Js5Session.blockState == 0) {
						headerSize = 1;
					}
					if (headerSize > 0) {
						int b = headerSize - Js5Session.headerBuffer.position;
						if (b > available) {
							b = available;
						}
						Js5Session.socket.read(Js5Session.headerBuffer.buffer, Js5Session.headerBuffer.position, b, (byte) -22);
						if (0 != Js5Session.xorKey) {
							for (int i2 = 0; i2 < b; i2++) {
								Js5Session.headerBuffer.buffer[i2 + Js5Session.headerBuffer.position] ^= Js5Session.xorKey;
							}
						}
						Js5Session.headerBuffer.position += b;
						// A partial header stays in headerBuffer, and the next frame resumes at
						// its position.
						if (Js5Session.headerBuffer.position < headerSize) {
							break;
						}
						if (SceneHelper.network == null) {
							Js5Session.headerBuffer.position = 0;
							int archive = Js5Session.headerBuffer.readUnsignedByte(-125986762);
							int file = Js5Session.headerBuffer.readUnsignedShort(1858748880);
							int importance = Js5Session.headerBuffer.readUnsignedByte(-2069392783);
							int dataSize = Js5Session.headerBuffer.readInt(-849045891);
							// This must match the 3-byte key written in the request loops. For
							// example archive 2 and file 10 give 2*65536+10 = 131082.
							long key = file + (archive << 16);
							Attachment archiveReq = (Attachment) Js5Session.urgentMap.get(key);
							// This flag records which map matched, so completion decrements the
							// matching in-flight counter. Only one response is parsed at a time,
							// so a single static flag is enough.
							ArcInterpolation.debugEnabled = true;
							if (null == archiveReq) {
								archiveReq = (Attachment) Js5Session.normalMap.get(key);
								ArcInterpolation.debugEnabled = false;
							}
							if (archiveReq == null) {
								throw new IOException();
							}
							int headerLen = importance == 0 ? 5 : 9;
							// Checking against MAX_VALUE minus the other two terms before adding
							// keeps the sum from wrapping. A negative or oversized size is treated
							// as a broken stream and drops the connection.
							if (dataSize < 0 || dataSize > Integer.MAX_VALUE - headerLen - archiveReq.kind) {
								throw new IOException();
							}
							SceneHelper.network = archiveReq;
							// The buffer holds the importance byte, the 4-byte size and the
							// payload, plus headerLen-5 and kind spare bytes. For example
							// importance 0, dataSize 100 and kind 2 give 107 bytes, and reading
							// stops at 105.
							int totalSize = dataSize + headerLen + SceneHelper.network.kind;
							RotationUtil.pending = new PacketBuffer2(totalSize);
							RotationUtil.pending.writeByte(importance, (byte) -103);
							RotationUtil.pending.writeInt(dataSize, -88709237);
							Js5Session.blockState = 8;
							Js5Session.headerBuffer.position = 0;
						} else if (Js5Session.blockState == 0) {
							// At a block boundary the next byte must be -1 to continue the
							// response. That byte counts as the first byte of the new block, hence
							// blockState 1.
							if (Js5Session.headerBuffer.buffer[0] == -1) {
								Js5Session.blockState = 1;
								Js5Session.headerBuffer.position = 0;
							} else {
								SceneHelper.network = null;
							}
						}
					} else {
						header = RotationUtil.pending;
						int maxPos = header.buffer.length - SceneHelper.network.kind;
						// Responses arrive in 512-byte blocks, and blockState counts bytes already
						// taken from the current block. The 8-byte header counts toward the first
						// block, so its payload is limited to 504 bytes.
						int maxReadSize = 512 - Js5Session.blockState;
						if (maxReadSize > maxPos - RotationUtil.pending.position) {
							maxReadSize = maxPos - RotationUtil.pending.position;
						}
						if (maxReadSize > available) {
							maxReadSize = available;
						}
						Js5Session.socket.read(RotationUtil.pending.buffer, RotationUtil.pending.position, maxReadSize, (byte) -70);
						if (0 != Js5Session.xorKey) {
							for (int i2 = 0; i2 < maxReadSize; i2++) {
								RotationUtil.pending.buffer[RotationUtil.pending.position + i2] ^= Js5Session.xorKey;
							}
						}
						RotationUtil.pending.position += maxReadSize;
						Js5Session.blockState += maxReadSize;
						if (RotationUtil.pending.position == maxPos) {
							// The response with this key skips the CRC check. Its buffer is
							// published, and every non-null archive slot gets its header written
							// from it.
							if (SceneHelper.network.key == 16711935L) {
								PackedBuffer.pendingBuffer = RotationUtil.pending;
								for (int i2 = 0; i2 < 256; i2++) {
									ResourceRequest entry = Js5Session.archives[i2];
									if (entry != null) {
										ResourceResolver.writeHeader(entry, i2, -1908099645);
									}
								}
							} else {
								Js5Session.crc32.reset();
								Js5Session.crc32.update(RotationUtil.pending.buffer, 0, maxPos);
								int crc = (int) Js5Session.crc32.getValue();
								if (crc != SceneHelper.network.amount) {
									try {
										Js5Session.socket.close((short) -4211);
									} catch (Exception ignored) {
									}
									Js5Session.crcFailures++;
									Js5Session.socket = null;
									// Before the byte cast the value is 1 to 255, so it is never
									// zero and the unmasking branches stay active on the next
									// connection.
									Js5Session.xorKey = (byte) (int) (Math.random() * 255.0 + 1.0);
									doneReading = false;
									break;
								}
								// A verified block ends any failure streak, so only consecutive
								// CRC or I/O failures lead to the fatal checks in retryJs5Connect.
								Js5Session.crcFailures = 0;
								Js5Session.ioFailures = 0;
								SceneHelper.network.target.receiveData((int) (SceneHelper.network.key & 0xffffL), RotationUtil.pending.buffer, 16711680L == (SceneHelper.network.key & 0xff0000L), ArcInterpolation.debugEnabled, -669872897);
							}
							SceneHelper.network.unlink();
							if (ArcInterpolation.debugEnabled) {
								Js5Session.urgentInFlight--;
							} else {
								Js5Session.urgentCount--;
							}
							Js5Session.blockState = 0;
							SceneHelper.network = null;
							RotationUtil.pending = null;
						} else {
							// The payload read stopped short of a block end because too few bytes
							// were available, so the loop waits for the next frame.
							if (Js5Session.blockState != 512) {
								break;
							}
							Js5Session.blockState = 0;
						}
					}
				}
			} catch (IOException e) {
				try {
					Js5Session.socket.close((short) -27034);
				} catch (Exception ignored) {
				}
				Js5Session.ioFailures++;
				Js5Session.socket = null;
				doneReading = false;
			}
		}
		if (!doneReading) {
			retryJs5Connect(-1830302081);
		}
	}

	void retryJs5Connect(int arg) {
		if (Js5Session.crcFailures >= 4) {
			showError("js5crc", 1477771111);
			GameStateController.setGameState(1000, -1275623756);
			return;
		}
		// After the login screen an I/O streak only delays retries. Setting the count to 3 means
		// the next failure brings the 3000-call delay back.
		if (Js5Session.ioFailures >= 4) {
			if (drawSlot <= 5) {
				showError("js5io", 1477771111);
				GameStateController.setGameState(1000, -745963753);
				return;
			}
			reconnectDelay = 3000;
			Js5Session.ioFailures = 3;
		}
		// The delay is counted in calls, not time. A value of 3000 makes the following 3000 calls
		// return early.
		reconnectDelay -= 1;
		if (reconnectDelay + 1 > 0) {
			return;
		}
		try {
			if (0 == js5Stage) {
				// The stages advance across calls: open the socket, wait for it, send the
				// handshake, wait for the status byte, then hand off.
				NetState.current = GameShell.appletWorker.openSocket(Hosts.JS5_HOST, GameStateController.loadCounter, 1393829156);
				js5Stage++;
			}
			if (1 == js5Stage) {
				// A socket state of 2 means the open failed, and 1 means it is ready. Any other
				// state waits for a later call.
				if (2 == NetState.current.state) {
					handleJs5Failure(-1, 1709575519);
					return;
				}
				if (1 == NetState.current.state) {
					js5Stage++;
				}
			}
			if (js5Stage == 2) {
				Js5Link.mainNode = ConnectionFactory.openConnection((Socket) NetState.current.socket, 40000, 5000, -2070582113);
				PacketBuffer2 handshake = new PacketBuffer2(5);
				// The handshake is 5 bytes: the opcode 15 and the int 214.
				handshake.writeByte(15, (byte) -38);
				handshake.writeInt(214, 771140286);
				Js5Link.mainNode.write(handshake.buffer, 0, 5, -1767346742);
				js5Stage++;
				MayaAnimLoader.lastLoadTime = Clock.currentTime(-1163093931);
			}
			if (js5Stage == 3) {
				if (Js5Link.mainNode.available((byte) 0) > 0) {
					int status = Js5Link.mainNode.readStatus((byte) 117);
					if (0 != status) {
						handleJs5Failure(status, 1726865647);
						return;
					}
					js5Stage++;
				} else if (Clock.currentTime(-1071194933) - MayaAnimLoader.lastLoadTime > 30000L) {
					handleJs5Failure(-2, 1640694677);
					return;
				}
			}
			if (4 == js5Stage) {
				ConnectionHandoff.handoff(Js5Link.mainNode, drawSlot > 20, (byte) -102);
				NetState.current = null;
				Js5Link.mainNode = null;
				js5Stage = 0;
				// A completed handoff clears the consecutive-failure count used by
				// handleJs5Failure.
				graphicsHeight = 0;
			}
		} catch (IOException e) {
			handleJs5Failure(-3, 1930613661);
		}
	}

	void handleJs5Failure(int arg, int arg2) {
		NetState.current = null;
		Js5Link.mainNode = null;
		js5Stage = 0;
		// Alternate between the primary and fallback port on each failure
		if (GameStateController.loadCounter == AudioStream.voiceCount) {
			GameStateController.loadCounter = SecureRandomLoader.nextThreadId;
		} else {
			GameStateController.loadCounter = AudioStream.voiceCount;
		}
		graphicsHeight++;
		// The argument is a server status, or -1 for a failed open, -2 for a status timeout and -3
		// for an I/O error. Statuses 7 and 9 count from the second failure, status 6 is always
		// fatal from the second, and any code counts from the fourth.
		if (graphicsHeight >= 2 && (arg == 7 || arg == 9)) {
			if (drawSlot <= 5) {
				showError("js5connect_full", 1477771111);
				GameStateController.setGameState(1000, -1316801288);
			} else {
				reconnectDelay = 3000;
			}
		} else if (graphicsHeight >= 2 && arg == 6) {
			showError("js5connect_outofdate", 1477771111);
			GameStateController.setGameState(1000, -663539931);
		} else if (graphicsHeight >= 4) {
			if (drawSlot <= 5) {
				showError("js5connect", 1477771111);
				GameStateController.setGameState(1000, -1626990243);
			} else {
				reconnectDelay = 3000;
			}
		}
	}

}
