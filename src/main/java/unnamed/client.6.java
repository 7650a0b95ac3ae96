package unnamed;

import com.jagex.oldscape.pub.OAuthApi;
import com.jagex.oldscape.pub.OtlTokenRequester;

import java.io.IOException;

public final class client extends GameShell implements GameCallback, OAuthApi, CoordinateHandler {

	public static boolean clientFlag;

	public static int clientCounter;

	public static int currentRegion;

	public static final PacketWriter connection;

	static boolean accountInitialised = true;

	static boolean fullscreenChanged;

	static boolean clientPaused;

	static boolean dragActive;

	static boolean mouseLocked;

	static boolean inputFocused;

	static boolean soundEnabled;

	static boolean minimapDirty;

	static boolean cameraFree;

	static boolean cameraActive;

	static boolean cameraFixed;

	static boolean cameraOnPlayer;

	static boolean cameraSmooth;

	static boolean[] slotActive;

	static boolean[] regionFlags;

	static boolean[] slotUsed;

	static Model[] chunkCache;

	static Player[] entityCache;

	static PropertyTable[] chatLines;

	static HoverState[] friendLists;

	static int cameraPitchStep;

	static int cameraYawStep;

	static int clientTickCount;

	static int drawSlot;

	static int pendingFrames;

	static int emoteX;

	static int emoteY;

	static int frameCounter;

	static int emoteTimer;

	static int emoteDelay;

	static int emoteMode;

	static int emoteRotation;

	static int emoteStart;

	static int emoteIndex;

	static int emoteScale;

	static int graphicsHeight;

	static int pendingIndex;

	static int scrollIndex;

	static int layerIndex;

	static int groupIndex;

	static int cycleMarker;

	static int tabIndex;

	static int mapBaseY;

	static int messageFilterFlag;

	static int activeMapId;

	static int dragOffsetX;

	static int playerWeight;

	static int runEnergy;

	static int changedSettingCount;

	static int changedVarpCount;

	static int cycleCounter;

	static int optionsUpdateCycle;

	static int changedSkillCount;

	static int orderListUpdateCycle;

	static int friendsUpdateCycle;

	static int statsUpdateCycle;

	static int channelUpdateCycle;

	static int changedContainerCount;

	static int flagByteSecond;

	static int flagByteFirst;

	static int recentSlot;

	static int modeFlagSingle;

	static int modeFlagPrimary;

	static int modeFlagSecondary;

	static int[] auxValues;

	static int[] cachedKeys;

	static int[] cachedValues;

	static int[] skillCurrentLevels;

	static int[] skillExperience;

	static int[] skillLevels;

	static int[] changedSkills;

	static int[] changedSettings;

	static int[] changedVarps;

	static int[] changedContainers;

	static int[] dirtyY;

	static int[] dirtyZ;

	static int[] shakeCycle;

	static int[] shakeIntensity;

	static int[] shakeSpeed;

	static int[] shakeAmplitude;

	static String[] menuActions;

	static String[] playerOptions;

	static String[] menuTargets;

	static long lastEventTime;

	static long[] recentHashes;

	static Widget currentMenu;

	static Options[] hitSplats;

	static NodeList pendingSpawns;

	static NodeList projectiles;

	static NodeList graphicsObjects;

	static NodeList[][][] groundItems;

	static PerfTimer packetTimer;

	static CameraPath cameraModel;

	static CameraInput cameraPosA;

	static CameraInput cameraPosB;

	static NodeTable3 projectileList;

	static NodeTable3 componentFlags;

	static final int[] objectShapeLayers;

	OtlTokenRequester oauthTokenRequester;

	String accessToken;

	final boolean handlePacket(PacketWriter writer, short marker) {
		Connection conn = writer.getConnection((byte) 31);
		PacketBuffer buf = writer.outBuffer;
		if (conn == null) {
			return false;
		} else {
			try {
				if (writer.pendingTail == null) {
					if (writer.isOpen) {
						if (!conn.hasAvailable(1, 1593765105)) {
							return false;
						}

						conn.readBytes(writer.outBuffer.buffer, 0, 1, (byte) -56);
						writer.writeOffset = 0;
						writer.isOpen = false;
					}

					buf.position = 0;
					if (buf.isLargeValue((byte) -52)) {
						if (!conn.hasAvailable(1, -1141293851)) {
							return false;
						}

						conn.readBytes(writer.outBuffer.buffer, 1, 1, (byte) 45);
						writer.writeOffset = 0;
					}

					writer.isOpen = true;
					AnimType[] animTypes = ErrorReporter.getSkillTypes(-442778622);
					int typeIndex = buf.readSmartValue((byte) 49);
					if (typeIndex >= 0 && typeIndex < animTypes.length) {
						writer.pendingTail = animTypes[typeIndex];
					} else {
						throw new IOException(typeIndex + " " + buf.position);
					}

					writer.pendingFlags = writer.pendingTail.value;
				}

				if (-1 == writer.pendingFlags) {
					if (!conn.hasAvailable(1, -766322784)) {
						return false;
					}

					writer.getConnection((byte) 31).readBytes(buf.buffer, 0, 1, (byte) 39);
					writer.pendingFlags = buf.buffer[0] & 255;
				}

				if (writer.pendingFlags == -2) {
					if (!conn.hasAvailable(2, -1276297803)) {
						return false;
					}

					writer.getConnection((byte) 31).readBytes(buf.buffer, 0, 2, (byte) -99);
					buf.position = 0;
					writer.pendingFlags = buf.readUnsignedShort(-1343722466);
				}

				if (!conn.hasAvailable(writer.pendingFlags, 1037097182)) {
					return false;
				}

				buf.position = 0;
				conn.readBytes(buf.buffer, 0, writer.pendingFlags, (byte) -78);
				writer.writeOffset = 0;
				packetTimer.reset(-2089124905);
				writer.spareQueue = writer.currentList;
				writer.currentList = writer.pendingHead;
				writer.pendingHead = writer.pendingTail;
				if (AnimType.ENTITY_UPDATE_SMALL == writer.pendingTail) {
					FlagEntry.readPlayerUpdates(false, buf, 1237028886);
					writer.pendingTail = null;
					return true;
				} else {
					if (writer.pendingTail == AnimType.PROPERTY_TABLE_DELTA) {
						RgbToHsl.refreshClientState((byte) 78);
						byte slot = buf.readByte((byte) 92);
						FrameSequence frameSequence = new FrameSequence(buf);
						PropertyTable table;
						if (slot >= 0) {
							table = chatLines[slot];
						} else {
							table = ListIterator.sharedStream;
						}

						frameSequence.apply(table, 376498717);
						writer.pendingTail = null;
						return true;
					} else {
						if (writer.pendingTail == AnimType.OPTIONS_UPDATE) {
							int index = buf.readUnsignedByte(-404017387);
							if (buf.readUnsignedByte(-1945196670) == 0) {
								hitSplats[index] = new Options();
								buf.position += 18;
							} else {
								--buf.position;
								hitSplats[index] = new Options(buf, false);
							}

							optionsUpdateCycle = cycleCounter;
							writer.pendingTail = null;
							return true;
						} else if (AnimType.PRIVATE_MESSAGE == writer.pendingTail) {
							String name = buf.readCString(1224435060);
							long hashHi = (long) buf.readUnsignedShort(2069598270);
							long hashLo = (long) buf.readIntLE(937812966);
							FriendEntry entry = (FriendEntry) ObjectFinder.findById(ActorDefinition.getStatKinds(2145594899), buf.readUnsignedByte(-714582475), 285155448);
							long key = hashLo + (hashHi << 32);
							// skip messages seen recently or from senders on the list
							boolean skip = false;

							for (int i = 0; i < 100; ++i) {
								if (recentHashes[i] == key) {
									skip = true;
									break;
								}
							}

							if (SceneHelper.manager.isFriend(new EncodedName(name, CollisionMap2.lastTile), -777054287)) {
								skip = true;
							}

							if (!skip && 0 == messageFilterFlag) {
								recentHashes[recentSlot] = key;
								recentSlot = (recentSlot + 1) % 100;
								String message = TextEdit.normalize(MessageDecoder.decode(ComponentTable.readPayload(buf, (byte) 100), (short) -6836));
								int chatType;
								if (entry.membersOnly) {
									chatType = 7;
								} else {
									chatType = 3;
								}

								if (entry.iconId != -1) {
									MapUtil.reportError(chatType, TextTags.getTag(entry.iconId, 405828754) + name, message, 1359097428);
								} else {
									MapUtil.reportError(chatType, name, message, 1359097428);
								}
							}

							writer.pendingTail = null;
							return true;
						} else if (AnimType.SET_COMPONENT_FLAGS == writer.pendingTail) {
							int last = buf.readUnsignedShortAdd(266433617);
							if (last == 65535) {
								last = -1;
							}

							int flags = buf.readInt(-959567910);
							int group = buf.readIntReversed((byte) -101);
							int first = buf.readUnsignedShort(812915292);
							if (65535 == first) {
								first = -1;
							}

							for (int child = first; child <= last; ++child) {
								long key = (long) child + ((long) group << 32);
								LinkNode existing = componentFlags.get(key);
								if (null != existing) {
									existing.unlink();
								}

								componentFlags.put(new IntValue(flags), key);
							}

							writer.pendingTail = null;
							return true;
						} else if (AnimType.ZONE_OBJECT_ADD == writer.pendingTail) {
							CameraState.processZoneUpdate(CacheKind.OBJECT_ADD, 1609784587);
							writer.pendingTail = null;
							return true;
						} else if (AnimType.SYNC_VARPS == writer.pendingTail) {
							for (int i = 0; i < BitMasks.previous.length; ++i) {
								if (BitMasks.current[i] != BitMasks.previous[i]) {
									BitMasks.previous[i] = BitMasks.current[i];
									EditResult.markDirty(i, (byte) -26);
									changedVarps[++changedVarpCount - 1 & 31] = i;
								}
							}

							writer.pendingTail = null;
							return true;
						} else if (AnimType.ZONE_OBJECT_REMOVE == writer.pendingTail) {
							CameraState.processZoneUpdate(CacheKind.OBJECT_REMOVE, 2013587283);
							writer.pendingTail = null;
							return true;
						} else if (AnimType.SET_FLAG_BYTES == writer.pendingTail) {
							flagByteFirst = buf.readUnsignedByte(-631942282);
							flagByteSecond = buf.readUnsignedByte(-750953083);
							writer.pendingTail = null;
							return true;
						} else if (AnimType.CAMERA_ROTATE_BY == writer.pendingTail) {
							cameraActive = true;
							cameraFixed = false;
							cameraSmooth = true;
							int yawDelta = buf.readShort(1466341824);
							int pitchDelta = buf.readShort(645170604);
							int targetPitch = Camera.clampAngle(ModelSlot.instanceCount + pitchDelta & 2027, -1758323842);
							int targetYaw = yawDelta + StateReset.keyIndex;
							int duration = buf.readUnsignedShort(-826428795);
							int easing = buf.readUnsignedByte(-1557933932);
							cameraPosA = new CameraInput(ModelSlot.instanceCount, targetPitch, duration, easing);
							cameraPosB = new CameraInput(StateReset.keyIndex, targetYaw, duration, easing);
							writer.pendingTail = null;
							return true;
						} else if (writer.pendingTail == AnimType.GAME_STATE_CHANGE) {
							GameTimer.setTimer(buf.readUnsignedByte(-187670187), -367166125);
							writer.pendingTail = null;
							return false;
						} else {
							if (writer.pendingTail == AnimType.PROPERTY_TABLE_FULL) {
								RgbToHsl.refreshClientState((byte) 61);
								byte slot = buf.readByte((byte) 124);
								if (writer.pendingFlags == 1) {
									if (slot >= 0) {
										chatLines[slot] = null;
									} else {
										ListIterator.sharedStream = null;
									}

									writer.pendingTail = null;
									return true;
								}

								if (slot >= 0) {
									chatLines[slot] = new PropertyTable(buf);
								} else {
									ListIterator.sharedStream = new PropertyTable(buf);
								}

								writer.pendingTail = null;
								return true;
							}

							if (writer.pendingTail == AnimType.UPDATE_WEIGHT) {
								AccountRecord.refreshPendingEntities(-167178637);
								playerWeight = buf.readShort(-16018192);
								statsUpdateCycle = cycleCounter;
								writer.pendingTail = null;
								return true;
							}

							if (writer.pendingTail == AnimType.CONTAINER_FULL) {
								int widgetId = buf.readInt(-39975047);
								int containerId = buf.readUnsignedShort(-1596678171);
								if (widgetId < -70000) {
									containerId += 32768;
								}

								Widget component;
								if (widgetId >= 0) {
									component = SocialManager.getComponent(widgetId, -198866703);
								} else {
									component = null;
								}

								if (null != component) {
									for (int i = 0; i < component.itemIds.length; ++i) {
										component.itemIds[i] = 0;
										component.itemQuantities[i] = 0;
									}
								}

								ItemContainers.clear(containerId, (byte) 45);
								int count = buf.readUnsignedShort(1583575027);

								for (int i = 0; i < count; ++i) {
									int quantity = buf.readUnsignedByteAdd(-516850775);
									if (quantity == 255) {
										quantity = buf.readInt(-1182704837);
									}

									int itemId = buf.readShortAddLE(-842591416);
									if (null != component && i < component.itemIds.length) {
										component.itemIds[i] = itemId;
										component.itemQuantities[i] = quantity;
									}

									OverlayShapes.setSlot(containerId, i, itemId - 1, quantity, -272656609);
								}

								if (null != component) {
									GlobalState.markRendered(component, -562056834);
								}

								AccountRecord.refreshPendingEntities(1238458085);
								changedContainers[++changedContainerCount - 1 & 31] = containerId & 32767;
								writer.pendingTail = null;
								return true;
							}

							if (writer.pendingTail == AnimType.NPC_ANIMATION) {
								int animationId = buf.readShortLE(-558290666);
								int npcIndex = buf.readShortLE(-2115453515);
								int delay = buf.readUnsignedByteAdd(-516850775);
								if (animationId == 65535) {
									animationId = -1;
								}

								Actor actor = chunkCache[npcIndex];
								if (actor != null) {
									if (animationId == actor.locId && -1 != animationId) {
										int flagType = FloorState.get(animationId, 272884166).flagType;
										if (1 == flagType) {
											actor.anim = 0;
											actor.animTime = 0;
											actor.animDelay = delay;
											actor.animTimer = 0;
										} else if (2 == flagType) {
											actor.animTimer = 0;
										}
									} else if (animationId == -1 || -1 == actor.locId || FloorState.get(animationId, -1661546561).priority >= FloorState.get(actor.locId, -648340089).priority) {
										actor.locId = animationId;
										actor.anim = 0;
										actor.animTime = 0;
										actor.animDelay = delay;
										actor.animTimer = 0;
										actor.defaultFacing = actor.currentFacing;
									}
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.ORDER_LIST_UPDATE) {
								int flag = buf.readUnsignedByte(-716730635);
								boolean isCurrentRun = 1 == flag;
								if (isCurrentRun) {
									StyleDefinition.startTime = Clock.currentTime(1325509699) - buf.readLong(2045646917);
									DefaultOrderComparator.orderList = new OdList(buf, true);
								} else {
									DefaultOrderComparator.orderList = null;
								}

								orderListUpdateCycle = cycleCounter;
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.WIDGET_NPC_HEAD) {
								int modelId = buf.readUnsignedShortAdd(266433617);
								int widgetId = buf.readIntIME(-1257210540);
								Widget component = SocialManager.getComponent(widgetId, -1486437989);
								if (component.actionTypeDefault != 2 || modelId != component.actionValueDefault) {
									component.actionTypeDefault = 2;
									component.actionValueDefault = modelId;
									GlobalState.markRendered(component, -1093511437);
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.APPLY_TEXT == writer.pendingTail) {
								ClientSettings.applyString(buf.readCString(1224435060), (short) -21759);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.TOGGLE_OVERLAY == writer.pendingTail) {
								if (buf.readBoolean((byte) 0)) {
									if (ImageSetup.imageRef == null) {
										ImageSetup.imageRef = new BrushRenderer();
									}
								} else {
									ImageSetup.imageRef = null;
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.WORLD_SWITCH) {
								int value = buf.readUnsignedShortAdd(266433617);
								if (65535 == value) {
									value = -1;
								}

								TextureSet.switchWorld(value, (byte) 1);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.HINT_SOUND) {
								int soundId = buf.readUnsignedShort(203730133);
								if (65535 == soundId) {
									soundId = -1;
								}

								HintMarker.playHintSound(soundId, buf.readIntLE(-665473060), -2067901217);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.HINT_ARROW) {
								emoteMode = buf.readUnsignedByte(-416191742);
								if (emoteMode == 1) {
									client.emoteStart = buf.readUnsignedShort(-240766596);
								}

								if (emoteMode >= 2 && emoteMode <= 6) {
									if (2 == emoteMode) {
										emoteRotation = 64;
										emoteScale = 64;
									}

									if (emoteMode == 3) {
										emoteRotation = 0;
										emoteScale = 64;
									}

									if (4 == emoteMode) {
										emoteRotation = 128;
										emoteScale = 64;
									}

									if (emoteMode == 5) {
										emoteRotation = 64;
										emoteScale = 0;
									}

									if (emoteMode == 6) {
										emoteRotation = 64;
										emoteScale = 128;
									}

									emoteMode = 2;
									emoteX = buf.readUnsignedShort(85973791);
									emoteDelay = buf.readUnsignedShort(-597593907);
									emoteY = buf.readUnsignedByte(44811474);
								}

								if (emoteMode == 10) {
									emoteTimer = buf.readUnsignedShort(769776272);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.READ_POOL) {
								PoolCounts.readPool(buf, writer.pendingFlags, (byte) 27);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.LOC_ANIMATION == writer.pendingTail) {
								int shapeAndRotation = buf.readUnsignedByte(-1383728652);
								int shape = shapeAndRotation >> 2;
								int rotation = shapeAndRotation & 3;
								int layer = objectShapeLayers[shape];
								int animationId = buf.readShortLE(-822842459);
								int packedCoords = buf.readMediumLE((byte) 1);
								int baseX = packedCoords >> 16;
								int baseY = packedCoords >> 8 & 255;
								int tileX = baseX + (packedCoords >> 4 & 7);
								int tileY = baseY + (packedCoords & 7);
								if (tileX >= 0 && tileY >= 0 && tileX < 103 && tileY < 103) {
									if (0 == layer) {
										Clock floor = PacketHandlers.cacheRef.getFloor(EventQueue2.plane, tileX, tileY);
										if (floor != null) {
											int objectId = PathGrid.getHeight(floor.lastTick);
											if (shape == 2) {
												floor.second = new AnimatedSpotModel(objectId, 2, 4 + rotation, EventQueue2.plane, tileX, tileY, animationId, false, floor.second);
												floor.first = new AnimatedSpotModel(objectId, 2, rotation + 1 & 3, EventQueue2.plane, tileX, tileY, animationId, false, floor.first);
											} else {
												floor.second = new AnimatedSpotModel(objectId, shape, rotation, EventQueue2.plane, tileX, tileY, animationId, false, floor.second);
											}
										}
									} else if (1 == layer) {
										WallTile wall = PacketHandlers.cacheRef.getWall(EventQueue2.plane, tileX, tileY);
										if (null != wall) {
											int objectId = PathGrid.getHeight(wall.key);
											if (4 == shape || shape == 5) {
												wall.layerA = new AnimatedSpotModel(objectId, 4, rotation, EventQueue2.plane, tileX, tileY, animationId, false, wall.layerA);
											} else if (shape == 6) {
												wall.layerA = new AnimatedSpotModel(objectId, 4, rotation + 4, EventQueue2.plane, tileX, tileY, animationId, false, wall.layerA);
											} else if (shape == 7) {
												wall.layerA = new AnimatedSpotModel(objectId, 4, (2 + rotation & 3) + 4, EventQueue2.plane, tileX, tileY, animationId, false, wall.layerA);
											} else if (8 == shape) {
												wall.layerA = new AnimatedSpotModel(objectId, 4, rotation + 4, EventQueue2.plane, tileX, tileY, animationId, false, wall.layerA);
												wall.layerB = new AnimatedSpotModel(objectId, 4, (2 + rotation & 3) + 4, EventQueue2.plane, tileX, tileY, animationId, false, wall.layerB);
											}
										}
									} else if (layer == 2) {
										ObjectFinder decor = PacketHandlers.cacheRef.getDecor(EventQueue2.plane, tileX, tileY);
										if (shape == 11) {
											shape = 10;
										}

										if (null != decor) {
											decor.link = new AnimatedSpotModel(PathGrid.getHeight(decor.timestamp), shape, rotation, EventQueue2.plane, tileX, tileY, animationId, false, decor.link);
										}
									} else if (3 == layer) {
										TimerHelper wallDecor = PacketHandlers.cacheRef.getWallDecor(EventQueue2.plane, tileX, tileY);
										if (wallDecor != null) {
											wallDecor.player = new AnimatedSpotModel(PathGrid.getHeight(wallDecor.timestamp), 22, rotation, EventQueue2.plane, tileX, tileY, animationId, false, wallDecor.player);
										}
									}
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.WIDGET_ITEM == writer.pendingTail) {
								int widgetId = buf.readIntME(-1881127123);
								int itemId = buf.readUnsignedShort(-367760674);
								if (itemId == 65535) {
									itemId = -1;
								}

								int quantity = buf.readIntME(1653494486);
								Widget component = SocialManager.getComponent(widgetId, -2125343799);
								if (!component.isRepeatable) {
									if (-1 == itemId) {
										component.actionTypeDefault = 0;
										writer.pendingTail = null;
										return true;
									}

									ItemDefinition item = LoaderUtil.loadDefinition(itemId, 687979549);
									component.actionTypeDefault = 4;
									component.actionValueDefault = itemId;
									component.minY = item.stackX;
									component.maxY = item.stackY;
									component.zoom = item.percent * 100 / quantity;
									GlobalState.markRendered(component, -689251255);
								} else {
									component.targetId = itemId;
									component.hoverColor = quantity;
									ItemDefinition item = LoaderUtil.loadDefinition(itemId, 1204136963);
									component.minY = item.stackX;
									component.maxY = item.stackY;
									component.scrollY = item.scroll;
									component.lineStep = item.lineStep;
									component.maxX = item.lineHeight;
									component.zoom = item.percent;
									if (1 == item.isSpecial) {
										component.outlineFlag = 1;
									} else {
										component.outlineFlag = 2;
									}

									if (component.extraA > 0) {
										component.zoom = component.zoom * 32 / component.extraA;
									} else if (component.sizeB > 0) {
										component.zoom = component.zoom * 32 / component.sizeB;
									}

									GlobalState.markRendered(component, -415018996);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.INTERFACE_TREE_FULL) {
								int end = buf.position + writer.pendingFlags;
								int rootId = buf.readUnsignedShort(800214507);
								if (rootId == 65535) {
									rootId = -1;
								}

								int count = buf.readUnsignedShort(488795006);
								if (rootId != activeMapId) {
									activeMapId = rootId;
									repaintScene(false, (byte) 53);
									RootInterface.load(activeMapId, (byte) 31);
									FlagEntry.queueWidgetCallbacks(activeMapId, (byte) -75);

									for (int i = 0; i < 100; ++i) {
										regionFlags[i] = true;
									}
								}

								while (count-- > 0) {
									int parentId = buf.readInt(-685549031);
									int interfaceId = buf.readUnsignedShort(1163356401);
									int type = buf.readUnsignedByte(-116774487);
									BitReader2 node = (BitReader2) projectileList.get(parentId);
									if (node != null && interfaceId != node.revision) {
										SoundCache.closeWidget(node, true, (byte) -39);
										node = null;
									}

									if (node == null) {
										node = MapBuilder.enterRegion(parentId, interfaceId, type, -2122334075);
									}

									node.touched = true;
								}

								for (BitReader2 node = (BitReader2) projectileList.first(); null != node; node = (BitReader2) projectileList.next()) {
									if (node.touched) {
										node.touched = false;
									} else {
										SoundCache.closeWidget(node, true, (byte) -6);
									}
								}

								componentFlags = new NodeTable3(512);

								while (buf.position < end) {
									int group = buf.readInt(-1994493353);
									int firstChild = buf.readUnsignedShort(719471078);
									int lastChild = buf.readUnsignedShort(-1376100491);
									int flags = buf.readInt(-874162169);

									for (int child = firstChild; child <= lastChild; ++child) {
										componentFlags.put(new IntValue(flags), (long) child + ((long) group << 32));
									}
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.WIDGET_TEXT) {
								String name = buf.readCString(1224435060);
								int widgetId = buf.readIntIME(-1257210540);
								Widget component = SocialManager.getComponent(widgetId, -778005700);
								if (!name.equals(component.textB)) {
									component.textB = name;
									GlobalState.markRendered(component, -924146218);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.CHANNEL_BROADCAST) {
								byte slot = buf.readByte((byte) 61);
								long key = ((long) buf.readUnsignedShort(1839623751) << 32) + (long) buf.readIntLE(-497625493);
								boolean skip = false;
								HoverState hover;
								if (slot >= 0) {
									hover = friendLists[slot];
								} else {
									hover = InterfaceLoader.defaultHover;
								}

								if (null != hover) {
									for (int i = 0; i < 100; ++i) {
										if (key == recentHashes[i]) {
											skip = true;
											break;
										}
									}
								} else {
									skip = true;
								}

								if (!skip) {
									recentHashes[recentSlot] = key;
									recentSlot = (recentSlot + 1) % 100;
									SceneHelper.registerEntry(slot >= 0 ? 43 : 46, "", ComponentTable.readPayload(buf, (byte) 100), hover.channelName, -2089408122);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.SET_ROOT_INTERFACE) {
								int rootId = buf.readUnsignedShort(-1706445460);
								if (65535 == rootId) {
									rootId = -1;
								}

								activeMapId = rootId;
								repaintScene(false, (byte) 64);
								RootInterface.load(rootId, (byte) 51);
								FlagEntry.queueWidgetCallbacks(activeMapId, (byte) -116);

								for (int i = 0; i < 100; ++i) {
									regionFlags[i] = true;
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.ZONE_OBJECT_COUNT == writer.pendingTail) {
								CameraState.processZoneUpdate(CacheKind.OBJECT_COUNT, 1841814354);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.SET_MODE_FLAGS) {
								modeFlagPrimary = buf.readUnsignedByte(-1769469399);
								if (255 == modeFlagPrimary) {
									modeFlagPrimary = 0;
								}

								modeFlagSecondary = buf.readUnsignedByte(-771039638);
								if (255 == modeFlagSecondary) {
									modeFlagSecondary = 0;
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.WIDGET_HIDDEN) {
								int widgetId = buf.readInt(-699157644);
								boolean hidden = buf.readByteNeg((byte) 101) == 1;
								Widget component = SocialManager.getComponent(widgetId, 716344086);
								if (hidden != component.isHidden) {
									component.isHidden = hidden;
									GlobalState.markRendered(component, -1675836281);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.ECHO_REQUEST) {
								int first = buf.readInt(-654669834);
								int second = buf.readInt(-1309576704);
								int count = FrameClock.currentCount((byte) 0);
								OutgoingPacket packet = OutgoingPackets.create(ItemContainers.replyPacket, connection.cipher, -1906643861);
								packet.buffer.writeInt(GameShell.frameId, (byte) 7);
								packet.buffer.writeInt(count, (byte) 106);
								packet.buffer.writeIntReversed(first, (byte) -99);
								packet.buffer.writeIntLE(second, -1074798825);
								connection.send(packet, 1141921816);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.FRIENDS_UPDATE == writer.pendingTail) {
								SceneHelper.manager.friends.read(buf, writer.pendingFlags, -299047858);
								Player.updateFriendStatus(-1840896945);
								friendsUpdateCycle = cycleCounter;
								writer.pendingTail = null;
								return true;
							} else if (AnimType.RESET_WORLD == writer.pendingTail) {
								SocialManager.resetWorld(52011131);
								writer.pendingTail = null;
								return false;
							} else if (writer.pendingTail == AnimType.WIDGET_MODEL) {
								int modelId = buf.readShortLE(-1992647608);
								Widget component = SocialManager.getComponent(buf.readIntReversed((byte) -127), -557000675);
								if (1 != component.actionTypeDefault || component.actionValueDefault != modelId) {
									component.actionTypeDefault = 1;
									component.actionValueDefault = modelId;
									GlobalState.markRendered(component, -1644943451);
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.SOCIAL_UPDATE == writer.pendingTail) {
								SceneHelper.manager.readList(buf, writer.pendingFlags, 1429504887);
								friendsUpdateCycle = cycleCounter;
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.NPC_OVERRIDE) {
								int npcIndex = buf.readShortAddLE(-1104767226);
								int kind = buf.readUnsignedByteSub((byte) -24);
								short amount = (short) buf.readShortAdd(675350847);
								int data = buf.readInt(-1560391017);
								Model npc = chunkCache[npcIndex];
								if (npc != null) {
									npc.applyOverride(kind, data, amount, (byte) 20);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.ZONE_LOCATION_ADD) {
								CameraState.processZoneUpdate(CacheKind.LOCATION_ADD, 1602395687);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.SET_ZONE == writer.pendingTail) {
								ZoneOriginX.value = buf.readUnsignedByteAdd(-516850775);
								ZoneOriginY.value = buf.readByteNeg((byte) -10);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.ENTITY_UPDATE_LARGE == writer.pendingTail) {
								FlagEntry.readPlayerUpdates(true, buf, 1523825537);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.SYSTEM_TIMER) {
								pendingFrames = buf.readUnsignedShortAdd(266433617) * 30;
								statsUpdateCycle = cycleCounter;
								writer.pendingTail = null;
								return true;
							} else if (AnimType.SOUND_EFFECT == writer.pendingTail) {
								SoundEffects.queue(buf.readUnsignedShort(-990865315), buf.readUnsignedByte(-1567621473), buf.readUnsignedShort(-633962502), (byte) 88);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.SHAPES_UPDATE) {
								OverlayShapes.readShapes(buf, writer.pendingFlags, -1520578315);
								PoolCounts.refresh((byte) -1);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.PLAYER_ANIMATION == writer.pendingTail) {
								int animationId = buf.readUnsignedShortAdd(266433617);
								int delay = buf.readUnsignedByteSub((byte) -76);
								if (65535 == animationId) {
									animationId = -1;
								}

								AnimType.applyAnimation(Projectile.localPlayer, animationId, delay, (short) -22365);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.ZONE_BATCH == writer.pendingTail) {
								ZoneOriginY.value = buf.readUnsignedByteAdd(-516850775);
								ZoneOriginX.value = buf.readUnsignedByteSub((byte) -91);

								while (buf.position < writer.pendingFlags) {
									int eventIndex = buf.readUnsignedByte(-2119614893);
									CameraState.processZoneUpdate(ZoneEvents.all(1017659250)[eventIndex], 2124732672);
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.SET_REGION == writer.pendingTail) {
								int region = buf.readInt(-140400656);
								if (region != currentRegion) {
									currentRegion = region;
									RegionLoader.reload(689278853);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.RESET_ANIMATIONS) {
								for (int i = 0; i < entityCache.length; ++i) {
									if (null != entityCache[i]) {
										entityCache[i].locId = -1;
									}
								}

								for (int i = 0; i < chunkCache.length; ++i) {
									if (chunkCache[i] != null) {
										chunkCache[i].locId = -1;
									}
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.OPEN_LINK) {
								byte[] data = new byte[writer.pendingFlags];
								buf.readBytes(data, 0, data.length, -630525326);
								LinkHandler.open(new MessageBuffer(data).readCString(1224435060), true, false, (short) -5234);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.SOCIAL_LOADED == writer.pendingTail) {
								SceneHelper.manager.markLoaded(694283927);
								friendsUpdateCycle = cycleCounter;
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.ZONE_LOCATION_REMOVE) {
								CameraState.processZoneUpdate(CacheKind.LOCATION_REMOVE, 2026423806);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.EXTENDED_PACKET) {
								return handleExtendedPacket(writer, 82431150);
							} else if (AnimType.CONTAINER_CLEAR == writer.pendingTail) {
								Widget component = SocialManager.getComponent(buf.readIntReversed((byte) -43), 121316418);

								for (int i = 0; i < component.itemIds.length; ++i) {
									component.itemIds[i] = -1;
									component.itemIds[i] = 0;
								}

								GlobalState.markRendered(component, -1357038428);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.ZONE_LOCATION_ANIM) {
								CameraState.processZoneUpdate(CacheKind.LOCATION_ANIM, 1801149175);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.LIST_UPDATE_LARGE == writer.pendingTail) {
								return handleListUpdate(writer, 2, -1192650719);
							} else if (writer.pendingTail == AnimType.CAMERA_MOVE_PATH) {
								cameraActive = true;
								cameraFixed = false;
								cameraFree = true;
								CameraMoveX.value = buf.readUnsignedByte(-1884836261);
								CameraMoveY.value = buf.readUnsignedByte(-1318959183);
								int heightOffset = buf.readUnsignedShort(-493101319);
								int duration = buf.readUnsignedShort(1080731526);
								cameraOnPlayer = buf.readBoolean((byte) 0);
								int easing = buf.readUnsignedByte(-1951506629);
								int targetX = 64 + CameraMoveX.value * 128;
								int targetZ = 64 + CameraMoveY.value * 128;
								int unusedX = 0;
								int unusedZ = 0;
								int startHeight;
								int endHeight;
								if (cameraOnPlayer) {
									startHeight = CameraHeight.cameraY;
									endHeight = TerrainHeights.tileHeight(targetX, targetZ, EventQueue2.plane, (byte) -74) - heightOffset;
								} else {
									startHeight = TerrainHeights.tileHeight(CameraOrigin.cameraX, CameraDepth.cameraZ, EventQueue2.plane, (byte) 37) - CameraHeight.cameraY;
									endHeight = heightOffset;
								}

								cameraModel = new LinearCameraPath(CameraOrigin.cameraX, CameraDepth.cameraZ, startHeight, targetX, targetZ, endHeight, duration, easing);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.INTERFACE_MOVE == writer.pendingTail) {
								int fromId = buf.readIntIME(-1257210540);
								int toId = buf.readIntReversed((byte) -67);
								BitReader2 source = (BitReader2) projectileList.get(fromId);
								BitReader2 target = (BitReader2) projectileList.get(toId);
								if (null != target) {
									SoundCache.closeWidget(target, source == null || target.revision != source.revision, (byte) -57);
								}

								if (null != source) {
									source.unlink();
									projectileList.put(source, toId);
								}

								Widget fromWidget = SocialManager.getComponent(fromId, -82580128);
								if (null != fromWidget) {
									GlobalState.markRendered(fromWidget, -41927901);
								}

								Widget toWidget = SocialManager.getComponent(toId, -1398929555);
								if (toWidget != null) {
									GlobalState.markRendered(toWidget, -363764675);
									Projectile.relayout(ComponentTable.interfaces[toWidget.id * 1486786309 >>> 16], toWidget, true, (byte) -44);
								}

								if (activeMapId != -1) {
									InterfaceEvents.trigger(activeMapId, 1, (byte) 17);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.WIDGET_APPLY_ITEM) {
								int widgetId = buf.readIntIME(-1257210540);
								int value = buf.readIntME(1764822975);
								Widget component = SocialManager.getComponent(widgetId, -1323148610);
								ItemDefinition.applyToWidget(component, value, 903722802);
								GlobalState.markRendered(component, -508652131);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.VARCS_CLEAR) {
								VarcStore.instance = null;
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.CAMERA_RESET) {
								cameraFixed = false;
								cameraActive = false;
								cameraFree = false;
								cameraSmooth = false;
								HintMarker.cameraLookX = 0;
								CameraLookY.value = 0;
								CameraLookHeight.value = 0;
								cameraOnPlayer = false;
								CameraLookSpeed.value = 0;
								CameraLookAcceleration.value = 0;
								CameraMoveAcceleration.value = 0;
								CameraMoveSpeed.value = 0;
								CameraMoveX.value = 0;
								CameraMoveY.value = 0;
								CameraMoveHeight.value = 0;
								cameraModel = null;
								cameraPosA = null;
								cameraPosB = null;

								for (int i = 0; i < 5; ++i) {
									slotUsed[i] = false;
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.CAMERA_LOOK_AT == writer.pendingTail) {
								cameraActive = true;
								cameraFixed = false;
								cameraSmooth = false;
								HintMarker.cameraLookX = buf.readUnsignedByte(-1517207331);
								CameraLookY.value = buf.readUnsignedByte(-1892393529);
								CameraLookHeight.value = buf.readUnsignedShort(-1158508391);
								CameraLookSpeed.value = buf.readUnsignedByte(68640458);
								CameraLookAcceleration.value = buf.readUnsignedByte(-272883860);
								if (CameraLookAcceleration.value >= 100) {
									int targetX = 64 + HintMarker.cameraLookX * 128;
									int targetZ = CameraLookY.value * 128 + 64;
									int targetHeight = TerrainHeights.tileHeight(targetX, targetZ, EventQueue2.plane, (byte) -23) - CameraLookHeight.value;
									int deltaX = targetX - CameraOrigin.cameraX;
									int deltaY = targetHeight - CameraHeight.cameraY;
									int deltaZ = targetZ - CameraDepth.cameraZ;
									ModelSlot.instanceCount = (int) (Math.atan2(deltaY, (int) Math.sqrt(deltaZ * deltaZ + deltaX * deltaX)) * 325.9490051269531) & 2047;
									StateReset.keyIndex = (int) (Math.atan2(deltaX, deltaZ) * -325.9490051269531) & 2047;
									if (ModelSlot.instanceCount < 128) {
										ModelSlot.instanceCount = 128;
									}

									if (ModelSlot.instanceCount > 383) {
										ModelSlot.instanceCount = 383;
									}
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.WORLD_HOP == writer.pendingTail) {
								WorldInfo world = new WorldInfo();
								world.host = buf.readCString(1224435060);
								world.id = buf.readUnsignedShort(-362333498);
								world.properties = buf.readInt(-1701011906);
								GameState.set(45, -47967885);
								conn.close((short) -3335);
								Object unused = null;
								WorldSwitch.begin(world, -2085858081);
								writer.pendingTail = null;
								return false;
							} else if (AnimType.ZONE_CLEAR == writer.pendingTail) {
								ZoneOriginY.value = buf.readUnsignedByte(-492012628);
								ZoneOriginX.value = buf.readUnsignedByte(2196732);

								for (int x = ZoneOriginX.value; x < ZoneOriginX.value + 8; ++x) {
									for (int y = ZoneOriginY.value; y < 8 + ZoneOriginY.value; ++y) {
										if (null != groundItems[EventQueue2.plane][x][y]) {
											groundItems[EventQueue2.plane][x][y] = null;
											GroundItems.refreshTile(x, y, (byte) 24);
										}
									}
								}

								for (PoolCounts spawn = (PoolCounts) pendingSpawns.first(); spawn != null; spawn = (PoolCounts) pendingSpawns.next()) {
									if (spawn.tileX >= ZoneOriginX.value && spawn.tileX < ZoneOriginX.value + 8 && spawn.tileY >= ZoneOriginY.value && spawn.tileY < ZoneOriginY.value + 8 && EventQueue2.plane == spawn.plane) {
										spawn.timer = 0;
									}
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.CAMERA_ROTATE_TO == writer.pendingTail) {
								cameraActive = true;
								cameraFixed = false;
								cameraSmooth = true;
								int targetYaw = AngleHelper.normalizeYaw(buf.readShort(-210499186) & 2027, 788998735);
								int targetPitch = Camera.clampAngle(buf.readShort(19488410) & 2027, -815886201);
								int duration = buf.readUnsignedShort(-1369645837);
								int easing = buf.readUnsignedByte(-2015976221);
								cameraPosA = new CameraInput(ModelSlot.instanceCount, targetPitch, duration, easing);
								cameraPosB = new CameraInput(StateReset.keyIndex, targetYaw, duration, easing);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.VARP_SMALL) {
								byte value = buf.readByteSub(-1344595480);
								int varpId = buf.readShortAddLE(-1061270371);
								BitMasks.current[varpId] = value;
								if (BitMasks.previous[varpId] != value) {
									BitMasks.previous[varpId] = value;
								}

								EditResult.markDirty(varpId, (byte) -38);
								changedVarps[++changedVarpCount - 1 & 31] = varpId;
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.PLAYER_OPTION) {
								int priority = buf.readUnsignedByteAdd(-516850775);
								String option = buf.readCString(1224435060);
								int slot = buf.readUnsignedByte(-154960225);
								if (slot >= 1 && slot <= 8) {
									if (option.equalsIgnoreCase(Strings.nullWord)) {
										option = null;
									}

									playerOptions[slot - 1] = option;
									slotActive[slot - 1] = priority == 0;
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.CONTAINER_PARTIAL) {
								int widgetId = buf.readInt(-1641746290);
								int containerId = buf.readUnsignedShort(35316434);
								if (widgetId < -70000) {
									containerId += 32768;
								}

								Widget component;
								if (widgetId >= 0) {
									component = SocialManager.getComponent(widgetId, -487079546);
								} else {
									component = null;
								}

								while (buf.position < writer.pendingFlags) {
									int slot = buf.readShortSmart(-538902516);
									int itemId = buf.readUnsignedShort(-1767960699);
									int quantity = 0;
									if (itemId != 0) {
										quantity = buf.readUnsignedByte(-1951369542);
										if (255 == quantity) {
											quantity = buf.readInt(-430324581);
										}
									}

									if (null != component && slot >= 0 && slot < component.itemIds.length) {
										component.itemIds[slot] = itemId;
										component.itemQuantities[slot] = quantity;
									}

									OverlayShapes.setSlot(containerId, slot, itemId - 1, quantity, -272656609);
								}

								if (component != null) {
									GlobalState.markRendered(component, -963292005);
								}

								AccountRecord.refreshPendingEntities(1363712258);
								changedContainers[++changedContainerCount - 1 & 31] = containerId & 32767;
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.CAMERA_SHAKE) {
								int index = buf.readUnsignedByte(-669956832);
								int intensity = buf.readUnsignedByte(-1783051652);
								int amplitude = buf.readUnsignedByte(-1018612387);
								int speed = buf.readUnsignedByte(-1259749112);
								slotUsed[index] = true;
								shakeIntensity[index] = intensity;
								shakeAmplitude[index] = amplitude;
								shakeSpeed[index] = speed;
								shakeCycle[index] = 0;
								writer.pendingTail = null;
								return true;
							} else if (AnimType.WIDGET_ANIMATION == writer.pendingTail) {
								int animationId = buf.readShortAdd(921559255);
								Widget component = SocialManager.getComponent(buf.readInt(-1373309129), -1750520124);
								if (component.animationId != animationId || -1 == animationId) {
									component.animationId = animationId;
									component.animFrame = 0;
									component.animCycle = 0;
									GlobalState.markRendered(component, -39247004);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.SPOT_ANIMATION) {
								int graphicId = buf.readUnsignedShort(-793671628);
								int delay = buf.readShortAddLE(563655574);
								int packedCoords = buf.readMediumLE((byte) 1);
								int baseX = packedCoords >> 16;
								int baseY = packedCoords >> 8 & 255;
								int tileX = (packedCoords >> 4 & 7) + baseX;
								int tileY = (packedCoords & 7) + baseY;
								int height = buf.readUnsignedByteAdd(-516850775);
								if (tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104) {
									int sceneX = tileX * 128 + 64;
									int sceneY = 64 + tileY * 128;
									SpotAnimation animation = new SpotAnimation(graphicId, EventQueue2.plane, sceneX, sceneY, TerrainHeights.tileHeight(sceneX, sceneY, EventQueue2.plane, (byte) 9) - height, delay, client.frameCounter);
									graphicsObjects.add(animation);
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.CAMERA_LOOK_ROTATE == writer.pendingTail) {
								cameraActive = true;
								cameraFixed = false;
								cameraSmooth = true;
								HintMarker.cameraLookX = buf.readUnsignedByte(15491144);
								CameraLookY.value = buf.readUnsignedByte(-17693613);
								CameraLookHeight.value = buf.readUnsignedShort(-1065950425);
								int duration = buf.readUnsignedShort(-614516490);
								int easing = buf.readUnsignedByte(-2131458309);
								int targetX = HintMarker.cameraLookX * 128 + 64;
								int targetZ = CameraLookY.value * 128 + 64;
								int targetHeight = TerrainHeights.tileHeight(targetX, targetZ, EventQueue2.plane, (byte) 9) - CameraLookHeight.value;
								int deltaX = targetX - CameraOrigin.cameraX;
								int deltaY = targetHeight - CameraHeight.cameraY;
								int deltaZ = targetZ - CameraDepth.cameraZ;
								int targetPitch = Camera.clampAngle((int) (Math.atan2(deltaY, Math.sqrt(deltaX * deltaX + deltaZ * deltaZ)) * 325.9490051269531) & 2047, -1544042601);
								int targetYaw = AngleHelper.normalizeYaw((int) (Math.atan2(deltaX, deltaZ) * -325.9490051269531) & 2047, 827748190);
								cameraPosA = new CameraInput(ModelSlot.instanceCount, targetPitch, duration, easing);
								cameraPosB = new CameraInput(StateReset.keyIndex, targetYaw, duration, easing);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.WIDGET_PACKED_VALUE) {
								int low = buf.readUnsignedShort(768638615);
								int high = buf.readShortLE(-1737568399);
								SocialManager.getComponent(buf.readIntME(1821885655), -606125795).packedPair = (high << 16) + low;
								writer.pendingTail = null;
								return true;
							} else if (AnimType.VARP_LARGE == writer.pendingTail) {
								int value = buf.readInt(-226148549);
								int varpId = buf.readUnsignedShortAdd(266433617);
								BitMasks.current[varpId] = value;
								if (value != BitMasks.previous[varpId]) {
									BitMasks.previous[varpId] = value;
								}

								EditResult.markDirty(varpId, (byte) -17);
								changedVarps[++changedVarpCount - 1 & 31] = varpId;
								writer.pendingTail = null;
								return true;
							} else if (AnimType.ZONE_LOCATION_MERGE == writer.pendingTail) {
								CameraState.processZoneUpdate(CacheKind.LOCATION_MERGE, 1563958502);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.CAMERA_MOVE_CURVED == writer.pendingTail) {
								cameraActive = true;
								cameraFixed = false;
								cameraFree = true;
								CameraMoveX.value = buf.readUnsignedByte(-775989951);
								CameraMoveY.value = buf.readUnsignedByte(-739037019);
								int heightOffset = buf.readUnsignedShort(318332852);
								int controlX = buf.readUnsignedByte(-1875258476) * 128 + 64;
								int controlZ = buf.readUnsignedByte(-114169107) * 128 + 64;
								int duration = buf.readUnsignedShort(-37443053);
								cameraOnPlayer = buf.readBoolean((byte) 0);
								int easing = buf.readUnsignedByte(-1275998076);
								int targetX = CameraMoveX.value * 128 + 64;
								int targetZ = 64 + CameraMoveY.value * 128;
								int unusedX = 0;
								int unusedZ = 0;
								int startHeight;
								int endHeight;
								if (cameraOnPlayer) {
									startHeight = CameraHeight.cameraY;
									endHeight = TerrainHeights.tileHeight(targetX, targetZ, EventQueue2.plane, (byte) -26) - heightOffset;
								} else {
									startHeight = TerrainHeights.tileHeight(CameraOrigin.cameraX, CameraDepth.cameraZ, EventQueue2.plane, (byte) -28) - CameraHeight.cameraY;
									endHeight = heightOffset;
								}

								cameraModel = new CurvedCameraPath(CameraOrigin.cameraX, CameraDepth.cameraZ, startHeight, targetX, targetZ, endHeight, controlX, controlZ, duration, easing);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.SKILL_UPDATE == writer.pendingTail) {
								AccountRecord.refreshPendingEntities(187925427);
								int skill = buf.readUnsignedByteSub((byte) -2);
								int experience = buf.readIntReversed((byte) -28);
								int level = buf.readByteNeg((byte) 56);
								skillExperience[skill] = experience;
								skillCurrentLevels[skill] = level;
								skillLevels[skill] = 1;

								for (int i = 0; i < 98; ++i) {
									if (experience >= ExperienceTable.thresholds[i]) {
										skillLevels[skill] = 2 + i;
									}
								}

								changedSkills[++changedSkillCount - 1 & 31] = skill;
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.MINIMAP_STATE) {
								MinimapState.setState(buf.readUnsignedByte(-719784111), -1788544754);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.PROJECTILE) {
								int slope = buf.readUnsignedByte(-1718855330);
								int graphicId = buf.readUnsignedShortAdd(266433617);
								int delay = buf.readShortAddLE(-725411535);
								int angle = buf.readUnsignedByteAdd(-516850775);
								byte offsetX = buf.readByteAdd(823714739);
								int packedCoords = buf.readMediumME(-1861144152);
								int baseX = packedCoords >> 16;
								int baseY = packedCoords >> 8 & 255;
								int startX = baseX + (packedCoords >> 4 & 7);
								int startY = (packedCoords & 7) + baseY;
								byte offsetY = buf.readByteSub(519259013);
								int target = buf.readUnsignedShortAddLE(1573106788);
								int endDelay = buf.readShortAddLE(-1230626188);
								int startHeight = buf.readUnsignedByteAdd(-516850775) * 4;
								int endHeight = buf.readUnsignedByteSub((byte) -25) * 4;
								int endX = offsetX + startX;
								int endY = offsetY + startY;
								if (startX >= 0 && startY >= 0 && startX < 104 && startY < 104 && endX >= 0 && endY >= 0 && endX < 104 && endY < 104 && 65535 != graphicId) {
									int sceneX = 64 + startX * 128;
									int sceneY = 128 * startY + 64;
									int targetSceneX = 128 * endX + 64;
									int targetSceneY = 64 + 128 * endY;
									Projectile projectile = new Projectile(graphicId, EventQueue2.plane, sceneX, sceneY, TerrainHeights.tileHeight(sceneX, sceneY, EventQueue2.plane, (byte) -9) - startHeight, delay + client.frameCounter, client.frameCounter + endDelay, angle, slope, target, endHeight);
									projectile.setTarget(targetSceneX, targetSceneY, TerrainHeights.tileHeight(targetSceneX, targetSceneY, EventQueue2.plane, (byte) 107) - endHeight, delay + client.frameCounter, (byte) -109);
									projectiles.add(projectile);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.INTERFACE_CLOSE) {
								int widgetId = buf.readInt(-1534686185);
								BitReader2 node = (BitReader2) projectileList.get(widgetId);
								if (null != node) {
									SoundCache.closeWidget(node, true, (byte) -95);
								}

								if (null != currentMenu) {
									GlobalState.markRendered(currentMenu, 889846475);
									currentMenu = null;
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.WIDGET_MODEL_ALT == writer.pendingTail) {
								int widgetId = buf.readIntReversed((byte) -106);
								int modelId = buf.readShortAddLE(1022264510);
								Widget component = SocialManager.getComponent(widgetId, 742485914);
								if (6 != component.actionTypeDefault || modelId != component.actionValueDefault) {
									component.actionTypeDefault = 6;
									component.actionValueDefault = modelId;
									GlobalState.markRendered(component, -1406317943);
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.WIDGET_ANGLES == writer.pendingTail) {
								int minY = buf.readShortAddLE(5147857);
								int maxY = buf.readShortAddLE(-498342805);
								int widgetId = buf.readIntReversed((byte) -29);
								int zoom = buf.readShortLE(309905113);
								Widget component = SocialManager.getComponent(widgetId, -753510793);
								if (component.minY != minY || maxY != component.maxY || zoom != component.zoom) {
									component.minY = minY;
									component.maxY = maxY;
									component.zoom = zoom;
									GlobalState.markRendered(component, -874039371);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.SIGNED_BLOCK) {
								buf.position += 28;
								if (buf.verifyTrailer((byte) -96)) {
									TrailerHandler.process(buf, buf.position - 28, 1476989367);
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.VARCS_RESET == writer.pendingTail) {
								VarcStore.instance = new VarcTable(VarcDefinitions.definitions);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.ACTOR_UPDATE_SMALL == writer.pendingTail) {
								EntityUpdates.readUpdate(false, writer.outBuffer, -121178762);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.VARC_SET) {
								if (null == VarcStore.instance) {
									VarcStore.instance = new VarcTable(VarcDefinitions.definitions);
								}

								VarcEntry entry = VarcDefinitions.definitions.readEntry(buf, (byte) -54);
								VarcStore.instance.values.put(entry.key, entry.value, -291731808);
								changedSettings[++changedSettingCount - 1 & 31] = entry.key;
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.CHANNEL_FULL) {
								channelUpdateCycle = cycleCounter;
								byte slot = buf.readByte((byte) 79);
								if (writer.pendingFlags == 1) {
									if (slot >= 0) {
										friendLists[slot] = null;
									} else {
										InterfaceLoader.defaultHover = null;
									}

									writer.pendingTail = null;
									return true;
								}

								if (slot >= 0) {
									friendLists[slot] = new HoverState(buf);
								} else {
									InterfaceLoader.defaultHover = new HoverState(buf);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.NPC_GRAPHIC) {
								int slot = buf.readUnsignedByteAdd(-516850775);
								int packed = buf.readInt(-749434654);
								int npcIndex = buf.readUnsignedShortAdd(266433617);
								Model npc = chunkCache[npcIndex];
								int graphicId = buf.readShortAddLE(-2070317082);
								if (null != npc) {
									npc.setGraphic(slot, graphicId, packed >> 16, packed & 65535, (byte) 30);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.CONTAINER_RESET) {
								int containerId = buf.readShortLE(-1192270630);
								StyleDefinition.resetContainer(containerId, -410179343);
								changedContainers[++changedContainerCount - 1 & 31] = containerId & 32767;
								writer.pendingTail = null;
								return true;
							} else if (AnimType.VARPS_RESET == writer.pendingTail) {
								for (int i = 0; i < MapBuilder.varpCount; ++i) {
									if (null != TextTags.getVarpType(i, -664650187)) {
										BitMasks.current[i] = 0;
										BitMasks.previous[i] = 0;
									}
								}

								AccountRecord.refreshPendingEntities(-958684137);
								changedVarpCount += 32;
								writer.pendingTail = null;
								return true;
							} else if (AnimType.WIDGET_PLAYER_HEAD == writer.pendingTail) {
								Widget component = SocialManager.getComponent(buf.readIntIME(-1257210540), 760269845);
								component.actionTypeDefault = 3;
								component.actionValueDefault = Projectile.localPlayer.appearance.hash(766034284);
								GlobalState.markRendered(component, -2077517407);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.NO_OP == writer.pendingTail) {
								writer.pendingTail = null;
								return true;
							} else if (AnimType.ZONE_SPOT_ANIM == writer.pendingTail) {
								CameraState.processZoneUpdate(CacheKind.SPOT_ANIM, 2050172849);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.RUN_SCRIPT == writer.pendingTail) {
								String signature = buf.readCString(1224435060);
								Object[] arguments = new Object[signature.length() + 1];

								for (int i = signature.length() - 1; i >= 0; --i) {
									if (signature.charAt(i) == 's') {
										arguments[i + 1] = buf.readCString(1224435060);
									} else {
										arguments[1 + i] = new Integer(buf.readInt(-297350043));
									}
								}

								arguments[0] = new Integer(buf.readInt(-1162204011));
								ScriptEvent event = new ScriptEvent();
								event.arguments = arguments;
								EventQueue2.runScript(event, (short) -8651);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.PLAYER_GRAPHIC) {
								int slot = buf.readUnsignedByte(-567376354);
								int packed = buf.readIntReversed((byte) -27);
								int playerIndex = buf.readUnsignedShortAdd(266433617);
								Player player;
								if (playerIndex == mapBaseY) {
									player = Projectile.localPlayer;
								} else {
									player = entityCache[playerIndex];
								}

								int graphicId = buf.readShortAddLE(-141427675);
								if (player != null) {
									player.setGraphic(slot, graphicId, packed >> 16, packed & 65535, (byte) -6);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.ZONE_PROJECTILE) {
								CameraState.processZoneUpdate(CacheKind.PROJECTILE, 1882802480);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.WIDGET_COLOR == writer.pendingTail) {
								int rgb15 = buf.readUnsignedShort(-1085121625);
								int widgetId = buf.readIntIME(-1257210540);
								// expand the 15-bit colour to 24-bit RGB
								int color = ((rgb15 & 31) << 3) + (((rgb15 >> 5 & 31) << 11) + ((rgb15 >> 10 & 31) << 19));
								Widget component = SocialManager.getComponent(widgetId, -1907795205);
								if (component.color != color) {
									component.color = color;
									GlobalState.markRendered(component, 881652905);
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.INTERFACE_OPEN == writer.pendingTail) {
								int interfaceId = buf.readUnsignedShort(-820326949);
								int type = buf.readUnsignedByte(79115923);
								int parentId = buf.readIntIME(-1257210540);
								BitReader2 node = (BitReader2) projectileList.get(parentId);
								if (null != node) {
									SoundCache.closeWidget(node, node.revision != interfaceId, (byte) -80);
								}

								MapBuilder.enterRegion(parentId, interfaceId, type, -1971654961);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.CAMERA_MOVE_TO == writer.pendingTail) {
								cameraActive = true;
								cameraFixed = false;
								cameraFree = false;
								CameraMoveX.value = buf.readUnsignedByte(-1967971245);
								CameraMoveY.value = buf.readUnsignedByte(-994566897);
								CameraMoveHeight.value = buf.readUnsignedShort(-1334015552);
								CameraMoveSpeed.value = buf.readUnsignedByte(-244367964);
								CameraMoveAcceleration.value = buf.readUnsignedByte(-788066654);
								if (CameraMoveAcceleration.value >= 100) {
									CameraOrigin.cameraX = CameraMoveX.value * 128 + 64;
									CameraDepth.cameraZ = CameraMoveY.value * 128 + 64;
									CameraHeight.cameraY = TerrainHeights.tileHeight(CameraOrigin.cameraX, CameraDepth.cameraZ, EventQueue2.plane, (byte) 72) - CameraMoveHeight.value;
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.GAME_MESSAGE == writer.pendingTail) {
								int type = buf.readShortSmart(1066993640);
								boolean hasName = buf.readUnsignedByte(-1060488160) == 1;
								String name = "";
								boolean skip = false;
								if (hasName) {
									name = buf.readCString(1224435060);
									if (SceneHelper.manager.isFriend(new EncodedName(name, CollisionMap2.lastTile), -126786196)) {
										skip = true;
									}
								}

								String message = buf.readCString(1224435060);
								if (!skip) {
									MapUtil.reportError(type, name, message, 1359097428);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.SET_MODE_SINGLE) {
								modeFlagSingle = buf.readUnsignedByte(-2112762604);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.UPDATE_ENERGY) {
								AccountRecord.refreshPendingEntities(1894286200);
								runEnergy = buf.readUnsignedShort(958548426);
								statsUpdateCycle = cycleCounter;
								writer.pendingTail = null;
								return true;
							} else if (AnimType.WIDGET_APPEARANCE_COLORS == writer.pendingTail) {
								int value = buf.readUnsignedByteSub((byte) -13);
								Widget component = SocialManager.getComponent(buf.readIntIME(-1257210540), -860003538);
								MiscUtil.applyColors(component, Projectile.localPlayer.appearance.colors, value, (byte) -111);
								GlobalState.markRendered(component, 878040582);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.INTERFACE_EVENT_REFRESH == writer.pendingTail) {
								if (-1 != activeMapId) {
									InterfaceEvents.trigger(activeMapId, 0, (byte) -50);
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.WIDGET_EFFECT) {
								int widgetId = buf.readIntReversed((byte) -37);
								int first = buf.readUnsignedByte(-1566129017);
								int second = buf.readByteNeg((byte) 88);
								Widget component = SocialManager.getComponent(widgetId, -674843667);
								WidgetEffects.apply(component, first, second, 250084978);
								GlobalState.markRendered(component, 281804788);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.ACTOR_UPDATE_LARGE == writer.pendingTail) {
								EntityUpdates.readUpdate(true, writer.outBuffer, -963061565);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.WIDGET_SCROLL) {
								int widgetId = buf.readIntReversed((byte) -41);
								int scroll = buf.readUnsignedShort(1666895529);
								Widget component = SocialManager.getComponent(widgetId, -1945329620);
								if (null != component && component.contentType == 0) {
									if (scroll > component.scrollHeight * 2136913233 - component.height * -175088023) {
										scroll = component.scrollHeight * 2136913233 - component.height * -175088023;
									}

									if (scroll < 0) {
										scroll = 0;
									}

									if (component.scrollPosition != scroll) {
										component.scrollPosition = scroll;
										GlobalState.markRendered(component, 281489624);
									}
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.WIDGET_POSITION) {
								int x = buf.readShortSubLE(-1438443675);
								int widgetId = buf.readIntReversed((byte) -85);
								int y = buf.readShort(647054040);
								Widget component = SocialManager.getComponent(widgetId, 684246715);
								if (x != component.x || component.y != y || component.xAlign != 0 || component.yAlign != 0) {
									component.x = x;
									component.y = y;
									component.xAlign = 0;
									component.yAlign = 0;
									GlobalState.markRendered(component, 544566681);
									refreshWidgetPosition(component, (byte) 36);
									if (component.contentType == 0) {
										Projectile.relayout(ComponentTable.interfaces[widgetId >> 16], component, false, (byte) -124);
									}
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.LIST_UPDATE_SMALL == writer.pendingTail) {
								return handleListUpdate(writer, 1, -1192650719);
							} else if (AnimType.WIDGET_PLAYER_MODEL == writer.pendingTail) {
								boolean flag = buf.readUnsignedByteSub((byte) -40) == 1;
								Widget component = SocialManager.getComponent(buf.readInt(-904061063), 360146393);
								SpotAnimation.applyAppearance(component, Projectile.localPlayer.appearance, flag, 1991291892);
								GlobalState.markRendered(component, 384622217);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.ZONE_OBJECT_FILTER == writer.pendingTail) {
								CameraState.processZoneUpdate(CacheKind.OBJECT_FILTER, 1477150185);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.PRIVATE_MESSAGE_SENT) {
								MapUtil.reportError(6, buf.readCString(1224435060), TextEdit.normalize(MessageDecoder.decode(ComponentTable.readPayload(buf, (byte) 100), (short) -4304)), 1359097428);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.TIMED_MESSAGE == writer.pendingTail) {
								String name = buf.readCString(1224435060);
								long timestamp = buf.readLong(2045646917);
								long hashHi = (long) buf.readUnsignedShort(1985983973);
								long hashLo = (long) buf.readIntLE(-1060107068);
								FriendEntry entry = (FriendEntry) ObjectFinder.findById(ActorDefinition.getStatKinds(2105353997), buf.readUnsignedByte(-2056997038), 285155448);
								long key = hashLo + (hashHi << 32);
								boolean skip = false;

								for (int i = 0; i < 100; ++i) {
									if (recentHashes[i] == key) {
										skip = true;
										break;
									}
								}

								if (entry.checksIgnore && SceneHelper.manager.isFriend(new EncodedName(name, CollisionMap2.lastTile), -74173651)) {
									skip = true;
								}

								if (!skip && 0 == messageFilterFlag) {
									recentHashes[recentSlot] = key;
									recentSlot = (1 + recentSlot) % 100;
									String message = TextEdit.normalize(MessageDecoder.decode(ComponentTable.readPayload(buf, (byte) 100), (short) -9646));
									if (-1 != entry.iconId) {
										SceneHelper.registerEntry(9, TextTags.getTag(entry.iconId, -1211780461) + name, message, MiscUtil.toTimestampText(timestamp), -892346336);
									} else {
										SceneHelper.registerEntry(9, name, message, MiscUtil.toTimestampText(timestamp), -2075268320);
									}
								}

								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.CHANNEL_DELTA) {
								channelUpdateCycle = cycleCounter;
								byte slot = buf.readByte((byte) 75);
								ChannelDelta delta = new ChannelDelta(buf);
								HoverState hover;
								if (slot >= 0) {
									hover = friendLists[slot];
								} else {
									hover = InterfaceLoader.defaultHover;
								}

								delta.apply(hover, -1146523830);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.ZONE_AREA_SOUND == writer.pendingTail) {
								CameraState.processZoneUpdate(CacheKind.AREA_SOUND, 1729052878);
								writer.pendingTail = null;
								return true;
							} else if (AnimType.CAMERA_RELEASE == writer.pendingTail && cameraActive) {
								cameraFixed = true;
								cameraSmooth = false;
								cameraFree = false;

								for (int i = 0; i < 5; ++i) {
									slotUsed[i] = false;
								}

								writer.pendingTail = null;
								return true;
							} else if (AnimType.SET_DISPLAY_MODE == writer.pendingTail) {
								ClientMode.current = ModeType.byId(buf.readUnsignedByte(-1039848053), 1251019889);
								writer.pendingTail = null;
								return true;
							} else if (writer.pendingTail == AnimType.CHANNEL_MESSAGE) {
								byte slot = buf.readByte((byte) 70);
								String name = buf.readCString(1224435060);
								long hashHi = (long) buf.readUnsignedShort(1026929124);
								long hashLo = (long) buf.readIntLE(-1679281947);
								FriendEntry entry = (FriendEntry) ObjectFinder.findById(ActorDefinition.getStatKinds(2108032821), buf.readUnsignedByte(-26963647), 285155448);
								long key = (hashHi << 32) + hashLo;
								boolean skip = false;
								Object unused = null;
								HoverState hover = slot >= 0 ? friendLists[slot] : InterfaceLoader.defaultHover;
								if (hover != null) {
									for (int i = 0; i < 100; ++i) {
										if (recentHashes[i] == key) {
											skip = true;
											break;
										}
									}

									if (!skip && entry.checksIgnore && SceneHelper.manager.isFriend(new EncodedName(name, CollisionMap2.lastTile), -1967357859)) {
										skip = true;
									}
								} else {
									skip = true;
								}

								if (!skip) {
									recentHashes[recentSlot] = key;
									recentSlot = (1 + recentSlot) % 100;
									String message = TextEdit.normalize(ComponentTable.readPayload(buf, (byte) 100));
									int chatType = slot >= 0 ? 41 : 44;
									if (-1 != entry.iconId) {
										SceneHelper.registerEntry(chatType, TextTags.getTag(entry.iconId, 86533494) + name, message, hover.channelName, -1267729910);
									} else {
										SceneHelper.registerEntry(chatType, name, message, hover.channelName, -1890440488);
									}
								}

								writer.pendingTail = null;
								return true;
							} else {
								ErrorReporter.reportError("" + (null != writer.pendingTail ? 1692527301 * writer.pendingTail.id : -1) + TextTags.SEPARATOR + (null != writer.currentList ? writer.currentList.id * 1692527301 : -1) + TextTags.SEPARATOR + (writer.spareQueue != null ? 1692527301 * writer.spareQueue.id : -1) + TextTags.SEPARATOR + writer.pendingFlags, null, -1838302191);
								SocialManager.resetWorld(-88665706);
							}
						}
					}
				}
			} catch (IOException ioException) {
				ScriptStack.reportFailure((short) 8446);
			} catch (Exception exception) {
				String debug = "" + (null != writer.pendingTail ? 1692527301 * writer.pendingTail.id : -1) + TextTags.SEPARATOR + (writer.currentList != null ? writer.currentList.id * 1692527301 : -1) + TextTags.SEPARATOR + (writer.spareQueue != null ? 1692527301 * writer.spareQueue.id : -1) + TextTags.SEPARATOR + writer.pendingFlags + TextTags.SEPARATOR + (CameraState.baseX + Projectile.localPlayer.pathX[0]) + TextTags.SEPARATOR + (RegionBase.baseY + Projectile.localPlayer.pathY[0]) + TextTags.SEPARATOR;

				for (int i = 0; i < writer.pendingFlags && i < 50; ++i) {
					debug = debug + buf.buffer[i] + TextTags.SEPARATOR;
				}

				ErrorReporter.reportError(debug, exception, -1876005640);
				SocialManager.resetWorld(1072800741);
			}

			return true;
		}
	}

}
