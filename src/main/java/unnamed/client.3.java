package unnamed;

import com.jagex.oldscape.pub.OAuthApi;
import com.jagex.oldscape.pub.OtlTokenResponse;
import com.jagex.oldscape.pub.RefreshAccessTokenResponse;

import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public final class client extends GameShell implements GameCallback, OAuthApi, ClientListener {

	public static int clientRevision;

	public static final PacketWriter connection;

	static boolean clientPaused;

	static boolean dragActive;

	static boolean mouseLocked;

	static boolean useCacheKey;

	static boolean inputFocused;

	static boolean isFriendsLoaded;

	static boolean isFlagged;

	static boolean isHighDetail;

	static boolean[] slotActive;

	static boolean[] regionFlags;

	static byte[] authData;

	static SecureRandomLoader fileLoader;

	static Model[] chunkCache;

	static Player[] entityCache;

	static Direction nextState;

	static Direction lastState;

	static LoadingScreen[] chatLines;

	static Alignment loginSession;

	static HoverState[] friendLists;

	static int cameraYawStep;

	static int worldY;

	static int drawSlot;

	static int pendingFrames;

	static int emoteMode;

	static int retryCount;

	static int loginStage;

	static int delayTicks;

	static int idleTicks;

	static int lastTick;

	static int previousTick;

	static int sceneKey;

	static int frameIndex;

	static int cycleMarker;

	static int mapBaseX;

	static int mapBaseY;

	static int lastMapId;

	static int activeMapId;

	static int openInterfaceId;

	static int pendingPlane;

	static int dragOffsetX;

	static int renderFlags;

	static int scrollLimit;

	static int statusTicks;

	static int statusCounter;

	static int tickFlagsC;

	static int tickFlagsD;

	static int[] valueTable;

	static int[] xteaKeys;

	static String[] menuActions;

	static String[] slotNames;

	static long lastEventTime;

	static long serverTime;

	static long lastMouseTime;

	static Widget currentMenu;

	static PlayerAppearance sceneMap;

	static Options[] hitSplats;

	static NodeList spawnList;

	static NodeList pendingNodes;

	static NodeList graphicNodes;

	static NodeList renderTarget;

	static NodeList[][][] groundItems;

	static PacketQueue packetQueue;

	static NodeHashTable projectileList;

	static LoginType oauthState;

	PacketCodec packetCodec;
	WebRequest loginRequest;
	WebRequest refreshRequest;
	String accessToken;
	Future tokenFuture;
	Future loginFuture;
	long sessionId = -1L;
	MessageBuffer outputBuffer;

	/**
	 * Advances the login handshake by one tick. Each stage block either moves to a later stage and
	 * falls through to the next check in the same call, or returns to wait for more data. The
	 * checks run in the order 0, 21, 20, 1, 2 and onward, so a token exchange can chain straight
	 * into opening the socket within one call.
	 */
	final void runLoginStep(int step) {
		SocketConnection conn = this.connection.getConnection((byte) 31);
		PacketBuffer buf = this.connection.packetBuffer;

		try {
			if (0 == client.loginStage) {
				// Takes the SecureRandom once it is ready, or after 250 idle ticks even if it is
				// not. The loader is shut down and dropped, so this runs at most once.
				if (SecureRandomHolder.secureRandom == null && (fileLoader.isRandomReady(1288448133) || client.idleTicks > 250)) {
					SecureRandomHolder.secureRandom = fileLoader.takeRandom((short) 6896);
					fileLoader.shutdownExecutor(-947147535);
					fileLoader = null;
				}

				if (null != SecureRandomHolder.secureRandom) {
					if (null != conn) {
						// Any earlier connection is closed before a new attempt, including a retry
						// entered from a later stage.
						conn.close((short) -192);
						conn = null;
					}

					ScriptStack.socketTask = null;
					client.inputFocused = false;
					client.idleTicks = 0;
					// OAuth logins with a refresh token go to stage 21, and those with session
					// credentials go to stage 20. Any other OAuth state stops with message 65.
					// Non-OAuth logins open the socket directly.
					if (oauthState.isOauth(1368518378)) {
						if (hasLoginDetails((byte) -60)) {
							try {
								refreshAccessToken(ConfigConstants.refreshToken, -511119349);
								Engine.setLoginStage(21, -1612490980);
							} catch (Throwable e) {
								ErrorReporter.reportError(null, e, -1929325847);
								IntGrid.showLoginMessage(65, (byte) -86);
								return;
							}
						} else if (hasTokenCredentials((byte) 79)) {
							try {
								requestSessionToken(SessionInfo.sessionId, AccountInfo.characterId, 1224122403);
								Engine.setLoginStage(20, -1612490980);
							} catch (Exception e) {
								ErrorReporter.reportError(null, e, -2006897041);
								IntGrid.showLoginMessage(65, (byte) -114);
								return;
							}
						} else {
							IntGrid.showLoginMessage(65, (byte) -30);
							return;
						}
					} else {
						Engine.setLoginStage(1, -1612490980);
					}
				}
			}

			if (client.loginStage == 21) {
				// Tokens arrive either through a future or through a WebRequest. Every failure
				// clears the pending handle so the next attempt does not reuse a finished one.
				if (loginFuture != null) {
					if (!loginFuture.isDone()) {
						return;
					}

					if (loginFuture.isCancelled()) {
						IntGrid.showLoginMessage(65, (byte) -3);
						loginFuture = null;
						return;
					}

					try {
						RefreshAccessTokenResponse response = (RefreshAccessTokenResponse) loginFuture.get();
						if (!response.isSuccess()) {
							IntGrid.showLoginMessage(65, (byte) -63);
							loginFuture = null;
							return;
						}

						Settings.oauthAccessToken = response.getAccessToken();
						ConfigConstants.refreshToken = response.getRefreshToken();
						loginFuture = null;
					} catch (Exception e) {
						ErrorReporter.reportError(null, e, -2010660835);
						IntGrid.showLoginMessage(65, (byte) -122);
						loginFuture = null;
						return;
					}
				} else {
					if (null == refreshRequest) {
						IntGrid.showLoginMessage(65, (byte) -41);
						return;
					}

					if (!refreshRequest.isDone((byte) -104)) {
						return;
					}

					if (refreshRequest.hasFailed((byte) -19)) {
						ErrorReporter.reportError(refreshRequest.getError((short) -9590), null, -1860987407);
						IntGrid.showLoginMessage(65, (byte) -61);
						refreshRequest = null;
						return;
					}

					WebResponse response = refreshRequest.getResponse(-1982612952);
					if (response.getStatusCode(1671621028) != 200) {
						IntGrid.showLoginMessage(65, (byte) -90);
						refreshRequest = null;
						return;
					}

					client.idleTicks = 0;
					JsonContentBody body = new JsonContentBody(response.getBody(-1995708520));
					try {
						Settings.oauthAccessToken = body.getJson((short) 419).getString("access_token");
						ConfigConstants.refreshToken = body.getJson((short) 19655).getString("refresh_token");
					} catch (Exception e) {
						ErrorReporter.reportError("Error parsing tokens", e, -1980805360);
						IntGrid.showLoginMessage(65, (byte) -39);
						refreshRequest = null;
						return;
					}
				}

				requestGamePlay(Settings.oauthAccessToken, (short) -8429);
				Engine.setLoginStage(20, -1612490980);
			}

			if (20 == client.loginStage) {
				if (tokenFuture != null) {
					if (!tokenFuture.isDone()) {
						return;
					}

					if (tokenFuture.isCancelled()) {
						IntGrid.showLoginMessage(65, (byte) -61);
						tokenFuture = null;
						return;
					}

					try {
						OtlTokenResponse response = (OtlTokenResponse) tokenFuture.get();

						if (!response.isSuccess()) {
							IntGrid.showLoginMessage(65, (byte) -31);
							tokenFuture = null;
							return;
						}

						accessToken = response.getToken();
						tokenFuture = null;
					} catch (Exception e) {
						ErrorReporter.reportError(null, e, -2040238688);
						IntGrid.showLoginMessage(65, (byte) -60);
						tokenFuture = null;
						return;
					}
				} else {
					if (null == loginRequest) {
						IntGrid.showLoginMessage(65, (byte) -21);
						return;
					}

					if (!loginRequest.isDone((byte) -61)) {
						return;
					}

					if (loginRequest.hasFailed((byte) -102)) {
						ErrorReporter.reportError(loginRequest.getError((short) 482), null, -1931144669);
						IntGrid.showLoginMessage(65, (byte) -2);
						loginRequest = null;
						return;
					}

					WebResponse response = loginRequest.getResponse(-1982612952);
					if (response.getStatusCode(1671621028) != 200) {
						ErrorReporter.reportError("Response code: " + response.getStatusCode(1671621028) + "Response body: " + response.getBody(-2017812599), null, -1856898431);
						IntGrid.showLoginMessage(65, (byte) -115);
						loginRequest = null;
						return;
					}

					// A JSON Content-Type means the token is the "token" field. Any other type, or
					// no header at all, uses the whole body as the token.
					List list = (List) response.getHeaders((byte) 6).get("Content-Type");
					if (null != list && list.contains(ContentType.json.getMimeType(-959614296))) {
						try {
							accessToken = new JSONObject(response.getBody(-1973383322)).getString("token");
						} catch (JSONException e) {
							ErrorReporter.reportError(null, e, -2130289621);
							IntGrid.showLoginMessage(65, (byte) -89);
							loginRequest = null;
							return;
						}
					} else {
						accessToken = response.getBody(-2115711042);
					}

					loginRequest = null;
				}

				client.idleTicks = 0;
				Engine.setLoginStage(1, -1612490980);
			}

			if (client.loginStage == 1) {
				if (null == ScriptStack.socketTask) {
					ScriptStack.socketTask = GameShell.taskHandler.openSocket(HandshakeKeys.host, GameStateController.port, 1393829156);
				}

				if (2 == ScriptStack.socketTask.status) {
					// Status 2 means the connect task failed. The IOException goes to the port
					// fallback at the bottom of the method.
					throw new IOException();
				}

				if (1 == ScriptStack.socketTask.status) {
					conn = SocketFactory.create((Socket) ScriptStack.socketTask.result, 40000, 5000, -1830401415);
					this.connection.setConnection(conn, -325785679);
					ScriptStack.socketTask = null;
					Engine.setLoginStage(2, -1612490980);
				}
			}

			if (client.loginStage == 2) {
				this.connection.clearBuffer(16711935);
				Packet packet = LoginPackets.create(-2069090041);
				packet.buffer.writeByte(ConnectionType.handshake.id, (byte) -12);
				this.connection.addPacket(packet, -778148512);
				this.connection.flush(-1733515630);
				// Reset so stage 3 reads the single status byte from a clean buffer.
				buf.offset = 0;
				Engine.setLoginStage(3, -1612490980);
			}

			if (3 == client.loginStage) {
				if (InputSampler.sampler != null) {
					InputSampler.sampler.poll(-1748985134);
				}

				if (null != PerfTimer.timer) {
					PerfTimer.timer.tick(344895616);
				}

				if (conn.isAvailable(1, 1623804098)) {
					int status = conn.readByte((byte) 82);
					if (null != InputSampler.sampler) {
						InputSampler.sampler.poll(-1373888218);
					}

					if (null != PerfTimer.timer) {
						PerfTimer.timer.tick(-813864001);
					}

					// Any nonzero status ends the attempt and is shown as the message code.
					if (0 != status) {
						IntGrid.showLoginMessage(status, (byte) -87);
						return;
					}

					buf.offset = 0;
					Engine.setLoginStage(4, -1612490980);
				}
			}

			if (client.loginStage == 4) {
				// Collects the 8-byte value across as many calls as needed, taking no more than
				// what is still missing. At offset 5 with 10 bytes available, only 3 are read.
				if (buf.offset < 8) {
					int count = conn.available((byte) 0);
					if (count > 8 - buf.offset) {
						count = 8 - buf.offset;
					}

					if (count > 0) {
						conn.readBytes(buf.array, buf.offset, count, (byte) 0);
						buf.offset += count;
					}
				}

				if (8 == buf.offset) {
					buf.offset = 0;
					// This value is echoed back in the login block written in stage 5.
					ModelSlot.lastUpdateTime = buf.readLong(2045646917);
					Engine.setLoginStage(5, -1612490980);
				}
			}

			if (5 == client.loginStage) {
				this.connection.packetBuffer.offset = 0;
				this.connection.clearBuffer(16711935);
				PacketBuffer loginBlock = new PacketBuffer(500);
				// Random keys for the XTEA block, also seeding both ISAAC ciphers
				int[] keys = new int[]{SecureRandomHolder.secureRandom.nextInt(), SecureRandomHolder.secureRandom.nextInt(), SecureRandomHolder.secureRandom.nextInt(), SecureRandomHolder.secureRandom.nextInt()};
				loginBlock.offset = 0;
				loginBlock.writeByte(1, (byte) -95);
				loginBlock.writeInt(keys[0], 944356279);
				loginBlock.writeInt(keys[1], 870219003);
				loginBlock.writeInt(keys[2], 660529890);
				loginBlock.writeInt(keys[3], 485963439);
				loginBlock.writeLong(ModelSlot.lastUpdateTime);
				// The drawSlot 40 path sends the stored session keys in place of credentials. The
				// 50 path sends a reconnect mode and loginKey, and the rest send the login session
				// type and its data.
				if (client.drawSlot == 40) {
					loginBlock.writeInt(Globals.sessionKeys[0], 1272969406);
					loginBlock.writeInt(Globals.sessionKeys[1], 1697719117);
					loginBlock.writeInt(Globals.sessionKeys[2], -988514169);
					loginBlock.writeInt(Globals.sessionKeys[3], 249829242);
				} else {
					if (50 == client.drawSlot) {
						loginBlock.writeByte(Alignment.reconnectMode.getId((byte) 48), (byte) -120);
						loginBlock.writeInt(Npc.loginKey, -998830961);
					} else {
						loginBlock.writeByte(client.loginSession.getId((byte) 41), (byte) -120);
						switch(client.loginSession.type) {
						case 0:
						case 4:
							loginBlock.writeMedium(CameraX.code, 59471046);
							// Three bytes plus one skipped byte, so cases 0, 1, 2 and 4 all take 4
							// bytes after the id. Case 3 and unknown types add nothing.
							++loginBlock.offset;
							break;
						case 1:
							loginBlock.writeInt(Preferences.instance.getTrustedId(GameState.username, -1511870766), -795004131);
							break;
						case 2:
							loginBlock.offset += 4;
						case 3:
						default:
							break;
						}
					}

					if (oauthState.isOauth(-2062036267)) {
						loginBlock.writeByte(LoginType.tokenLogin.getId((byte) 40), (byte) -107);
						loginBlock.writeString(accessToken, (byte) 0);
					} else {
						loginBlock.writeByte(LoginType.passwordLogin.getId((byte) -26), (byte) -128);
						loginBlock.writeString(GameState.password, (byte) 0);
					}
				}

				// The RSA block is sealed before sessionKeys is replaced. On the drawSlot 40 path
				// the block carries the previous session keys, so swapping the order would send
				// the new keys instead.
				loginBlock.encryptRsa(CacheConfig.rsaExponent, CacheConfig.rsaModulus, 790929313);
				Globals.sessionKeys = keys;

				Packet packet = LoginPackets.create(1164602829);
				packet.buffer.offset = 0;
				if (client.drawSlot == 40) {
					packet.buffer.writeByte(ConnectionType.reconnect.id, (byte) -33);
				} else {
					packet.buffer.writeByte(ConnectionType.login.id, (byte) -8);
				}

				// Writes a zero length as a placeholder, which writeLengthShort later overwrites.
				// If 300 bytes follow payloadStart, the field becomes 300.
				packet.buffer.writeShort(0, (short) 3408);
				int payloadStart = packet.buffer.offset;
				packet.buffer.writeInt(214, 1722730195);
				packet.buffer.writeInt(1, 1166849133);
				packet.buffer.writeByte(client.cameraYawStep, (byte) -3);
				packet.buffer.writeByte(client.worldY, (byte) -117);
				packet.buffer.writeByte(0, (byte) -7);
				packet.buffer.writeBytes(loginBlock.array, 0, loginBlock.offset, -1032630785);
				// XTEA covers everything from the username to the end of the packet. The header
				// and the RSA block before this point stay unencrypted.
				int encryptStart = packet.buffer.offset;
				packet.buffer.writeString(GameState.username, (byte) 0);
				// Bit 1 is isHighDetail and bit 0 is clientPaused, so both set gives 3.
				packet.buffer.writeByte((client.isHighDetail ? 1 : 0) << 1 | (client.clientPaused ? 1 : 0), (byte) -11);
				packet.buffer.writeShort(ContentType.canvasWidth, (short) 3408);
				packet.buffer.writeShort(Viewport.canvasHeight, (short) 3408);
				MessageBuffer buffer = packet.buffer;
				if (null != client.authData) {
					buffer.writeBytes(client.authData, 0, client.authData.length, -1032630785);
				} else {
					byte[] randomData = CacheKey.load(1038180461);
					buffer.writeBytes(randomData, 0, randomData.length, -1032630785);
				}

				packet.buffer.writeString(DeviceInfo.identifier, (byte) 0);
				packet.buffer.writeInt(AppletInfo.affiliateId, 1087984264);
				// Packets above revision 213 carry one extra byte. The reply parser reads an extra
				// 8 bytes from revision 214, the same boundary.
				if (client.clientRevision > 213) {
					packet.buffer.writeByte(0, (byte) -60);
				}

				MessageBuffer platformBuffer = new MessageBuffer(DefinitionDecoder.platformInfo.size(1243632731));
				DefinitionDecoder.platformInfo.write(platformBuffer, 559305271);
				// Copies the whole array, so the buffer must be sized exactly by size().
				packet.buffer.writeBytes(platformBuffer.array, 0, platformBuffer.array.length, -1032630785);
				packet.buffer.writeByte(client.cameraYawStep, (byte) -19);

				// Archive checksums, in the order and byte layouts the server expects
				packet.buffer.writeInt(0, -1662784511);
				packet.buffer.writeInt(Archives.primaryArchive.crc, -1080250707);
				packet.buffer.writeIntLE(SequenceLoader.archive.crc, (byte) -35);

				packet.buffer.writeIntME(0, 2095385223);
				packet.buffer.writeInt(CacheIndex.archive.crc, 2137285091);
				packet.buffer.writeIntIME(CacheStore.archive.crc, -1426704705);

				packet.buffer.writeInt(HandshakeKeys.archive.crc, 206569882);
				packet.buffer.writeInt(CacheTable.archive.crc, 996293534);
				packet.buffer.writeIntLE(ArchiveLoader.archive.crc, (byte) -67);
				packet.buffer.writeIntME(Archives.secondaryArchive.crc, 1489723021);
				packet.buffer.writeIntLE(ArchiveTable.archive.crc, (byte) -63);
				packet.buffer.writeInt(InputSampler.archive.crc, -1208740465);
				packet.buffer.writeInt(ResourceStore.archive.crc, -1886588087);
				packet.buffer.writeIntIME(Global.archive.crc, -2105178817);
				packet.buffer.writeIntLE(ResourceIndex.archive.crc, (byte) -20);
				packet.buffer.writeInt(ResourceTable.archive.crc, -1532162490);
				packet.buffer.writeIntLE(DataStore.archive.crc, (byte) -96);
				packet.buffer.writeIntIME(DataIndex.archive.crc, -1835915604);
				packet.buffer.writeInt(Options.archive.crc, -2064486491);
				packet.buffer.writeIntLE(DefinitionDecoder.archive.crc, (byte) -125);
				packet.buffer.writeIntME(DataTable.archive.crc, 1377463281);
				packet.buffer.writeIntLE(FileStore.archive.crc, (byte) -125);
				// Encrypts before the length is written, so the length counts the encrypted bytes
				// and fills the placeholder.
				packet.buffer.encryptXtea(keys, encryptStart, packet.buffer.offset, -1160250297);
				packet.buffer.writeLengthShort(packet.buffer.offset - payloadStart, 1245706053);
				this.connection.addPacket(packet, 5418497);
				this.connection.flush(1833885161);
				// Outgoing traffic is keyed with the raw keys and incoming traffic with each key
				// plus 50 (a key of 100 becomes 150). The server must derive both in the same way.
				this.connection.cipher = new IsaacCipher(keys);

				int[] serverKeys = new int[4];

				for (int index = 0; index < 4; ++index) {
					serverKeys[index] = keys[index] + 50;
				}

				buf.initCipher(serverKeys, 1061846008);
				Engine.setLoginStage(6, -1612490980);
			}

			// Reads one reply byte and picks the next stage. Codes without a branch here end the
			// attempt, with the code shown as the message.
			if (6 == client.loginStage && conn.available((byte) 0) > 0) {
				int reply = conn.readByte((byte) 93);
				if (reply == 61) {
					Environment.loginFlag = 1 == conn.available((byte) 0) && conn.readByte((byte) 14) == 1;
					Engine.setLoginStage(5, -1612490980);
				}

				if (21 == reply && 20 == client.drawSlot) {
					Engine.setLoginStage(12, -1612490980);
				} else if (reply == 2) {
					Engine.setLoginStage(14, -1612490980);
				} else if (15 == reply && client.drawSlot == 40) {
					// -1 tells stage 19 to read a 2-byte length before the payload.
					this.connection.packetLength = -1;
					Engine.setLoginStage(19, -1612490980);
				} else if (reply == 64) {
					Engine.setLoginStage(10, -1612490980);
				} else if (23 == reply && retryCount < 1) {
					++retryCount;
					Engine.setLoginStage(0, -1612490980);
				} else if (reply == 29) {
					Engine.setLoginStage(17, -1612490980);
				} else {
					if (reply != 69) {
						IntGrid.showLoginMessage(reply, (byte) -52);
						return;
					}

					Engine.setLoginStage(7, -1612490980);
				}
			}

			if (client.loginStage == 7 && conn.available((byte) 0) >= 2) {
				conn.readBytes(buf.array, 0, 2, (byte) -36);
				buf.offset = 0;
				// The challenge length is read here and its bytes in stage 8, once that many bytes
				// are available.
				Layout.challengeLength = buf.readUnsignedShort(758955498);
				Engine.setLoginStage(8, -1612490980);
			}

			if (8 == client.loginStage && conn.available((byte) 0) >= Layout.challengeLength) {
				buf.offset = 0;
				conn.readBytes(buf.array, buf.offset, Layout.challengeLength, (byte) 102);
				ConstantValue challengeType = (new ConstantValue[]{ConstantValue.ZERO})[buf.readEnumIndex(-351470983)];

				try {
					switch(challengeType.id) {
					case 0:
						HandshakeState handshake = new HandshakeState();
						this.packetCodec = new PacketCodec(buf, handshake);
						break;
					default:
						throw new IllegalArgumentException();
					}

					Engine.setLoginStage(9, -1612490980);
				} catch (Exception e) {
					IntGrid.showLoginMessage(22, (byte) -15);
					return;
				}
			}

			// A null codec result ends the attempt with message 22. Otherwise the response is sent
			// and stage 6 waits for the next reply.
			if (9 == client.loginStage && this.packetCodec.isDone(443618027)) {
				this.outputBuffer = this.packetCodec.getResult(-1569723442);
				this.packetCodec.close(1008705538);
				this.packetCodec = null;
				if (this.outputBuffer == null) {
					IntGrid.showLoginMessage(22, (byte) -40);
					return;
				}

				this.connection.clearBuffer(16711935);
				Packet packet = LoginPackets.create(-250043487);
				packet.buffer.writeByte(ConnectionType.challengeResponse.id, (byte) -50);
				packet.buffer.writeShort(this.outputBuffer.offset, (short) 3408);
				packet.buffer.writeBuffer(this.outputBuffer, 1362476277);
				this.connection.addPacket(packet, 1037206184);
				this.connection.flush(1825160518);
				this.outputBuffer = null;
				Engine.setLoginStage(6, -1612490980);
			}

			if (client.loginStage == 10 && conn.available((byte) 0) > 0) {
				LoginReply.skipLength = conn.readByte((byte) 106);
				Engine.setLoginStage(11, -1612490980);
			}

			if (11 == client.loginStage && conn.available((byte) 0) >= LoginReply.skipLength) {
				// These bytes are read only to be dropped, then stage 6 reads the next reply.
				conn.readBytes(buf.array, 0, LoginReply.skipLength, (byte) 1);
				buf.offset = 0;
				Engine.setLoginStage(6, -1612490980);
			}

			if (12 == client.loginStage && conn.available((byte) 0) > 0) {
				// The reply byte plus 3, times 60 ticks. A byte of 2 gives 300 ticks, shown as 5.
				client.delayTicks = (conn.readByte((byte) 95) + 3) * 60;
				Engine.setLoginStage(13, -1612490980);
			}

			// Returns on every call until the countdown ends, which keeps the idle timeout below
			// from firing. Then the attempt restarts at stage 0.
			if (client.loginStage == 13) {
				client.idleTicks = 0;
				LoginScreen.setMessages(GameConstants.delayTitle, GameConstants.delayMessage, client.delayTicks / 60 + GameConstants.secondsSuffix, -356001256);
				if (--client.delayTicks <= 0) {
					Engine.setLoginStage(0, -1612490980);
				}

				return;
			}

			if (14 == client.loginStage && conn.available((byte) 0) >= 1) {
				LoginPayload.length = conn.readByte((byte) 26);
				Engine.setLoginStage(15, -1612490980);
			}

			if (15 == client.loginStage && conn.available((byte) 0) >= LoginPayload.length) {
				// The 4 id bytes are always read so the stream stays aligned, but they are only
				// used when the flag is 1.
				boolean hasTrustedId = conn.readByte((byte) 99) == 1;
				conn.readBytes(buf.array, 0, 4, (byte) -51);
				buf.offset = 0;
				int trustedId = 0;
				if (hasTrustedId) {
					// Big-endian assembly, so the bytes 01 02 03 04 give 0x01020304.
					trustedId = trustedId | buf.readUnsignedByte(1389710579) << 24;
					trustedId |= buf.readUnsignedByte(1389710579) << 16;
					trustedId |= buf.readUnsignedByte(1389710579) << 8;
					trustedId |= buf.readUnsignedByte(1389710579);
					Preferences.instance.setTrustedId(GameState.username, trustedId, 678280572);
				}

				if (client.useCacheKey) {
					Preferences.instance.setRememberedUsername(GameState.username, -846928514);
				} else {
					Preferences.instance.setRememberedUsername(null, -1441621495);
				}

				ClientState.savePreferences(80451609);
				client.renderFlags = conn.readByte((byte) 99);
				client.isFlagged = conn.readByte((byte) 36) == 1;
				// Two bytes read big-endian into one 16-bit value.
				client.mapBaseY = conn.readByte((byte) 49);
				client.mapBaseY <<= 8;
				client.mapBaseY += conn.readByte((byte) 122);
				client.mapBaseX = conn.readByte((byte) 59);
				conn.readBytes(buf.array, 0, 8, (byte) 51);
				buf.offset = 0;
				sessionId = buf.readLong(2045646917);
				conn.readBytes(buf.array, 0, 8, (byte) 9);
				buf.offset = 0;
				client.serverTime = buf.readLong(2045646917);
				// These 8 bytes are read and discarded to keep the stream aligned.
				if (client.clientRevision >= 214) {
					conn.readBytes(buf.array, 0, 8, (byte) 14);
					buf.offset = 0;
					buf.readLong(2045646917);
				}

				conn.readBytes(buf.array, 0, 1, (byte) 43);
				buf.offset = 0;
				ServerPacket[] serverPackets = ErrorReporter.getServerPackets(1728453073);
				int opcode = buf.readOpcode((byte) 124);
				// An out-of-range opcode throws IOException, which sends the attempt to the port
				// fallback.
				if (opcode < 0 || opcode >= serverPackets.length) {
					throw new IOException(opcode + " " + buf.offset);
				}

				this.connection.serverPacket = serverPackets[opcode];
				// The fixed length from the packet type is immediately replaced by the 2-byte
				// length that follows.
				this.connection.packetLength = this.connection.serverPacket.length;
				conn.readBytes(buf.array, 0, 2, (byte) 64);
				buf.offset = 0;
				this.connection.packetLength = buf.readUnsignedShort(67208142);

				try {
					// Any failure here is ignored so it cannot abort the login.
					BrowserBridge.call(Engine.applet, "zap", 645796695);
				} catch (Throwable ignored) {
				}

				Engine.setLoginStage(16, -1612490980);
			}

			if (16 == client.loginStage) {
				// Waits until the whole first payload is buffered, then resets all session state
				// before decoding it. The block returns whether or not the payload has arrived.
				if (conn.available((byte) 0) >= this.connection.packetLength) {
					buf.offset = 0;
					conn.readBytes(buf.array, 0, this.connection.packetLength, (byte) 56);
					client.packetQueue.reset(1737596077);
					client.lastEventTime = -1L;
					FieldTable.recorder.count = 0;
					FocusState.focused = true;
					mouseLocked = true;
					client.lastMouseTime = -1L;
					ClientSettings.reset((byte) -40);
					this.connection.clearBuffer(16711935);
					this.connection.packetBuffer.offset = 0;
					this.connection.serverPacket = null;
					this.connection.lastPacket = null;
					this.connection.secondLastPacket = null;
					this.connection.thirdLastPacket = null;
					this.connection.packetLength = 0;
					this.connection.pendingWrites = 0;
					client.pendingFrames = 0;
					client.previousTick = 0;
					client.emoteMode = 0;
					Player.clearCache(-1085648107);
					MouseState.idleCycles = 0;
					ChatBuffer.messages.clear();
					ChatBuffer.history.removeAll();
					ChatBuffer.queue.reset();
					ChatBuffer.count = 0;
					client.openInterfaceId = 0;
					client.isFriendsLoaded = false;
					client.tickFlagsD = 0;
					client.cycleMarker = 0;
					client.frameIndex = 0;
					BitFlags.pending = null;
					client.statusTicks = 0;
					client.scrollLimit = -1;
					client.statusCounter = 0;
					client.tickFlagsC = 0;
					client.nextState = Direction.none;
					client.lastState = Direction.none;
					client.lastTick = 0;
					InputSampler.reset(1925901423);

					int i;
					int j;
					// These loop bounds assume each array is at least this large.
					for (i = 0; i < 2048; ++i) {
						client.entityCache[i] = null;
					}

					for (i = 0; i < 65536; ++i) {
						client.chunkCache[i] = null;
					}

					client.lastMapId = -1;
					client.pendingNodes.clear();
					client.graphicNodes.clear();

					for (i = 0; i < 4; ++i) {
						for (j = 0; j < 104; ++j) {
							for (int k = 0; k < 104; ++k) {
								client.groundItems[i][j][k] = null;
							}
						}
					}

					client.spawnList = new NodeList();
					SceneHelper.manager.reset((byte) 42);

					// Only varps that have a type are reset.
					for (i = 0; i < Cache.varpCount; ++i) {
						if (null != ClientState.getVarpType(i, 451118805)) {
							Varps.values[i] = 0;
							Varps.serverValues[i] = 0;
						}
					}

					MouseState.tracker.reset(-1003252827);
					client.pendingPlane = -1;
					if (-1 != client.activeMapId) {
						LocKeys.unload(client.activeMapId, (byte) 67);
					}

					// Every entry is closed before the table is replaced, since the new table
					// starts empty.
					for (ObjectFinder node = (ObjectFinder) client.projectileList.first(); node != null; node = (ObjectFinder) client.projectileList.next()) {
						WidgetHandler.close(node, true, (byte) -48);
					}

					client.activeMapId = -1;
					client.projectileList = new NodeHashTable(8);
					client.currentMenu = null;
					Player.clearCache(-1184784983);
					client.sceneMap.update(null, null, new int[]{0, 0, 0, 0, 0}, 0, -1, (byte) -89);

					for (i = 0; i < 8; ++i) {
						client.slotNames[i] = null;
						client.slotActive[i] = false;
					}

					ConstantValue.clearAll(-728527563);
					client.dragActive = true;

					for (i = 0; i < 100; ++i) {
						client.regionFlags[i] = true;
					}

					// This is queued with the session cipher and is not flushed here.
					Packet packet = PacketBuilder.createPacket(ClientPacket.windowStatus, this.connection.cipher, -1810029388);
					packet.buffer.writeByte(InputListeners.getWindowMode(-2105057559), (byte) -117);
					packet.buffer.writeShort(ContentType.canvasWidth, (short) 3408);
					packet.buffer.writeShort(Viewport.canvasHeight, (short) 3408);
					this.connection.addPacket(packet, -1698000682);
					ChatState.active = null;
					OrderedKeys.selection = null;
					Arrays.fill(client.chatLines, null);
					InterfaceLoader.cached = null;
					Arrays.fill(client.friendLists, null);

					for (i = 0; i < 8; ++i) {
						client.hitSplats[i] = new Options();
					}

					DefaultOrderComparator.current = null;
					LoadingScreen.read(buf, 1495589525);
					IndexIds.selectedIndex = -1;
					SceneOwnerAlt.rebuild(false, buf, -1158341435);
					this.connection.serverPacket = null;
				}

				return;
			}

			if (17 == client.loginStage && conn.available((byte) 0) >= 2) {
				buf.offset = 0;
				conn.readBytes(buf.array, 0, 2, (byte) 57);
				buf.offset = 0;
				TextChar.messageLength = buf.readUnsignedShort(1620030658);
				Engine.setLoginStage(18, -1612490980);
			}

			if (18 == client.loginStage && conn.available((byte) 0) >= TextChar.messageLength) {
				buf.offset = 0;
				conn.readBytes(buf.array, 0, TextChar.messageLength, (byte) 40);
				buf.offset = 0;
				LoginScreen.setMessages(buf.readString(1224435060), buf.readString(1224435060), buf.readString(1224435060), -955517914);
				GameStateController.setGameState(10, 733417380);
				if (oauthState.isOauth(-1201663309)) {
					IndexedHeapQueue.showScreen(9, (byte) 0);
				}
			}

			if (19 == client.loginStage) {
				// Set to -1 in stage 6, so the length prefix is read exactly once per payload.
				if (this.connection.packetLength == -1) {
					if (conn.available((byte) 0) < 2) {
						return;
					}

					conn.readBytes(buf.array, 0, 2, (byte) 55);
					buf.offset = 0;
					this.connection.packetLength = buf.readUnsignedShort(1152339090);
				}

				if (conn.available((byte) 0) < this.connection.packetLength) {
					return;
				}

				conn.readBytes(buf.array, 0, this.connection.packetLength, (byte) -63);
				buf.offset = 0;
				int expectedLength = this.connection.packetLength;
				client.packetQueue.prepare(-613072356);
				PoolCounts.reset(-2029580457);
				LoadingScreen.read(buf, -122907283);
				// A mismatch means the payload was misread. RuntimeException is not caught by the
				// IOException handler below, so it leaves this method.
				if (buf.offset != expectedLength) {
					throw new RuntimeException();
				}

				return;
			}

			// Counts calls that reached this point without returning. After 2000 the first time,
			// the port switches between the primary and fallback ports and the attempt restarts.
			// After that, message -3 is shown.
			++client.idleTicks;
			if (client.idleTicks > 2000) {
				if (client.retryCount < 1) {
					if (Settings.primaryPort == GameStateController.port) {
						GameStateController.port = SecureRandomLoader.fallbackPort;
					} else {
						GameStateController.port = Settings.primaryPort;
					}

					++client.retryCount;
					Engine.setLoginStage(0, -1612490980);
				} else {
					IntGrid.showLoginMessage(-3, (byte) -63);
				}
			}
		} catch (IOException e) {
			// The first IOException switches ports and restarts the same way. Later ones show
			// message -2.
			if (client.retryCount < 1) {
				if (Settings.primaryPort == GameStateController.port) {
					GameStateController.port = SecureRandomLoader.fallbackPort;
				} else {
					GameStateController.port = Settings.primaryPort;
				}

				++client.retryCount;
				Engine.setLoginStage(0, -1612490980);
			} else {
				IntGrid.showLoginMessage(-2, (byte) -11);
			}
		}
	}

}
