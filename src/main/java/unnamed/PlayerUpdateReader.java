/*
 * Applies per-entity update blocks from a packet to each entity listed in client.updatedIndices,
 * and also acts as a ColumnCodec for an int and long pair. For each listed index it reads a
 * variable-width flag mask, then one block per set flag in a fixed order. The buffer is consumed
 * sequentially, so a block read out of order, skipped or with a different encoding misaligns every
 * later field and every later entity. Many timed fields arrive as offsets and are stored after
 * adding client.frameCounter. The remaining static helpers are small lookups and a bit extractor.
 */
package unnamed;

public class PlayerUpdateReader extends ColumnCodec
{

	static MessageBox sharedBuffer;
	/**
	 * Filled by readFrom and handed on unchanged by writeTo.
	 */
	int intValue;
	long longValue;
	/**
	 * Fixed at construction; not read by any method here.
	 */
	final FrameSequence owner;


    static final void readPlayerUpdates(PacketBuffer packetBuffer, int i) {
	for (int index = 0; index < client.updatedCount; index++) {
	    int playerIndex = client.updatedIndices[index];
	    Model player = client.npcs[playerIndex];
	    // Example: mask bytes 0x08, 0x08, 0x01 give 8 + 2048 + 65536. Bit 2048 sits in the second
	    // byte, so a third byte is read only when a second byte was read and has its bit 3 set.
	    int mask = packetBuffer.readUnsignedByte(-1702471578);
	    // Bits 8 and 2048 announce further mask bytes
	    if (0 != (mask & 8))
		mask += packetBuffer.readUnsignedByte(-1531967991) << 8;
	    if (0 != (mask & 2048))
		mask += packetBuffer.readUnsignedByte(-1690060935) << 16;
	    // Overlay window in absolute frames: with frameCounter 500 and offsets 10 and 40, start is
	    // 510 and end is 540. Three signed colour bytes and a type byte follow.
	    if ((mask & 256) != 0) {
		player.overlayStart
		    = client.frameCounter + packetBuffer.readShortAddLE(-949798469);
		player.overlayEnd
		    = client.frameCounter + packetBuffer.readShortLE(-209604061);
		player.overlayColorA = packetBuffer.readSignedByteNeg((byte) 0);
		player.overlayColorB = packetBuffer.readSignedByteSub((byte) 6);
		player.overlayColorC = packetBuffer.readSignedByteNeg((byte) 0);
		player.overlayType
		    = (byte) packetBuffer.readUnsignedByteNeg((byte) -41);
	    }
	    // The four offsets and two times use different byte encodings; each read must keep its
	    // exact method for the stream to stay aligned.
	    if ((mask & 1024) != 0) {
		player.moveStartX = packetBuffer.readSignedByteSub128(1907285093);
		player.moveStartY = packetBuffer.readSignedByteSub((byte) 6);
		player.moveEndX = packetBuffer.readSignedByteSub((byte) 6);
		player.moveEndY = packetBuffer.readSignedByteSub((byte) 6);
		player.startTime
		    = packetBuffer.readUnsignedShort(-1949321026)
		      + client.frameCounter;
		player.endTime
		    = packetBuffer.readShortLE(-1265566110) + client.frameCounter;
		player.moveSpeed
		    = packetBuffer.readUnsignedShort(-717955672);
		// Setting pathLength to 1 and pathProgress to 0 drops any queued path, and the offsets
		// become absolute by adding the first path point.
		player.pathLength = 1;
		player.pathProgress = 0;
		player.moveStartX += player.pathXs[0];
		player.moveStartY += player.pathYs[0];
		player.moveEndX += player.pathXs[0];
		player.moveEndY += player.pathYs[0];
	    }
	    if (0 != (mask & 1)) {
		int x = packetBuffer.readUnsignedShortLE(-1737964282);
		int y = packetBuffer.readUnsignedShortAdd(266433617);
		// Only a byte value of exactly 1 sets pathPending; any other value clears it.
		player.pathPending
		    = packetBuffer.readByteAdd128((byte) 0) == 1;
		// From revision 212 the coordinates are stored as a target tile; older revisions turn them
		// into a facing at once, and a zero offset leaves targetFacing as it was because no
		// direction follows from it.
		if (client.clientRevision >= 212) {
		    player.targetTileX = x;
		    player.targetTileY = y;
		} else {
		    int dx
			= player.tileX
			  - (x - CameraState.baseX - CameraState.baseX) * 64;
		    int dy = (player.tileY
				 - ((y - Bounds.baseY
				     - Bounds.baseY)
				    * 64));
		    if (dx != 0 || 0 != dy)
			player.targetFacing = Angles.fromDelta(dx, dy, -2095999151);
		}
	    }
	    // The definition is swapped and applied before later blocks run, so blocks 65536, 512 and
	    // 8192 in this same update read defaults and array lengths from the new definition.
	    if (0 != (mask & 128)) {
		player.definition
		    = Rect.loadDefinition(packetBuffer.readUnsignedShortLE(-1100950620),
					  -2076887918);
		ObjectDefLoader.applyDefinition(player, (byte) 21);
		player.refreshModel(-157831765);
	    }
	    if ((mask & 262144) != 0) {
		// The count is read as a signed value, so zero or a negative count skips the loop.
		int count = packetBuffer.readByteAdd128((byte) 0);
		for (int j = 0; j < count; j++) {
		    int type = packetBuffer.readUnsignedByte(-165414192);
		    int delay = packetBuffer.readUnsignedShortAddLE(81461335);
		    int packed = packetBuffer.readInt(-998774678);
		    // The int splits into its high and low 16 bits, e.g. 0x00030005 gives 3 and 5; the
		    // shift is signed, so a set top bit makes the first part negative.
		    player.updateStatus(type, delay, packed >> 16,
				      packed & 65535, (byte) 12);
		}
	    }
	    if ((mask & 16) != 0) {
		// The overhead text is Actor's name; Npc's own name is the name it is shown by
		((Actor) player).name = packetBuffer.readCString(1224435060);
		player.chatTimeout = 100;
	    }
	    if (0 != (mask & 16384))
		player.followIndex
		    = packetBuffer.readInt(-41828433) * 1233162511;
	    if ((mask & 2) != 0) {
		// Each slot entry starts with a type smart; the branches below decide how many further
		// smarts belong to it before the delay.
		int slotCount = packetBuffer.readUnsignedByteNeg((byte) 54);
		if (slotCount > 0) {
		    for (int j = 0; j < slotCount; j++) {
			int secondType = -1;
			int value = -1;
			int secondValue = -1;
			int type
			    = packetBuffer.readSmart(1366916460);
			// Type 32767 is an escape: the real type, a value, a second type and a second value
			// follow. Type 32766 stands for no type (-1) and reads no value; any other type
			// carries one value.
			if (type == 32767) {
			    type
				= packetBuffer.readSmart(-1373963251);
			    value
				= packetBuffer.readSmart(1497404329);
			    secondType
				= packetBuffer.readSmart(1295067962);
			    secondValue
				= packetBuffer.readSmart(233572832);
			} else if (32766 != type)
			    value = packetBuffer.readSmart(1950310495);
			else
			    type = -1;
			int delay
			    = packetBuffer.readSmart(-199914964);
			// Every entry is stamped with the current frameCounter as its start, alongside the
			// delay read for it.
			player.addSlot(type, value, secondType, secondValue,
				       client.frameCounter, delay, 604654467);
		    }
		}
		// The spot count uses plain readUnsignedByte, unlike the slot count above; each spot entry
		// begins with its id and a duration.
		int spotCount = packetBuffer.readUnsignedByte(-1566320001);
		if (spotCount > 0) {
		    for (int j = 0; j < spotCount; j++) {
			int spotId = packetBuffer.readSmart(1994351156);
			int duration
			    = packetBuffer.readSmart(204518515);
			// Duration 32767 removes the spot and reads nothing more. Otherwise extra and current
			// follow, and a target byte only when duration is positive, e.g. duration 0 with
			// current 40 gives target 40.
			if (32767 != duration) {
			    int extra
				= packetBuffer.readSmart(1233832578);
			    int current
				= packetBuffer
				      .readUnsignedByte(-1641452993);
			    int target = (duration > 0
					 ? packetBuffer.readUnsignedByteNeg((byte) 91)
					 : current);
			    player.addSpotAnim(spotId, client.frameCounter,
					       duration, extra, current, target,
					       390211439);
			} else
			    player.removeSpotAnim(spotId, (byte) 50);
		    }
		}
	    }
	    if (0 != (mask & 64)) {
		player.targetIndex = packetBuffer.readShortAddBE(266433617);
		// The actor faced (AudioStream.updateMovement): a 24-bit index from a short plus a byte in
		// bits 16-23. All ones, 0xFFFFFF, becomes -1, none.
		player.targetIndex
		    += packetBuffer.readUnsignedByte(-861605748) << 16;
		if (16777215 == player.targetIndex)
		    player.targetIndex = -1;
	    }
	    // Block 32 carries a short and an int that are read only to keep the buffer aligned; their
	    // values are discarded.
	    if (0 != (mask & 32)) {
		packetBuffer.readUnsignedShortAddLE(1047630300);
		packetBuffer.readInt(-590466548);
	    }
	    if (0 != (mask & 131072)) {
		// Bit j of slotFlags marks slot j as present. Example: flags 5 (binary 101) read an int
		// and a short for slots 0 and 2, and the other six slots get -1. setSlots always receives
		// arrays of length 8.
		int slotFlags = packetBuffer.readUnsignedByteSub((byte) -96);
		int[] slotIds = new int[8];
		short[] slotValues = new short[8];
		for (int j = 0; j < 8; j++) {
		    if (0 != (slotFlags & 1 << j)) {
			slotIds[j]
			    = packetBuffer.readIntLE((byte) -92);
			slotValues[j]
			    = (short) (packetBuffer.readShortLE(-1328689110));
		    } else {
			slotIds[j] = -1;
			slotValues[j] = (short) -1;
		    }
		}
		player.setSlots(slotIds, slotValues, (byte) -80);
	    }
	    if ((mask & 65536) != 0) {
		// Each of 15 flag bits selects one sequence: a set bit reads an override from the packet,
		// a clear bit falls back to a field of player.definition, and either value then goes
		// through the same constant multiplier. The definition must therefore be non-null when any
		// of these bits is clear.
		int animFlags = packetBuffer.readUnsignedShortNeg((byte) -109);
		player.idleTurnSequence
		    = ((0 != (animFlags & 1)
			? packetBuffer.readUnsignedShortLE(-1524881107)
			: player.definition.offsetY * 1524655211)
		       * -1543559101);
		player.activeTurnSequence
		    = ((animFlags & 2) != 0
		       ? packetBuffer.readUnsignedShortLE(-1837747690)
		       : 1228215405 * player.definition.offsetZ1) * 531240293;
		player.walkSequence
		    = (0 != (animFlags & 4)
		       ? packetBuffer.readUnsignedShortAdd(266433617)
		       : -1750832729 * player.definition.sizeX) * 597536279;
		player.walkBackSequence
		    = ((0 != (animFlags & 8)
			? packetBuffer.readUnsignedShortLE(-1705759977)
			: -1413662117 * player.definition.sizeY) * -2105973293);
		player.walkLeftSequence
		    = ((0 != (animFlags & 16)
			? packetBuffer.readUnsignedShortLE(274844934)
			: 869678791 * player.definition.sizeZ) * 1903502071);
		player.walkRightSequence
		    = ((animFlags & 32) != 0
		       ? packetBuffer.readUnsignedShort(-1683866880)
		       : -1883673513 * player.definition.sizeW) * 363085671;
		player.runSequence
		    = (0 != (animFlags & 64)
		       ? packetBuffer.readUnsignedShortAdd(266433617)
		       : player.definition.animation * -918440347) * -452785299;
		player.runLeftSequence
		    = ((0 != (animFlags & 128)
			? packetBuffer.readUnsignedShortAddLE(845191719)
			: 2104873647 * player.definition.animFrameA) * -812989361);
		player.runRightSequence
		    = (0 != (animFlags & 256)
			   ? (packetBuffer.readUnsignedShortAdd(266433617))
			   : -2065983661 * player.definition.animFrameB) * -816921381;
		player.rotateSequence
		    = ((animFlags & 512) != 0
		       ? packetBuffer.readUnsignedShortLE(-1020721973)
		       : player.definition.animFrameC * 542922035) * 1183297019;
		player.rotateBackSequence
		    = (0 != (animFlags & 1024)
		       ? packetBuffer.readUnsignedShortAddLE(-495005971)
		       : player.definition.morphA * 10611111) * 432549399;
		player.rotateLeftSequence
		    = ((animFlags & 2048) != 0
		       ? packetBuffer.readUnsignedShortLE(272752980)
		       : -1835981853 * player.definition.morphB) * -732350005;
		player.rotateRightSequence
		    = (0 != (animFlags & 4096)
		       ? packetBuffer.readUnsignedShort(-1852675704)
		       : -848741867 * player.definition.morphC) * 957334845;
		player.runBackSequence
		    = ((animFlags & 8192) != 0
		       ? packetBuffer.readUnsignedShortLE(-1255584097)
		       : player.definition.morphD * 1057863331) * 987737355;
		player.lastTileId
		    = ((0 != (animFlags & 16384)
			? packetBuffer.readUnsignedShortAdd(266433617)
			: 794059635 * player.definition.offsetX) * -1715570245);
	    }
	    if ((mask & 4) != 0) {
		// 65535, the all-ones unsigned short, means no sequence and becomes -1.
		int sequenceId = packetBuffer.readUnsignedShortAdd(266433617);
		if (sequenceId == 65535)
		    sequenceId = -1;
		int loop = packetBuffer.readUnsignedByteSub((byte) -53);
		// Replaying the current sequence restarts by its restartMode. Mode 1 resets frame, delay,
		// delay and loop count, mode 2 only the loop count, and other modes change nothing.
		if (sequenceId == player.secondAnimId && sequenceId != -1) {
		    int restartMode = (FloorState.get(sequenceId, 915523841).scaleMode);
		    if (1 == restartMode) {
			player.secondaryFrame = 0;
			player.secondaryTicks = 0;
			player.holdTicks = loop;
			player.secondaryLoops = 0;
		    }
		    if (restartMode == 2)
			player.secondaryLoops = 0;
		} else if (-1 == sequenceId
			   || (-1 == player.secondAnimId)
			   || (FloorState.get(sequenceId, 114985947).wallSize
			       >= (FloorState.get(player.secondAnimId, -535552900).wallSize))) {
		    // A new sequence starts only when it clears (-1), when nothing is playing, or when its
		    // wallSize is at least the playing sequence's; otherwise the update is ignored.
		    // Starting also sets pathProgress equal to pathLength.
		    player.secondAnimId = sequenceId;
		    player.secondaryFrame = 0;
		    player.secondaryTicks = 0;
		    player.holdTicks = loop;
		    player.secondaryLoops = 0;
		    player.pathProgress = player.pathLength;
		}
	    }
	    if ((mask & 4096) != 0)
		player.setRotation
		    (packetBuffer.readByteAdd128((byte) 0), (byte) -27);
	    if (0 != (mask & 512)) {
		// Bit 1 resets and ends the block with no further reads. Otherwise bits 2, 4, 8 and 16
		// each add an optional part, read in that order.
		int textureFlags = packetBuffer.readUnsignedByteNeg((byte) -54);
		if (1 == (textureFlags & 0x1))
		    player.resetAnim(-1679673754);
		else {
		    int[] ids = null;
		    if (2 == (textureFlags & 0x2)) {
			int idCount
			    = packetBuffer.readUnsignedByteNeg((byte) -59);
			ids = new int[idCount];
			for (int j = 0; j < idCount; j++) {
			    int id
				= packetBuffer.readUnsignedShortAdd(266433617);
			    // 65535 marks an empty entry and is stored as -1.
			    ids[j] = id == 65535 ? -1 : id;
			}
		    }
		    short[] colors = null;
		    if (4 == (textureFlags & 0x4)) {
			// The colour count comes from the definition's recolorSrc length, not from the packet,
			// and is 0 when that array is null, so both sides must agree on the definition.
			int colorCount = 0;
			if (null != player.definition.recolorSrc)
			    colorCount = player.definition.recolorSrc.length;
			colors = new short[colorCount];
			for (int j = 0; j < colorCount; j++)
			    colors[j]
				= (short) (packetBuffer
						  .readUnsignedShortLE
					   (-382748667));
		    }
		    short[] textures = null;
		    if (8 == (textureFlags & 0x8)) {
			int textureCount = 0;
			if (null != player.definition.retextureSrc)
			    textureCount = player.definition.retextureSrc.length;
			textures = new short[textureCount];
			for (int j = 0; j < textureCount; j++)
			    textures[j]
				= (short) (packetBuffer
						  .readUnsignedShortLE
					   (-600034477));
		    }
		    boolean bool = false;
		    if ((textureFlags & 0x10) != 0)
			bool
			    = (packetBuffer.readUnsignedByteNeg((byte) 27) == 1);
		    // syncId takes the counter's value before the increment: a counter at 7 gives id 7 and
		    // is left at 8.
		    long syncId
			= (long) (++Model.syncCounterA - 1);
		    player
			.applyTexture(new TextureData(syncId, ids, colors, textures,
						      bool),
				      -1965176620);
		}
	    }
	    if (0 != (mask & 8192)) {
		// Same layout as block 512, but with different byte encodings for the flags, the id count,
		// the colours and the textures, a separate counter syncCounterB, and resetTexture or
		// applyTextureAlt as the targets; the two blocks cannot share a reader unless these
		// differences are kept.
		int textureFlags = packetBuffer.readByteAdd128((byte) 0);
		if (1 == (textureFlags & 0x1))
		    player.resetTexture((byte) 91);
		else {
		    int[] ids = null;
		    if (2 == (textureFlags & 0x2)) {
			int idCount
			    = packetBuffer.readUnsignedByte(-460710832);
			ids = new int[idCount];
			for (int j = 0; j < idCount; j++) {
			    int id
				= packetBuffer.readUnsignedShortAdd(266433617);
			    ids[j] = id == 65535 ? -1 : id;
			}
		    }
		    short[] colors = null;
		    if ((textureFlags & 0x4) == 4) {
			int colorCount = 0;
			if (player.definition.recolorSrc != null)
			    colorCount = player.definition.recolorSrc.length;
			colors = new short[colorCount];
			for (int j = 0; j < colorCount; j++)
			    colors[j]
				= (short) (packetBuffer
						  .readUnsignedShortAddLE(-115833804));
		    }
		    short[] textures = null;
		    if ((textureFlags & 0x8) == 8) {
			int textureCount = 0;
			if (player.definition.retextureSrc != null)
			    textureCount = player.definition.retextureSrc.length;
			textures = new short[textureCount];
			for (int j = 0; j < textureCount; j++)
			    textures[j]
				= (short) (packetBuffer
						  .readUnsignedShortAdd(266433617));
		    }
		    boolean bool = false;
		    if (0 != (textureFlags & 0x10))
			bool
			    = (packetBuffer.readUnsignedByte(-1472001922)
			       == 1);
		    long syncId
			= (long) (++Model.syncCounterB - 1);
		    player
			.applyTextureAlt(new TextureData(syncId, ids, colors,
							 textures, bool),
					 933852691);
		}
	    }
	    // The display name is the last block, so nothing else in this entity's update is read
	    // after it.
	    if ((mask & 32768) != 0)
		player.setDisplayName(packetBuffer
					  .readString(1224435060),
				      -1715187311);
	}
    }


	/**
	 * Builds a new array on each call, so callers may change it freely; the order fixes each curve
	 * kind's index from 0 to 5.
	 */
	static CurveType[] getDefaultKinds(byte b) {
	return (new CurveType[]{CurveType.noneCurve, CurveType.linearCurve, CurveType.easeCurve, CurveType.smoothCurve, CurveType.holdCurve, CurveType.stepCurve});
	}

	/**
	 * The cast throws ClassCastException if the pool holds some other type under this id.
	 */
	static CacheFile getCachedEntry(int id, int unused) {
		return (CacheFile)GlobalState.bufferPool.get(id);
	}

	/**
	 * Takes bits 7 to 13 of the value: 384 shifted right by 7 gives 3, and masking with 127 keeps
	 * 3.
	 */
	public static int extractSlot(long value) {
		return (int)(value >>> 7 & 127L);
	}

	PlayerUpdateReader(FrameSequence owner) {
		this.owner = owner;
	}

	@Override
	void readFrom(PacketBuffer2 buf, byte b) {
		this.intValue = buf.readInt(-1959482633);
		this.longValue = buf.readLong(2045646917);
	}

	@Override
	void writeTo(PropertyTable table, byte b) {
		table.setLong(this.intValue, this.longValue);
	}
}
