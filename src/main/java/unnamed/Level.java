/*
 * Level defines nine fixed instances whose rank and value both run from 0 to 8, and map returns an
 * instance's value regardless of its argument. It also holds two helpers: a float curve and the
 * decoder for one player's update blocks. readEntityUpdate tests each mask bit in a fixed order
 * and reads that block's fields straight from the shared packet buffer, so the order of the tests
 * must match the order in which the blocks were written. The per-player tables in ScriptRunner,
 * indexed by plrCounter, keep the chat mode and appearance buffer between calls, and the final
 * step uses the stored mode when no override arrived.
 */
package unnamed;

import java.security.SecureRandom;

public class Level implements IntSource {

	static int updateCounter;
	static SecureRandom secureRandom;
	static final Level LEVEL_6;
	static final Level LEVEL_0;
	static final Level LEVEL_5;
	static final Level LEVEL_3;
	static final Level LEVEL_8;
	static final Level LEVEL_7;
	static final Level LEVEL_1;
	static final Level LEVEL_2;
	static final Level LEVEL_4;
	final int rank;
	final int value;

	@Override
	public int map(byte dummy) {
		return this.value;
	}

	static final float scaleCurve(int offset, int dummy) {
		// distance shrinks as offset grows; the result is about 1.00006 at offset 0 and falls to
		// nearly 0 at offset 10000 (distance 75). At offset 10075 distance is zero and float
		// division gives negative infinity.
		float distance = 10075.0F - offset;
		return (1.0075567F * distance - 75.56675F) / distance;
	}

	Level(int rank, int value) {
		this.rank = rank;
		this.value = value;
	}

	// Applies every update block flagged in updateMask to the given player
	static final void readEntityUpdate(PacketBuffer buf, int plrCounter, Player player, int updateMask, int seed) {
		// Holding OFF's value means no movement-type override arrived in this update, and the
		// final step then uses the player's stored mode.
		byte chatCycleCursinit = ChatMode.OFF.value;
		if((updateMask & 32) != 0) {
			int targetId = buf.readUnsignedShortRaw(-758159340);
			// 65535 is the "no target" value and becomes -1 before it is passed on.
			if(targetId == 65535) {
				targetId = -1;
			}

			int targetArg = buf.readUnsignedByte((byte)-8);
			AnimType.setTargetIfBetter(player, targetId, targetArg, (short)-32076);
		}

		if((updateMask & 256) != 0) {
			int idkWcap = buf.readUnsignedShort(582213799);
			int idkWcap2 = idkWcap >> 8;
			// Only when the high byte of the effects short is between 13 and 20 does a run of 1 to
			// 8 extra bytes follow the message. For example, 0x0F05 has high byte 15, so three
			// extra bytes follow.
			int idkZero = idkWcap2 >= 13 && idkWcap2 <= 20?idkWcap2 - 12:0;
			ChatOptions rankLs = (ChatOptions)ObjectFinder.findById(ActorDefinition.getStatKinds(2112282213), buf.readUnsignedByte((byte)-50), 285155448);
			boolean descChatVis = buf.readFlagByte(-1186917345) == 1;
			int msgLen2 = buf.readUnsignedByte((byte)-112);
			// Records where the message starts so the whole block can be skipped afterwards, even
			// when it is not decoded.
			int idk = buf.position;
			if(null != player.displayName && player.appearance != null) {
				boolean hideChat = false;
				// When the options are friends-only and the sender is on the friend list, the
				// message is marked hidden.
				if(rankLs.friendsOnly && SceneHelper.manager.isFriend(player.displayName, -1786822517)) {
					hideChat = true;
				}

				if(!hideChat && 0 == client.mxFlag && !player.hidden) {
					// The shared scratch buffer is rewound before the copy and again before
					// decoding, so stale data from earlier use is never read.
					ScriptRunner.scratchBuffer.position = 0;
					buf.readBytesReverse(ScriptRunner.scratchBuffer.buffer, 0, msgLen2, -35733991);
					ScriptRunner.scratchBuffer.position = 0;
					String message = TextEdit.format(TextCodec.decode(ComponentTable.readBlock(ScriptRunner.scratchBuffer, (byte)100), (short)-22388));
					player.name = message.trim();
					player.chatColor = idkWcap >> 8;
					player.chatEffect = idkWcap & 255;
					player.chatTimeout = 150;
					byte[] extraBytes;
					if(idkZero > 0 && idkZero <= 8) {
						extraBytes = new byte[idkZero];

						for(int k = 0; k < idkZero; ++k) {
							// The extra bytes are read one by one here only when the message is
							// shown; the position reset at the end of the block covers the case
							// where they are not read.
							extraBytes[k] = buf.readByte((byte)6);
						}
					} else {
						extraBytes = null;
					}

					player.cachedValues = CacheOwner.createChatData(extraBytes, -1691717821);
					player.interacting = descChatVis;
					// Set only for players other than the local one under friends-only options,
					// when the lowercased message does not contain client.filterText.
					player.forceFlag = player != Projectile.localPlayer && rankLs.friendsOnly && client.filterText != "" && message.toLowerCase().indexOf(client.filterText) == -1;
					int chatType;
					if(rankLs.altType) {
						// altType selects type 91 or 1, and otherwise 90 or 2; the flag byte
						// chooses the first value of each pair.
						chatType = descChatVis?91:1;
					} else {
						chatType = descChatVis?90:2;
					}

					if(rankLs.colorIndex != -1) {
						MapUtil.reportError(chatType, TextTags.colorTag(rankLs.colorIndex, 2060115349) + player.displayName.getName(-955227925), message, 1359097428);
					} else {
						MapUtil.reportError(chatType, player.displayName.getName(-955227925), message, 1359097428);
					}
				}
			}

			// Jumps past the message and any extra bytes whether or not the message was decoded,
			// which keeps every later block aligned.
			buf.position = idk + msgLen2 + idkZero;
		}

		if(0 != (updateMask & 16384)) {
			// An override for the movement type used at the end of this method.
			chatCycleCursinit = buf.readSmallSigned(750237);
		}

		if(0 != (updateMask & 65536)) {
			int hitCount = buf.readSmart(-516850775);

			for(int i = 0; i < hitCount; ++i) {
				int hitType = buf.readFlagByte(-2119720866);
				int hitValue = buf.readUnsignedShort(-1881036231);
				int packed = buf.readInt(-2063797686);
				// The packed int carries two 16-bit values, so 0x00050010 passes 5 and 16.
				player.addHitmark(hitType, hitValue, packed >> 16, packed & '\uffff', (byte)-61);
			}
		}

		if((updateMask & 4096) != 0) {
			for(int i = 0; i < 3; ++i) {
				player.actions[i] = buf.readCString(1224435060);
			}
		}

		if(0 != (updateMask & 2048)) {
			int mode = buf.readByte((byte)6);
			// Kept per player index so later updates without an override can reuse it.
			ScriptRunner.scriptObjects[plrCounter] = (ChatMode)ObjectFinder.findById(new ChatMode[]{ChatMode.ON, ChatMode.HIDE, ChatMode.FRIENDS, ChatMode.OFF}, mode, 285155448);
		}

		// This block has the same layout as the 256 block, but it has no extra bytes and it clears
		// cachedValues.
		if((updateMask & 64) != 0) {
			int effects = buf.readUnsignedShortOffset(-1933540617);
			ChatOptions options = (ChatOptions)ObjectFinder.findById(ActorDefinition.getStatKinds(2129437130), buf.readUnsignedByte((byte)-40), 285155448);
			boolean chatFlag = buf.readByteValue((byte)-10) == 1;
			int chatLen = buf.readFlagByte(-739986727);
			int idk = buf.position;
			if(player.displayName != null && player.appearance != null) {
				boolean hideChat = false;
				if(options.friendsOnly && SceneHelper.manager.isFriend(player.displayName, 344762008)) {
					hideChat = true;
				}

				if(!hideChat && client.mxFlag == 0 && !player.hidden) {
					ScriptRunner.scratchBuffer.position = 0;
					buf.readBytesReverse(ScriptRunner.scratchBuffer.buffer, 0, chatLen, -35733991);
					ScriptRunner.scratchBuffer.position = 0;
					String text = TextEdit.format(TextCodec.decode(ComponentTable.readBlock(ScriptRunner.scratchBuffer, (byte)100), (short)-24685));
					player.name = text.trim();
					player.chatColor = effects >> 8;
					player.chatEffect = effects & 255;
					player.chatTimeout = 150;
					player.cachedValues = null;
					player.interacting = chatFlag;
					player.forceFlag = Projectile.localPlayer != player && options.friendsOnly && "" != client.filterText && text.toLowerCase().indexOf(client.filterText) == -1;
					int type;
					if(options.altType) {
						type = chatFlag?91:1;
					} else {
						type = chatFlag?90:2;
					}

					if(options.colorIndex != -1) {
						MapUtil.reportError(type, TextTags.colorTag(options.colorIndex, 855937673) + player.displayName.getName(-955227925), text, 1359097428);
					} else {
						MapUtil.reportError(type, player.displayName.getName(-955227925), text, 1359097428);
					}
				}
			}

			// There are no extra bytes here, so the skip covers only the message length.
			buf.position = idk + 0 + chatLen;
		}

		if((updateMask & 1) != 0) {
			int count = buf.readUnsignedByte((byte)-16);
			if(count > 0) {
				for(int i = 0; i < count; ++i) {
					int slotInfo1 = -1;
					int slotValue = -1;
					int slotInfo2 = -1;
					int sidx = buf.readSmartOrSentinel(-1267890494);
					// 32767 marks the extended form, 32766 an empty entry
					if(32767 == sidx) {
						sidx = buf.readSmartOrSentinel(886513920);
						slotValue = buf.readSmartOrSentinel(-525118725);
						slotInfo1 = buf.readSmartOrSentinel(1708680295);
						slotInfo2 = buf.readSmartOrSentinel(1832217802);
					} else if(sidx != 32766) {
						slotValue = buf.readSmartOrSentinel(-368890849);
					} else {
						sidx = -1;
					}

					int slot = buf.readSmartOrSentinel(-260909479);
					player.addSlot(sidx, slotValue, slotInfo1, slotInfo2, client.frameCounter, slot, -879772493);
				}
			}

			int spotCount = buf.readByteValue((byte)20);
			if(spotCount > 0) {
				for(int i = 0; i < spotCount; ++i) {
					int spotSlot = buf.readSmartOrSentinel(-1241314036);
					int spotId = buf.readSmartOrSentinel(2085259065);
					// 32767 removes the spot animation in that slot. An id above zero reads a
					// separate end value, and any other id reuses the start value as the end.
					if(spotId != 32767) {
						int spotArg = buf.readSmartOrSentinel(576009343);
						int startValue = buf.readSmart(-516850775);
						int endValue;
						if(spotId > 0) {
							endValue = buf.readSmart(-516850775);
						} else {
							endValue = startValue;
						}

						player.addSpotAnim(spotSlot, client.frameCounter, spotId, spotArg, startValue, endValue, 2129457783);
					} else {
						player.removeSpotAnim(spotSlot, (byte)50);
					}
				}
			}
		}

		if(0 != (updateMask & 16)) {
			// The actor faced (AudioStream.updateMovement): a 24-bit index with the low 16 bits from
			// the short and the high 8 bits from the byte, and 0xFFFFFF, none, becomes -1.
			player.targetIndex = buf.readUnsignedShort(-455382887);
			player.targetIndex += buf.readUnsignedByte((byte)-113) << 16;
			if(16777215 == player.targetIndex) {
				player.targetIndex = -1;
			}
		}

		if((updateMask & 1024) != 0) {
			// Offsets are relative, and the times are relative to client.frameCounter.
			player.moveStartX = buf.readByte((byte)6);
			player.moveStartY = buf.readSmallSigned(1440318284);
			player.moveEndX = buf.readByte((byte)6);
			player.moveEndY = buf.readSignedByte((byte)123);
			player.startTime = buf.readShortAddBE(266433617) + client.frameCounter;
			player.endTime = buf.readShortAddBE(-1170707092) + client.frameCounter;
			player.moveSpeed = buf.readUnsignedShort(-1989978529);
			// A refreshed player's offsets are based on lastDrawCycle and targetYaw with an empty
			// path; otherwise they are based on the first path point and the path length becomes
			// 1.
			if(player.needsRefresh) {
				player.moveStartX += player.lastDrawCycle;
				player.moveStartY += player.targetYaw;
				player.moveEndX += player.lastDrawCycle;
				player.moveEndY += player.targetYaw;
				player.pathLength = 0;
			} else {
				player.moveStartX += player.pathXs[0];
				player.moveStartY += player.pathYs[0];
				player.moveEndX += player.pathXs[0];
				player.moveEndY += player.pathYs[0];
				player.pathLength = 1;
			}

			player.pathProgress = 0;
		}

		if((updateMask & 128) != 0) {
			player.name = buf.readCString(1224435060);
			// A leading '~' is stripped and the text is always reported; text without it is
			// reported only for the local player.
			if(player.name.charAt(0) == 126) {
				player.name = player.name.substring(1);
				MapUtil.reportError(2, player.displayName.getName(-955227925), player.name, 1359097428);
			} else if(Projectile.localPlayer == player) {
				MapUtil.reportError(2, player.displayName.getName(-955227925), player.name, 1359097428);
			}

			player.interacting = false;
			player.chatColor = 0;
			player.chatEffect = 0;
			player.chatTimeout = 150;
		}

		if(0 != (updateMask & 4)) {
			int appearLen = buf.readSmart(-516850775);
			byte[] appearanceData = new byte[appearLen];
			PacketBuffer2 appearanceBuf = new PacketBuffer2(appearanceData);
			// The bytes go into a fresh array that backs appearanceBuf, so storing that buffer per
			// player keeps the raw appearance data alongside the decoded result.
			buf.readBytesSub128(appearanceData, 0, appearLen, (byte)48);
			ScriptRunner.tileModels[plrCounter] = appearanceBuf;
			player.decodeAppearance(appearanceBuf, (byte)0);
		}

		if((updateMask & 2) != 0) {
			player.targetEntity = buf.readUnsignedShort(-229419263);
			// The new facing applies at once only when the player has no path in progress.
			if(0 == player.pathLength) {
				player.targetFacing = player.targetEntity;
				player.resetTargets(1832865159);
			}
		}

		if(0 != (updateMask & 32768)) {
			// Start and end times come as offsets from the current frame counter.
			player.overlayStart = client.frameCounter + buf.readShortAddBE(614886861);
			player.overlayEnd = client.frameCounter + buf.readShortAddBE(1023724692);
			player.overlayColorA = buf.readSignedByte((byte)47);
			player.overlayColorB = buf.readSmallSigned(605270451);
			player.overlayColorC = buf.readSignedByte((byte)112);
			player.overlayType = (byte)buf.readFlagByte(-874954226);
		}

		// Runs after every block has been read, so a movement-type override from the 16384 block
		// applies to this update.
		if(player.needsRefresh) {
			// 127 places the player directly instead of moving it
			if(chatCycleCursinit == 127) {
				player.placeAt(player.lastDrawCycle, player.targetYaw, 1799040998);
			} else {
				ChatMode movementType;
				if(ChatMode.OFF.value != chatCycleCursinit) {
					movementType = (ChatMode)ObjectFinder.findById(new ChatMode[]{ChatMode.ON, ChatMode.HIDE, ChatMode.FRIENDS, ChatMode.OFF}, chatCycleCursinit, 285155448);
				} else {
					movementType = ScriptRunner.scriptObjects[plrCounter];
				}

				player.moveTo(player.lastDrawCycle, player.targetYaw, movementType, 2094470882);
			}
		}
	}

	static {
		// Rank and value are equal for every instance.
		LEVEL_0 = new Level(0, 0);
		LEVEL_1 = new Level(1, 1);
		LEVEL_2 = new Level(2, 2);
		LEVEL_3 = new Level(3, 3);
		LEVEL_4 = new Level(4, 4);
		LEVEL_5 = new Level(5, 5);
		LEVEL_6 = new Level(6, 6);
		LEVEL_7 = new Level(7, 7);
		LEVEL_8 = new Level(8, 8);
	}
}
